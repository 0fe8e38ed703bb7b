/*
 * Decodes image data URLs into downscaled bitmaps kept in one shared byte-limited cache, and turns
 * raw image bytes into a size-capped JPEG data URL. Both paths go through decodeScaled. It reads
 * only the image bounds first, picks a power-of-two sample size, then scales the result so its
 * longest side fits a limit. decodeDataUrl fits images into 640 pixels, while compressToDataUrl
 * fits them into 1280 pixels and then lowers quality and size until the JPEG is at most 1491808
 * bytes.
 */
package app.customers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class BitmapUtils {
    /**
     * The cache is shared by every caller in the process. BitmapCache weighs entries in bytes, so
     * 25165824 means 24 MiB of decoded pixels.
     */
    public static final BitmapCache cache;
    static {
        cache = new BitmapCache(25165824);
    }

    /**
     * Returns null for a null or blank string, a string not starting with data:image, a missing
     * comma or empty payload, or any decode failure. The whole URL string is the cache key, so an
     * identical photo decodes once. Failures are not cached and are retried on every call.
     */
    public static Bitmap decodeDataUrl(String dataUrl) {
        if (dataUrl == null || StringsKt.isBlank(dataUrl)) {
            return null;
        }
        if (!dataUrl.startsWith("data:image")) {
            return null;
        }
        LruCache lruCache = cache;
        Bitmap bitmap = (Bitmap) lruCache.get(dataUrl);
        if (bitmap != null) {
            return bitmap;
        }
        Intrinsics.checkNotNullParameter(dataUrl, "<this>");
        // The Base64 payload follows the first comma of the data URL.
        int commaIndex = dataUrl.indexOf(',', 0);
        String substringContent;
        if (commaIndex == -1) {
            substringContent = "";
        } else {
            substringContent = dataUrl.substring(commaIndex + 1, dataUrl.length());
            Intrinsics.checkNotNullExpressionValue(substringContent, "substring(...)");
        }
        // Covers both a URL with no comma and one that ends in a comma.
        if (substringContent.length() == 0) {
            return null;
        }
        try {
            byte[] decode = Base64.decode(substringContent, 0);
            Intrinsics.checkNotNull(decode);
            Bitmap decodeScaled = decodeScaled(decode, 640);
            if (decodeScaled == null) {
                return null;
            }
            lruCache.put(dataUrl, decodeScaled);
            return decodeScaled;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns a bitmap whose longest side is at most maxSize, or null if the bytes have no
     * readable bounds or fail to decode. Example with a 3000x2000 image and maxSize 640: halving
     * stops at sampleSize 4, because 3000/8 = 375 is below 640. The sampled decode is about
     * 750x500, and scaling by 640/750 gives 640x426.
     */
    public static Bitmap decodeScaled(byte[] bytes, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int outWidth = options.outWidth;
        if (outWidth > 0) {
            int outHeight = options.outHeight;
            if (outHeight > 0) {
                int largest = Math.max(outWidth, outHeight);
                int sampleSize = 1;
                // The sample size doubles only while the sampled longest side stays at least
                // maxSize. The coarse decode therefore never drops below the target, and the final
                // step can only shrink.
                while (true) {
                    int nextSample = sampleSize * 2;
                    if (largest / nextSample < maxSize) {
                        break;
                    }
                    sampleSize = nextSample;
                }
                int length = bytes.length;
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize;
                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, length, decodeOptions);
                if (decoded == null) {
                    return null;
                }
                // Images already within maxSize are returned unscaled; this method never enlarges
                // an image.
                if (Math.max(decoded.getWidth(), decoded.getHeight()) <= maxSize) {
                    return decoded;
                }
                float scale = (float) maxSize / Math.max(decoded.getWidth(), decoded.getHeight());
                int scaledWidth = (int) (decoded.getWidth() * scale);
                int scaledHeight = (int) (decoded.getHeight() * scale);
                // Each side is clamped to at least 1 pixel, since a very thin image can round down
                // to 0.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(decoded, scaledWidth < 1 ? 1 : scaledWidth, scaledHeight < 1 ? 1 : scaledHeight, true);
                Intrinsics.checkNotNullExpressionValue(scaledBitmap, "createScaledBitmap(...)");
                // createScaledBitmap may return the same object when the size is unchanged.
                // Recycling it in that case would invalidate the bitmap being returned.
                if (scaledBitmap != decoded) {
                    decoded.recycle();
                }
                return scaledBitmap;
            }
        }
        return null;
    }

    /**
     * While the JPEG is over the limit, quality steps down by 14 from 88 as long as it is above
     * 30: 88, 74, 60, 46, 32, 18. If it is still too large, both sides shrink to 70% and the
     * bitmap is re-encoded at quality 75, repeating while the shorter side exceeds 480. A 1280x960
     * bitmap goes to 896x672, then to 627x470, where the loop stops. Returns null if decoding
     * fails or the last attempt still exceeds 1491808 bytes.
     */
    public static String compressToDataUrl(byte[] rawBytes) throws IOException {
        Bitmap bitmap = decodeScaled(rawBytes, 1280);
        if (bitmap == null) {
            return null;
        }
        byte[] jpegBytes = compressJpeg(bitmap, 88);
        int quality = 88;
        while (jpegBytes.length > 1491808 && quality > 30) {
            int lowered = quality - 14;
            jpegBytes = compressJpeg(bitmap, lowered);
            quality = lowered;
        }
        while (jpegBytes.length > 1491808 && Math.min(bitmap.getWidth(), bitmap.getHeight()) > 480) {
            int newWidth = (int) (bitmap.getWidth() * 0.7f);
            if (newWidth < 1) {
                newWidth = 1;
            }
            int newHeight = (int) (bitmap.getHeight() * 0.7f);
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight < 1 ? 1 : newHeight, true);
            jpegBytes = compressJpeg(bitmap, 75);
        }
        if (jpegBytes.length > 1491808) {
            return null;
        }
        // Flag 2 is Base64 NO_WRAP, so the payload has no line breaks inside the URL.
        return "data:image/jpeg;base64," + Base64.encodeToString(jpegBytes, 2);
    }

    /**
     * The stream is closed on both paths; on failure, the original error is rethrown after
     * closing.
     */
    public static byte[] compressJpeg(Bitmap bitmap, int quality) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] byteArray;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(byteArrayOutputStream, error);
            }
        }
        CloseableKt.closeFinally(byteArrayOutputStream, null);
        Intrinsics.checkNotNullExpressionValue(byteArray, "use(...)");
        return byteArray;
    }
}
