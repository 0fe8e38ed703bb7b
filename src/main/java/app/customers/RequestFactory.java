/*
 * Builds request suppliers for list screens, selected by kind, with the target object cast to
 * whatever that kind expects. Kind 0 reads a cashbook activity's selected month and requests the
 * cashbook, adding a month query when one is set. Kind 1 requests either the removed or the active
 * customers, depending on a fragment flag. Other kinds call a wrapped no-argument function and
 * cast its result to String. Kinds 0 and 1 send the stored token, and a missing token is sent as
 * "".
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;

import com.fensaza.retailer.ui.CashbookActivity;

import app.util.AppUtils;

/** Request factories. Each case is one call site's builder, written over the
 *  enclosing fragment/activity's fields. */
public final class RequestFactory implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object target;

    public RequestFactory(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // o1.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                com.fensaza.retailer.ui.CashbookActivity cashbookActivity = (com.fensaza.retailer.ui.CashbookActivity) this.target;
                String str = cashbookActivity.selectedDate;
                // concat never returns null, so only a null selectedDate gives ""; a set value X
                // gives "/api/v1/seller/cashbook?month=X".
                if (str == null || (str = "?month=".concat(str)) == null) {
                    str = "";
                }
                String concat = "/api/v1/seller/cashbook".concat(str);
                SharedPreferences sharedPreferences = AppUtils.preferences;
                if (sharedPreferences != null) {
                    String string = sharedPreferences.getString("token", "");
                    return AppUtils.get(concat, string != null ? string : "");
                }
                // Reached only when preferences were never set; throws naming "prefs".
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 1:
                RecordListFragment recordListFragment = (RecordListFragment) this.target;
                // removedMode switches between the removed-customers endpoint and the normal
                // customer list.
                if (recordListFragment.removedMode) {
                    SharedPreferences sharedPreferences2 = AppUtils.preferences;
                    if (sharedPreferences2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    String string2 = sharedPreferences2.getString("token", "");
                    return AppUtils.get("/api/v1/seller/customers/removed", string2 != null ? string2 : "");
                }
                SharedPreferences sharedPreferences3 = AppUtils.preferences;
                if (sharedPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String string3 = sharedPreferences3.getString("token", "");
                return AppUtils.get("/api/v1/seller/customers", string3 != null ? string3 : "");
            default:
                // target must be a Function0 whose result is a String, or the cast throws
                // ClassCastException.
                return (String) ((kotlin.jvm.functions.Function0) this.target).invoke();
        }
    }
}
