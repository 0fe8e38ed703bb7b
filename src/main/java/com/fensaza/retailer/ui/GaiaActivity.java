/*
 * Completes a Google account lookup that comes back into the app as a link carrying either a claim
 * or an error query parameter. Checks run in a fixed order: a non-blank error is reported first,
 * then a missing session sends the user to sign in, then a blank claim is reported as a redirect
 * error. Each of these outcomes clears AppUtils.apiClient and leaves a message in
 * AppUtils.claimError for the next screen to show. Only a non-blank claim with a live session
 * reaches ApiClient.request, which gets two GaiaLoginCallback instances tagged 0 and 1.
 */
package com.fensaza.retailer.ui;

import kotlin.ResultKt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.fensaza.retailer.R;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import api.ApiClient;

import app.customers.ApiRequestTask;
import app.customers.GaiaLoginCallback;

import kotlin.text.StringsKt;

/* Handles the return from the Google account lookup and reports the outcome on the profile screen. */
public final class GaiaActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing main screen forward with the profile open
     * instead of stacking a new copy; any Throwable from startActivity is caught and only wrapped,
     * so finish() still runs.
     */
    public final void openMainProfile() {
        try {
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("openProfile", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }

        // Absent parameters come back null and are turned into empty strings, so the blank checks
        // below treat absent, empty and whitespace-only alike.
        Uri data = getIntent() != null ? getIntent().getData() : null;
        String claim = data != null ? data.getQueryParameter("claim") : null;
        if (claim == null) claim = "";
        String error = data != null ? data.getQueryParameter("error") : null;
        if (error == null) error = "";

        // The error check comes before the session check, so a redirect error reaches the profile
        // screen even with no token stored.
        if (!StringsKt.isBlank(error)) {
            AppUtils.apiClient = null;
            AppUtils.claimError = error;
            openMainProfile();
            return;
        }

        SharedPreferences prefs = AppUtils.prefs;
        String token = prefs.getString("token", "");
        if (StringsKt.isBlank(token != null ? token : "")) {
            AppUtils.apiClient = null;
            AppUtils.claimError = "Sign in again to finish the Google account lookup.";
            // NEW_TASK with CLEAR_TASK empties the task, so back cannot return to a screen that
            // assumed a session.
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }

        if (StringsKt.isBlank(claim)) {
            String message = getString(R.string.gaia_redirect_error);
            AppUtils.apiClient = null;
            AppUtils.claimError = message;
            openMainProfile();
            return;
        }

        // Reached only with a session token and a non-blank claim; the claim goes into an
        // ApiRequestTask tagged 0.
        ApiClient.request(new ApiRequestTask(claim, 0),
                new GaiaLoginCallback(this, 0),
                new GaiaLoginCallback(this, 1));
    }
}
