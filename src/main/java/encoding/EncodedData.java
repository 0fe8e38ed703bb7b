// Holds, for app.encoder, what zxing keeps package-private.
package encoding;

import charsets.EncodingTable;

/**
 * Both fields start null and are set directly by users.
 */
public final class EncodedData {
    public String text;
    public EncodingTable table;
}
