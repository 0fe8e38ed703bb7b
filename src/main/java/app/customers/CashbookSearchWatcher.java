/*
 * Keeps the cashbook search in step with an edit field. After each change it stores the trimmed
 * text, or an empty string for a null Editable, in the activity's query, then calls updateViews to
 * refilter. The other two hooks stay empty because only the final text matters.
 */
package app.customers;

import android.text.Editable;
import android.text.TextWatcher;

import com.fensaza.retailer.ui.CashbookActivity;

import kotlin.text.StringsKt;

public final
class CashbookSearchWatcher implements TextWatcher {
    public final CashbookActivity activity;

    public CashbookSearchWatcher(CashbookActivity cashbookActivity) {
        this.activity = cashbookActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String str;
        CashbookActivity cashbookActivity = this.activity;
        // Trimming means leading or trailing spaces never change the filter.
        cashbookActivity.query = (editable == null || (str = editable.toString()) == null) ? "" : StringsKt.trim(str).toString();
        cashbookActivity.updateViews();
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
