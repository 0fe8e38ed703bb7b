/*
 * Builds a fixed 16-tile home grid and loads the seller's data in the background as soon as the
 * view exists. onCreateView creates the TileAdapter, then starts loadKeys. refresh, reached
 * through Refreshable, reruns loadKeys only while that adapter is set. Load results arrive on the
 * main thread through HomeTileCallback kind 0, and a failed load is dropped by Callbacks kind 2.
 * The adapter itself receives HomeTileCallback kind 1.
 */
package app.customers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import app.network.Callbacks;
import app.util.AppUtils;

import com.fensaza.retailer.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Home screen with a fixed grid of tiles. The adapter is non-null only while the view exists, and
 * refresh() uses that as its guard.
 */
public final class KeysFragment extends Fragment implements Refreshable {
    /**
     * Set in onCreateView before the first load and nulled in onDestroyView; its nullness is the
     * only view-alive flag this class keeps.
     */
    public TileAdapter adapter;

    /**
     * Reloads data with the saved token. HomeTileCallback kind 0 gets the result here, while kind
     * 1 is handed to the tile adapter.
     */
    public final void loadKeys() {
        SharedPreferences prefs = AppUtils.prefs;
        if (prefs == null) {
            // Throws when prefs was never set, so this must run after AppUtils.prefs is
            // initialised.
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String token = prefs.getString("token", "");
        // A missing token becomes "", so the request is still built and sent.
        if (token == null) {
            token = "";
        }
        // execute just forwards to ApiClient.enqueue, so ApiRequestTask(token, 1) runs on the
        // worker pool, and an empty token is still sent.
        ApiClient.execute(new ApiRequestTask(token, 1), new HomeTileCallback(this, 0), new Callbacks(2));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View inflate = inflater.inflate(R.layout.fragment_home, container, false);
        // tiles_grid must be a RecyclerView in fragment_home, or the cast throws
        // ClassCastException.
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.tiles_grid);
        // Labels come from string resources, so they follow the device language. getString needs
        // the fragment attached to a context.
        String string = getString(R.string.generate_keys);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // The first argument is a fixed id string, separate from the localized label, so a
        // translation never changes the id.
        Tile tile = new Tile("add", string, R.drawable.add_circle_24dp, R.color.brand_amber);
        String string2 = getString(R.string.setup_qr);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        // Each Tile takes, in order, its id, its label, an icon drawable and a colour resource.
        Tile tile2 = new Tile("setup_qr", string2, R.drawable.qr_code_2_24dp, R.color.brand_blue);
        String string3 = getString(R.string.my_customers);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        Tile tile3 = new Tile("customers", string3, R.drawable.folder_open_24dp, R.color.brand_green);
        String string4 = getString(R.string.removed_locks);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        Tile tile4 = new Tile("removed", string4, R.drawable.remove_circle_24dp, R.color.brand_violet);
        String string5 = getString(R.string.credit_settlement);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        Tile tile5 = new Tile("credit", string5, R.drawable.account_balance_wallet_24dp, R.color.brand_red);
        String string6 = getString(R.string.unused_keys);
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        // keys and key_history share the vpn_key icon, so only the id and the label tell them
        // apart.
        Tile tile6 = new Tile("keys", string6, R.drawable.vpn_key_24dp, R.color.brand_orange);
        String string7 = getString(R.string.key_limit);
        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
        Tile tile7 = new Tile("licenses", string7, R.drawable.card_membership_24dp, R.color.brand_gold);
        String string8 = getString(R.string.profile);
        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
        Tile tile8 = new Tile("profile", string8, R.drawable.plumbing_24dp, R.color.brand_cyan);
        String string9 = getString(R.string.training_video);
        Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
        Tile tile9 = new Tile("training", string9, R.drawable.ondemand_video_24dp, R.color.brand_azure);
        String string10 = getString(R.string.provision_device);
        Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
        Tile tile10 = new Tile("provision", string10, R.drawable.qr_code_scanner_24dp, R.color.brand_pink);
        String string11 = getString(R.string.key_history);
        Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
        Tile tile11 = new Tile("key_history", string11, R.drawable.vpn_key_24dp, R.color.brand_purple);
        String string12 = getString(R.string.contact);
        Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
        Tile tile12 = new Tile("contact", string12, R.drawable.contact_support_24dp, R.color.brand_lime);
        String string13 = getString(R.string.feedback);
        Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
        Tile tile13 = new Tile("feedback", string13, R.drawable.feedback_24dp, R.color.brand_teal);
        String string14 = getString(R.string.bulk_lock_title);
        Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
        Tile tile14 = new Tile("bulk_lock", string14, R.drawable.lock_24dp, R.color.brand_mint);
        String string15 = getString(R.string.bulk_unlock_title);
        Intrinsics.checkNotNullExpressionValue(string15, "getString(...)");
        Tile tile15 = new Tile("bulk_unlock", string15, R.drawable.lock_open_24dp, R.color.brand_coral);
        String string16 = getString(R.string.cashbook_tile);
        Intrinsics.checkNotNullExpressionValue(string16, "getString(...)");
        // The array order is the grid order, with 16 tiles.
        List tiles = kotlin.collections.CollectionsKt.listOf(new Tile[]{tile, tile2, tile3, tile4, tile5, tile6, tile7, tile8, tile9, tile10, tile11, tile12, tile13, tile14, tile15, new Tile("cashbook", string16, R.drawable.menu_book_24dp, R.color.brand_indigo)});
        // One callback instance serves the whole grid and goes to the adapter along with the tile
        // list.
        HomeTileCallback homeTileCallback = new HomeTileCallback(this, 1);
        // Assigned before loadKeys runs below, so refresh's guard already passes during the first
        // load.
        this.adapter = new TileAdapter(tiles, homeTileCallback);
        // Throws IllegalStateException if the fragment is not attached. The return value is not
        // used.
        requireContext();
        // Three columns: the 16 tiles fill five full rows and put the cashbook tile alone on a
        // sixth row (16 = 5 × 3 + 1).
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(this.adapter);
        // The first load runs as soon as the view is built, so the tiles do not wait for a
        // refresh.
        loadKeys();
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        // Clearing this makes a later refresh() a no-op once the view is gone.
        this.adapter = null;
        // Sets mCalled directly in place of calling super. Fragment throws SuperNotCalledException
        // after onDestroyView if this flag is false.
        super.onDestroyView();
    }

    /**
     * Reached through Refreshable, which can call it before onCreateView or after onDestroyView.
     */
    @Override
    public final void refresh() {
        // Skips the network call when there is no view to update.
        if (this.adapter != null) {
            // loadKeys reads the token again on every call, so a token saved since the last load
            // is used.
            loadKeys();
        }
    }
}
