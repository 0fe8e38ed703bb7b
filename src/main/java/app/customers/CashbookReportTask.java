/*
 * Builds the cashbook PDF report from the activity's current state when invoked and returns
 * whatever AppUtils.createReportPdf returns. A single subtitle line joins the stored display name
 * (falling back to the username), the selected month or an all-months label, and the given and
 * overdue totals from the summary. Each PortfolioRow becomes a five-cell table row whose columns
 * match the fixed headers and width fractions. AppUtils.preferences must already be initialised
 * before invoke runs.
 */
package app.customers;

import android.content.SharedPreferences;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.CashbookActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final
class CashbookReportTask implements Function0 {
    public final CashbookActivity activity;
    public final JSONObject summary;
    /**
     * Expected to hold PortfolioRow items; each one is cast during invoke.
     */
    public final List customers;

    public CashbookReportTask(CashbookActivity cashbookActivity, JSONObject jSONObject, ArrayList arrayList) {
        this.activity = cashbookActivity;
        this.summary = jSONObject;
        this.customers = arrayList;
    }

    @Override // functions.Supplier
    public final Object invoke() {
        int defaultMode = CashbookActivity.DEFAULT_MODE;
        CashbookActivity cashbookActivity = this.activity;
        String string = cashbookActivity.getString(R.string.cashbook);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        SharedPreferences sharedPreferences = AppUtils.preferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // A missing key yields the empty default, and the null check covers a stored null. A blank
        // name then falls back to the username, and if that is also blank the subtitle starts with
        // an empty string.
        String string2 = sharedPreferences.getString("name", "");
        if (string2 == null) {
            string2 = "";
        }
        if (StringsKt.isBlank(string2)) {
            SharedPreferences sharedPreferences2 = AppUtils.preferences;
            if (sharedPreferences2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            string2 = sharedPreferences2.getString("username", "");
            if (string2 == null) {
                string2 = "";
            }
        }
        // Null means no month filter, shown with the all-months label.
        String str = cashbookActivity.selectedDate;
        if (str == null) {
            str = cashbookActivity.getString(R.string.month_all);
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        }
        JSONObject jSONObject = this.summary;
        // optDouble without a default gives NaN for a missing key, so a summary lacking given or
        // overdue passes NaN to formatRupees.
        String str2 = string2 + "  ·  " + str + "  ·  " + cashbookActivity.getString(R.string.given_name) + " " + AppUtils.formatRupees(jSONObject.optDouble("given")) + "  ·  " + cashbookActivity.getString(R.string.overdue_name) + " " + AppUtils.formatRupees(jSONObject.optDouble("overdue"));
        List headers = CollectionsKt.listOf("Customer", "Phone", "IMEI", "Total", "Due");
        // The fractions line up with the headers one to one and sum to 1.0: 0.26 + 0.18 + 0.24 +
        // 0.16 + 0.16.
        List widths = CollectionsKt.listOf(Float.valueOf(0.26f), Float.valueOf(0.18f), Float.valueOf(0.24f), Float.valueOf(0.16f), Float.valueOf(0.16f));
        // Presized to the customer count. Each row follows the header order: name, phone, IMEI,
        // total, then outstanding under the Due heading.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(this.customers, 10));
        for (Object obj : this.customers) {
            PortfolioRow customerRecord = (PortfolioRow) obj;
            arrayList.add(CollectionsKt.listOf(customerRecord.name, customerRecord.phone, customerRecord.imei, AppUtils.formatRupees(customerRecord.total), AppUtils.formatRupees(customerRecord.outstanding)));
        }
        return AppUtils.createReportPdf(cashbookActivity, string, str2, headers, widths, arrayList);
    }
}
