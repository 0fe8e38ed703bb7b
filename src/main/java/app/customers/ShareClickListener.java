/*
 * Shares a one-line description of a customer card as plain text through the system share chooser.
 */
package app.customers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.ResultKt;

public final class ShareClickListener implements View.OnClickListener {
    public final CustomerCardAdapter adapter;
    public final Context context;
    public final CustomerCard card;

    public ShareClickListener(CustomerCardAdapter adapter, Context context, CustomerCard card) {
        this.adapter = adapter;
        this.context = context;
        this.card = card;
    }

    @Override
    public final void onClick(View v) {
        Context context = this.context;
        Intrinsics.checkNotNull(context);
        this.adapter.getClass();
        CustomerCard customer = this.card;
        String name = customer.name;
        String imei1 = customer.imei1;
        // The identifier falls back from imei1 to account to phone, taking the first that is not
        // blank. If all three are blank, the blank phone is used.
        if (StringsKt.isBlank(imei1)) {
            imei1 = customer.account;
            if (StringsKt.isBlank(imei1)) {
                imei1 = customer.phone;
            }
        }
        // The string resource receives two format arguments: the name and the chosen identifier.
        String string = context.getString(2131820619, name, imei1);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", string);
        // Any failure to start the chooser is caught and wrapped without rethrowing, so the click
        // then has no visible effect.
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(2131820618)));
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
    }
}
