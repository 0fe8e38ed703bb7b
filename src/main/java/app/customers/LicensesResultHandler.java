package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.ui.LicensesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResult;
import app.util.AppUtils;

/**
 * Handles async results for LicensesActivity, and kind picks the branch: 0 takes a File, 1 and
 * default take a Throwable, 2 takes an ApiResult. A branch changes nothing once the activity is no
 * longer alive, so late results are dropped.
 */
public final class LicensesResultHandler implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final LicensesActivity activity;

    public LicensesResultHandler(LicensesActivity licensesActivity, int i) {
        this.kind = i;
        this.activity = licensesActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        LicensesActivity licensesActivity = this.activity;
        switch (this.kind) {
            case 0:
                File file = (File) obj;
                int i = LicensesActivity.INIT_FLAG;
                if (AppUtils.isActivityAlive(licensesActivity)) {
                    View view = licensesActivity.progress;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    // The spinner is hidden before any outcome is shown, so it never stays up
                    // after a result arrives.
                    view.setVisibility(8);
                    // A null file and a failed share both end in the same toast.
                    if (file == null) {
                        Toast.makeText(licensesActivity, 2131820771, 0).show();
                    } else {
                        String string = licensesActivity.getString(2131820764);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        if (AppUtils.shareFile(licensesActivity, file, string)) {
                            Toast.makeText(licensesActivity, 2131820769, 0).show();
                        } else {
                            Toast.makeText(licensesActivity, 2131820771, 0).show();
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            // Kind 1 only hides the spinner and shows the same toast used when sharing fails.
            case 1:
                Throwable th = (Throwable) obj;
                int i2 = LicensesActivity.INIT_FLAG;
                Intrinsics.checkNotNullParameter(th, "it");
                if (AppUtils.isActivityAlive(licensesActivity)) {
                    View view2 = licensesActivity.progress;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    view2.setVisibility(8);
                    Toast.makeText(licensesActivity, 2131820771, 0).show();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                ApiResult apiResult = (ApiResult) obj;
                int i3 = LicensesActivity.INIT_FLAG;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                if (AppUtils.isActivityAlive(licensesActivity)) {
                    View view3 = licensesActivity.progress;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    view3.setVisibility(8);
                    if (apiResult.isOk()) {
                        JSONObject jSONObject = apiResult.data;
                        // Missing data or stats fall back to empty objects, so each counter shows
                        // 0 through optInt.
                        if (jSONObject == null) {
                            jSONObject = new JSONObject();
                        }
                        JSONObject optJSONObject = jSONObject.optJSONObject("stats");
                        if (optJSONObject == null) {
                            optJSONObject = new JSONObject();
                        }
                        ((TextView) licensesActivity.findViewById(2131296864)).setText(String.valueOf(optJSONObject.optInt("total")));
                        ((TextView) licensesActivity.findViewById(2131296865)).setText(String.valueOf(optJSONObject.optInt("used")));
                        ((TextView) licensesActivity.findViewById(2131296863)).setText(String.valueOf(optJSONObject.optInt("balance")));
                        JSONArray optJSONArray = jSONObject.optJSONArray("licenses");
                        // Without a licenses array, items becomes the empty list as is.
                        List arrayList = optJSONArray == null ? kotlin.collections.EmptyList.INSTANCE : new ArrayList();
                        if (optJSONArray != null) {
                            kotlin.ranges.IntRange indexRange = AppUtils.indexRange(optJSONArray.length());
                            ArrayList arrayList2 = new ArrayList();
                            Iterator it = indexRange.iterator();
                            while (((kotlin.collections.IntIterator) it).hasNext()) {
                                // optJSONObject gives null for entries that are not objects. Those
                                // are dropped, so five entries with one string among them give
                                // four rows.
                                JSONObject optJSONObject2 = optJSONArray.optJSONObject(((kotlin.collections.IntIterator) it).nextInt());
                                Activation activation;
                                if (optJSONObject2 == null) {
                                    activation = null;
                                } else {
                                    String customerName = AppUtils.getJsonString(optJSONObject2, "customer_name");
                                    // The name falls back to "Customer" when the check on
                                    // customerName holds. A missing linked_at passes 0 to
                                    // formatDate.
                                    activation = new Activation(kotlin.text.StringsKt.isBlank(customerName) ? "Customer" : customerName, AppUtils.formatDate(optJSONObject2.optLong("linked_at")), AppUtils.getJsonString(optJSONObject2, "imei"), AppUtils.getJsonString(optJSONObject2, "model"), AppUtils.getJsonString(optJSONObject2, "state"));
                                }
                                if (activation != null) {
                                    arrayList2.add(activation);
                                }
                            }
                            arrayList = arrayList2;
                        }
                        // items is replaced first; the count label and a fresh adapter are both
                        // built from it, so they always match.
                        licensesActivity.items = arrayList;
                        ((TextView) licensesActivity.findViewById(2131296607)).setText(licensesActivity.getString(2131820763, Integer.valueOf(licensesActivity.items.size())));
                        licensesActivity.adapter = new MultiAdapter(licensesActivity.items, 0);
                        ((RecyclerView) licensesActivity.findViewById(2131296611)).setAdapter(licensesActivity.adapter);
                        View view4 = licensesActivity.empty;
                        if (view4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("empty");
                            throw null;
                        }
                        // The empty view is visible only when there are no rows.
                        view4.setVisibility(licensesActivity.items.isEmpty() ? 0 : 8);
                    } else {
                        View view5 = licensesActivity.empty;
                        if (view5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("empty");
                            throw null;
                        }
                        view5.setVisibility(0);
                        TextView textView = licensesActivity.empty;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("empty");
                            throw null;
                        }
                        textView.setText(apiResult.errorMessage());
                    }
                }
                return kotlin.Unit.INSTANCE;
            // Any other kind hides the spinner and shows the empty view with a fixed message.
            default:
                Throwable th2 = (Throwable) obj;
                int i4 = LicensesActivity.INIT_FLAG;
                Intrinsics.checkNotNullParameter(th2, "it");
                if (AppUtils.isActivityAlive(licensesActivity)) {
                    View view6 = licensesActivity.progress;
                    if (view6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    view6.setVisibility(8);
                    View view7 = licensesActivity.empty;
                    if (view7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("empty");
                        throw null;
                    }
                    view7.setVisibility(0);
                    TextView textView2 = licensesActivity.empty;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("empty");
                        throw null;
                    }
                    textView2.setText(licensesActivity.getString(2131820889));
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
