/*
 * Routes a single callback value to one of four reactions, chosen by the mode given at
 * construction. The target field holds the object each mode acts on: a LoginActivity, a
 * MainActivity, another Function1 or a SupportActivity. Modes 0 and 1 take a BiometricResult and
 * decide whether the user moves on, goes back to login or has stored preferences wiped. Mode 2
 * passes a String straight through, and any other mode takes an ApiResult and fills the support
 * contact rows. The caller must pair mode and target correctly, because each branch casts target
 * without checking it.
 */
package app.customers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;
import com.fensaza.retailer.ui.SupportActivity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import api.ApiResult;
import app.util.AppUtils;

import org.json.JSONObject;

public final
class ActivityResultHandler implements Function1 {
    /**
     * Left untyped so one class can serve every mode; each case casts it to the type that mode
     * expects, so a mismatched mode and target fails with ClassCastException on the first invoke.
     */
    public final Object target;
    /**
     * Selects the branch in invoke: 0, 1 and 2 are explicit, and every other value falls through
     * to the support-contact branch.
     */
    public final int mode;

    public ActivityResultHandler(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // functions.AuthCallback
    public final Object invoke(Object obj) {
        Object obj2 = this.target;
        switch (this.mode) {
            case 0:
                BiometricResult biometricResult = (BiometricResult) obj;
                int i = LoginActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(biometricResult, "result");
                LoginActivity loginActivity = (LoginActivity) obj2;
                // Cleared before looking at the result, so the flag is reset whatever ordinal
                // follows.
                loginActivity.promptShown = false;
                // Branches on the enum's declaration order, not on named constants. Ordinal 0
                // opens MainActivity, 2 wipes preferences and shows the login form, 3 marks the
                // device insecure, 1 does nothing beyond the flag reset, and any other ordinal
                // throws.
                int ordinal = biometricResult.ordinal();
                if (ordinal == 0) {
                    loginActivity.unlockPending = false;
                    loginActivity.startActivity(new Intent(loginActivity, MainActivity.class));
                    // Finishing after startActivity takes LoginActivity off the back stack, so
                    // Back from MainActivity does not return to it.
                    loginActivity.finish();
                } else if (ordinal == 2) {
                    loginActivity.unlockPending = false;
                    loginActivity.deviceInsecure = false;
                    SharedPreferences sharedPreferences = AppUtils.preferences;
                    if (sharedPreferences == null) {
                        // AppUtils.preferences must be set before this runs; if it is still null,
                        // Kotlin's uninitialized-property exception is thrown and the throw null
                        // is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // clear() removes every stored key, not only the session, and apply() writes
                    // asynchronously, so showLoginForm runs before the disk write completes.
                    sharedPreferences.edit().clear().apply();
                    loginActivity.showLoginForm();
                } else if (ordinal == 3) {
                    // Unlike ordinal 2, this branch leaves unlockPending as it was.
                    loginActivity.deviceInsecure = true;
                    TextView textView = (TextView) loginActivity.findViewById(R.id.offlineLoginNote);
                    // The note view may not exist in the current layout, so the text is set only
                    // when findViewById finds it.
                    if (textView != null) {
                        textView.setText(R.string.biometric_needs_online_login);
                    }
                } else if (ordinal != 1) {
                    // Keeps the check over the enum exhaustive; reached only for an ordinal
                    // outside 0 to 3.
                    throw new NoWhenBranchMatchedException();
                }
                return Unit.INSTANCE;
            case 1:
                BiometricResult biometricResult2 = (BiometricResult) obj;
                int defaultFlag = MainActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(biometricResult2, "result");
                MainActivity mainActivity = (MainActivity) obj2;
                mainActivity.lockDialogShown = false;
                // Any result other than OK sends the user back to LoginActivity, but only while
                // this activity is not already finishing.
                if (biometricResult2 != BiometricResult.OK && !mainActivity.isFinishing()) {
                    mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class).addFlags(268468224));
                    mainActivity.finish();
                }
                return Unit.INSTANCE;
            case 2:
                ((Function1) obj2).invoke((String) obj);
                return Unit.INSTANCE;
            default:
                ApiResult apiResult = (ApiResult) obj;
                int i2 = SupportActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                SupportActivity supportActivity = (SupportActivity) obj2;
                // The request can complete after the activity is gone, so nothing is bound unless
                // it is still alive; a failed result leaves the rows as they were.
                if (AppUtils.isActivityAlive(supportActivity)) {
                    if (apiResult.isSuccess()) {
                        JSONObject jSONObject = apiResult.data;
                        // A success with no body is read as an empty object, so each getJsonString
                        // below never receives a null object.
                        if (jSONObject == null) {
                            jSONObject = new JSONObject();
                        }
                        String jsonString = AppUtils.getJsonString(jSONObject, "supportPhone");
                        String jsonString2 = AppUtils.getJsonString(jSONObject, "supportEmail");
                        String jsonString3 = AppUtils.getJsonString(jSONObject, "supportSite");
                        // The phone number feeds both the call row and the WhatsApp row. The last
                        // ContactIntentTask argument, 0 to 3 in row order, is what tells the four
                        // rows' tasks apart.
                        supportActivity.bindRow(R.id.supportCall, R.id.supportCallValue, jsonString, new ContactIntentTask(supportActivity, jsonString, 0));
                        supportActivity.bindRow(R.id.supportWhatsapp, R.id.supportWhatsappValue, jsonString, new ContactIntentTask(supportActivity, jsonString, 1));
                        supportActivity.bindRow(R.id.supportEmail, R.id.supportEmailValue, jsonString2, new ContactIntentTask(supportActivity, jsonString2, 2));
                        supportActivity.bindRow(R.id.supportWebsite, R.id.supportWebsiteValue, jsonString3, new ContactIntentTask(supportActivity, jsonString3, 3));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
