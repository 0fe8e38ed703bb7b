/*
 * Routes a click on a bound card to the owning adapter's callbacks, choosing the callback by an
 * action code fixed at construction.
 */
package app.customers;

import android.view.View;

public final class CardActionListener implements View.OnClickListener {
    public final int action;
    public final CustomerCardAdapter adapter;
    public final CustomerCard card;

    public CardActionListener(CustomerCardAdapter adapter, CustomerCard card, int action) {
        this.action = action;
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 opens the card through cardListener and 1 requests "lock"; every other value
        // requests "unlock". The adapter passes 2 for the unlock button.
        switch (action) {
            case 0:
                this.adapter.cardListener.invoke(this.card);
                return;
            case 1:
                this.adapter.statusListener.invoke(this.card, "lock");
                return;
            default:
                this.adapter.statusListener.invoke(this.card, "unlock");
                return;
        }
    }
}
