package app.customers;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.Toast;

import com.fensaza.retailer.ui.CashbookActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import api.ApiClient;

/**
 * Kind 0 closes the screen, kind 1 opens the date choice, and any other kind starts a report over
 * the rows that pass the filter.
 */
public final class CashbookClickHandler implements View.OnClickListener {
    public final int kind;
    public final CashbookActivity activity;

    public CashbookClickHandler(CashbookActivity cashbookActivity, int i) {
        this.kind = i;
        this.activity = cashbookActivity;
    }

    @Override
    public final void onClick(View view) {
        boolean z;
        CashbookActivity cashbookActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = CashbookActivity.DEFAULT_MODE;
                cashbookActivity.finish();
                return;
            case 1:
                int i2 = CashbookActivity.DEFAULT_MODE;
                // The extra label is always the first choice, so choice 0 stands for it and
                // footerItems begin at choice 1. DialogClickHandler kind 0 relies on this offset.
                String[] strArr = {cashbookActivity.getString(2131820625)};
                ArrayList arrayList = new ArrayList(java.util.Arrays.asList(strArr));
                Iterable list = cashbookActivity.footerItems;
                Intrinsics.checkNotNullParameter(list, "elements");
                if (list instanceof Collection) {
                    arrayList.addAll((Collection) list);
                } else {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        arrayList.add(it.next());
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(cashbookActivity);
                builder.setTitle(2131820630);
                CharSequence[] array = (CharSequence[]) arrayList.toArray(new String[0]);
                String str = cashbookActivity.selectedDate;
                if (str == null) {
                    str = "";
                }
                // indexOf gives -1 when the selected date is not in the list, and then no choice
                // is pre-checked.
                int indexOf = arrayList.indexOf(str);
                DialogClickHandler dialogClickHandler = new DialogClickHandler(0, cashbookActivity);
                builder.setSingleChoiceItems(array, indexOf, dialogClickHandler);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            default:
                Iterable list2 = cashbookActivity.entries;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : list2) {
                    PortfolioRow portfolioRow = (PortfolioRow) obj;
                    if (!kotlin.text.StringsKt.isBlank(cashbookActivity.query)) {
                        String str2 = portfolioRow.searchable;
                        String str3 = cashbookActivity.query;
                        // Only the filter text is lowercased, with Locale.ROOT so the result does
                        // not depend on the device language. searchable is compared as stored.
                        Locale locale = Locale.ROOT;
                        String lowerCase = str3.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        z = kotlin.text.StringsKt.contains(str2, lowerCase, false);
                    } else {
                        z = true;
                    }
                    if (z) {
                        arrayList2.add(obj);
                    }
                }
                // When no row passes the filter a toast is shown and no request is started.
                if (arrayList2.isEmpty()) {
                    Toast.makeText(cashbookActivity, 2131820770, 0).show();
                    return;
                }
                // A null detailsJson is sent as an empty object.
                JSONObject jSONObject = cashbookActivity.detailsJson;
                if (jSONObject == null) {
                    jSONObject = new JSONObject();
                }
                View view2 = cashbookActivity.progressBar;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                // The spinner is shown before the async call, so its handlers can hide it on
                // either outcome.
                view2.setVisibility(0);
                ApiClient.runAsync(new CashbookReportTask(cashbookActivity, jSONObject, arrayList2), new CashbookResultHandler(cashbookActivity, 2), new CashbookResultHandler(cashbookActivity, 3));
                return;
        }
    }
}
