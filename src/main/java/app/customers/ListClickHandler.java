package app.customers;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.fensaza.retailer.ui.ListActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kind 0 closes the list. Any other kind asks to confirm a bulk lock or unlock of the ticked rows.
 */
public final class ListClickHandler implements View.OnClickListener {
    public final int kind;
    public final ListActivity activity;

    public ListClickHandler(ListActivity listActivity, int i) {
        this.kind = i;
        this.activity = listActivity;
    }

    @Override
    public final void onClick(View view) {
        ListActivity listActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = ListActivity.INIT_FLAG;
                listActivity.finish();
                return;
            default:
                Iterable list = listActivity.items;
                ArrayList arrayList = new ArrayList();
                for (Object obj : list) {
                    if (((ListRow) obj).checked) {
                        arrayList.add(obj);
                    }
                }
                // Only the ids of ticked rows go on; their order follows items.
                ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(Long.valueOf(((ListRow) it.next()).id));
                }
                // With nothing ticked the click does nothing and no dialog opens.
                if (!arrayList2.isEmpty()) {
                    String str = listActivity.mode;
                    if (str == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                    // Only mode "bulk_lock" locks. Every other mode value unlocks.
                    String str2 = str.equals("bulk_lock") ? "lock" : "unlock";
                    String str3 = listActivity.mode;
                    if (str3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                    String str4 = str3.equals("bulk_lock") ? "Lock" : "Unlock";
                    AlertDialog.Builder builder = new AlertDialog.Builder(listActivity);
                    // With three ticked rows in lock mode this reads "Lock 3 customer(s)?".
                    String title = str4 + " " + arrayList2.size() + " customer(s)?";
                    builder.setTitle(title);
                    builder.setMessage("The phones of the ticked sales are " + (str2.equals("lock") ? "locked" : "released") + " in one call. Anything you do not own is skipped.");
                    // The confirm button hands the action word and the id list to
                    // SendFeedbackListener. Cancel only closes the dialog.
                    SendFeedbackListener sendFeedbackListener = new SendFeedbackListener(listActivity, str2, arrayList2);
                    builder.setPositiveButton(str4, sendFeedbackListener);
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    return;
                }
                return;
        }
    }
}
