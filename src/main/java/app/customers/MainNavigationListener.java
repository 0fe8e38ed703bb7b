/*
 * Swaps the main activity's fragment container to whatever MainActivity.fragmentFor returns for
 * the selected bottom-navigation item id.
 */
package app.customers;

import android.view.MenuItem;

import com.fensaza.retailer.R;

import com.fensaza.retailer.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Holds the main activity and its bottom navigation view, and shows the picked tab's fragment on its
 * own.
 */
public final
class MainNavigationListener implements NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;
    public final BottomNavigationView navigationView;

    public MainNavigationListener(MainActivity mainActivity, BottomNavigationView bottomNavigationView) {
        this.activity = mainActivity;
        this.navigationView = bottomNavigationView;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // replace removes the current fragment, and since addToBackStack is not called, Back does
        // not step through earlier tabs.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, MainActivity.fragmentFor(item.getItemId())).commit();
        // Returning true tells the navigation view to show the item as selected.
        return true;
    }
}
