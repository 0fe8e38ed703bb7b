// Holds, for app.encoder, what zxing keeps package-private.
package charsets;

import java.nio.charset.CharsetEncoder;

public final class EncodingTable {
    /**
     * This class never fills the array; whatever uses the table must assign it first.
     */
    public CharsetEncoder[] encoders;
}
