/*
 * Filters the customer list as the user types: after each edit, the text is trimmed into the
 * fragment's query and refreshList redraws with the anchor view.
 */
package app.customers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchWatcher implements TextWatcher {

    public final RecordListFragment fragment;
    public final View anchor;

    public SearchWatcher(RecordListFragment fragment, View view) {
        this.fragment = fragment;
        this.anchor = view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = null;
        if (editable != null) {
            String string = editable.toString();
            if (string != null) {
                str = StringsKt.trim(string).toString();
            }
        }
        // A null editable yields an empty query, and "  ab " becomes "ab".
        if (str == null) str = "";
        RecordListFragment rf = fragment;
        rf.query = str;
        View view = anchor;
        // The anchor must be non-null, or checkNotNull throws.
        Intrinsics.checkNotNull(view);
        rf.refreshList(view);
    }

    /**
     * Only the final text is used, so the two other callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
