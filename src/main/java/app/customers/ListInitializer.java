/*
 * Builds one of two no-argument actions over a list screen, chosen by the kind passed at
 * construction. Kind 0 builds a subject-and-message form, wraps it in a dialog and shows it. The
 * dialog's Send button hands both fields to SendFeedbackListener. Any other kind returns the
 * result of a GET request for the activity's current mode, sent with the token stored in shared
 * preferences.
 */
package app.customers;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import com.fensaza.retailer.ui.ListActivity;

import app.util.AppUtils;
import api.ApiResult;

/** Suppliers over the enclosing [ListActivity]'s fields: the feedback dialog,
 *  or the list request for the current mode. */
public final class ListInitializer implements kotlin.jvm.functions.Function0 {
    /**
     * Only 0 is special: it shows the dialog, and every other value builds the list request.
     */
    public final int kind;
    public final ListActivity activity;

    public ListInitializer(ListActivity listActivity, int i) {
        this.kind = i;
        this.activity = listActivity;
    }

    @Override // o1.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int i2 = ListActivity.CODE;
                ListActivity listActivity = this.activity;
                listActivity.getClass();
                android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(listActivity);
                linearLayout.setOrientation(1);
                // Converts 16 dp to pixels with the screen density; at density 2.0 the form gets
                // 32 px of padding on the left and right.
                int i3 = (int) (16 * linearLayout.getResources().getDisplayMetrics().density);
                linearLayout.setPadding(i3, 0, i3, 0);
                final android.widget.EditText editText = new android.widget.EditText(listActivity);
                editText.setHint("Subject");
                editText.setInputType(1);
                final android.widget.EditText editText2 = new android.widget.EditText(listActivity);
                editText2.setHint("Message");
                editText2.setInputType(131073);
                editText2.setMinLines(3);
                // Each field gets its own params object with full width and an 8 dp top margin, so
                // the message box sits 8 dp below the subject.
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = (int) (8 * listActivity.getResources().getDisplayMetrics().density);
                linearLayout.addView(editText, layoutParams);
                android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                layoutParams2.topMargin = (int) (8 * listActivity.getResources().getDisplayMetrics().density);
                linearLayout.addView(editText2, layoutParams2);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(listActivity);
                alertBuilder.setTitle("Send to your dealer");
                alertBuilder.setView(linearLayout);
                // The listener keeps references to both fields, so their text is read and trimmed
                // only when Send is pressed, not when the dialog is built.
                alertBuilder.setPositiveButton("Send", new SendFeedbackListener(editText, editText2, listActivity));
                // A null listener means Cancel simply dismisses the dialog without sending
                // anything.
                alertBuilder.setNegativeButton(android.R.string.cancel, null);
                alertBuilder.show();
                // The dialog is shown as a side effect, so this case returns Unit rather than a
                // request result.
                return kotlin.Unit.INSTANCE;
            default:
                ListActivity listActivity2 = this.activity;
                String str = listActivity2.mode;
                // mode must be set before the list is requested; reading it unset throws
                // UninitializedPropertyAccessException naming "mode".
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                // Maps mode to endpoint: bulk_lock, bulk_unlock and provision fall through to the
                // customers list, while feedback and keys have their own paths.
                switch (str) {
                    case "bulk_lock":
                    case "bulk_unlock":
                        break;
                    case "feedback":
                        SharedPreferences sharedPreferences = AppUtils.preferences;
                        if (sharedPreferences == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // A missing token reads as "", and the null check below covers a null
                        // return, so the request always gets a non-null string.
                        String string = sharedPreferences.getString("token", "");
                        return AppUtils.get("/api/v1/seller/feedback", string != null ? string : "");
                    case "keys":
                        SharedPreferences sharedPreferences2 = AppUtils.preferences;
                        if (sharedPreferences2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String string2 = sharedPreferences2.getString("token", "");
                        return AppUtils.get("/api/v1/seller/keys", string2 != null ? string2 : "");
                    case "provision":
                        break;
                    default:
                        // Unknown modes get a failed result with code -1 and no body instead of a
                        // network call.
                        return new ApiResult(-1, null);
                }
                SharedPreferences sharedPreferences3 = AppUtils.preferences;
                if (sharedPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String string3 = sharedPreferences3.getString("token", "");
                return AppUtils.get("/api/v1/seller/customers", string3 != null ? string3 : "");
        }
    }
}
