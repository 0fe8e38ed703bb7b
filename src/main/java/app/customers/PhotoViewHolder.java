/*
 * Holds the child views of a photo row: the photo, three text lines, date, state and due texts,
 * and two dividers. Each is looked up once and checked, so a missing id fails when the holder is
 * created.
 */
package app.customers;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateText;
    /**
     * The two dividers are plain Views and are not cast, so any view type is accepted for them.
     */
    public final View divider;
    public final View dividerBottom;
    public final TextView dueText;
    public final TextView firstLine;
    // the first line is the status chip MultiAdapter colours
    public final TextView statusChip;
    public final TextView secondLine;
    /**
     * Cast to ShapeableImageView, so the photo id must resolve to that class or the constructor
     * throws.
     */
    public final ShapeableImageView photo;
    public final TextView stateText;
    public final TextView thirdLine;
    /**
     * itemView must come from a layout that contains all nine ids.
     */
    public PhotoViewHolder(View itemView) {
        super(itemView);
        View photoView = itemView.findViewById(2131296752);
        Intrinsics.checkNotNullExpressionValue(photoView, "findViewById(...)");
        this.photo = (ShapeableImageView) photoView;
        View firstLineView = itemView.findViewById(2131296750);
        Intrinsics.checkNotNullExpressionValue(firstLineView, "findViewById(...)");
        this.firstLine = (TextView) firstLineView;
        // statusChip is the same TextView object as firstLine, so text or colors set through
        // either name land on one view.
        this.statusChip = firstLine;
        View secondLineView = itemView.findViewById(2131296751);
        Intrinsics.checkNotNullExpressionValue(secondLineView, "findViewById(...)");
        this.secondLine = (TextView) secondLineView;
        View thirdLineView = itemView.findViewById(2131296744);
        Intrinsics.checkNotNullExpressionValue(thirdLineView, "findViewById(...)");
        this.thirdLine = (TextView) thirdLineView;
        View dividerView = itemView.findViewById(2131296749);
        Intrinsics.checkNotNullExpressionValue(dividerView, "findViewById(...)");
        this.divider = dividerView;
        View dateView = itemView.findViewById(2131296748);
        Intrinsics.checkNotNullExpressionValue(dateView, "findViewById(...)");
        this.dateText = (TextView) dateView;
        View stateView = itemView.findViewById(2131296745);
        Intrinsics.checkNotNullExpressionValue(stateView, "findViewById(...)");
        this.stateText = (TextView) stateView;
        View dueView = itemView.findViewById(2131296746);
        Intrinsics.checkNotNullExpressionValue(dueView, "findViewById(...)");
        this.dueText = (TextView) dueView;
        View dividerBottomView = itemView.findViewById(2131296747);
        Intrinsics.checkNotNullExpressionValue(dividerBottomView, "findViewById(...)");
        this.dividerBottom = dividerBottomView;
    }
}
