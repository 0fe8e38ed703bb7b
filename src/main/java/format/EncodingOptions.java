// Holds, for app.encoder, what zxing keeps package-private.
package format;

import com.google.zxing.qrcode.decoder.Version;

/**
 * version is null until set.
 */
public final class EncodingOptions {
    public Version version;
}
