/*
 * Runs as an ApiClient task. Only path is read, so host, resultCode and kind have no effect on the
 * result.
 */
package app.customers;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;

/**
 * Turns the camera's output file into a JPEG data URL (null when there is none), and deletes the
 * file either way.
 */
public final class FileLoadTask implements Function0 {

    public final int kind;
    public final Context host;
    public final int resultCode;
    public final String path;

    public FileLoadTask(Context host, int resultCode, String path, int kind) {
        this.kind = kind;
        this.host = host;
        this.resultCode = resultCode;
        this.path = path;
    }

    @Override
    public final Object invoke() {
        // A null path or a missing file returns null without deleting anything.
        if (path == null) return null;
        File file = new File(path);
        if (!file.exists()) return null;
        try {
            return BitmapUtils.compressToDataUrl(FilesKt.readBytes(file));
        } catch (IOException e) {
            return null;
        } finally {
            // Runs after the data URL is built or the read fails, so the camera file never
            // outlives this call. Exceptions other than IOException still reach ApiClient's
            // onError.
            file.delete();
        }
    }
}
