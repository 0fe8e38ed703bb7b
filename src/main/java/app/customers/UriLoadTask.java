/*
 * Runs as an ApiClient task on the worker thread; kind is stored but not read.
 */
package app.customers;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function0;

/**
 * Reads a picked content Uri into a JPEG data URL, or null when it can't be read or decoded.
 */
public final class UriLoadTask implements Function0 {

    public final int kind;
    public final Context host;
    public final Uri uri;

    public UriLoadTask(Context host, int kind, Uri uri) {
        this.kind = kind;
        this.host = host;
        this.uri = uri;
    }

    @Override
    public final Object invoke() {
        try (InputStream in = host.getContentResolver().openInputStream(uri)) {
            // ContentResolver can return null instead of throwing, and that also counts as no
            // photo.
            if (in == null) return null;
            // Reads the whole stream into memory before BitmapUtils compresses it;
            // try-with-resources closes the stream on every path.
            return BitmapUtils.compressToDataUrl(ByteStreamsKt.readBytes(in));
        } catch (Exception e) {
            // Missing file, revoked permission or a read error all mean "no photo".
            return null;
        }
    }
}
