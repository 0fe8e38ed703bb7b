/*
 * Decides at launch between three outcomes: the password form when no session token is stored, an
 * unlock screen when a token exists and the enabled flag in retailer_lock is on, or straight on to
 * MainActivity otherwise. The unlock screen shows the stored name, falling back to the username,
 * and wires its unlock and password buttons to LoginClickListener tags 1 and 2. promptSignIn asks
 * for the system unlock prompt only while promptShown is false and then sets it, and it holds back
 * on a device marked insecure unless forced. loginCallback is attached to BiometricHelper in
 * onCreate and detached in onDestroy, one registration matched by one removal.
 */
package com.fensaza.retailer.ui;

import androidx.biometric.BiometricManager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensaza.retailer.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import login.LoginCallback;

import app.util.AppUtils;

import app.customers.ActivityResultHandler;
import app.customers.LoginActionClickListener;
import app.customers.LoginClickListener;

import kotlin.text.StringsKt;

public final class LoginActivity extends AppCompatActivity {

    public static final int defaultFlag = 0;

    /**
     * Set only when the unlock screen is shown; on the password-form path it stays false.
     */
    public boolean unlockPending;
    public boolean promptShown;
    public boolean deviceInsecure;
    public final LoginCallback loginCallback = new LoginCallback(1, this);

    public final void showLoginForm() {
        setContentView(R.layout.activity_login);
        TextInputEditText username = findViewById(R.id.username_input);
        TextInputEditText password = findViewById(R.id.password_input);
        TextView error = findViewById(R.id.login_error);
        ProgressBar progress = findViewById(R.id.login_progress);
        MaterialButton button = findViewById(R.id.sign_in);
        // The click listener is handed every form view plus this activity.
        button.setOnClickListener(new LoginActionClickListener(username, password, error, progress, button, this));
        ((TextView) findViewById(R.id.help_link)).setOnClickListener(new LoginClickListener(this, 0));
    }

    public final void promptSignIn(boolean force) {
        // Without a device lock the prompt is only shown when explicitly requested.
        if (!promptShown && (!deviceInsecure || force)) {
            // Set before the prompt is requested, so a second call while it is up does nothing.
            promptShown = true;
            String promptTitle = getString(R.string.unlock_title);
            AppUtils.showUnlockPrompt(this, promptTitle, getString(R.string.unlock_subtitle), new ActivityResultHandler(0, this));
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        if (AppUtils.lockPrefs == null) {
            // Lock settings live in their own retailer_lock file, apart from the session file.
            AppUtils.lockPrefs = getApplicationContext().getSharedPreferences("retailer_lock", 0);
        }
        // Attached before the token check, so the callback is registered on every path, including
        // those that finish at once; onDestroy detaches it.
        BiometricHelper.attach(loginCallback);

        SharedPreferences prefs = AppUtils.prefs;
        String token = prefs.getString("token", "");
        if (!StringsKt.isBlank(token == null ? "" : token)) {
            SharedPreferences lockPrefs = AppUtils.lockPrefs;
            if (lockPrefs != null && lockPrefs.getBoolean("enabled", false)) {
                unlockPending = true;
                setContentView(R.layout.activity_unlock);
                TextView merchantName = findViewById(R.id.merchant_name);
                String name = prefs.getString("name", "");
                if (name == null) {
                    name = "";
                }
                // A blank display name falls back to the username, which may itself be blank.
                if (StringsKt.isBlank(name)) {
                    String username = prefs.getString("username", "");
                    name = username != null ? username : "";
                }
                merchantName.setText(name);
                ((MaterialButton) findViewById(R.id.unlock)).setOnClickListener(new LoginClickListener(this, 1));
                ((MaterialButton) findViewById(R.id.password)).setOnClickListener(new LoginClickListener(this, 2));

                // 15 is BIOMETRIC_STRONG and 0 is BIOMETRIC_SUCCESS, so the device lock is checked
                // only when no strong biometric can be used.
                if (BiometricManager.from(this).canAuthenticate(15) != 0) {
                    Object service = getSystemService(Context.KEYGUARD_SERVICE);
                    // A missing KeyguardManager is treated the same as a device without a secure
                    // lock.
                    KeyguardManager keyguard = service instanceof KeyguardManager ? (KeyguardManager) service : null;
                    if (keyguard == null || !keyguard.isDeviceSecure()) {
                        deviceInsecure = true;
                        ((TextView) findViewById(R.id.unlock_error)).setText(R.string.device_lock_missing);
                    }
                }
                // Asks once by itself; on an insecure device this shows nothing and waits for Unlock.
                promptSignIn(false);
            } else {
                // With the lock setting off, a signed-in user skips this screen entirely.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
            return;
        }

        // Without a token only the password form is shown and no unlock prompt is requested.
        showLoginForm();
    }

    @Override
    public final void onDestroy() {
        // Removes the registration made in onCreate, so BiometricHelper keeps no callback tied to
        // a destroyed activity.
        BiometricHelper.detach(loginCallback);
        super.onDestroy();
    }
}
