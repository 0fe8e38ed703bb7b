/*
 * Runs when an item in the policy chooser is tapped. It records the choice and opens the page in
 * whatever app handles ACTION_VIEW.
 */
package app.customers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.LoginActivity;

/**
 * The policy chooser's pick (kind 4): keeps the picked index in picked[0] and opens that page,
 * 0 the privacy policy and 1 the terms.
 */
public final class PolicyClickListener implements DialogInterface.OnClickListener {
    public final int[] picked;
    public final int kind;
    public final LoginActivity activity;

    public PolicyClickListener(int[] picked, int kind, LoginActivity activity) {
        this.picked = picked;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // picked is a one-element array owned by the caller, so the choice survives after this
        // listener returns; kind is never read.
        picked[0] = which;
        // Any which other than 0 opens the terms page.
        String url = activity.getString(which == 0 ? R.string.privacy_policy_url : R.string.terms_url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
