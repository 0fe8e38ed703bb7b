/*
 * Handles the outcomes of list-screen work for a RecordListFragment, and kind chooses the branch
 * in invoke. Kinds 0 and 1 take a Throwable from a failed call, kind 2 takes a CustomerCard that
 * was tapped, and any other kind takes an ApiResult from a device action. Each branch first checks
 * AppUtils.isFragmentReady, so a callback that arrives after the fragment is gone touches no
 * views. The ApiResult branch ends by calling fetchItems, so a finished action reloads the list.
 */
package app.customers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fensaza.retailer.ui.CustomerDetailsActivity;

import api.ApiResult;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind is fixed at construction; CardActionHandler builds kind 3 for an ApiResult and kind 0 for a
 * failure.
 */
public final class ActionResultHandler implements Function1 {

    public final int kind;
    public final RecordListFragment owner;

    public ActionResultHandler(RecordListFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final Object invoke(Object obj) {
        Throwable it;
        RecordListFragment owner = this.owner;
        switch (this.kind) {
            case 0:
                it = (Throwable) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                if (AppUtils.isFragmentReady(owner)) {
                    View view = owner.progressBar;
                    if (view != null) {
                        view.setVisibility(8);
                    }
                    // isAdded is checked again because requireContext throws when the fragment is
                    // not attached.
                    if (owner.isAdded()) {
                        Toast.makeText(owner.requireContext(), 2131820889, 0).show();
                    }
                }
                break;
            case 1:
                it = (Throwable) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // The empty view gets the error text only when a progress bar exists; with no
                // progress bar nothing is shown.
                if ((AppUtils.isFragmentReady(owner)) && owner.progressBar != null) {
                    owner.progressBar.setVisibility(8);
                    if (owner.emptyView != null) {
                        owner.emptyView.setVisibility(0);
                        owner.emptyView.setText(owner.getString(2131820889));
                    }
                }
                break;
            case 2:
                CustomerCard card = (CustomerCard) obj;
                Intrinsics.checkNotNullParameter(card, "card");
                if ((AppUtils.isFragmentReady(owner))) {
                    String[] strArr = CustomerDetailsActivity.SOCIAL_APPS;
                    Context context = owner.requireContext();
                    // The card's id travels as the customerId extra, which is the only data this
                    // intent carries.
                    Intent addFlags = new Intent(context, CustomerDetailsActivity.class).putExtra("customerId", card.id);
                    Intrinsics.checkNotNullExpressionValue(addFlags, "putExtra(...)");
                    owner.startActivity(addFlags);
                }
                break;
            default:
                ApiResult apiResult = (ApiResult) obj;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                if ((AppUtils.isFragmentReady(owner))) {
                    View view2 = owner.progressBar;
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                    String string;
                    // Success shows a fixed string resource and failure shows the server's
                    // message; checkNotNull throws if errorMessage returns null.
                    if (apiResult.isSuccess()) {
                        string = owner.getString(2131820682);
                    } else {
                        string = apiResult.errorMessage();
                    }
                    Intrinsics.checkNotNull(string);
                    if (owner.isAdded()) {
                        Toast.makeText(owner.requireContext(), string, 0).show();
                    }
                    // Refetching needs the stored root view; if it is null the list stays as it
                    // was.
                    View rootView2 = owner.rootView;
                    if (rootView2 != null) {
                        owner.fetchItems(rootView2);
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
