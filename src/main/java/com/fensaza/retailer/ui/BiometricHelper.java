/*
 * A static registry of live LoginCallback instances. Each attach needs a matching detach, since
 * remove drops only one matching entry per call. ArrayList is unsynchronized, so both calls must
 * stay on the main thread.
 */
package com.fensaza.retailer.ui;

import java.util.ArrayList;
import java.util.List;

import login.LoginCallback;

/** Holds the sign-in screens that exist now: attached in onCreate, detached in onDestroy. */
public final class BiometricHelper {
    public static final List<LoginCallback> attached = new ArrayList<>();

    private BiometricHelper() {
    }

    public static void attach(LoginCallback callback) {
        attached.add(callback);
    }

    public static void detach(LoginCallback callback) {
        attached.remove(callback);
    }
}
