package app.customers;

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

/**
 * Form callbacks by mode. Mode 0 and any mode above 2 take a decoded photo string, 1 takes the
 * create-customer response, and 2 takes a network failure.
 */
public final class FormResultHandler implements o1.l_2 {
    public final FormActivity activity;

    public final int mode;

    public FormResultHandler(FormActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final Object e(Object obj) {
        switch (this.mode) {
            case 0: {
                String str = (String) obj;
                FormActivity host = this.activity;
                host.getClass();
                // The result can arrive after the activity is gone, in which case nothing is
                // touched.
                if (AppUtils.isActivityAlive(host)) {
                    // A null string means the image could not be turned into photo data.
                    if (str == null) {
                        Toast.makeText((Context) host, R.string.photo_decode_failed, 1).show();
                    } else {
                        host.photoData = str;
                        host.updatePhotoPreview();
                    }
                }
                return d1.f_2.c;
            }
            case 1: {
                ApiResult result = (ApiResult) obj;
                FormActivity host = this.activity;
                p1.d_2.e(result, "result");
                if (AppUtils.isActivityAlive(host)) {
                    View progressView = host.progressView;
                    if (progressView == null) {
                        p1.d_2.g("progress");
                        throw null;
                    }
                    // Progress is hidden and the button re-enabled before the success check, so
                    // the form can be resubmitted after a server error.
                    progressView.setVisibility(8);
                    View submitButton = host.submitButton;
                    if (submitButton == null) {
                        p1.d_2.g("button");
                        throw null;
                    }
                    submitButton.setEnabled(true);

                    if (!result.isSuccess()) {
                        String msg = result.errorMessage();
                        host.showError(msg);
                    } else {
                        JSONObject data = result.data;
                        if (data == null) {
                            // A success without a body still shows the dialog, with an empty enrol
                            // code, no EMI line and customer id 0.
                            data = new JSONObject();
                        }
                        
                        String enrollCode = data.optString("enrollCode");
                        double emi = data.optDouble("emi", 0.0d);
                        long customerId = data.optLong("id");
                        
                        L.i_2 alertBuilder = new L.i_2(host);
                        f.d_2 params = (f.d_2) alertBuilder.b;
                        params.d = "Customer created";
                        
                        StringBuilder sb = new StringBuilder();
                        EditText nameInput = host.nameInput;
                        if (nameInput == null) {
                            p1.d_2.g("name");
                            throw null;
                        }
                        Editable text = nameInput.getText();
                        String name = text != null ? w1.c.N(text.toString()).toString() : null;
                        if (name == null) {
                            name = "";
                        }
                        sb.append(name);
                        sb.append("\n\nEnrol code: " + enrollCode);
                        // The EMI line is left out when the amount is zero, negative or missing.
                        if (emi > 0d) {
                            sb.append("\nEMI: " + AppUtils.formatRupees(emi) + " / month");
                        }
                        sb.append("\n\nShow the QR now so the customer's phone can link.");
                        
                        String message = sb.toString();
                        p1.d_2.d(message, "toString(...)");
                        params.f = message;
                        
                        // The QR screen is opened for the customer id from the response.
                        OpenQrClickListener openQr = new OpenQrClickListener(host, customerId);
                        params.g = "Show QR";
                        params.h = openQr;
                        
                        ActivityClickHandler cancel = new ActivityClickHandler(1, host);
                        params.i = "Done";
                        params.j = cancel;
                        
                        alertBuilder.f();
                    }
                }
                return d1.f_2.c;
            }
            case 2: {
                Throwable error = (Throwable) obj;
                FormActivity host = this.activity;
                p1.d_2.e(error, "it");
                View progressView = host.progressView;
                if (progressView == null) {
                    p1.d_2.g("progress");
                    throw null;
                }
                // The same reset as for a server reply, followed by the generic network error
                // text.
                progressView.setVisibility(8);
                View submitButton = host.submitButton;
                if (submitButton == null) {
                    p1.d_2.g("button");
                    throw null;
                }
                submitButton.setEnabled(true);
                
                String msg = host.getString(R.string.network_error);
                p1.d_2.d(msg, "getString(...)");
                host.showError(msg);
                return d1.f_2.c;
            }
            // The same handling as mode 0, used for a photo loaded from a picked URI.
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
                return d1.f_2.c;
            }
        }
    }
}
