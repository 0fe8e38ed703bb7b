/*
 * Opens the QR screen in "provision" mode for a newly created customer. It passes the customer id
 * and the form's trimmed name as the title, then finishes the form activity, so going back from
 * the QR screen does not return to the filled-in form.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import com.fensaza.retailer.ui.FormActivity;
import com.fensaza.retailer.ui.QrActivity;

public final class OpenQrClickListener implements DialogInterface.OnClickListener {
    public final FormActivity activity;
    public final long customerId;

    public OpenQrClickListener(FormActivity activity, long customerId) {
        this.activity = activity;
        this.customerId = customerId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FormActivity host;
        host = this.activity;
        Intent qrIntent = new Intent(host, QrActivity.class);
        qrIntent.putExtra("mode", "provision");
        qrIntent.putExtra("customerId", this.customerId);
        
        EditText nameInput = host.nameInput;
        if (nameInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
            throw null;
        }
        Editable text = nameInput.getText();
        // A null editable gives an empty title instead of a null extra.
        String name = text != null ? kotlin.text.StringsKt.trim(text.toString()).toString() : null;
        if (name == null) {
            name = "";
        }
        qrIntent.putExtra("title", name);
        
        host.startActivity(qrIntent);
        host.finish();
    }
}
