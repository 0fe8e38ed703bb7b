package com.fensaza.retailer.ui;

import runtime.ResultSupport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.fensaza.retailer.R;

import base.HostActivity;

import app.util.AppUtils;

import api.ApiClient;

import app.customers.ApiRequestTask;
import app.customers.GaiaLoginCallback;

import text.StringUtils;

/* Handles the return from the Google account lookup and reports the outcome on the profile screen. */
public final class GaiaActivity extends HostActivity {

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a new
     * one. A failure to start is caught and wrapped, and this activity finishes in every case.
     */
    public final void openMainProfile() {
        try {
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("openProfile", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } catch (Throwable t) {
            ResultSupport.createFailure(t);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }

        Uri data = getIntent() != null ? getIntent().getData() : null;
        String claim = data != null ? data.getQueryParameter("claim") : null;
        if (claim == null) claim = "";
        String error = data != null ? data.getQueryParameter("error") : null;
        if (error == null) error = "";

        // An error parameter takes priority over every other check, including a missing token. Its
        // text goes to the profile screen as is.
        if (!StringUtils.isBlank(error)) {
            AppUtils.profileStatus = null;
            AppUtils.profileMessage = error;
            openMainProfile();
            return;
        }

        SharedPreferences prefs = AppUtils.prefs;
        String token = prefs.getString("token", "");
        // NEW_TASK with CLEAR_TASK drops the back stack, so the login screen becomes the only one.
        if (StringUtils.isBlank(token != null ? token : "")) {
            AppUtils.profileStatus = null;
            AppUtils.profileMessage = "Sign in again to finish the Google account lookup.";
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }

        if (StringUtils.isBlank(claim)) {
            String message = getString(R.string.gaia_redirect_error);
            AppUtils.profileStatus = null;
            AppUtils.profileMessage = message;
            openMainProfile();
            return;
        }

        // The claim is sent only after the error, token and blank-claim checks have all passed.
        ApiClient.request(new ApiRequestTask(claim, 0),
                new GaiaLoginCallback(this, 0),
                new GaiaLoginCallback(this, 1));
    }
}
