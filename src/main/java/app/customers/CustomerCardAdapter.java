/*
 * Binds a list of CustomerCard objects to RecyclerView rows, filling each CardViewHolder with
 * labelled text, lock and due status, a decoded photo and click handlers. A tap on a row goes to
 * cardListener. The lock and unlock buttons reach statusListener through CardActionListener, and
 * the share area uses ShareClickListener. readOnly switches every row between due information with
 * working buttons and a notice with the buttons disconnected. Visibility, tint and listeners are
 * set in both branches of each condition, so a recycled holder does not keep them from its
 * previous card.
 */
package app.customers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

public final class CustomerCardAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's list object itself, not a copy. getItemCount and binding read it
     * directly, so changes only appear once the adapter is notified.
     */
    public final List cards;
    public final Function1 cardListener;
    /**
     * Fixed for the adapter's lifetime; it chooses between the read-only and editable form of
     * every row.
     */
    public final boolean readOnly;
    public final Function2 statusListener;
    public CustomerCardAdapter(ArrayList cards, boolean readOnly, ActionResultHandler cardListener, CardActionHandler statusListener) {
        this.cards = cards;
        this.readOnly = readOnly;
        this.cardListener = cardListener;
        this.statusListener = statusListener;
    }

    /**
     * A blank value hides the view with GONE (8). Otherwise the view becomes visible showing
     * "label: value"; for example, label X and value 12 give "X: 12".
     */
    public static void setOptionalText(TextView textView, String label, String value) {
        if (StringsKt.isBlank(value)) {
            textView.setVisibility(8);
        } else {
            textView.setVisibility(0);
            textView.setText(label + ": " + value);
        }
    }

    @Override
    public final int getItemCount() {
        return this.cards.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        CustomerCard card = (CustomerCard) this.cards.get(position);
        View view = holder.itemView;
        Context context = view.getContext();
        boolean linked = card.linked;
        holder.nameText.setText(card.name);
        TextView imei1View = holder.imei1Text;
        String imei1Label = context.getString(2131820607);
        Intrinsics.checkNotNullExpressionValue(imei1Label, "getString(...)");
        setOptionalText(imei1View, imei1Label, card.imei1);
        TextView imei2View = holder.imei2Text;
        String imei2Label = context.getString(2131820608);
        Intrinsics.checkNotNullExpressionValue(imei2Label, "getString(...)");
        setOptionalText(imei2View, imei2Label, card.imei2);
        TextView phoneView = holder.phoneText;
        String phoneLabel = context.getString(2131820613);
        Intrinsics.checkNotNullExpressionValue(phoneLabel, "getString(...)");
        setOptionalText(phoneView, phoneLabel, card.phone);
        TextView accountView = holder.accountText;
        String accountLabel = context.getString(2131820609);
        Intrinsics.checkNotNullExpressionValue(accountLabel, "getString(...)");
        setOptionalText(accountView, accountLabel, card.account);
        TextView dateView = holder.dateText;
        String dateLine = card.dateLine;
        dateView.setText(dateLine);
        // The raw date line is shown here; the local variable is then reused below for the state
        // label.
        dateView.setVisibility(StringsKt.isBlank(dateLine) ? 8 : 0);
        String state = card.state;
        TextView lockStatusView = holder.lockStatusText;
        // Lock status has three cases. An unlinked card shows an em dash, state "locked" shows one
        // string and color, and any other linked state shows a second string and color.
        if (!linked) {
            lockStatusView.setText("\u2014");
            lockStatusView.setTextColor(ContextCompat.getColor(context, 2131100423));
        } else if (Intrinsics.areEqual(state, "locked")) {
            lockStatusView.setText(2131820612);
            lockStatusView.setTextColor(ContextCompat.getColor(context, 2131100431));
        } else {
            lockStatusView.setText(2131820622);
            lockStatusView.setTextColor(ContextCompat.getColor(context, 2131100428));
        }
        // The state label is not the raw state: unlinked, released and every other linked state
        // each map to a fixed string resource.
        if (!linked) {
            dateLine = context.getString(2131820615);
        } else if (Intrinsics.areEqual(state, "released")) {
            dateLine = context.getString(2131820616);
        } else {
            dateLine = context.getString(2131820600);
        }
        TextView stateView = holder.stateText;
        stateView.setText(dateLine);
        // Unlinked and released cards share the same color as the unlinked lock status.
        if (!linked || Intrinsics.areEqual(state, "released")) {
            stateView.setTextColor(ContextCompat.getColor(context, 2131100423));
        } else {
            stateView.setTextColor(ContextCompat.getColor(context, 2131100428));
        }
        TextView dueStatusView = holder.dueStatusText;
        if (!linked) {
            dueStatusView.setText(2131820615);
            dueStatusView.setTextColor(ContextCompat.getColor(context, 2131100423));
        } else if (Intrinsics.areEqual(state, "locked")) {
            dueStatusView.setText(2131820603);
            dueStatusView.setTextColor(ContextCompat.getColor(context, 2131100431));
        } else {
            dueStatusView.setText(2131820604);
            dueStatusView.setTextColor(ContextCompat.getColor(context, 2131100433));
        }
        View notice = holder.notice;
        View dueRow = holder.dueRow;
        View actionDivider = holder.actionDivider;
        boolean readOnly = this.readOnly;
        // Read-only rows hide the due row and divider and show the notice. Editable rows show the
        // due line and a pending badge whose text and background follow duePending. They show the
        // divider only when the card is linked.
        if (readOnly) {
            dueRow.setVisibility(8);
            actionDivider.setVisibility(8);
            notice.setVisibility(0);
        } else {
            notice.setVisibility(8);
            dueRow.setVisibility(0);
            holder.dueText.setText(card.dueLine);
            if (card.duePending) {
                holder.pendingBadge.setText(2131820584);
                holder.pendingBadge.setBackgroundResource(2131230847);
            } else {
                holder.pendingBadge.setText(2131820583);
                holder.pendingBadge.setBackgroundResource(2131230846);
            }
            actionDivider.setVisibility(linked ? 0 : 8);
        }
        String brand = card.brand;
        TextView brandView = holder.brandText;
        brandView.setVisibility(!StringsKt.isBlank(brand) ? 0 : 8);
        brandView.setText(brand);
        BitmapCache cache = BitmapUtils.cache;
        // Decoding goes through the shared cache keyed by the data URL, so rebinding the same card
        // skips the decode after the first success.
        Bitmap bitmap = BitmapUtils.decodeDataUrl(card.photo);
        ImageView imageView = holder.photoView;
        if (bitmap != null) {
            // The tint is cleared for a real photo and set for the placeholder. Without both
            // calls, a recycled view would keep the tint from the other case.
            imageView.setImageTintList(null);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(2131230931);
            imageView.setImageTintList(ContextCompat.getColorStateList(context, 2131100408));
        }
        // New listeners are created on every bind, so each one captures the card currently at this
        // position.
        view.setOnClickListener(new CardActionListener(this, card, 0));
        holder.shareArea.setOnClickListener(new ShareClickListener(this, context, card));
        MaterialButton lockButton = holder.lockButton;
        MaterialButton unlockButton = holder.unlockButton;
        // In read-only mode the buttons get no listener, so pressing them does nothing.
        if (readOnly) {
            lockButton.setOnClickListener(null);
            unlockButton.setOnClickListener(null);
        } else {
            lockButton.setOnClickListener(new CardActionListener(this, card, 1));
            unlockButton.setOnClickListener(new CardActionListener(this, card, 2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself. parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492932, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new CardViewHolder(view);
    }
}
