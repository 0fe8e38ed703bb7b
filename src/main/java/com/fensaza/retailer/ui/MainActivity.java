/*
 * Signed-in home screen: after the token check it wires the bottom bar to MainNavigationListener,
 * picks the first tab and starts a request handled by UpdateHandler. onStop and onStart work as a
 * pair. onStop marks that the screen left view, and the next onStart compares RetailerApp's
 * background count with the last one seen. The unlock prompt therefore appears only after the
 * whole app went to the background, not after a visit to another of its own screens. The same
 * onStart resumes a pending update download and refreshes a Refreshable tab.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fensaza.retailer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import api.ApiClient;
import app.customers.ActivityResultHandler;
import app.customers.ApiRequestTask;
import app.customers.DialogClickHandler;
import app.customers.HistoryFragment;
import app.customers.KeysFragment;
import app.customers.MainNavigationListener;
import app.customers.ProfileFragment;
import app.customers.RecordListFragment;
import app.customers.Refreshable;
import app.customers.UpdateHandler;
import app.network.Callbacks;
import app.util.AppUtils;

import kotlin.text.StringsKt;

/** The signed-in home: four tabs under a bottom bar, with the app lock asked again on return. */
public final class MainActivity extends AppCompatActivity {

    public static final int defaultFlag = 0;

    /**
     * Once true, onStart does not start another unlock prompt.
     */
    public boolean lockDialogShown;
    // Set by onStop, so the first start does not ask for the unlock.
    public boolean wasInBackground;
    // The app's background count as last seen here: the lock is asked only after the app has left the front.
    public int backgroundsSeen;

    /**
     * Any id other than the three named ones, including nav_home, yields KeysFragment.
     */
    public static Fragment fragmentFor(int itemId) {
        if (itemId == R.id.nav_customers) {
            Bundle args = new Bundle();
            // No "back" flag is set here, unlike the list that CustomersActivity hosts.
            args.putString("mode", "customers");
            RecordListFragment fragment = new RecordListFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (itemId == R.id.nav_key_history) return new HistoryFragment();
        if (itemId == R.id.nav_profile) return new ProfileFragment();
        return new KeysFragment();
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        // onStart reads lockPrefs, so it is loaded here along with the session prefs.
        if (AppUtils.lockPrefs == null) {
            AppUtils.lockPrefs = getApplicationContext().getSharedPreferences("retailer_lock", 0);
        }
        String token = AppUtils.prefs.getString("token", "");
        if (token == null) token = "";
        if (StringsKt.isBlank(token)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // Baseline for onStart's comparison, taken before any stop.
        backgroundsSeen = ((RetailerApp) getApplication()).backgroundCount;
        setContentView(R.layout.activity_main);
        BottomNavigationView nav = findViewById(R.id.bottom_nav);
        nav.setOnItemSelectedListener(new MainNavigationListener(this, nav));
        findViewById(R.id.sign_out).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.sign_out_confirm)
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(2, this))
                .setNegativeButton(android.R.string.cancel, null)
                .show());

        // A recreated activity gets its tab back from the fragment manager.
        if (b == null) {
            // An openProfile extra of true opens the profile tab; otherwise the home tab is
            // selected.
            nav.setSelectedItemId(getIntent().getBooleanExtra("openProfile", false) ? R.id.nav_profile : R.id.nav_home);
        }
        // This sits outside the b == null check, so it runs again whenever the activity is
        // recreated.
        ApiClient.enqueue(new ApiRequestTask(token, 2), new UpdateHandler(this, 2), new Callbacks(2));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the new extras rather than those of the first
        // launch.
        setIntent(intent);
        if (intent.getBooleanExtra("openProfile", false)) {
            // With no reselect listener set, selecting the current tab fires the listener too, so
            // an open profile tab is replaced by a fresh one showing the new lookup outcome.
            ((BottomNavigationView) findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_profile);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Returns on the first start and on any start not preceded by onStop.
        if (!wasInBackground) return;
        wasInBackground = false;
        int backgrounds = ((RetailerApp) getApplication()).backgroundCount;
        // Example: backgroundsSeen is 3 and the app's count is now 4, so the app was left and
        // leftApp is true. A trip to another screen of the app keeps the count at 3 and gives
        // false.
        boolean leftApp = backgroundsSeen != backgrounds;
        backgroundsSeen = backgrounds;
        // An update waiting for the right to install goes on once that right is granted.
        SharedPreferences update = getSharedPreferences("letzpay_update", 0);
        String pendingApk = update.getString("pending_apk", null);
        if (pendingApk != null && AppUtils.canInstallPackages(this)) {
            // The key is removed before the download starts, so a later start does not begin the
            // download again.
            update.edit().remove("pending_apk").apply();
            AppUtils.downloadUpdate(this, pendingApk);
        }
        if (leftApp && AppUtils.lockPrefs.getBoolean("enabled", false) && !lockDialogShown) {
            lockDialogShown = true;
            AppUtils.authenticateUser(this, getString(R.string.unlock_title), getString(R.string.unlock_subtitle), new ActivityResultHandler(1, this));
        }
        // Runs on every return to view, so the shown tab reloads its data.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof Refreshable) {
            ((Refreshable) current).refresh();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        wasInBackground = true;
    }
}
