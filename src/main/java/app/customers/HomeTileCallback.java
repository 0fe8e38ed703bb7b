/*
 * Callbacks for the home tile grid in KeysFragment, with the integer mode choosing which one. Mode
 * 0 applies a map of badge strings, keyed by tile id, to the adapter's tiles. Mode 1 routes a
 * tapped tile by its id to an activity, a bottom-navigation tab, a toast or a network request.
 * Mode 2 handles the ApiResult of the training request that mode 1 enqueues, and any other mode
 * handles its Throwable. The two result modes check AppUtils.isFragmentReady before touching the
 * context.
 */
package app.customers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fensaza.retailer.ui.CashbookActivity;
import com.fensaza.retailer.ui.CustomersActivity;
import com.fensaza.retailer.ui.FormActivity;
import com.fensaza.retailer.ui.LicensesActivity;
import com.fensaza.retailer.ui.ListActivity;
import com.fensaza.retailer.ui.MainActivity;
import com.fensaza.retailer.ui.QrActivity;
import com.fensaza.retailer.ui.SupportActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import api.ApiClient;
import api.ApiResult;
import app.util.AppUtils;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeTileCallback implements Function1 {

    public final KeysFragment fragment;

    public final int mode;

    public HomeTileCallback(KeysFragment keysFragment, int mode) {
        this.mode = mode;
        this.fragment = keysFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                final KeysFragment keysFragment = this.fragment;
                Map map = (Map) obj;
                // Keys are tile ids and values are badge strings, the shape ApiRequestTask mode 1
                // returns.
                Intrinsics.checkNotNullParameter(map, "counts");
                final TileAdapter tileAdapter = keysFragment.adapter;
                // Without an adapter there is nothing to update, so the counts are dropped.
                if (tileAdapter != null) {
                    List<Tile> list = tileAdapter.items;
                    for (final Tile tile : list) {
                        // A tile with no entry gets a null badge, so a count whose request failed
                        // clears any earlier badge.
                        String badge = (String) map.get(tile.id);
                        // Only changed tiles are redrawn; areEqual treats two nulls as equal, so a
                        // missing badge stays unchanged without a refresh.
                        if (!Intrinsics.areEqual(badge, tile.badge)) {
                            tile.badge = badge;
                            // The position comes from indexOf on the same list, so only that row
                            // is rebound.
                            tileAdapter.notifyItemChanged(list.indexOf(tile));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                final KeysFragment keysFragment = this.fragment;
                Tile tile = (Tile) obj;
                Intrinsics.checkNotNullParameter(tile, "tile");
                final Context context = keysFragment.requireContext();
                String id = tile.id;
                // Ids not listed fall to default and do nothing.
                switch (id) {
                    case "keys":
                    case "bulk_unlock":
                    case "bulk_lock":
                    case "feedback": {
                        int listMode = ListActivity.DEFAULT_MODE;
                        // The tile id itself travels as the mode extra, so all four ids open the
                        // same activity with different values.
                        Intent putExtra = new Intent(context, (Class<?>) ListActivity.class).putExtra("mode", id);
                        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                        keysFragment.startActivity(putExtra);
                        break;
                    }
                    case "customers":
                    case "removed": {
                        int customersMode = CustomersActivity.DEFAULT_MODE;
                        Intent putExtra = new Intent(context, (Class<?>) CustomersActivity.class).putExtra("mode", id);
                        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                        keysFragment.startActivity(putExtra);
                        break;
                    }
                    case "key_history": {
                        // Tab switching only happens when the host is MainActivity; any other host
                        // ignores the tap.
                        FragmentActivity host = keysFragment.getActivity();
                        AppCompatActivity mainActivity;
                        if (host instanceof MainActivity) {
                            mainActivity = (MainActivity) host;
                        } else {
                            mainActivity = null;
                        }
                        if (mainActivity != null) {
                            NavigationBarView navigation = (BottomNavigationView) mainActivity.findViewById(2131296355);
                            if (navigation.getSelectedItemId() == 2131296689) {
                                // Tab already selected: swap in a fresh fragment for it.
                                Fragment tab = MainActivity.fragmentFor(2131296689);
                                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                                fragmentManager.beginTransaction().replace(2131296435, tab).commit();
                            } else {
                                // When another tab is showing, the navigation view is simply told
                                // to select this one.
                                navigation.setSelectedItemId(2131296689);
                            }
                        }
                        break;
                    }
                    case "profile": {
                        FragmentActivity host = keysFragment.getActivity();
                        AppCompatActivity mainActivity;
                        if (host instanceof MainActivity) {
                            mainActivity = (MainActivity) host;
                        } else {
                            mainActivity = null;
                        }
                        if (mainActivity != null) {
                            NavigationBarView navigation = (BottomNavigationView) mainActivity.findViewById(2131296355);
                            if (navigation.getSelectedItemId() == 2131296690) {
                                // Tab already selected: swap in a fresh fragment for it.
                                Fragment tab = MainActivity.fragmentFor(2131296690);
                                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                                fragmentManager.beginTransaction().replace(2131296435, tab).commit();
                            } else {
                                navigation.setSelectedItemId(2131296690);
                            }
                        }
                        break;
                    }
                    case "add":
                        keysFragment.startActivity(new Intent(context, FormActivity.class));
                        break;
                    case "setup_qr":
                        // The QR screen is opened with the mode extra set to install.
                        keysFragment.startActivity(new Intent(context, QrActivity.class).putExtra("mode", "install"));
                        break;
                    case "training": {
                        // Training first fetches the app config with the saved session token; the
                        // link is opened later by mode 2 of this class, with the default mode
                        // handling a thrown error.
                        SharedPreferences sharedPreferences = AppUtils.prefs;
                        if (sharedPreferences != null) {
                            String string = sharedPreferences.getString("token", "");
                            ApiClient.enqueue(new ApiRequestTask(string != null ? string : "", 2), new HomeTileCallback(keysFragment, 2), new HomeTileCallback(keysFragment, 3));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        break;
                    }
                    case "cashbook": {
                        int cashbookMode = CashbookActivity.DEFAULT_MODE;
                        keysFragment.startActivity(new Intent(context, CashbookActivity.class));
                        break;
                    }
                    case "contact": {
                        int supportMode = SupportActivity.DEFAULT_MODE;
                        keysFragment.startActivity(new Intent(context, SupportActivity.class));
                        break;
                    }
                    case "credit":
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context, 2131820649, 0).show();
                        break;
                    case "licenses": {
                        int licensesMode = LicensesActivity.DEFAULT_MODE;
                        keysFragment.startActivity(new Intent(context, LicensesActivity.class));
                        break;
                    }
                    case "provision": {
                        int listMode = ListActivity.DEFAULT_MODE;
                        // Same route as the keys group: the id is passed through as the mode
                        // extra.
                        Intent putExtra = new Intent(context, (Class<?>) ListActivity.class).putExtra("mode", id);
                        Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                        keysFragment.startActivity(putExtra);
                        break;
                    }
                    default:
                        break;
                }
                return Unit.INSTANCE;
            }
            case 2: {
                final KeysFragment keysFragment = this.fragment;
                ApiResult apiResult = (ApiResult) obj;
                Intrinsics.checkNotNullParameter(apiResult, "result");
                // Results arriving when the fragment is not ready are ignored.
                if (AppUtils.isFragmentReady(keysFragment)) {
                    String url = null;
                    String videoUrl = "";
                    // A failed request or a missing trainingVideoUrl leaves videoUrl blank, which
                    // shows the long error toast.
                    if (apiResult.isSuccess()) {
                        JSONObject json = apiResult.json;
                        if (json != null) {
                            url = json.optString("trainingVideoUrl");
                        }
                        if (url != null) {
                            videoUrl = url;
                        }
                    }
                    if (StringsKt.isBlank(videoUrl)) {
                        Toast.makeText(keysFragment.requireContext(), 2131820890, 1).show();
                    } else {
                        Object outcome;
                        try {
                            // When no installed app can handle the view intent, startActivity
                            // throws; the throwable is kept as a failed Result.
                            keysFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(videoUrl)));
                            outcome = Unit.INSTANCE;
                        } catch (Throwable error) {
                            outcome = ResultKt.createFailure(error);
                        }
                        // A failure outcome shows the same long toast as a missing URL.
                        if ((outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null) != null) {
                            Toast.makeText(keysFragment.requireContext(), 2131820890, 1).show();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                final KeysFragment keysFragment = this.fragment;
                Throwable error = (Throwable) obj;
                Intrinsics.checkNotNullParameter(error, "it");
                // The throwable is not inspected; a short toast is shown only while the fragment
                // is ready.
                if (AppUtils.isFragmentReady(keysFragment)) {
                    Toast.makeText(keysFragment.requireContext(), 2131820889, 0).show();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
