// Holds, for app.encoder, what zxing keeps package-private.
package core;

import encoding.EncodedData;

/**
 * Mutable holder; data stays null until set.
 */
public final class EncodingSource {
    public EncodedData data;
}
