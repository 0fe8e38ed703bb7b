/*
 * Describes one slice of the source text, length characters from start, in one mode, using the
 * charset encoder at eciIndex in the source's table for byte segments and ECI segments.
 */
package app.encoder;

import core.EncodingSource;

import com.google.zxing.qrcode.decoder.Mode;

public final class Segment {
    public final Mode mode;
    public final int start;
    public final int length;
    public final EncodingSource source;
    public final int eciIndex;

    public Segment(EncodingSource source, Mode mode, int start, int eciIndex, int length) {
        this.source = source;
        this.mode = mode;
        this.start = start;
        this.eciIndex = eciIndex;
        this.length = length;
    }

    /**
     * Returns a byte count only in byte mode, where the slice is encoded with the chosen charset,
     * so two characters that each take two bytes give 4; other modes return the character count.
     */
    public final int byteLength() {
        Mode mode = this.mode;
        Mode byteMode = Mode.BYTE;
        int length = this.length;
        if (mode == byteMode) {
            encoding.EncodedData data = (encoding.EncodedData) this.source.data;
            charsets.EncodingTable table = (charsets.EncodingTable) data.table;
            int start = this.start;
            byte[] bytes = ((String) data.text).substring(start, length + start).getBytes(table.encoders[this.eciIndex].charset());
            length = bytes.length;
        }
        return length;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        Mode mode = this.mode;
        sb.append(mode);
        sb.append('(');
        Mode eciMode = Mode.ECI;
        EncodingSource source = this.source;
        if (mode == eciMode) {
            sb.append(((charsets.EncodingTable) ((encoding.EncodedData) source.data).table).encoders[this.eciIndex].charset().displayName());
        } else {
            String substring = ((String) ((encoding.EncodedData) source.data).text).substring(this.start, this.length + this.start);
            StringBuilder sb2 = new StringBuilder();
            int i = 0;
            while (i < substring.length()) {
                // Characters outside the printable ASCII range from space to tilde show as a dot,
                // so a tab or an accented letter reads as '.'.
                sb2.append((substring.charAt(i) < ' ' || substring.charAt(i) > '~') ? '.' : substring.charAt(i));
                i++;
            }
            sb.append(sb2.toString());
        }
        sb.append(')');
        return sb.toString();
    }
}
