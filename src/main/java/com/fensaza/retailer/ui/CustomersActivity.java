/*
 * Checks the session token and sends the user to sign in if it is blank. Otherwise it shows a
 * RecordListFragment with back enabled, taking its mode from the launching intent.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fensaza.retailer.R;

import app.customers.RecordListFragment;
import app.util.AppUtils;

import kotlin.text.StringsKt;

/** Hosts the customer list on its own screen, with a back button; "mode" picks all or removed. */
public final class CustomersActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        String token = AppUtils.prefs.getString("token", "");
        // A null token is read as blank and also leads to sign-in.
        if (StringsKt.isBlank(token != null ? token : "")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_customers);
        // A recreated activity gets the fragment back from the fragment manager.
        if (b == null) {
            // A missing extra falls back to "customers"; the tests also open this screen with
            // "removed".
            String mode = getIntent().getStringExtra("mode");
            Bundle args = new Bundle();
            args.putString("mode", mode != null ? mode : "customers");
            // back is always true here, unlike the list tab that MainActivity.fragmentFor builds.
            args.putBoolean("back", true);
            RecordListFragment fragment = new RecordListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.customers_container, fragment).commit();
        }
    }
}
