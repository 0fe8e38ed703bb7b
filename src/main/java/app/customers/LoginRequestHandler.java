/*
 * Reacts to the outcome of two password-based requests, with mode deciding which. Mode 0 handles
 * the login response and mode 1 a thrown login error; mode 2, set by the second constructor,
 * handles a password-change response for ProfileFragment. The two constructors store different
 * types in the shared target and owner fields, so each branch casts them back to what its
 * constructor put there. The login branches restore the progress bar and button before anything
 * else, so the form is usable again after every outcome.
 */
package app.customers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

import kotlin.Unit;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import api.ApiResult;
import kotlin.text.StringsKt;
import app.util.AppUtils;

import org.json.JSONObject;

public final
class LoginRequestHandler implements Function1 {
    public final int mode;
    /**
     * A ProgressBar for modes 0 and 1, a ProfileFragment for mode 2.
     */
    public final Object target;
    public final Button button;
    public final TextView messageView;
    /**
     * The LoginActivity for modes 0 and 1, the dialog to dismiss for mode 2.
     */
    public final Object owner;

    public LoginRequestHandler(ProgressBar progressBar, MaterialButton materialButton, TextView textView, LoginActivity loginActivity, int i) {
        this.mode = i;
        this.target = progressBar;
        this.button = materialButton;
        this.messageView = textView;
        this.owner = loginActivity;
    }

    @Override // functions.AuthCallback
    public final Object invoke(Object obj) {
        Button button = this.button;
        TextView textView = this.messageView;
        Object obj2 = this.owner;
        Object obj3 = this.target;
        switch (this.mode) {
            case 0:
                ApiResult apiResult = (ApiResult) obj;
                int i = LoginActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                ((ProgressBar) obj3).setVisibility(8);
                ((MaterialButton) button).setEnabled(true);
                if (apiResult.isSuccess()) {
                    JSONObject jSONObject = apiResult.data;
                    // Login succeeds only when the role is exactly retailer; a null body or any
                    // other role shows the not-a-retailer message and stores nothing.
                    if (Intrinsics.areEqual(jSONObject != null ? jSONObject.optString("role") : null, "retailer")) {
                        Intrinsics.checkNotNull(jSONObject);
                        // optString returns an empty string for a missing token, name or username,
                        // so those are saved as empty rather than skipped.
                        String optString = jSONObject.optString("token");
                        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                        String optString2 = jSONObject.optString("name");
                        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                        String optString3 = jSONObject.optString("username");
                        Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                        SharedPreferences sharedPreferences = AppUtils.preferences;
                        if (sharedPreferences == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // The role is written as the literal just matched. apply writes
                        // asynchronously, so MainActivity may start before the disk write
                        // finishes.
                        sharedPreferences.edit().putString("token", optString).putString("role", "retailer").putString("name", optString2).putString("username", optString3).apply();
                        LoginActivity loginActivity = (LoginActivity) obj2;
                        loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
                        // Finishing removes the login screen so Back from MainActivity does not
                        // return to it.
                        loginActivity.finish();
                    } else {
                        textView.setText(((LoginActivity) obj2).getString(R.string.not_a_retailer));
                        textView.setVisibility(0);
                    }
                } else {
                    // The result's message text is shown as is; unlike mode 2, there is no
                    // fallback for blank text.
                    textView.setText(apiResult.message());
                    textView.setVisibility(0);
                }
                return Unit.INSTANCE;
            case 1:
                Throwable th = (Throwable) obj;
                int i2 = LoginActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(th, "it");
                ((ProgressBar) obj3).setVisibility(8);
                ((MaterialButton) button).setEnabled(true);
                // The Throwable is not shown; the user always sees the generic network error.
                textView.setText(((LoginActivity) obj2).getString(R.string.network_error));
                textView.setVisibility(0);
                return Unit.INSTANCE;
            default:
                ApiResult apiResult2 = (ApiResult) obj;
                Intrinsics.checkNotNullParameter(apiResult2, "result");
                ProfileFragment profileFragment = (ProfileFragment) obj3;
                // The fragment may not be ready by the time the response arrives; then the dialog
                // and views are left alone.
                if (AppUtils.isFragmentReady(profileFragment)) {
                    if (apiResult2.isSuccess()) {
                        ((AlertDialog) obj2).dismiss();
                        String n = profileFragment.getString(R.string.password_updated);
                        Intrinsics.checkNotNullExpressionValue(n, "getString(...)");
                        profileFragment.showMessage(n);
                    } else {
                        button.setEnabled(true);
                        String a = apiResult2.message();
                        // A blank message falls back to the network error string, so the error
                        // line never shows empty.
                        if (StringsKt.isBlank(a)) {
                            a = profileFragment.getString(R.string.network_error);
                            Intrinsics.checkNotNullExpressionValue(a, "getString(...)");
                        }
                        textView.setText(a);
                        textView.setVisibility(0);
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets mode 2 directly, so a handler built this way always runs the password-change branch.
     */
    public LoginRequestHandler(ProfileFragment profileFragment, Button button, AlertDialog appDialog, TextView textView) {
        this.mode = 2;
        this.target = profileFragment;
        this.button = button;
        this.owner = appDialog;
        this.messageView = textView;
    }
}
