/*
 * Sends one of several backend requests as a deferred, no-argument call, picking the endpoint and
 * HTTP method from the mode fixed at construction. Modes 0 to 2 POST the body to seller endpoints
 * with the stored token, mode 3 POSTs to the login endpoint with no token, and any other mode PUTs
 * the profile. The token is read from AppUtils.prefs only when invoke runs, so that field must be
 * set before any call other than login executes.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import app.util.AppUtils;

import org.json.JSONObject;

public final class ApiCallRequest implements kotlin.jvm.functions.Function0 {
    public final JSONObject body;

    /**
     * Chooses the request: 0 customers, 1 feedback, 2 bulk devices, 3 login, and any other value
     * the profile update.
     */
    public final int mode;

    public ApiCallRequest(int i, JSONObject body) {
        this.mode = i;
        this.body = body;
    }

    @Override
    public final Object invoke() {
        // Sent as the token when the preferences lookup returns null, so the request never gets a
        // null token.
        String fallback = "";
        JSONObject body = this.body;
        switch (this.mode) {
            case 0: {
                // Modes 0 to 3 require a body, so a null body fails here before any network call
                // is made.
                Intrinsics.checkNotNull(body);
                SharedPreferences prefs = AppUtils.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String token = prefs.getString("token", "");
                return AppUtils.post("/api/v1/seller/customers", body, token != null ? token : fallback);
            }
            case 1: {
                Intrinsics.checkNotNull(body);
                SharedPreferences prefs = AppUtils.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String token = prefs.getString("token", "");
                return AppUtils.post("/api/v1/seller/feedback", body, token != null ? token : fallback);
            }
            case 2: {
                Intrinsics.checkNotNull(body);
                SharedPreferences prefs = AppUtils.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String token = prefs.getString("token", "");
                return AppUtils.post("/api/v1/seller/devices/bulk", body, token != null ? token : fallback);
            }
            case 3: {
                Intrinsics.checkNotNull(body);
                // Login passes null as the token and never reads prefs, so it works before the
                // preferences are initialised.
                return AppUtils.post("/api/v1/auth/login", body, null);
            }
            // This branch has no body check, so a null body is passed straight to AppUtils.put.
            default: {
                SharedPreferences prefs = AppUtils.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String token = prefs.getString("token", "");
                return AppUtils.put("/api/v1/seller/profile", body, token != null ? token : fallback);
            }
        }
    }
}
