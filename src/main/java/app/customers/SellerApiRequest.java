/*
 * Builds and sends one authenticated seller API call when invoked, and returns whatever
 * AppUtils.post, get or patch returns. Kind 0 posts an empty JSON body to a device action path.
 * Kind 1 gets either a customer's provision-qr path or the install path. Any other kind patches
 * device controls with a JSONObject body. Each call reads the token from AppUtils.preferences at
 * invoke time and uses an empty string when none is stored.
 */
package app.customers;

import com.fensaza.retailer.ui.CustomerDetailsActivity;
import com.fensaza.retailer.ui.QrActivity;

import org.json.JSONObject;

import app.util.AppUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SellerApiRequest implements Function0 {

    public final int kind;
    public final long customerId;
    public final Object argument;

    /**
     * customerId goes into the device paths for kind 0 and the default kind; CardActionHandler
     * passes a card's device id here.
     */
    public SellerApiRequest(long customerId, Object argument, int kind) {
        this.kind = kind;
        this.customerId = customerId;
        this.argument = argument;
    }

    /**
     * This constructor always sets kind 1, with argument a string that invoke compares against
     * provision.
     */
    public SellerApiRequest(String argument, long customerId) {
        this.kind = 1;
        this.argument = argument;
        this.customerId = customerId;
    }

    public Object invoke() {
        int i = this.kind;
        Object str = this.argument;
        long j = this.customerId;
        StringBuilder sb;
        switch (i) {
            case 0: {
                sb = new StringBuilder("/api/v1/seller/devices/");
                sb.append(j);
                sb.append("/");
                sb.append((String) str);
                String token = AppUtils.preferences.getString("token", "");
                return AppUtils.post(sb.toString(), new JSONObject(), token != null ? token : "");
            }
            case 1: {
                int flag = QrActivity.defaultFlag;
                // Only the exact string provision selects the QR path; for id 9 that is
                // /api/v1/seller/customers/9/provision-qr, and any other string gets
                // /api/v1/seller/install with the id unused.
                if (Intrinsics.areEqual((String) str, "provision")) {
                    sb = new StringBuilder("/api/v1/seller/customers/");
                    sb.append(j);
                    sb.append("/provision-qr");
                    String token = AppUtils.preferences.getString("token", "");
                    return AppUtils.get(sb.toString(), token != null ? token : "");
                }
                String token = AppUtils.preferences.getString("token", "");
                return AppUtils.get("/api/v1/seller/install", token != null ? token : "");
            }
            default: {
                String[] socialApps = CustomerDetailsActivity.SOCIAL_APPS;
                sb = new StringBuilder("/api/v1/seller/devices/");
                sb.append(j);
                sb.append("/controls");
                String token = AppUtils.preferences.getString("token", "");
                // argument must be a JSONObject here, or the cast throws.
                return AppUtils.patch(sb.toString(), (JSONObject) str, token != null ? token : "");
            }
        }
    }
}
