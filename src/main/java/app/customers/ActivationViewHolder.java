/*
 * Row holder for an activation list item that looks up its four text views once at construction,
 * so binding only sets text on the cached references.
 */
package app.customers;

import android.view.View;
import android.widget.TextView;

import com.fensaza.retailer.R;

import kotlin.jvm.internal.Intrinsics;

public final class ActivationViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView dateView;
    public final TextView imeiView;
    public final TextView nameView;
    public final TextView numberView;

    public ActivationViewHolder(View view) {
        super(view);
        View number = view.findViewById(R.id.text_id);
        // Each lookup is checked at once, so a layout that lacks any of these four ids fails here
        // with an exception rather than later during binding.
        Intrinsics.checkNotNullExpressionValue(number, "findViewById(...)");
        this.numberView = (TextView) number;
        View name = view.findViewById(R.id.text_name);
        Intrinsics.checkNotNullExpressionValue(name, "findViewById(...)");
        this.nameView = (TextView) name;
        View date = view.findViewById(R.id.text_date);
        Intrinsics.checkNotNullExpressionValue(date, "findViewById(...)");
        this.dateView = (TextView) date;
        View imei = view.findViewById(R.id.text_imei);
        Intrinsics.checkNotNullExpressionValue(imei, "findViewById(...)");
        this.imeiView = (TextView) imei;
    }
}
