/*
 * Handles the four outcomes of the cashbook screen's background work, with the mode chosen at
 * construction. Mode 0 parses a successful load into the activity's summary, month list, portfolio
 * rows and collection rows, and mode 1 reports a thrown error for that load. Mode 2 shares a
 * generated PDF, and any other mode reports a PDF failure. Every branch first checks that the
 * activity is alive, then hides its progress bar, so a late callback after the screen closes
 * changes nothing. Mode 0 sets several activity fields before calling updateViews, so that order
 * must be kept.
 */
package app.customers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.CashbookActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import api.ApiResult;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final
class CashbookResultHandler implements Function1 {
    /**
     * 0 to 2 are explicit; every other value is treated as a PDF generation error.
     */
    public final int mode;
    public final CashbookActivity activity;

    public CashbookResultHandler(CashbookActivity cashbookActivity, int i) {
        this.mode = i;
        this.activity = cashbookActivity;
    }

    @Override // functions.AuthCallback
    public final Object invoke(Object obj) {
        CashbookActivity cashbookActivity = this.activity;
        switch (this.mode) {
            case 0:
                ApiResult apiResult = (ApiResult) obj;
                int defaultMode = CashbookActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                // Callbacks can arrive after the activity is destroyed; this check keeps its views
                // from being touched then.
                if (AppUtils.isActivityAlive(cashbookActivity)) {
                    View view = cashbookActivity.progressBar;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    // Progress is hidden on both success and failure.
                    view.setVisibility(8);
                    if (apiResult.isSuccess()) {
                        JSONObject jSONObject = apiResult.data;
                        if (jSONObject == null) {
                            jSONObject = new JSONObject();
                        }
                        // Null when the response has no summary object; the totals further down
                        // then read from an empty object instead.
                        cashbookActivity.detailsJson = jSONObject.optJSONObject("summary");
                        JSONArray optJSONArray = jSONObject.optJSONArray("months");
                        List months;
                        if (optJSONArray != null) {
                            // Indices from AppUtils.range whose entry is JSON null are dropped in
                            // the first pass, and blank strings in the second. Over all four
                            // indices of ["Jan", null, "", "Feb"] this leaves ["Jan", "Feb"].
                            IntRange range = AppUtils.range(optJSONArray.length());
                            ArrayList indices = new ArrayList();
                            Iterator it = range.iterator();
                            // keep only the indices whose entry is not null
                            while (true) {
                                IntIterator intIterator = (IntIterator) it;
                                if (!intIterator.hasNext()) {
                                    break;
                                }
                                Object next = intIterator.next();
                                if (!optJSONArray.isNull(((Number) next).intValue())) {
                                    indices.add(next);
                                }
                            }
                            ArrayList arrayList = new ArrayList();
                            for (Object index : indices) {
                                String optString = optJSONArray.optString(((Number) index).intValue());
                                Intrinsics.checkNotNull(optString);
                                // optString turns non-string entries such as numbers into text, so
                                // only blank text is filtered out here.
                                String str = true ^ StringsKt.isBlank(optString) ? optString : null;
                                if (str != null) {
                                    arrayList.add(str);
                                }
                            }
                            months = arrayList;
                        } else {
                            // A response without a months array yields an empty list rather than
                            // null.
                            months = EmptyList.INSTANCE;
                        }
                        cashbookActivity.footerItems = months;
                        // isNull is true for a missing key as well as JSON null; both, and a blank
                        // string, leave selectedDate null, which is later shown as the all-months
                        // label.
                        if (jSONObject.isNull("month")) {
                            cashbookActivity.selectedDate = null;
                        } else {
                            String optString2 = jSONObject.optString("month");
                            Intrinsics.checkNotNull(optString2);
                            cashbookActivity.selectedDate = true ^ StringsKt.isBlank(optString2) ? optString2 : null;
                        }
                        Iterable portfolio = CashbookActivity.toObjectList(jSONObject.optJSONArray("portfolio"));
                        ArrayList customers = new ArrayList(CollectionsKt.collectionSizeOrDefault(portfolio, 10));
                        for (Object portfolioItem : portfolio) {
                            JSONObject item = (JSONObject) portfolioItem;
                            String name = AppUtils.getJsonString(item, "name");
                            String phone = AppUtils.getJsonString(item, "phone");
                            String accountNo = AppUtils.getJsonString(item, "account_no");
                            String imei = AppUtils.getJsonString(item, "imei");
                            String photoValue = AppUtils.getJsonString(item, "photo");
                            // A blank photo value becomes null, so the row carries no photo rather
                            // than an empty string.
                            String photo = StringsKt.isBlank(photoValue) ? null : photoValue;
                            // Missing numbers default to 0.0 here, unlike the summary totals,
                            // which call optDouble without a default and so get NaN.
                            double total = item.optDouble("total", 0.0);
                            double recovered = item.optDouble("recovered", 0.0);
                            double outstanding = item.optDouble("outstanding", 0.0);
                            double overdue = item.optDouble("overdue", 0.0);
                            // Precomputes a lower-case search key joined by single spaces, so name
                            // Shop, phone 98, account A1 and IMEI 35 give "shop 98 a1 35".
                            // Locale.ROOT keeps the lowering the same in every device language.
                            String searchText = String.join(" ", CollectionsKt.listOf(new String[]{name, phone, accountNo, imei}))
                                    .toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(searchText, "toLowerCase(...)");
                            customers.add(new PortfolioRow(name, phone, accountNo, imei, photo, total, recovered, outstanding, overdue, searchText));
                        }
                        cashbookActivity.entries = customers;
                        Iterable entries = CashbookActivity.toObjectList(jSONObject.optJSONArray("entries"));
                        ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
                        for (Object entry : entries) {
                            JSONObject item = (JSONObject) entry;
                            String customerName = AppUtils.getJsonString(item, "customer_name");
                            // The subtitle joins the instalment number and the formatted paid date
                            // with a middle dot; missing fields become 0 through optInt and
                            // optLong.
                            String sub = "Instalment #" + item.optInt("installment_no") + "  \u00b7  "
                                    + AppUtils.formatDate(item.optLong("paid_at"));
                            // -1.0 stands in for a missing or non-numeric amount. Any negative
                            // value, whether from the JSON or the default, is shown as an em dash
                            // instead of a rupee figure.
                            double amountValue = item.optDouble("amount", -1.0);
                            String amount = amountValue >= 0.0 ? AppUtils.formatRupees(amountValue) : null;
                            if (amount == null) {
                                amount = "\u2014";
                            }
                            rows.add(new CollectionRow(customerName, sub, amount));
                        }
                        cashbookActivity.bottomRows = rows;
                        // Reads the field set above, so without a summary each total is formatted
                        // from an empty object's NaN.
                        JSONObject jSONObject2 = cashbookActivity.detailsJson;
                        if (jSONObject2 == null) {
                            jSONObject2 = new JSONObject();
                        }
                        ((TextView) cashbookActivity.findViewById(R.id.totalGivenValue)).setText(AppUtils.formatRupees(jSONObject2.optDouble("given")));
                        ((TextView) cashbookActivity.findViewById(R.id.totalOutstandingValue)).setText(AppUtils.formatRupees(jSONObject2.optDouble("outstanding")));
                        ((TextView) cashbookActivity.findViewById(R.id.totalPaidValue)).setText(AppUtils.formatRupees(jSONObject2.optDouble("recovered")));
                        ((TextView) cashbookActivity.findViewById(R.id.totalRemainingValue)).setText(AppUtils.formatRupees(jSONObject2.optDouble("todayDue")));
                        ((TextView) cashbookActivity.findViewById(R.id.totalOverdueValue)).setText(AppUtils.formatRupees(jSONObject2.optDouble("overdue")));
                        // Runs only after entries, footerItems, bottomRows and selectedDate have
                        // all been replaced, so everything it reads comes from this response.
                        cashbookActivity.updateViews();
                        TextView textView = (TextView) cashbookActivity.findViewById(R.id.selectedCollectDate);
                        String str2 = cashbookActivity.selectedDate;
                        // Same null-to-all-months fallback as the report subtitle.
                        if (str2 == null) {
                            str2 = cashbookActivity.getString(R.string.month_all);
                            Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                        }
                        textView.setText(str2);
                    } else {
                        // On an unsuccessful result the empty view carries the error text; lists
                        // already on the activity are left as they were.
                        View view2 = cashbookActivity.emptyView;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("empty");
                            throw null;
                        }
                        view2.setVisibility(0);
                        TextView textView2 = cashbookActivity.emptyView;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("empty");
                            throw null;
                        }
                        // The result's message text is shown as is, with no fallback for blank
                        // text.
                        textView2.setText(apiResult.message());
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // A thrown failure of the load, as opposed to an unsuccessful ApiResult, always
                // shows the generic network error string; the Throwable itself is never shown.
                Throwable th = (Throwable) obj;
                int defaultMode2 = CashbookActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(th, "it");
                if (AppUtils.isActivityAlive(cashbookActivity)) {
                    View view3 = cashbookActivity.progressBar;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    view3.setVisibility(8);
                    View view4 = cashbookActivity.emptyView;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("empty");
                        throw null;
                    }
                    view4.setVisibility(0);
                    TextView textView3 = cashbookActivity.emptyView;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("empty");
                        throw null;
                    }
                    textView3.setText(cashbookActivity.getString(R.string.network_error));
                }
                return Unit.INSTANCE;
            case 2:
                // A null File means the PDF was not produced; that case and a failed share show
                // the same error toast.
                File file = (File) obj;
                int defaultMode3 = CashbookActivity.DEFAULT_MODE;
                if (AppUtils.isActivityAlive(cashbookActivity)) {
                    View view5 = cashbookActivity.progressBar;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    view5.setVisibility(8);
                    if (file != null) {
                        String string = cashbookActivity.getString(R.string.share_cashbook);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        // shareFile reports through its boolean; only true shows the opening
                        // toast.
                        if (AppUtils.shareFile(cashbookActivity, file, string)) {
                            Toast.makeText(cashbookActivity, R.string.pdf_opening, 0).show();
                        } else {
                            Toast.makeText(cashbookActivity, R.string.pdf_error, 0).show();
                        }
                    } else {
                        Toast.makeText(cashbookActivity, R.string.pdf_error, 0).show();
                    }
                }
                return Unit.INSTANCE;
            default:
                // A thrown PDF error only hides progress and shows the error toast; the empty view
                // is not changed.
                Throwable th2 = (Throwable) obj;
                int defaultMode4 = CashbookActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(th2, "it");
                if (AppUtils.isActivityAlive(cashbookActivity)) {
                    View view6 = cashbookActivity.progressBar;
                    if (view6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    view6.setVisibility(8);
                    Toast.makeText(cashbookActivity, R.string.pdf_error, 0).show();
                }
                return Unit.INSTANCE;
        }
    }
}
