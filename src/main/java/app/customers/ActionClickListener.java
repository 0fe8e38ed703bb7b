/*
 * Wraps a Function0 as a click listener. The result of action is discarded, and kind is stored but
 * never read by onClick.
 */
package app.customers;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Runs an action on a click (kind 2: ListActivity's "Send" button opens the feedback dialog). */
public final class ActionClickListener implements View.OnClickListener {
    public final Function0 action;
    public final int kind;

    public ActionClickListener(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
