/*
 * Handles three login-screen clicks chosen by mode. Mode 0 opens a dialog listing the privacy
 * policy and the terms, and mode 1 asks the activity to start sign-in. Any other mode drops the
 * saved session by clearing every stored preference and showing the login form, the same reset as
 * ordinal 2 in ActivityResultHandler.
 */
package app.customers;

import android.content.SharedPreferences;
import android.view.View;

import com.fensaza.retailer.ui.LoginActivity;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtils;

public final
class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity loginActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = LoginActivity.defaultFlag;
                // A single-element array gives PolicyClickListener a mutable int cell that starts
                // at 0.
                int[] iArr = {0};
                AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
                CharSequence[] charSequenceArr = new String[]{"Privacy policy", "Terms & conditions"};
                PolicyClickListener policyClickListener = new PolicyClickListener(iArr, 4, loginActivity);
                builder.setItems(charSequenceArr, policyClickListener);
                builder.show();
                return;
            case 1:
                int i2 = LoginActivity.defaultFlag;
                loginActivity.promptSignIn(true);
                return;
            default:
                int i3 = LoginActivity.defaultFlag;
                loginActivity.unlockPending = false;
                loginActivity.deviceInsecure = false;
                SharedPreferences sharedPreferences = AppUtils.preferences;
                // If preferences were never initialised, the flags above are already reset but the
                // uninitialized-property exception is thrown before anything is cleared or the
                // form is shown.
                if (sharedPreferences != null) {
                    sharedPreferences.edit().clear().apply();
                    loginActivity.showLoginForm();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
        }
    }
}
