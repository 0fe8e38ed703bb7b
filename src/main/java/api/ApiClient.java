/*
 * Runs any Function0 on a shared worker pool and posts the outcome back to the main looper, so
 * callbacks can touch views directly. The four named entry points forward to enqueue unchanged and
 * differ only in name. Each task posts exactly one callback: onError gets whatever the task threw,
 * and onResult gets its return value.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The app's one client for background work (its callers name the call request, execute, enqueue,
 * send or runAsync). Runs a task off the main thread and hands its value, or the Throwable it threw, to one of the
 * two callbacks on the main thread.
 */
public final class ApiClient {

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool runs each task at once on an idle or new thread, so two requests may finish in
     * either order.
     */
    private static final ExecutorService worker = Executors.newCachedThreadPool();

    private ApiClient() {
    }

    public static void request(Function0 task, Function1 onResult, Function1 onError) {
        enqueue(task, onResult, onError);
    }

    public static void execute(Function0 task, Function1 onResult, Function1 onError) {
        enqueue(task, onResult, onError);
    }

    public static void send(Function0 task, Function1 onResult, Function1 onError) {
        enqueue(task, onResult, onError);
    }

    public static void runAsync(Function0 task, Function1 onResult, Function1 onError) {
        enqueue(task, onResult, onError);
    }

    public static void enqueue(Function0 task, Function1 onResult, Function1 onError) {
        worker.execute(() -> {
            Object value;
            try {
                value = task.invoke();
            } catch (Throwable error) {
                handler.post(() -> onError.invoke(error));
                // Ends the run here so onResult is never posted after onError.
                return;
            }
            // If a callback itself throws, that happens later on the main thread, outside this
            // try.
            handler.post(() -> onResult.invoke(value));
        });
    }
}
