/*
 * Writes the date chosen in a date picker dialog into the form activity's start-date field as a
 * zero-padded year-month-day string.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fensaza.retailer.ui.FormActivity;

import java.util.Arrays;
import java.util.Locale;

public final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    public final FormActivity activity;

    public DateSetHandler(FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        TextView view = this.activity.startDate;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("start");
            throw null;
        }
        // The picker's month is zero-based, hence month + 1: year 987, month 0, day 5 is shown as
        // 0987-01-05, and Locale.US keeps the digits ASCII.
        view.setText(String.format(Locale.US, "%04d-%02d-%02d", Arrays.copyOf(new Object[]{year, month + 1, day}, 3)));
    }
}
