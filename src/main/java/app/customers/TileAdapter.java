/*
 * Shows Tile values in a RecyclerView: each holder is inflated from one layout and bound from the
 * tile at its position. A tap goes through ClickAction kind 2, which falls to its default branch,
 * and reaches onItemClick with that tile.
 */
package app.customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function1;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TileAdapter extends RecyclerView.Adapter {

    public final List items;
    public final Function1 onItemClick;

    public TileAdapter(List list, Function1 authCallback) {
        this.items = list;
        this.onItemClick = authCallback;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131492938, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
        return new TileViewHolder(viewInflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TileViewHolder tileViewHolder = (TileViewHolder) viewHolder;
        Tile tile = (Tile) this.items.get(i);
        Context context = tileViewHolder.itemView.getContext();
        tileViewHolder.labelView.setText(tile.label);
        tileViewHolder.iconView.setImageResource(tile.icon);
        // icon and color are resource ids: setImageResource loads the drawable, and
        // ContextCompat.getColor resolves the color that tints the icon frame's background.
        tileViewHolder.background.getBackground().setTint(ContextCompat.getColor(context, tile.color));
        String str = tile.badge;
        // The badge shows only for non-null, non-blank text such as "3"; null or "  " hides it,
        // and the text is reset so a recycled holder keeps no old badge.
        boolean z = str != null && !StringsKt.isBlank(str);
        tileViewHolder.badgeView.setVisibility(z ? View.VISIBLE : View.GONE);
        tileViewHolder.badgeView.setText(str == null ? "" : str);
        tileViewHolder.itemView.setOnClickListener(new ClickAction(this, 2, tile));
    }
}
