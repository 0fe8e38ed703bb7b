/*
 * Runs a named action on a customer's device when a card action is picked. It shows the progress
 * bar, then hands a SellerApiRequest of kind 0 to ApiClient.execute, with ActionResultHandler kind
 * 3 for the ApiResult and kind 0 for a Throwable.
 */
package app.customers;

import android.view.View;

import api.ApiClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CardActionHandler implements Function2 {

    public final RecordListFragment fragment;

    public CardActionHandler(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object first, Object second) {
        CustomerCard card = (CustomerCard) first;
        String action = (String) second;
        Intrinsics.checkNotNullParameter(card, "card");
        Intrinsics.checkNotNullParameter(action, "action");
        RecordListFragment rf = fragment;
        Long deviceId = card.deviceId;
        // A card without a device id, or a fragment with no progress bar, returns early and sends
        // no request; for device id 42 and action a, the request posts to
        // /api/v1/seller/devices/42/a.
        if (deviceId == null) return Unit.INSTANCE;
        long id = deviceId;
        View progressBar = rf.progressBar;
        if (progressBar == null) return Unit.INSTANCE;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.execute(new SellerApiRequest(id, action, 0), new ActionResultHandler(rf, 3), new ActionResultHandler(rf, 0));
        return Unit.INSTANCE;
    }
}
