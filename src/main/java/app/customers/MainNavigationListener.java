package app.customers;

import com.fensaza.retailer.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import navigation.NavigationItemListener;

/**
 * Holds the main activity and its bottom navigation view. This class declares no methods of its
 * own.
 */
public final
class MainNavigationListener implements NavigationItemListener {
    public final MainActivity activity;
    public final BottomNavigationView navigationView;

    public MainNavigationListener(MainActivity mainActivity, BottomNavigationView bottomNavigationView) {
        this.activity = mainActivity;
        this.navigationView = bottomNavigationView;
    }
}
