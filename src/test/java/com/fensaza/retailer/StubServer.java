package com.fensaza.retailer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import app.util.AppUtils;

/** Test helper: runs the API stand-in from stubs/ on the build's base-URL port, fresh for each test class. */
public final class StubServer {
    private static Process process;

    private StubServer() {
    }

    public static int port() {
        // The base URL must name its port explicitly, because getPort returns -1 when it does not.
        return URI.getPort();
    }

    /** Starts the stand-in afresh; args are its options (such as --app-version N). */
    public static synchronized void restart(String... args) throws Exception {
        // Stopping first frees the port, so the new process can bind it and the readiness check
        // below cannot succeed against the old server.
        stop();
        // The script path is resolved from the working directory, so tests must run from the
        // project root.
        File script = new File(System.getProperty("user.dir"), "stubs/server.py");
        List<String> command = new ArrayList<>(List.of("python3", script.getPath(), String.valueOf(port())));
        command.addAll(List.of(args));
        process = new ProcessBuilder(command)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // A successful connect means the server is listening, and the socket is closed at
            // once. Polling every 50 ms for up to 10 s gives about 200 attempts before the failure
            // below.
            try (Socket ignored = new Socket("127.0.0.1", port())) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stub server did not start");
    }

    public static synchronized void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // Waiting for exit ensures the old process has released the port before restart binds
            // it again.
            process.waitFor();
            process = null;
        }
    }

    /** Calls the stand-in directly (as the phone or a payment would), returning the JSON reply. */
    public static JSONObject call(String method, String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // For a status of 400 or above the body is read from the error stream, so error replies
        // also come back as JSON rather than as an IOException. A reply that is not JSON throws a
        // JSONException.
        int code = c.getResponseCode();
        byte[] bytes = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /** Signs in against the stand-in and stores the session as the sign-in screen would. */
    public static String signIn(String username, String password) throws Exception {
        JSONObject reply = call("POST", "/api/v1/auth/login", new JSONObject().put("username", username).put("password", password), null);
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.prefs = app.getSharedPreferences("retailer_session", 0);
        AppUtils.lockPrefs = app.getSharedPreferences("retailer_lock", 0);
        // commit writes synchronously, so the token is already stored when the next activity reads
        // it.
        AppUtils.prefs.edit().putString("token", reply.getString("token")).putString("role", reply.getString("role"))
                .putString("name", reply.getString("name")).putString("username", reply.getString("username")).commit();
        return reply.getString("token");
    }

    /** Lets background requests finish and their callbacks run on the main looper, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the tasks queued on the main looper and then sleeps, letting
            // background threads post their results. After 15 s the AssertionError fails the test.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    private static final URL URI;

    static {
        try {
            URI = new URL(BuildConfig.API_BASE_URL);
        } catch (Exception e) {
            // A malformed base URL fails class loading, so every use of StubServer then fails.
            throw new ExceptionInInitializerError(e);
        }
    }
}
