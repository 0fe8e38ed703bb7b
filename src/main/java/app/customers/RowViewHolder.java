/*
 * Looks up the four row views once per holder, so binding a recycled row reuses them. findViewById
 * returns null for any id that item_row lacks.
 */
package app.customers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.R;

/** The views of one list row (layout item_row). */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView trailingView;
    public final CheckBox checkBox;

    public RowViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.row_title);
        this.subtitleView = view.findViewById(R.id.row_subtitle);
        this.trailingView = view.findViewById(R.id.row_trailing);
        this.checkBox = view.findViewById(R.id.row_check);
    }
}
