/*
 * Shows a searchable, filterable list of customer cards that are loaded through ApiClient and
 * filtered locally. onCreateView reads the "mode" and "back" arguments, wires up the search box,
 * refresh and back buttons, and starts fetchItems. refreshList builds a new adapter from items
 * each time it runs, applying the text query and the linked filter, and updates the count and
 * empty views. onDestroyView clears the view references, and fetchItems returns early while they
 * are null.
 */
package app.customers;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import com.fensaza.retailer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class RecordListFragment extends Fragment implements Refreshable {

    /**
     * True only when the "mode" argument is "removed". It sets the title and is passed to each
     * adapter.
     */
    public boolean removedMode;
    public boolean showBack;
    /**
     * The full unfiltered list of CustomerCard objects. refreshList reads it without changing it.
     */
    public List items = kotlin.collections.EmptyList.INSTANCE;
    public String query = "";
    // 0 = all, 1 = only linked, 2 = only unlinked
    public int filterMode;

    public TextView countView;
    public CustomerCardAdapter adapter;
    public ProgressBar progressBar;
    public TextView emptyView;
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View v = inflater.inflate(R.layout.fragment_record_list, parent, false);

        Bundle args = getArguments();
        String mode = args != null ? args.getString("mode") : null;
        removedMode = Intrinsics.areEqual(mode, "removed");
        showBack = args != null && args.getBoolean("back");

        TextView titleView = v.findViewById(R.id.tabTitle);
        titleView.setText(removedMode ? R.string.tab_removed : R.string.tab_records);

        ImageButton backBtn = v.findViewById(R.id.btnBack);
        if (showBack) {
            backBtn.setOnClickListener(new app.customers.ClickAction(5, this));
        } else {
            // Without the back button the tab bar is padded instead. setPadding takes raw pixels.
            backBtn.setVisibility(8);
            v.findViewById(R.id.tabBar).setPadding(16, 12, 16, 12);
        }

        progressBar = v.findViewById(R.id.progress);
        emptyView = v.findViewById(R.id.empty);
        countView = v.findViewById(R.id.listCount);

        EditText search = v.findViewById(R.id.search);
        search.addTextChangedListener(new SearchWatcher(this, v));

        v.findViewById(R.id.refresh).setOnClickListener(new ClickAction(this, 0, v));

        androidx.recyclerview.widget.RecyclerView rv = v.findViewById(R.id.recycler);
        requireContext();
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(requireContext()));

        // rootView keeps the inflated view, and loading starts as soon as the view exists.
        rootView = v;
        fetchItems(v);
        return v;
    }

    public final void fetchItems(final View root) {
        // Once the views are cleared, fetchItems returns without showing progress or sending a
        // request.
        if (progressBar == null) return;
        progressBar.setVisibility(0);
        if (emptyView == null) return;
        emptyView.setVisibility(8);

        ApiClient.execute(new RequestFactory(1, this), new ResponseParser(this, 0, root), new ActionResultHandler(this, 1));
    }

    public final void refreshList(View root) {
        Iterable sourceItems = items;
        ArrayList filtered = new ArrayList();
        for (Object obj : sourceItems) {
            CustomerCard item = (CustomerCard) obj;
            
            // A blank query matches every card. Otherwise the query is lowercased and matched
            // case-sensitively against item.searchable, so a match depends on that text being
            // lowercase, as buildSearchText produces.
            boolean matchQuery = kotlin.text.StringsKt.isBlank(query) || kotlin.text.StringsKt.contains(item.searchable, query.toLowerCase(Locale.ROOT), false);
            // filterMode 1 keeps only linked cards, 2 keeps only unlinked ones, and any other
            // value keeps all. For example, in mode 2 a linked card gives !true and is dropped.
            boolean matchFilter = (filterMode == 1) ? item.linked : (filterMode != 2 || !item.linked);

            if (matchQuery && matchFilter) {
                filtered.add(obj);
            }
        }

        if (countView != null) {
            countView.setVisibility(0);
            countView.setText(requireContext().getResources().getString(R.string.list_count, filtered.size()));
        }

        // A new adapter replaces the old one on every refresh, so the list is rebuilt in full each
        // time.
        adapter = new CustomerCardAdapter(filtered, removedMode, new ActionResultHandler(this, 2), new CardActionHandler(this));
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.recycler)).setAdapter(adapter);

        if (emptyView != null) {
            emptyView.setVisibility(filtered.isEmpty() ? 0 : 8);
        }
    }


    @Override
    public final void refresh() {
        // Does nothing when the fragment has no view, for example after onDestroyView.
        View view = getView();
        if (view != null) {
            fetchItems(view);
        }
    }

    @Override
    public final void onDestroyView() {
        this.adapter = null;
        this.progressBar = null;
        this.emptyView = null;
        this.countView = null;
        this.rootView = null;
        super.onDestroyView();
    }

    public static String buildSearchText(CustomerCard item) {
        String[] parts = {item.name, item.phone, item.account, item.imei1, item.imei2, item.brand, item.dateLine};
        // Joins the seven fields with single spaces and lowercases the result with Locale.ROOT, so
        // one substring search covers name, phone, account, both IMEIs, brand and date line.
        return String.join(" ", kotlin.collections.CollectionsKt.listOf(parts)).toLowerCase(Locale.ROOT);
    }
}
