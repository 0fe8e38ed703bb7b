/*
 * Shows ListRow items in a RecyclerView: each row is inflated from one layout into a RowViewHolder
 * and bound from the ListRow at its position. A tap on a row goes through ClickAction kind 1 to
 * onDetailsClick. A checkbox change on a checkable row goes to a RowCheckedListener that receives
 * the row and this adapter.
 */
package app.customers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.jvm.functions.Function1;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CustomerListAdapter extends RecyclerView.Adapter {

    public final List rows;
    public final Function1 onDetailsClick;
    public final Function1 onToggleClick;

    public CustomerListAdapter(List rows, Function1 onDetailsClick, Function1 onToggleClick) {
        Intrinsics.checkNotNullParameter(rows, "rows");
        this.rows = rows;
        this.onDetailsClick = onDetailsClick;
        this.onToggleClick = onToggleClick;
    }

    @Override
    public int getItemCount() {
        // rows is kept by reference, so the count follows any change made to that list.
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(2131492936, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return new RowViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        RowViewHolder row = (RowViewHolder) viewHolder;
        ListRow item = (ListRow) rows.get(i);
        row.titleView.setText(item.title);
        row.subtitleView.setText(item.subtitle);
        // subtitle goes to isBlank without a null check, unlike trailing below, so it must not be
        // null; a blank subtitle hides its view.
        row.subtitleView.setVisibility(StringsKt.isBlank(item.subtitle) ? View.GONE : View.VISIBLE);
        String str = item.trailing;
        boolean visible = str != null && !StringsKt.isBlank(str);
        row.trailingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        row.trailingView.setText(str == null ? "" : str);
        row.checkBox.setVisibility(item.checkable ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked, so a recycled holder does not report the
        // new row's state to the listener of the row it showed last.
        row.checkBox.setOnCheckedChangeListener(null);
        row.checkBox.setChecked(item.checked);
        if (item.checkable) {
            // A row that is not checkable keeps no listener.
            row.checkBox.setOnCheckedChangeListener(new RowCheckedListener(item, this));
        }
        row.itemView.setOnClickListener(new ClickAction(this, 1, item));
    }
}
