/*
 * A plain holder with no behaviour. Every field except checked is fixed at construction, so a
 * row's text and id never change after it is built.
 */
package app.customers;

import org.json.JSONObject;

/**
 * One row of the key, feedback, customer and key-history lists. checked is the only mutable field:
 * the bulk modes tick it through RowCheckedListener. json is the row's source object, if any.
 */
public final class ListRow {
    public final long id;
    public final String title;
    public final String subtitle;
    public final String trailing;
    public final boolean checkable;
    /**
     * Written by RowCheckedListener on every tick, so the selection lives on this row object
     * rather than only in the CheckBox.
     */
    public boolean checked;
    public final JSONObject json;

    public ListRow(long id, String title, String subtitle, String trailing, boolean checkable, boolean checked, JSONObject json) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.trailing = trailing;
        this.checkable = checkable;
        this.checked = checked;
        this.json = json;
    }
}
