/*
 * Bridges the filter dialog to RecordListFragment. The chosen index becomes filterMode before the
 * refetch reads it, and kind is only stored.
 */
package app.customers;

import android.content.DialogInterface;
import android.view.View;

/** The filter chooser's pick (kind 3): keeps the chosen filter and fetches the list again, drawn with it. */
public final class ApplyClickListener implements DialogInterface.OnClickListener {
    public final RecordListFragment fragment;
    public final int kind;
    public final View root;

    public ApplyClickListener(RecordListFragment fragment, int kind, View root) {
        this.fragment = fragment;
        this.kind = kind;
        this.root = root;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index, so filter modes follow the chooser's item order.
        fragment.filterMode = which;
        dialog.dismiss();
        fragment.fetchItems(root);
    }
}
