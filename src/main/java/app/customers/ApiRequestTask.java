/*
 * Performs one blocking network operation, chosen by an integer mode, using a single string
 * payload, and returns its result when invoked as a Kotlin no-argument function. Mode 0 posts a
 * token to the Google claim endpoint. Mode 1 gathers three seller counts into a map. Mode 2
 * fetches the seller app configuration. Mode 3 and any other mode send a profile update carrying a
 * payment QR or a profile picture. Modes 0, 3 and the rest read the saved session token from
 * AppUtils.prefs, which must be initialized before invoke runs.
 */
package app.customers;

import android.content.SharedPreferences;

import com.fensaza.retailer.ui.GaiaActivity;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResult;
import app.util.AppUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ApiRequestTask implements Function0 {

    /**
     * Its meaning depends on mode: a Google token for 0, the session token for 1 and 2, a payment
     * QR value for 3, and a profile picture value for any other mode.
     */
    public final String payload;

    public final int mode;

    public ApiRequestTask(String payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    /**
     * Returns an ApiResult for every mode except 1, which returns a LinkedHashMap of string
     * counts; any exception, checked ones included, reaches the caller unchanged.
     */
    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0: {
                    final String googleToken = this.payload;
                    int defaultMode = GaiaActivity.DEFAULT_MODE;
                    JSONObject body = new JSONObject().put("token", googleToken);
                    Intrinsics.checkNotNullExpressionValue(body, "put(...)");
                    // If prefs was never set, the Kotlin intrinsic throws
                    // UninitializedPropertyAccessException, so the following throw null is never
                    // reached.
                    SharedPreferences prefs = AppUtils.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // A missing saved token becomes an empty string, so the request is still sent,
                    // just with an empty session token.
                    String sessionToken = prefs.getString("token", "");
                    return AppUtils.submit("/api/v1/google/claim", body, sessionToken != null ? sessionToken : "");
                }
                case 1: {
                    final String token = this.payload;
                    // Insertion order is customers, removed, keys; a key is left out entirely when
                    // its request fails, which lets callers tell a failed request from a count of
                    // "0".
                    final LinkedHashMap counts = new LinkedHashMap();
                    // The three GETs run in sequence with the same token, and a failed one does
                    // not stop the later ones.
                    final ApiResult customersResult = AppUtils.get("/api/v1/seller/customers", token);
                    if (customersResult.isSuccess()) {
                        JSONObject customersJson = customersResult.json;
                        JSONArray customers = null;
                        if (customersJson != null) {
                            customers = customersJson.optJSONArray("customers");
                        }
                        // The count is the array length, so three entries give "3"; a missing body
                        // or array gives "0".
                        counts.put("customers", customers != null ? Integer.valueOf(customers.length()).toString() : "0");
                    }
                    ApiResult removedResult = AppUtils.get("/api/v1/seller/customers/removed", token);
                    if (removedResult.isSuccess()) {
                        JSONObject removedJson = removedResult.json;
                        String removed = "0";
                        if (removedJson != null) {
                            // -1 marks an absent or non-numeric field, so {"count":5} gives "5"
                            // while {} leaves "0".
                            int count = removedJson.optInt("count", -1);
                            if (count >= 0) {
                                removed = Integer.valueOf(count).toString();
                            }
                        }
                        counts.put("removed", removed);
                    }
                    ApiResult keysResult = AppUtils.get("/api/v1/seller/keys", token);
                    if (keysResult.isSuccess()) {
                        JSONObject keysJson = keysResult.json;
                        String keys = "0";
                        if (keysJson != null) {
                            // Same rule as the removed count, read from the unused field instead.
                            int unused = keysJson.optInt("unused", -1);
                            if (unused >= 0) {
                                keys = Integer.valueOf(unused).toString();
                            }
                        }
                        counts.put("keys", keys);
                    }
                    return counts;
                }
                case 2: {
                    String token = this.payload;
                    // The raw result is returned unread; HomeTileCallback mode 2 reads
                    // trainingVideoUrl from it.
                    return AppUtils.get("/api/v1/seller/app-config", token);
                }
                case 3: {
                    final String paymentQr = this.payload;
                    // The update body holds only paymentQr, so the profile request carries this
                    // one field.
                    JSONObject body = new JSONObject().put("paymentQr", paymentQr);
                    Intrinsics.checkNotNullExpressionValue(body, "put(...)");
                    SharedPreferences prefs = AppUtils.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String sessionToken = prefs.getString("token", "");
                    return AppUtils.update("/api/v1/seller/profile", body, sessionToken != null ? sessionToken : "");
                }
                default: {
                    // Any mode other than 0 to 3 lands here and sends only profilePic to the same
                    // profile endpoint.
                    final String profilePic = this.payload;
                    JSONObject body = new JSONObject().put("profilePic", profilePic);
                    Intrinsics.checkNotNullExpressionValue(body, "put(...)");
                    SharedPreferences prefs = AppUtils.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String sessionToken = prefs.getString("token", "");
                    return AppUtils.update("/api/v1/seller/profile", body, sessionToken != null ? sessionToken : "");
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable leaves unchanged and no value
        // is ever returned; callers write throw sneakyThrow(...) only so the compiler sees the
        // branch end.
        throw (T) thrown;
    }
}
