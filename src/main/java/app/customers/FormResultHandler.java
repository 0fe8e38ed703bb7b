/*
 * Callback for the form's asynchronous work, dispatched on the mode given at construction. Modes 0
 * and 3, and any value other than 1 or 2, take a decoded photo string: they store it on the form
 * or show a toast when it is null. Mode 1 takes the create-customer API result and mode 2 a thrown
 * error. Modes 1 and 2 both hide the progress view and re-enable the submit button before
 * reporting, so the form can be sent again. Photo and API results are dropped when AppUtils says
 * the activity is no longer alive, but the error path updates the views regardless.
 */
package app.customers;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.FormActivity;

import api.ApiResult;
import app.util.AppUtils;

import org.json.JSONObject;

public final class FormResultHandler implements kotlin.jvm.functions.Function1 {
    public final FormActivity activity;

    /**
     * 0 and the default branch handle photo strings from FormPickerCallback, 1 the submit result,
     * and 2 a submit exception.
     */
    public final int mode;

    public FormResultHandler(FormActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                String str = (String) obj;
                FormActivity host = this.activity;
                host.getClass();
                // The background work can finish after the activity has closed. This check keeps
                // the handler from touching a dead activity.
                if (AppUtils.isActivityAlive(host)) {
                    if (str == null) {
                        Toast.makeText((Context) host, R.string.photo_decode_failed, 1).show();
                    } else {
                        // The string is kept on the activity, and the preview is redrawn from it.
                        host.photoData = str;
                        host.updatePhotoPreview();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                ApiResult result = (ApiResult) obj;
                FormActivity host = this.activity;
                Intrinsics.checkNotNullParameter(result, "result");
                if (AppUtils.isActivityAlive(host)) {
                    View progressView = host.progressView;
                    if (progressView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    // 8 is View.GONE.
                    progressView.setVisibility(8);
                    View submitButton = host.submitButton;
                    if (submitButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("button");
                        throw null;
                    }
                    submitButton.setEnabled(true);

                    // On failure the server's error message is shown through showError, and the
                    // form stays open for another try.
                    if (!result.isSuccess()) {
                        String msg = result.errorMessage();
                        host.showError(msg);
                    } else {
                        // A success with no data still shows the dialog, using a blank enrol code
                        // and customer id 0 because the opt getters fall back on an empty object.
                        JSONObject data = result.data;
                        if (data == null) {
                            data = new JSONObject();
                        }
                        
                        String enrollCode = data.optString("enrollCode");
                        // The EMI line is added only for a positive amount. A missing or
                        // non-numeric field reads as 0.0, so the line is left out. For example,
                        // 1500.0 adds the formatRupees text followed by " / month".
                        double emi = data.optDouble("emi", 0.0d);
                        long customerId = data.optLong("id");
                        
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(host);
                        alertBuilder.setTitle("Customer created");
                        
                        StringBuilder sb = new StringBuilder();
                        EditText nameInput = host.nameInput;
                        if (nameInput == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("name");
                            throw null;
                        }
                        Editable text = nameInput.getText();
                        // The dialog shows the trimmed name from the form input, not a name from
                        // the response.
                        String name = text != null ? kotlin.text.StringsKt.trim(text.toString()).toString() : null;
                        if (name == null) {
                            name = "";
                        }
                        sb.append(name);
                        sb.append("\n\nEnrol code: " + enrollCode);
                        if (emi > 0d) {
                            sb.append("\nEMI: " + AppUtils.formatRupees(emi) + " / month");
                        }
                        sb.append("\n\nShow the QR now so the customer's phone can link.");
                        
                        String message = sb.toString();
                        Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
                        alertBuilder.setMessage(message);
                        
                        // The customer id from the response goes to the QR listener, which opens
                        // the QR screen and closes the form.
                        OpenQrClickListener openQr = new OpenQrClickListener(host, customerId);
                        alertBuilder.setPositiveButton("Show QR", openQr);
                        
                        DialogClickHandler cancel = new DialogClickHandler(1, host);
                        alertBuilder.setNegativeButton("Done", cancel);
                        
                        alertBuilder.show();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                Throwable error = (Throwable) obj;
                FormActivity host = this.activity;
                Intrinsics.checkNotNullParameter(error, "it");
                View progressView = host.progressView;
                if (progressView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                progressView.setVisibility(8);
                View submitButton = host.submitButton;
                if (submitButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("button");
                    throw null;
                }
                submitButton.setEnabled(true);
                
                // Any thrown error is shown as the generic network error string, not the error's
                // own message.
                String msg = host.getString(R.string.network_error);
                Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
                host.showError(msg);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                String str = (String) obj;
                FormActivity host = this.activity;
                host.getClass();
                if (AppUtils.isActivityAlive(host)) {
                    if (str == null) {
                        Toast.makeText((Context) host, R.string.photo_decode_failed, 1).show();
                    } else {
                        host.photoData = str;
                        host.updatePhotoPreview();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
