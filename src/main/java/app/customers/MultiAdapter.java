/*
 * Single RecyclerView adapter for three row kinds, with the kind chosen once by type.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts both the
 * holder and the list element to that same kind before filling the views. items is kept as given
 * and read by position, so its elements must match type or the casts throw.
 */
package app.customers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;

import com.fensaza.retailer.R;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * type picks the row kind. 0 is an Activation, 1 is a CollectionRow, and any other value is a
 * PortfolioRow. onBindViewHolder and onCreateViewHolder switch on the same value.
 */
public final class MultiAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final List items;
    public final int type;

    /**
     * Both branches do the same work; any type value is accepted, and only the later switches
     * interpret it.
     */
    public MultiAdapter(List items, int type) {
        this.type = type;
        switch (type) {
            case 1:
                Intrinsics.checkNotNullParameter(items, "items");
                this.items = items;
                return;
            default:
                Intrinsics.checkNotNullParameter(items, "items");
                this.items = items;
                return;
        }
    }

    /**
     * Fixes type to 2, so the list is bound as portfolio rows; unlike the other constructor, it
     * does not check items for null.
     */
    public MultiAdapter(ArrayList arrayList) {
        this.type = 2;
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        // Every kind reports the full list size.
        switch (this.type) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        List list = this.items;
        switch (this.type) {
            case 0:
                ActivationViewHolder activationViewHolder = (ActivationViewHolder) holder;
                Activation activation = (Activation) list.get(position);
                // Numbers rows from 1, so position 0 shows "1".
                activationViewHolder.numberView.setText(String.valueOf(position + 1));
                activationViewHolder.nameView.setText(activation.name);
                activationViewHolder.dateView.setText(activation.date);
                // A blank or whitespace-only imei shows a dash instead of an empty cell.
                activationViewHolder.imeiView.setText(kotlin.text.StringsKt.isBlank(activation.imei) ? "—" : activation.imei);
                break;
            case 1:
                RowViewHolder2 rowViewHolder = (RowViewHolder2) holder;
                CollectionRow collectionRow = (CollectionRow) list.get(position);
                rowViewHolder.titleView.setText(collectionRow.title);
                rowViewHolder.subtitleView.setText(collectionRow.subtitle);
                rowViewHolder.detailView.setText(collectionRow.detail);
                break;
            default:
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                PortfolioRow portfolioRow = (PortfolioRow) list.get(position);
                Context context = photoViewHolder.itemView.getContext();
                photoViewHolder.secondLine.setText(portfolioRow.name);
                photoViewHolder.thirdLine.setText(portfolioRow.phone);
                // Visibility 8 is GONE and 0 is VISIBLE. The account line is hidden when account
                // is blank, but its text is still set below, so a recycled holder never keeps an
                // earlier row's account.
                photoViewHolder.stateText.setVisibility(kotlin.text.StringsKt.isBlank(portfolioRow.account) ? 8 : 0);
                photoViewHolder.stateText.setText(context.getString(R.string.plan_account) + ": " + portfolioRow.account);
                // The divider shows only when imei has text, though dateText is filled from the
                // imei either way.
                photoViewHolder.divider.setVisibility(!kotlin.text.StringsKt.isBlank(portfolioRow.imei) ? 0 : 8);
                photoViewHolder.dateText.setText(context.getString(R.string.account_imei, portfolioRow.imei));
                String amount = AppUtils.formatAmount(portfolioRow.balance);
                photoViewHolder.dueText.setText(amount);
                // Only a due strictly above zero counts as due. Example: due 0.01 gives the red
                // chip and red bottom divider, while a due of 0 or below gives the green chip and
                // the plain divider.
                boolean hasDue = portfolioRow.due > 0.0d;
                TextView textView = photoViewHolder.statusChip;
                // The chip label is the same in both cases; only its background and text colour
                // differ.
                textView.setText(R.string.portfolio_due);
                if (hasDue) {
                    textView.setBackgroundResource(R.drawable.bg_due_chip);
                    textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.due_red));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_ok_chip);
                    textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.ok_green));
                }
                photoViewHolder.dividerBottom.setBackgroundResource(hasDue ? R.drawable.row_divider_red : R.drawable.row_divider);
                BitmapCache bitmapCache = BitmapUtils.cache;
                // Whenever decodeDataUrl returns null, the row falls back to the tinted
                // placeholder icon.
                Bitmap bitmap = BitmapUtils.decodeDataUrl(portfolioRow.photo);
                ShapeableImageView shapeableImageView = photoViewHolder.photo;
                if (bitmap != null) {
                    // Clears the tint first, because a holder reused from a placeholder row still
                    // carries a tint that would otherwise colour the photo.
                    shapeableImageView.setImageTintList(null);
                    shapeableImageView.setImageBitmap(bitmap);
                } else {
                    shapeableImageView.setImageResource(R.drawable.plumbing_24dp);
                    shapeableImageView.setImageTintList(androidx.core.content.ContextCompat.getColorStateList(context, R.color.onSurfaceVariant));
                }
                break;
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; the adapter's type alone picks the layout, so every row in one
        // adapter has the same kind.
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activation, parent, false);
                Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
                return new ActivationViewHolder(viewInflate);
            case 1:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View viewInflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_row, parent, false);
                Intrinsics.checkNotNullExpressionValue(viewInflate2, "inflate(...)");
                return new RowViewHolder2(viewInflate2);
            default:
                Intrinsics.checkNotNullParameter(parent, "parent");
                View viewInflate3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portfolio_row, parent, false);
                Intrinsics.checkNotNullExpressionValue(viewInflate3, "inflate(...)");
                return new PhotoViewHolder(viewInflate3);
        }
    }
}
