/*
 * Callbacks for a list screen, with the behaviour chosen by the kind fixed at construction. Kinds
 * 0 and 1 handle success and failure of sending feedback. Kinds 2 and 3 handle success and failure
 * of a bulk action. Kinds 4 and 5 handle success and failure of loading the list, and 6 and above
 * handle row events. The result handlers turn ApiResult bodies into ListRow lists for the
 * activity's mode and pass them to showItems. After a send succeeds, they call loadItems so the
 * list is refreshed. They share the activity's mode, footer, progress and empty views, each of
 * which throws if read before it is set.
 */
package app.customers;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.ListActivity;
import com.fensaza.retailer.ui.QrActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import api.ApiResult;

/** Callback adapters. Each case is one call site's handler, written over the
 *  enclosing [ListActivity]'s members. */
public final class ListResultHandler implements kotlin.jvm.functions.Function1 {
    /**
     * Kinds 0, 2 and 4 expect an ApiResult, kinds 1, 3 and 5 a Throwable, and 6 and above a
     * ListRow; a mismatched argument fails the cast.
     */
    public final int kind;
    public final ListActivity activity;

    public ListResultHandler(ListActivity listActivity, int i) {
        this.kind = i;
        this.activity = listActivity;
    }

    @Override // o1.l_2
    public final Object invoke(Object obj) {
        ListActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                ApiResult r = (ApiResult) obj;
                int i = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(r, "r");
                // On success the list reloads so the new entry appears; on failure the server's
                // message is shown instead.
                if (r.isSuccess()) {
                    activity.showToast("Feedback sent.");
                    activity.loadItems();
                } else {
                    activity.showToast(r.getMessage());
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                Throwable th = (Throwable) obj;
                int i2 = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(th, "it");
                // The throwable itself is ignored, and every network failure shows the same string
                // resource.
                String string = activity.getString(R.string.network_error);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                activity.showToast(string);
                return kotlin.Unit.INSTANCE;
            case 2:
                ApiResult r2 = (ApiResult) obj;
                int i3 = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(r2, "r");
                if (r2.isSuccess()) {
                    org.json.JSONObject jSONObject = r2.body;
                    // A missing body or array counts as 0. For example, 3 changed and 1 skipped
                    // shows "3 changed, 1 skipped", while 3 changed and 0 skipped shows just "3
                    // changed".
                    JSONArray optJSONArray = jSONObject != null ? jSONObject.optJSONArray("changed") : null;
                    int length = optJSONArray != null ? optJSONArray.length() : 0;
                    JSONArray optJSONArray2 = jSONObject != null ? jSONObject.optJSONArray("skipped") : null;
                    int length2 = optJSONArray2 != null ? optJSONArray2.length() : 0;
                    activity.showToast(length + " changed" + (length2 > 0 ? ", " + length2 + " skipped" : ""));
                    activity.loadItems();
                } else {
                    // The footer was disabled before the bulk request was sent, so failure
                    // re-enables it to allow a retry.
                    View view = activity.footer;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("footer");
                        throw null;
                    }
                    view.setEnabled(true);
                    activity.showToast(r2.getMessage());
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                Throwable th2 = (Throwable) obj;
                int i4 = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(th2, "it");
                View view2 = activity.footer;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("footer");
                    throw null;
                }
                // A network failure also re-enables the footer, matching the error-result path
                // above.
                view2.setEnabled(true);
                String string2 = activity.getString(R.string.network_error);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                activity.showToast(string2);
                return kotlin.Unit.INSTANCE;
            case 4:
                ApiResult apiResult = (ApiResult) obj;
                int i5 = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                // The progress view is hidden first, so it goes away on both the error and the
                // success path.
                View view3 = activity.progress;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                view3.setVisibility(8);
                if (!apiResult.isSuccess()) {
                    // Errors replace the list with the empty view showing the server's message.
                    final String message = apiResult.getMessage();
                    View view4 = activity.empty;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("empty");
                        throw null;
                    }
                    view4.setVisibility(0);
                    TextView textView = activity.empty;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("empty");
                        throw null;
                    }
                    textView.setText(message);
                } else {
                    org.json.JSONObject jSONObject2 = apiResult.body;
                    if (jSONObject2 == null) {
                        // A null body is treated as an empty object, so each known mode renders an
                        // empty list instead of failing.
                        jSONObject2 = new JSONObject();
                    }
                    String str = activity.mode;
                    if (str == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                    // This mode switch mirrors the one in ListInitializer: bulk and provision
                    // modes parse the customers array, as the request for them hit the customers
                    // endpoint.
                    switch (str) {
                        case "bulk_lock":
                        case "bulk_unlock":
                            break;
                        case "feedback":
                            JSONArray optJSONArray3 = jSONObject2.optJSONArray("feedback");
                            if (optJSONArray3 == null) {
                                optJSONArray3 = new JSONArray();
                            }
                            // Walks the indices of the array. optJSONObject returns null for
                            // non-object elements, and those produce no row.
                            Iterable indexRange = AppUtils.indexRange(optJSONArray3.length());
                            ArrayList arrayList = new ArrayList();
                            Iterator it = indexRange.iterator();
                            while (((kotlin.collections.IntIterator) it).hasNext()) {
                                JSONObject optJSONObject = optJSONArray3.optJSONObject(((kotlin.collections.IntIterator) it).nextInt());
                                // Builds a feedback row from id, subject, message and status, and
                                // keeps the JSON object with the row.
                                ListRow listRow = optJSONObject == null ? null : new ListRow(optJSONObject.optLong("id"), optJSONObject.optString("subject"), AppUtils.getJsonString(optJSONObject, "message"), optJSONObject.optString("status"), false, false, optJSONObject);
                                if (listRow != null) {
                                    arrayList.add(listRow);
                                }
                            }
                            activity.showItems(arrayList);
                            return kotlin.Unit.INSTANCE;
                        case "keys":
                            org.json.JSONArray optJSONArray4 = jSONObject2.optJSONArray("keys");
                            if (optJSONArray4 == null) {
                                optJSONArray4 = new JSONArray();
                            }
                            Iterable indexRange2 = AppUtils.indexRange(optJSONArray4.length());
                            ArrayList arrayList2 = new ArrayList();
                            Iterator it2 = indexRange2.iterator();
                            while (((kotlin.collections.IntIterator) it2).hasNext()) {
                                JSONObject optJSONObject2 = optJSONArray4.optJSONObject(((kotlin.collections.IntIterator) it2).nextInt());
                                // Keeps only unused keys. An entry with customer_id or consumed_at
                                // above 0 is dropped, and missing fields read as 0 and are kept;
                                // for example, {"customer_id":0} stays, {"customer_id":12} is
                                // dropped. Kept rows get fixed text and the status "free".
                                ListRow listRow2 = (optJSONObject2 == null || optJSONObject2.optLong("customer_id") > 0 || optJSONObject2.optLong("consumed_at") > 0) ? null : new ListRow(optJSONObject2.optLong("id"), optJSONObject2.optString("code"), "Ready for the next customer", "free", false, false, null);
                                if (listRow2 != null) {
                                    arrayList2.add(listRow2);
                                }
                            }
                            activity.showItems(arrayList2);
                            return kotlin.Unit.INSTANCE;
                        case "provision":
                            break;
                        default:
                            // An unrecognised mode shows an empty list rather than an error.
                            activity.showItems(kotlin.collections.EmptyList.INSTANCE);
                            return kotlin.Unit.INSTANCE;
                    }
                    JSONArray optJSONArray5 = jSONObject2.optJSONArray("customers");
                    if (optJSONArray5 == null) {
                        optJSONArray5 = new JSONArray();
                    }
                    Iterable indexRange3 = AppUtils.indexRange(optJSONArray5.length());
                    ArrayList arrayList3 = new ArrayList();
                    Iterator it3 = indexRange3.iterator();
                    while (((kotlin.collections.IntIterator) it3).hasNext()) {
                        org.json.JSONObject optJSONObject3 = optJSONArray5.optJSONObject(((kotlin.collections.IntIterator) it3).nextInt());
                        ListRow listRow3 = null;
                        if (optJSONObject3 != null) {
                            org.json.JSONObject optJSONObject4 = optJSONObject3.optJSONObject("device");
                            org.json.JSONObject optJSONObject5 = optJSONObject3.optJSONObject("plan");
                            // -1 marks a missing plan or price, so no price text is made for it; a
                            // price of 0 still passes the >= 0 test and is formatted.
                            double optDouble = optJSONObject5 != null ? optJSONObject5.optDouble("price", -1.0d) : -1.0d;
                            String formatRupees = optDouble >= 0.0d ? AppUtils.formatRupees(optDouble) : null;
                            long optLong = optJSONObject3.optLong("id");
                            String optString = optJSONObject3.optString("name");
                            // The title falls back to the phone number when the name is blank.
                            if (kotlin.text.StringsKt.isBlank(optString)) {
                                optString = optJSONObject3.optString("phone");
                            }
                            Intrinsics.checkNotNullExpressionValue(optString, "ifBlank(...)");
                            // The subtitle joins phone and price with "  ·  " after dropping blank
                            // parts. With no plan it is just the phone, and with both blank it is
                            // "".
                            Iterable listOf = kotlin.collections.CollectionsKt.listOf(new String[]{optJSONObject3.optString("phone"), formatRupees != null ? formatRupees : ""});
                            ArrayList arrayList4 = new ArrayList();
                            for (Object obj2 : listOf) {
                                String str2 = (String) obj2;
                                Intrinsics.checkNotNull(str2);
                                if (!kotlin.text.StringsKt.isBlank(str2)) {
                                    arrayList4.add(obj2);
                                }
                            }
                            String state;
                            // No device object means "not linked". A device with a blank state
                            // reads "linked". Otherwise the device's own state string is shown.
                            if (optJSONObject4 == null) {
                                state = "not linked";
                            } else {
                                state = AppUtils.getJsonString(optJSONObject4, "state");
                                if (kotlin.text.StringsKt.isBlank(state)) {
                                    state = "linked";
                                }
                            }
                            listRow3 = new ListRow(optLong, optString, String.join("  ·  ", arrayList4), state, false, false, optJSONObject3);
                        }
                        if (listRow3 != null) {
                            arrayList3.add(listRow3);
                        }
                    }
                    activity.showItems(arrayList3);
                }
                return kotlin.Unit.INSTANCE;
            case 5:
                Throwable th3 = (Throwable) obj;
                int i6 = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(th3, "it");
                // Network failure on load mirrors the error-result path: the progress view is
                // hidden and the empty view shows the network-error string.
                View view5 = activity.progress;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                view5.setVisibility(8);
                String string3 = activity.getString(R.string.network_error);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                View view6 = activity.empty;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("empty");
                    throw null;
                }
                view6.setVisibility(0);
                TextView textView2 = activity.empty;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("empty");
                    throw null;
                }
                textView2.setText(string3);
                return kotlin.Unit.INSTANCE;
            case 6:
                ListRow listRow4 = (ListRow) obj;
                int i7 = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(listRow4, "row");
                String str3 = activity.mode;
                if (str3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                // Tapping a row in provision mode opens the QR screen with the customer's id and
                // title. In feedback mode it shows the entry in a read-only dialog. Other modes
                // ignore taps.
                if (str3.equals("provision")) {
                    Intent intent = new Intent(activity, (Class<?>) QrActivity.class);
                    intent.putExtra("mode", "provision");
                    intent.putExtra("customerId", listRow4.id);
                    intent.putExtra("title", listRow4.title);
                    activity.startActivity(intent);
                } else if (str3.equals("feedback")) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                    alertBuilder.setTitle(listRow4.title);
                    String trailing = listRow4.trailing;
                    // The message is the subtitle, a blank line, then trailing; a null trailing
                    // becomes "".
                    alertBuilder.setMessage(listRow4.subtitle + "\n\n" + (trailing != null ? trailing : ""));
                    alertBuilder.setPositiveButton(android.R.string.ok, null);
                    alertBuilder.show();
                }
                return kotlin.Unit.INSTANCE;
            default:
                ListRow listRow5 = (ListRow) obj;
                int i8 = ListActivity.CODE;
                Intrinsics.checkNotNullParameter(listRow5, "it");
                // The row is only null-checked; any row event just recounts the footer.
                activity.updateFooterCount();
                return kotlin.Unit.INSTANCE;
        }
    }
}
