package app.customers;

import com.fensaza.retailer.ui.LicensesActivity;

/**
 * Every kind value ends in the same refresh call on the activity, so the kind passed in never
 * changes the effect.
 */
public final class ActivityRunnable implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final LicensesActivity activity;

    public ActivityRunnable(LicensesActivity licensesActivity, int i) {
        this.kind = i;
        this.activity = licensesActivity;
    }

    @Override
    public final Object invoke() {
        LicensesActivity licensesActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = LicensesActivity.INIT_FLAG;
                licensesActivity.refresh();
                return kotlin.Unit.INSTANCE;
            default:
                int i2 = LicensesActivity.INIT_FLAG;
                licensesActivity.refresh();
                return kotlin.Unit.INSTANCE;
        }
    }
}
