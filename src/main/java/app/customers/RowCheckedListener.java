/*
 * Keeps ListRow.checked in step with its CheckBox for CustomerListAdapter. The flag is written
 * before onToggleClick runs, so the callback already sees the new state. With no callback set,
 * only the row changes.
 */
package app.customers;

import android.widget.CompoundButton;

/** Ticks or unticks a row, then tells the adapter's toggle callback. */
public final class RowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ListRow row;
    public final CustomerListAdapter adapter;

    public RowCheckedListener(ListRow row, CustomerListAdapter adapter) {
        this.row = row;
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        row.checked = checked;
        if (adapter.onToggleClick != null) {
            adapter.onToggleClick.invoke(row);
        }
    }
}
