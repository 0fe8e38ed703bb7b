/*
 * Turns a server reply into screen state, and kind fixes what source and extra hold. Kind 0 reads
 * an ApiResult for a RecordListFragment and builds CustomerCard objects from either its removals
 * array or its customers array. It then stores them in the fragment's items and redraws through
 * refreshList with the extra view. Kind 1 handles a failure for a HistoryFragment, and any other
 * kind a failure for a QrActivity; both hide the ProgressBar held in source and report a fixed
 * string resource.
 */
package app.customers;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fensaza.retailer.ui.QrActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResult;
import app.util.AppUtils;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * source and extra are plain Objects cast per branch, so a mismatched pair throws
 * ClassCastException.
 */
public final class ResponseParser implements Function1 {

    public final int kind;
    public final Object source;
    public final Object extra;

    public ResponseParser(Object source, int kind, Object extra) {
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }

    public Object invoke(Object obj) {
        Throwable it;
        int i = this.kind;
        Object obj2 = this.extra;
        Object obj3 = this.source;
        switch (i) {
            case 0:
                ApiResult apiResult = (ApiResult) obj;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                RecordListFragment recordListFragment = (RecordListFragment) obj3;
                // Nothing is parsed unless the fragment is ready and has a progress bar; a reply
                // that arrives in any other state leaves items as they were.
                if ((AppUtils.isFragmentReady(recordListFragment))) {
                    View view = recordListFragment.progressBar;
                    if (view != null) {
                        view.setVisibility(8);
                        // On failure the server's error text goes into the empty view and items
                        // are not touched.
                        if (!apiResult.isSuccess()) {
                            TextView emptyView = recordListFragment.emptyView;
                            if (emptyView != null) {
                                emptyView.setVisibility(0);
                                emptyView.setText(apiResult.errorMessage());
                            }
                        } else {
                            // A missing data object is read as empty, which gives an empty array
                            // below and so an empty list.
                            JSONObject jSONObjectOrEmpty = apiResult.data;
                            if (jSONObjectOrEmpty == null) {
                                jSONObjectOrEmpty = new JSONObject();
                            }
                            ArrayList arrayList;
                            // removedMode chooses which array is read; both branches skip entries
                            // that are not JSON objects, because optJSONObject returns null for
                            // them.
                            if (recordListFragment.removedMode) {
                                JSONArray removals = jSONObjectOrEmpty.optJSONArray("removals");
                                if (removals == null) {
                                    removals = new JSONArray();
                                }
                                IntRange indexRange = AppUtils.indexRange(removals.length());
                                arrayList = new ArrayList();
                                Iterator it2 = indexRange.iterator();
                                while (((IntIterator) it2).hasNext()) {
                                    JSONObject removal = removals.optJSONObject(((IntIterator) it2).nextInt());
                                    CustomerCard customerCard;
                                    if (removal == null) {
                                        customerCard = null;
                                    } else {
                                        // optLong returns 0 for a missing or non-numeric field, so
                                        // zero or below means no release time; with released_at 0
                                        // and created_at 1700, the line formats 1700.
                                        long releasedAt = removal.optLong("released_at");
                                        Long released = releasedAt;
                                        if (releasedAt <= 0L) {
                                            released = null;
                                        }
                                        // fall back to the creation time when no release time is known
                                        long timestamp = released != null ? released.longValue() : removal.optLong("created_at");
                                        long customerId = removal.optLong("customer_id");
                                        String name = AppUtils.getJsonString(removal, "name");
                                        // A blank name falls back to the phone string.
                                        if (StringsKt.isBlank(name)) {
                                            name = removal.optString("phone");
                                        }
                                        String phone = removal.optString("phone");
                                        String enrollCode = AppUtils.getJsonString(removal, "enroll_code");
                                        String imei = AppUtils.getJsonString(removal, "imei");
                                        String model = AppUtils.getJsonString(removal, "model").toUpperCase(Locale.ROOT);
                                        String photo = AppUtils.getJsonString(removal, "photo");
                                        String photoOrNull = StringsKt.isBlank(photo) ? null : photo;
                                        String removedLine = recordListFragment.getString(2131820617) + ": " + AppUtils.formatDateTime(timestamp);
                                        // A removal card gets a null device id, true as the third
                                        // argument and an empty second IMEI. It carries the fixed
                                        // state released and removedLine where customer cards
                                        // carry their state and createdLine, with an empty due
                                        // text and a false flag.
                                        CustomerCard baseCard = new CustomerCard(customerId, null, true, name, phone, enrollCode, imei, "", model, photoOrNull, removedLine,
                                                "released", "", false, "");
                                        // buildSearchText reads the finished base card, so it sees
                                        // every field set above, and copyWithSearchable attaches
                                        // its result.
                                        customerCard = CustomerCard.copyWithSearchable(baseCard, RecordListFragment.buildSearchText(baseCard));
                                    }
                                    if (customerCard != null) {
                                        arrayList.add(customerCard);
                                    }
                                }
                            } else {
                                JSONArray customers = jSONObjectOrEmpty.optJSONArray("customers");
                                if (customers == null) {
                                    customers = new JSONArray();
                                }
                                IntRange indexRange2 = AppUtils.indexRange(customers.length());
                                arrayList = new ArrayList();
                                Iterator it3 = indexRange2.iterator();
                                while (((IntIterator) it3).hasNext()) {
                                    JSONObject customer = customers.optJSONObject(((IntIterator) it3).nextInt());
                                    CustomerCard customerCard2;
                                    if (customer != null) {
                                        // device and computed may be absent, and next exists only
                                        // inside computed.
                                        JSONObject device = customer.optJSONObject("device");
                                        JSONObject computed = customer.optJSONObject("computed");
                                        JSONObject next;
                                        if (computed != null) {
                                            next = computed.optJSONObject("next");
                                        } else {
                                            next = null;
                                        }
                                        Long deviceId;
                                        if (device != null) {
                                            // As with released_at, an id of 0 or below counts as
                                            // no device, so hasDevice below is true only for a
                                            // positive id.
                                            long rawDeviceId = device.optLong("id");
                                            deviceId = rawDeviceId;
                                            if (rawDeviceId <= 0L) {
                                                deviceId = null;
                                            }
                                        } else {
                                            deviceId = null;
                                        }
                                        String computedState = AppUtils.getJsonString(computed, "state");
                                        // State prefers computed.state, then device.state, then an
                                        // empty string; for example, a blank computed state and
                                        // device state x give x.
                                        String state = StringsKt.isBlank(computedState) ? device != null ? AppUtils.getJsonString(device, "state") : ""
                                                : computedState;
                                        // first non-blank of brand, manufacturer and model
                                        Iterator makerNames = CollectionsKt.listOf(new String[]{AppUtils.getJsonString(device, "brand"),
                                                AppUtils.getJsonString(device, "manufacturer"), AppUtils.getJsonString(device, "model")})
                                                .iterator();
                                        Object found;
                                        do {
                                            if (!makerNames.hasNext()) {
                                                found = null;
                                                break;
                                            }
                                            found = makerNames.next();
                                        } while (StringsKt.isBlank((String) found));
                                        String maker = (String) found;
                                        String makerUpper;
                                        // If all three names are blank, maker is null and the card
                                        // gets an empty string; a blank brand and manufacturer xyz
                                        // give XYZ.
                                        if (maker != null) {
                                            makerUpper = maker.toUpperCase(Locale.ROOT);
                                        } else {
                                            makerUpper = "";
                                        }
                                        String imei = AppUtils.getJsonString(device, "imei");
                                        String imei2 = AppUtils.getJsonString(device, "imei2");
                                        String enrollCode = AppUtils.getJsonString(customer, "enroll_code");
                                        // The created line appears only for a positive created_at;
                                        // otherwise it is empty.
                                        String createdLine = customer.optLong("created_at") > 0L
                                                ? recordListFragment.getString(2131820601) + ": " + AppUtils.formatDate(customer.optLong("created_at"))
                                                : "";
                                        String dueLine;
                                        // There are three cases: a next entry gives a label plus
                                        // its formatted due_date, computed without next gives one
                                        // fixed string, and no computed at all gives another.
                                        if (next != null) {
                                            dueLine = recordListFragment.getString(2131820605) + ": " + AppUtils.formatDisplayDate(AppUtils.getJsonString(next, "due_date"));
                                        } else if (computed != null) {
                                            dueLine = recordListFragment.getString(2131820602);
                                        } else {
                                            dueLine = recordListFragment.getString(2131820614);
                                        }
                                        long customerId = customer.optLong("id");
                                        boolean hasDevice = deviceId != null;
                                        String name = AppUtils.getJsonString(customer, "name");
                                        if (StringsKt.isBlank(name)) {
                                            name = customer.optString("phone");
                                        }
                                        String phone = customer.optString("phone");
                                        String photo = AppUtils.getJsonString(customer, "photo");
                                        String photoOrNull = StringsKt.isBlank(photo) ? null : photo;
                                        // The boolean after dueLine records whether a next entry
                                        // was present.
                                        CustomerCard baseCard = new CustomerCard(customerId, deviceId, hasDevice, name, phone, enrollCode, imei, imei2, makerUpper, photoOrNull,
                                                createdLine, state, dueLine, next != null, "");
                                        customerCard2 = CustomerCard.copyWithSearchable(baseCard, RecordListFragment.buildSearchText(baseCard));
                                    } else {
                                        customerCard2 = null;
                                    }
                                    if (customerCard2 != null) {
                                        arrayList.add(customerCard2);
                                    }
                                }
                            }
                            // The parsed list replaces items as a whole, then refreshList redraws
                            // using the view passed as extra.
                            recordListFragment.items = arrayList;
                            recordListFragment.refreshList((View) obj2);
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                switch (i) {
                    case 1:
                        it = (Throwable) obj;
                        Intrinsics.checkNotNullParameter(it, "it");
                        ((ProgressBar) obj3).setVisibility(8);
                        // extra is the HistoryFragment whose context shows the toast; isAdded is
                        // checked because requireContext throws on a detached fragment.
                        Fragment fragment = (HistoryFragment) obj2;
                        Intrinsics.checkNotNullParameter(fragment, "<this>");
                        if (fragment.isAdded()) {
                            Toast.makeText(fragment.requireContext(), 2131820889, 0).show();
                        }
                        break;
                    default:
                        it = (Throwable) obj;
                        int i2 = QrActivity.defaultFlag;
                        Intrinsics.checkNotNullParameter(it, "it");
                        ((ProgressBar) obj3).setVisibility(8);
                        // Here extra is the QrActivity, which receives the fixed string through
                        // showError rather than a toast.
                        QrActivity qrActivity = (QrActivity) obj2;
                        String string = qrActivity.getString(2131820889);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        qrActivity.showError(string);
                        break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
