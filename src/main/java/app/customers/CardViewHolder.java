/*
 * Holds references to the child views of one customer card row. They are looked up once when the
 * holder is created, so each bind can reuse them. Every lookup is checked, so a layout missing any
 * of these ids fails at creation rather than during binding.
 */
package app.customers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final TextView accountText;
    /**
     * Visible only when the adapter is editable and the card is linked.
     */
    public final View actionDivider;
    public final TextView brandText;
    /**
     * Hidden in read-only mode; otherwise shown, with dueText and pendingBadge filled in.
     */
    public final View dueRow;
    public final TextView dateText;
    /**
     * Its text and color follow whether the card is unlinked, locked, or in any other linked
     * state.
     */
    public final TextView dueStatusText;
    /**
     * The lock and unlock buttons get CardActionListener codes 1 and 2, or no listener at all in
     * read-only mode.
     */
    public final MaterialButton lockButton;
    public final TextView lockStatusText;
    public final TextView dueText;
    public final TextView imei1Text;
    public final TextView imei2Text;
    public final TextView nameText;
    /**
     * Its text and background switch between two resources depending on the card's duePending
     * flag.
     */
    public final TextView pendingBadge;
    public final TextView phoneText;
    /**
     * Shows the decoded photo, or a tinted placeholder when the photo is missing or cannot be
     * decoded.
     */
    public final ImageView photoView;
    /**
     * Shows a label derived from linked and state, not the raw state string.
     */
    public final TextView stateText;
    /**
     * Visible only in read-only mode, the inverse of dueRow.
     */
    public final TextView notice;
    public final MaterialButton unlockButton;
    /**
     * A click here shares the card's name and an identifier through ShareClickListener.
     */
    public final View shareArea;

    public CardViewHolder(View itemView) {
        // itemView must be inflated from the card layout. The casts throw ClassCastException if an
        // id resolves to a different view type.
        super(itemView);
        View nameView = itemView.findViewById(2131296403);
        Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
        this.nameText = (TextView) nameView;
        View imei1View = itemView.findViewById(2131296399);
        Intrinsics.checkNotNullExpressionValue(imei1View, "findViewById(...)");
        this.imei1Text = (TextView) imei1View;
        View imei2View = itemView.findViewById(2131296400);
        Intrinsics.checkNotNullExpressionValue(imei2View, "findViewById(...)");
        this.imei2Text = (TextView) imei2View;
        View phoneView = itemView.findViewById(2131296402);
        Intrinsics.checkNotNullExpressionValue(phoneView, "findViewById(...)");
        this.phoneText = (TextView) phoneView;
        View accountView = itemView.findViewById(2131296391);
        Intrinsics.checkNotNullExpressionValue(accountView, "findViewById(...)");
        this.accountText = (TextView) accountView;
        View dateView = itemView.findViewById(2131296395);
        Intrinsics.checkNotNullExpressionValue(dateView, "findViewById(...)");
        this.dateText = (TextView) dateView;
        View lockStatusView = itemView.findViewById(2131296401);
        Intrinsics.checkNotNullExpressionValue(lockStatusView, "findViewById(...)");
        this.lockStatusText = (TextView) lockStatusView;
        View stateView = itemView.findViewById(2131296393);
        Intrinsics.checkNotNullExpressionValue(stateView, "findViewById(...)");
        this.stateText = (TextView) stateView;
        View dueStatusView = itemView.findViewById(2131296407);
        Intrinsics.checkNotNullExpressionValue(dueStatusView, "findViewById(...)");
        this.dueStatusText = (TextView) dueStatusView;
        View dueRowView = itemView.findViewById(2131296398);
        Intrinsics.checkNotNullExpressionValue(dueRowView, "findViewById(...)");
        this.dueRow = dueRowView;
        View dueView = itemView.findViewById(2131296396);
        Intrinsics.checkNotNullExpressionValue(dueView, "findViewById(...)");
        this.dueText = (TextView) dueView;
        View pendingView = itemView.findViewById(2131296397);
        Intrinsics.checkNotNullExpressionValue(pendingView, "findViewById(...)");
        this.pendingBadge = (TextView) pendingView;
        View actionDividerView = itemView.findViewById(2131296392);
        Intrinsics.checkNotNullExpressionValue(actionDividerView, "findViewById(...)");
        this.actionDivider = actionDividerView;
        View lockView = itemView.findViewById(2131296361);
        Intrinsics.checkNotNullExpressionValue(lockView, "findViewById(...)");
        this.lockButton = (MaterialButton) lockView;
        View unlockView = itemView.findViewById(2131296362);
        Intrinsics.checkNotNullExpressionValue(unlockView, "findViewById(...)");
        this.unlockButton = (MaterialButton) unlockView;
        View noticeView = itemView.findViewById(2131296408);
        Intrinsics.checkNotNullExpressionValue(noticeView, "findViewById(...)");
        this.notice = (TextView) noticeView;
        View photoImageView = itemView.findViewById(2131296404);
        Intrinsics.checkNotNullExpressionValue(photoImageView, "findViewById(...)");
        this.photoView = (ImageView) photoImageView;
        View brandView = itemView.findViewById(2131296394);
        Intrinsics.checkNotNullExpressionValue(brandView, "findViewById(...)");
        this.brandText = (TextView) brandView;
        View shareView = itemView.findViewById(2131296406);
        Intrinsics.checkNotNullExpressionValue(shareView, "findViewById(...)");
        this.shareArea = shareView;
    }
}
