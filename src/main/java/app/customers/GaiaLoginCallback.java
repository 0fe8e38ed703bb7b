/*
 * Receives the outcome of the Google claim request and records it in shared AppUtils state, then
 * opens the main profile in every case. Mode 0 takes an ApiResult: a success clears claimError and
 * stores an IdEmailResult in AppUtils.apiClient when ids is present, while a failure clears
 * apiClient and stores an error message. Any other mode takes a Throwable and stores a fixed
 * string resource as the error.
 */
package app.customers;

import com.fensaza.retailer.ui.GaiaActivity;

import org.json.JSONObject;

import api.ApiResult;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GaiaLoginCallback implements Function1 {

    public final GaiaActivity activity;

    public final int mode;

    public GaiaLoginCallback(GaiaActivity gaiaActivity, int mode) {
        this.mode = mode;
        this.activity = gaiaActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        IdEmailResult idEmailResult = null;
        switch (this.mode) {
            case 0: {
                final GaiaActivity gaiaActivity = this.activity;
                ApiResult result = (ApiResult) obj;
                int defaultMode = GaiaActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(result, "result");
                if (result.isSuccess()) {
                    JSONObject json = result.json;
                    if (json == null) {
                        // A missing body is treated as empty, so both fields are read from an
                        // object with no keys.
                        json = new JSONObject();
                    }
                    String ids = AppUtils.readString(json, "ids");
                    String email = AppUtils.readString(json, "email");
                    AppUtils.claimError = null;
                    // Blank ids leave apiClient null even on success, while claimError is still
                    // cleared.
                    if (!StringsKt.isBlank(ids)) {
                        idEmailResult = new IdEmailResult(ids, email);
                    }
                    AppUtils.apiClient = idEmailResult;
                } else {
                    String message = result.errorMessage();
                    // A blank server message falls back to a string resource, so claimError is
                    // never left blank here.
                    if (StringsKt.isBlank(message)) {
                        message = gaiaActivity.getString(2131820749);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    }
                    AppUtils.apiClient = null;
                    AppUtils.claimError = message;
                }
                gaiaActivity.openMainProfile();
                return Unit.INSTANCE;
            }
            default: {
                final GaiaActivity gaiaActivity = this.activity;
                Throwable error = (Throwable) obj;
                int defaultMode = GaiaActivity.DEFAULT_MODE;
                // The throwable itself is not used; every failure gets the same message.
                Intrinsics.checkNotNullParameter(error, "it");
                String string = gaiaActivity.getString(2131820889);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                AppUtils.apiClient = null;
                AppUtils.claimError = string;
                gaiaActivity.openMainProfile();
                return Unit.INSTANCE;
            }
        }
    }
}
