/*
 * Callback that implements Function1 and runs one of three handlers chosen by kind, reading first,
 * second and third as different objects in each. Kind 0 takes an ApiResult for the records screen
 * and builds ListRow items into a fresh CustomerListAdapter. Kind 1 takes a Throwable for the
 * profile screen and shows a could-not-reach-server message. Any other kind takes an ApiResult for
 * the QR screen and shows either a provisioning QR code or the APK section. Every path returns
 * Unit.
 */
package app.customers;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiResult;
import app.network.Callbacks;
import app.util.AppUtils;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.QrActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

// One handler class serves several callbacks; kind picks which one runs.
public final class ResultHandler implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The constructor only stores its arguments, so the caller must pass objects of the types the
     * chosen kind casts to, or invoke throws ClassCastException.
     */
    public ResultHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.kind) {
            case 0:
                // For kind 0, first is the progress bar, second the HistoryFragment and third its
                // root view. The bar is hidden before success is checked, so it never stays
                // visible after a reply.
                ApiResult result2 = (ApiResult) result;
                Intrinsics.checkNotNullParameter(result2, "result");
                ((ProgressBar) this.first).setVisibility(8);
                if (!result2.isSuccess()) {
                    String message = result2.errorMessage();
                    Fragment fragment = (HistoryFragment) this.second;
                    // The toast needs a context, so it is shown only while the fragment is still
                    // attached.
                    if (fragment.isAdded()) {
                        Toast.makeText(fragment.requireContext(), message, 0).show();
                    }
                } else {
                    JSONObject keysData = result2.data;
                    JSONArray optJSONArray = keysData != null ? keysData.optJSONArray("keys") : null;
                    // A missing data object or keys array is treated as an empty list. That leaves
                    // the new adapter empty and shows the empty-state text.
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    kotlin.ranges.IntRange range = AppUtils.indexRange(optJSONArray.length());
                    ArrayList arrayList = new ArrayList();
                    Iterator it = range.iterator();
                    while (((kotlin.collections.IntIterator) it).hasNext()) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(((kotlin.collections.IntIterator) it).nextInt());
                        ListRow saleItem;
                        // Entries that are not objects yield null and are skipped, so the list can
                        // be shorter than the array.
                        if (optJSONObject == null) {
                            saleItem = null;
                        } else {
                            String customerName = AppUtils.optText(optJSONObject, "customer_name");
                            // Status is "used" when either timestamp is positive, but the note
                            // checks consumed_at first and then customer_name. Example:
                            // consumed_at 0, used_at 5 and a blank name give status "used" with
                            // the note "free to hand out".
                            boolean used = optJSONObject.optLong("consumed_at") > 0 || optJSONObject.optLong("used_at") > 0;
                            String note = optJSONObject.optLong("consumed_at") > 0 ? "burnt by a linked phone" : !kotlin.text.StringsKt.isBlank(customerName) ? "reserved for ".concat(customerName) : "free to hand out";
                            long id = optJSONObject.optLong("id");
                            String code = optJSONObject.optString("code");
                            Intrinsics.checkNotNullExpressionValue(code, "optString(...)");
                            saleItem = new ListRow(id, code, note, used ? "used" : "free", false, false, null);
                        }
                        if (saleItem != null) {
                            arrayList.add(saleItem);
                        }
                    }
                    View view = (View) this.third;
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_sales);
                    Callbacks callbacks = new Callbacks(4);
                    // Each successful load installs a new adapter on recycler_sales rather than
                    // updating the one created in onCreateView.
                    recyclerView.setAdapter(new CustomerListAdapter(arrayList, callbacks, null));
                    ((TextView) view.findViewById(R.id.tv_empty)).setVisibility(arrayList.isEmpty() ? 0 : 8);
                }
                return Unit.INSTANCE;
            case 1:
                Throwable error = (Throwable) result;
                Intrinsics.checkNotNullParameter(error, "it");
                // For kind 1, first is the ProfileFragment, second the button to re-enable and
                // third the text view for the message. Nothing happens when AppUtils.isActive
                // returns false.
                ProfileFragment profileFragment = (ProfileFragment) this.first;
                if (AppUtils.isActive(profileFragment)) {
                    ((Button) this.second).setEnabled(true);
                    String string = profileFragment.getString(R.string.couldnt_reach_server);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    TextView textView = (TextView) this.third;
                    textView.setText(string);
                    textView.setVisibility(0);
                    break;
                }
                break;
            default:
                // For the QR kind, first is the progress bar, second the QrActivity and third the
                // mode string. The bar is hidden before any outcome is shown.
                ApiResult result3 = (ApiResult) result;
                int i = QrActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(result3, "result");
                ((ProgressBar) this.first).setVisibility(8);
                if (!result3.isSuccess()) {
                    ((QrActivity) this.second).showError(result3.errorMessage());
                } else {
                    JSONObject response = result3.data;
                    // A success with no data becomes an empty object, so the lookups below fall
                    // through to their empty defaults and reach the error messages.
                    if (response == null) {
                        response = new JSONObject();
                    }
                    if (Intrinsics.areEqual((String) this.third, "provision")) {
                        JSONObject payload = response.optJSONObject("payload");
                        if (payload == null) {
                            ((QrActivity) this.second).showError("No provisioning payload for this sale.");
                        } else {
                            // payloadJson and payloadText are the same serialised payload, passed
                            // as the first two arguments of showQrCode.
                            String payloadJson = payload.toString();
                            Intrinsics.checkNotNullExpressionValue(payloadJson, "toString(...)");
                            String payloadText = payload.toString();
                            StringBuilder sb = new StringBuilder();
                            String enrolCode = response.optString("enrolCode");
                            boolean enrolBlank = kotlin.text.StringsKt.isBlank(enrolCode);
                            StringBuilder sb2 = new StringBuilder("Enrol code: ");
                            // A blank enrolCode falls back to the enrollCode key. If both are
                            // blank, the line reads "Enrol code: " with nothing after it.
                            if (enrolBlank) {
                                enrolCode = response.optString("enrollCode");
                            }
                            sb2.append(enrolCode);
                            sb.append(sb2.toString());
                            String retailerCode = response.optString("retailerCode");
                            Intrinsics.checkNotNull(retailerCode);
                            if (!kotlin.text.StringsKt.isBlank(retailerCode)) {
                                sb.append("   ·   Shop: ".concat(retailerCode));
                            }
                            String customerName = AppUtils.optText(response, "customerName");
                            if (!kotlin.text.StringsKt.isBlank(customerName)) {
                                sb.append("   ·   ".concat(customerName));
                            }
                            // Example: enrol code A1, shop S2 and customer name N give "Enrol
                            // code: A1   ·   Shop: S2   ·   N". A blank shop or name part is left
                            // out.
                            String string2 = sb.toString();
                            Intrinsics.checkNotNullExpressionValue(string2, "toString(...)");
                            ((QrActivity) this.second).showQrCode(payloadJson, payloadText, null, string2);
                        }
                    } else {
                        String url = response.optString("url");
                        Intrinsics.checkNotNull(url);
                        // Any mode other than "provision" expects a url. A blank or absent url
                        // shows an error and leaves apkInfo and currentStep unchanged.
                        if (kotlin.text.StringsKt.isBlank(url)) {
                            ((QrActivity) this.second).showError("The APK is not hosted on this server yet.");
                        } else {
                            ((QrActivity) this.second).apkInfo = response;
                            ((TextView) ((QrActivity) this.second).findViewById(R.id.tv_hint)).setVisibility(0);
                            ((TextView) ((QrActivity) this.second).findViewById(R.id.tv_error)).setVisibility(8);
                            ((LinearLayout) ((QrActivity) this.second).findViewById(R.id.section_apk)).setVisibility(0);
                            ((QrActivity) this.second).currentStep = 1;
                            ((QrActivity) this.second).refreshContent();
                        }
                    }
                }
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
