/*
 * Runs as an ApiClient task. It opens the URL, streams a 2xx body into target, then checks the
 * written file's zip signature. Every failure ends in null, and target is deleted whenever it may
 * hold a partial or rejected file.
 */
package app.customers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppUtils;
import app.util.AppUtilsKt;
import kotlin.jvm.functions.Function0;

/**
 * Downloads url into target off the main thread (kind 4, the update file). Returns the file, or
 * null when the download failed or is not a zip (an APK is one).
 */
public final class BackgroundTask implements Function0 {
    public final String url;
    public final int kind;
    public final File target;

    public BackgroundTask(String url, int kind, File target) {
        this.url = url;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            // Integer division accepts any 2xx: 200 and 206 both give 2, while 304 gives 3 and
            // returns null before target is opened.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                AppUtilsKt.copyStream(in, out);
            }
        } catch (Exception e) {
            // Catches timeouts (20 s connect, 60 s read) and write errors alike, and removes
            // whatever was partly written.
            target.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after the streams are closed and the connection is dropped, so it checks the
        // complete file.
        if (!AppUtils.hasZipSignature(target)) {
            target.delete();
            return null;
        }
        return target;
    }
}
