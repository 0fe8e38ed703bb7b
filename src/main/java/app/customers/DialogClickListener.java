/*
 * Handles a dialog button for an activity, and kind picks the effect. Kind 0 deletes the
 * pending_apk entry from a named preferences file. Any other kind opens the system screen where
 * the user allows this app to install packages.
 */
package app.customers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final AppCompatActivity target;

    public DialogClickListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        AppCompatActivity hostActivity = this.target;
        switch (i2) {
            case 0:
                SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("letzpay_update", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                sharedPreferences.edit().remove("pending_apk").apply();
                break;
            default:
                try {
                    // The package: URI points the settings screen at this app; any throwable from
                    // startActivity is caught and goes no further.
                    hostActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + hostActivity.getPackageName())));
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                break;
        }
    }
}
