/*
 * Builds a chain of QR encoding segments in which every node stores the total bit count from the
 * first node through itself. Each new node adds its predecessor's total, a header when the mode or
 * charset changes, and the data bits its mode needs for length characters starting at start.
 */
package app.encoder;

import com.google.zxing.qrcode.decoder.Mode;
import format.EncodingOptions;

public final class EncodingNode {
    public final int bits;
    // index of the charset encoder in use
    public final int count;
    public final int length;
    public final Mode mode;
    public final EncodingNode previous;
    public final int start;

    public EncodingNode(encoding.EncodedData data, Mode mode, int start, int encodingIndex, int length, EncodingNode previous, EncodingOptions options) {
        int modeBits;
        this.mode = mode;
        this.start = start;
        // Only byte-mode nodes take a new encoder index; nodes in other modes inherit it from the
        // chain.
        this.count = mode != Mode.BYTE && previous != null ? previous.count : encodingIndex;
        this.length = length;
        this.previous = previous;
        int total = previous != null ? previous.bits : 0;
        // A charset switch is counted for a first byte node that uses an index other than 0, or
        // whenever the index differs from the previous node's.
        boolean charsetChanged = (mode == Mode.BYTE && previous == null && this.count != 0) || (previous != null && this.count != previous.count);
        boolean needsHeader = previous == null || mode != previous.mode || charsetChanged;
        // The header is 4 mode bits plus the character count field size for the version.
        total = needsHeader ? total + 4 + mode.getCharacterCountBits(options.version) : total;
        // bits taken by the segment's data, by mode
        switch (mode.ordinal()) {
            case 1:
                modeBits = length == 1 ? 4 : length == 2 ? 7 : 10;
                break;
            case 2:
                modeBits = length == 1 ? 6 : 11;
                break;
            case 3:
            case 5:
            default:
                modeBits = 0;
                break;
            case 4:
                modeBits = 8 * ((String) data.text).substring(start, length + start).getBytes(((charsets.EncodingTable) data.table).encoders[encodingIndex].charset()).length;
                if (charsetChanged) {
                    modeBits += 12;
                    break;
                }
                break;
            case 6:
                modeBits = 13;
                break;
        }
        this.bits = total + modeBits;
    }
}
