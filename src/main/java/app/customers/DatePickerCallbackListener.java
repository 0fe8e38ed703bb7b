package app.customers;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fensaza.retailer.ui.LicensesActivity;

import java.util.Calendar;

/**
 * Writes the picked date into the shared calendar, then runs the callback so it reads the new
 * value.
 */
public final class DatePickerCallbackListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final kotlin.jvm.functions.Function0 callback;

    public DatePickerCallbackListener(Calendar calendar, kotlin.jvm.functions.Function0 callback) {
        this.calendar = calendar;
        this.callback = callback;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        int i4 = LicensesActivity.INIT_FLAG;
        // The month comes zero-based from DatePicker, as Calendar expects. Hour, minute and second
        // are set to zero.
        this.calendar.set(i, i2, i3, 0, 0, 0);
        this.callback.invoke();
    }
}
