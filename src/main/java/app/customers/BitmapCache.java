/*
 * An LruCache of bitmaps keyed by strings, whose capacity counts bytes rather than entries.
 */
package app.customers;

import android.graphics.Bitmap;
import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapCache extends LruCache {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Each entry is weighed by its getByteCount, so the maxSize passed to the constructor is a
     * pixel byte budget. The casts throw if a key is not a String or a value is not a Bitmap.
     */
    @Override
    public final int sizeOf(Object keyObject, Object valueObject) {
        String key = (String) keyObject;
        Bitmap bitmap = (Bitmap) valueObject;
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(bitmap, "value");
        return bitmap.getByteCount();
    }
}
