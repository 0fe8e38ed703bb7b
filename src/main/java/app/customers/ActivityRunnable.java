package app.customers;

import com.fensaza.retailer.ui.LicensesActivity;

/**
 * Every kind value ends in the same refresh call on the activity, so the kind passed in never
 * changes the effect.
 */
public final class ActivityRunnable implements o1.a_2 {
    public final int kind;
    public final LicensesActivity activity;

    public ActivityRunnable(LicensesActivity licensesActivity, int i) {
        this.kind = i;
        this.activity = licensesActivity;
    }

    @Override
    public final Object b() {
        LicensesActivity licensesActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = LicensesActivity.INIT_FLAG;
                licensesActivity.refresh();
                return d1.f_2.c;
            default:
                int i2 = LicensesActivity.INIT_FLAG;
                licensesActivity.refresh();
                return d1.f_2.c;
        }
    }
}
