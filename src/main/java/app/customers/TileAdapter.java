package app.customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import colors.ColorResolver;
import functions.AuthCallback;
import recycler.ItemAdapter;
import recycler.ItemHolder;
import runtime.Intrinsics;
import text.StringUtils;

/**
 * Grid of Tile items. A tap is passed to onItemClick through ClickAction kind 2.
 */
public final class TileAdapter extends ItemAdapter {

    public final List items;
    public final AuthCallback onItemClick;

    public TileAdapter(List list, TileClickHandler authCallback) {
        this.items = list;
        this.onItemClick = authCallback;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131492938, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
        return new TileViewHolder(viewInflate);
    }

    @Override
    public void onBindViewHolder(ItemHolder viewHolder, int i) {
        TileViewHolder tileViewHolder = (TileViewHolder) viewHolder;
        Tile tile = (Tile) this.items.get(i);
        Context context = tileViewHolder.itemView.getContext();
        tileViewHolder.labelView.setText(tile.label);
        tileViewHolder.iconView.setImageResource(tile.icon);
        // tile.color is resolved through ColorResolver and applied as a tint to the frame's
        // background drawable.
        tileViewHolder.background.getBackground().setTint(ColorResolver.getColor(context, tile.color));
        String str = tile.badge;
        // A null or blank badge hides the view, and its text is reset to "" so a recycled holder
        // drops the old badge.
        boolean z = str != null && !StringUtils.isBlank(str);
        tileViewHolder.badgeView.setVisibility(z ? View.VISIBLE : View.GONE);
        tileViewHolder.badgeView.setText(str == null ? "" : str);
        tileViewHolder.itemView.setOnClickListener(new ClickAction(this, 2, tile));
    }
}
