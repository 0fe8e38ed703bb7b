/*
 * When its dialog button is clicked, stores the offered version code under "seen_version" in a
 * private preferences file. UpdateHandler reads the same key and shows its prompt only when the
 * stored value is below the offered code, so this stops repeat prompts for that version.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class DismissUpdateListener implements DialogInterface.OnClickListener {
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final int seenVersion;

    public DismissUpdateListener(androidx.appcompat.app.AppCompatActivity activity, int i) {
        this.activity = activity;
        this.seenVersion = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("letzpay_update", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        sharedPreferences.edit().putInt("seen_version", this.seenVersion).apply();
    }
}
