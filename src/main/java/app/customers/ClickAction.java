/*
 * Routes clicks from the customer list screen by kind: 0 opens a filter picker for a
 * RecordListFragment, 5 closes its activity, 1 forwards a ListRow to
 * CustomerListAdapter.onDetailsClick, and any other kind forwards a Tile to
 * TileAdapter.onItemClick. Target and argument are cast per kind, so each ClickAction must be
 * built with the matching pair.
 */
package app.customers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class ClickAction implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickAction(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Leaves argument null, which fits kind 5; kind 0 would throw in checkNotNull, and the
     * forwarding kinds would pass null on.
     */
    public ClickAction(int kind, Object target) {
        this(target, kind, null);
    }

    public void onClick(View view) {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                View anchor = (View) obj;
                Intrinsics.checkNotNull(anchor);
                // The three labels come from consecutive string resources, and ApplyClickListener
                // handles the chosen index together with the anchor view.
                String[] labels = new String[3];
                RecordListFragment recordListFragment = (RecordListFragment) obj2;
                labels[0] = recordListFragment.getString(2131820734);
                labels[1] = recordListFragment.getString(2131820735);
                labels[2] = recordListFragment.getString(2131820736);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(recordListFragment.requireContext());
                alertBuilder.setTitle(2131820737);
                CharSequence[] items = (CharSequence[]) labels;
                // The list has three items, so filterMode must be 0, 1 or 2 to mark a label; -1
                // marks none.
                int filterMode = recordListFragment.filterMode;
                ApplyClickListener listener = new ApplyClickListener(recordListFragment, 3, anchor);
                // single-choice list preselected with the current filter mode
                alertBuilder.setSingleChoiceItems(items, filterMode, listener);
                // Cancel has no listener, so it only dismisses the dialog and leaves filterMode
                // unchanged.
                alertBuilder.setNegativeButton(android.R.string.cancel, null);
                alertBuilder.show();
                break;
            case 5:
                // Kind 5 is the list's back button: it closes the screen that holds the list.
                ((RecordListFragment) obj2).requireActivity().finish();
                break;
            case 1:
                ListRow listRow = (ListRow) obj;
                ((CustomerListAdapter) obj2).onDetailsClick.invoke(listRow);
                break;
            default:
                Tile tile = (Tile) obj;
                ((TileAdapter) obj2).onItemClick.invoke(tile);
                break;
        }
    }
}
