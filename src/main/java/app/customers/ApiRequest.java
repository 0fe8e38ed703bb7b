/*
 * Runs as an ApiClient task on the worker thread and returns whatever AppUtils.get gives for the
 * chosen path.
 */
package app.customers;

import app.util.AppUtils;
import kotlin.jvm.functions.Function0;

/** GET requests with the stored token: kind 1 the key history, kind 2 the licence report. */
public final class ApiRequest implements Function0 {
    public final int kind;

    public ApiRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        String token = AppUtils.prefs.getString("token", "");
        // Any kind other than 1 selects the licences path, not only 2.
        String path = kind == 1 ? "/api/v1/seller/keys" : "/api/v1/seller/licenses";
        return AppUtils.get(path, token != null ? token : "");
    }
}
