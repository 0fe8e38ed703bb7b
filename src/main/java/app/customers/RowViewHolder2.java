/*
 * Caches the three text views of a list row, found by id once when the holder is built, so binding
 * does not repeat the lookups.
 */
package app.customers;

import android.view.View;
import android.widget.TextView;

import com.fensaza.retailer.R;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final
class RowViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subView;
    public final TextView amountView;
    // the same views under the names MultiAdapter reads
    public final TextView subtitleView;
    public final TextView detailView;

    public RowViewHolder2(View view) {
        super(view);
        // Each lookup must succeed: checkNotNullExpressionValue throws at construction if the row
        // layout lacks rowTitle, rowSub or rowAmount.
        View findViewById = view.findViewById(R.id.rowTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.rowSub);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.subView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.rowAmount);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.amountView = (TextView) findViewById3;
        this.subtitleView = subView;
        this.detailView = amountView;
    }
}
