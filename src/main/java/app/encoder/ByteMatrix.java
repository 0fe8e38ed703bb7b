/*
 * Packs three unrelated roles into one class, picked by the constructor and recorded in kind: a
 * zero-filled byte grid addressed as (x, y), a listener that resizes a view by the top system
 * inset, and a reader of State attributes from an XML parser. The shared fields width and height
 * mean different things for each kind, as their comments give. get, set, setBoolean and the grid
 * branch of toString cast content to byte[][], so they work only on kind 0; onApplyWindowInsets
 * likewise needs kind 1.
 */
package app.encoder;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.R;

public final class ByteMatrix implements OnApplyWindowInsetsListener {
    // 0: byte matrix, 1: insets listener for a view, 2: layout state read from XML
    public final int kind;
    // the byte rows, the padded view, or a list
    public final Object content;
    // matrix width; base view height for kind 1; state id for kind 2
    public int width;
    // matrix height; top padding for kind 1; constraint layout id for kind 2
    public int height;

    public ByteMatrix(View view, int baseHeight, int paddingTop) {
        this.kind = 1;
        this.width = baseHeight;
        this.content = view;
        this.height = paddingTop;
    }

    public ByteMatrix(int width, int height) {
        this.kind = 0;
        // Rows are indexed by y and each row holds width bytes, all 0 at first; a negative size
        // throws when the array is allocated.
        this.content = new byte[height][];
        for (int row = 0; row < height; row++) {
            ((byte[][]) this.content)[row] = new byte[width];
        }
        this.width = width;
        this.height = height;
    }

    public ByteMatrix(Context context, XmlResourceParser xmlResourceParser) {
        this.kind = 2;
        this.content = new ArrayList();
        this.height = -1;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), R.styleable.State);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // Only indices 0 and 1 are read; when they are absent, width stays 0 and height stays -1.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.width = obtainStyledAttributes.getResourceId(index, this.width);
            } else if (index == 1) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.height);
                this.height = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(this.height);
                if ("layout".equals(resourceTypeName)) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone((ConstraintLayout) LayoutInflater.from(context).inflate(this.height, (ViewGroup) null));
                }
            }
        }
        // The TypedArray is recycled once every index is read and must not be used after this.
        obtainStyledAttributes.recycle();
    }

    public final byte get(int x, int y) {
        return ((byte[][]) this.content)[y][x];
    }

    /**
     * The value is narrowed to a byte, so 256 is stored as 0 and 255 as -1.
     */
    public final void set(int x, int y, int value) {
        ((byte[][]) this.content)[y][x] = (byte) value;
    }

    public final void setBoolean(int x, int y, boolean z) {
        ((byte[][]) this.content)[y][x] = z ? (byte) 1 : (byte) 0;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int inset = insets.getInsets(7).top;
        // The view that changes is the one given to the constructor, not the view this listener is
        // called for.
        View view2 = (View) this.content;
        int baseHeight = this.width;
        // A negative base height leaves the layout height alone; otherwise a base of 56 with a 24
        // px inset makes the view 80 tall.
        if (baseHeight >= 0) {
            view2.getLayoutParams().height = baseHeight + inset;
            ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
            // Setting the params back makes the view lay out again with the new height.
            view2.setLayoutParams(layoutParams);
        }
        // Padding is rebuilt from the stored top padding on every pass, so repeated inset passes
        // do not add up: 8 plus 24 gives 32 each time.
        view2.setPadding(view2.getPaddingLeft(), this.height + inset, view2.getPaddingRight(), view2.getPaddingBottom());
        return insets;
    }

    public final String toString() {
        switch (this.kind) {
            case 0:
                // Each cell prints as two characters, 0 as " 0", 1 as " 1" and any other value as
                // two spaces, and each row ends in a newline.
                StringBuilder sb = new StringBuilder((this.width * 2 * this.height) + 2);
                int rows = this.height;
                for (int y = 0; y < rows; y++) {
                    byte[] row = ((byte[][]) this.content)[y];
                    int columns = this.width;
                    for (int x = 0; x < columns; x++) {
                        byte cell = row[x];
                        if (cell == 0) {
                            sb.append(" 0");
                        } else if (cell != 1) {
                            sb.append("  ");
                        } else {
                            sb.append(" 1");
                        }
                    }
                    sb.append('\n');
                }
                return sb.toString();
            default:
                // Kinds other than the grid fall back to Object's default string.
                return super.toString();
        }
    }
}
