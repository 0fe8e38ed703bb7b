/*
 * Holds the four child views of a tile layout, looked up once per holder so that TileAdapter
 * binding does not search the view tree again.
 */
package app.customers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaza.retailer.R;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class TileViewHolder extends RecyclerView.ViewHolder {

    public final View background;
    public final ImageView iconView;
    public final TextView badgeView;
    public final TextView labelView;

    public TileViewHolder(View view) {
        super(view);
        // Each lookup is checked, so a layout missing any of these ids fails here, when the holder
        // is created, rather than at bind time.
        View viewFindViewById = view.findViewById(R.id.iconFrame);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        // background is the icon frame view, whose background drawable TileAdapter tints.
        this.background = viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.icon);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.iconView = (ImageView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.badge);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.badgeView = (TextView) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(R.id.label);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.labelView = (TextView) viewFindViewById4;
    }

}
