/*
 * Turns a contact value into a URI string and passes it, with an intent action name, to
 * SupportActivity.launchIntent. Nothing is launched until invoke is called, and invoke always
 * returns Unit.
 */
package app.customers;

import android.net.Uri;

import com.fensaza.retailer.ui.SupportActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Launches one contact intent built from value, by kind: 0 the dialer, 1 a wa.me chat, 2 email,
 * and any other kind a web address.
 */
public final class ContactIntentTask implements Function0 {

    public final int kind;
    public final SupportActivity activity;
    public final String value;

    public ContactIntentTask(SupportActivity activity, String value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    public Object invoke() {
        int i = this.kind;
        SupportActivity supportActivity = this.activity;
        String str = this.value;
        switch (i) {
            case 1: {
                int flag = SupportActivity.defaultFlag;
                StringBuilder sb = new StringBuilder();
                for (int i2 = 0; i2 < str.length(); i2++) {
                    char cCharAt = str.charAt(i2);
                    if (Character.isDigit(cCharAt)) {
                        sb.append(cCharAt);
                    }
                }
                String string = sb.toString();
                Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                supportActivity.launchIntent("https://wa.me/".concat(string), "android.intent.action.VIEW");
                break;
            }
            case 0: {
                int flag = SupportActivity.defaultFlag;
                // Uri.encode escapes every character outside the unreserved set, so a '+' reaches
                // the dialer as %2B.
                supportActivity.launchIntent("tel:" + Uri.encode(str), "android.intent.action.DIAL");
                break;
            }
            case 2: {
                int flag = SupportActivity.defaultFlag;
                // The address is appended without encoding, so any query part in value passes
                // through as written.
                supportActivity.launchIntent("mailto:" + str, "android.intent.action.SENDTO");
                break;
            }
            default: {
                int flag = SupportActivity.defaultFlag;
                if (!StringsKt.contains(str, "://", false)) {
                    str = "https://".concat(str);
                }
                supportActivity.launchIntent(str, "android.intent.action.VIEW");
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
