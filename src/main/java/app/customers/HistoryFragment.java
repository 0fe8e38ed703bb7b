/*
 * Screen that lists records in a RecyclerView. onCreateView installs an empty adapter and then
 * calls loadRecords. loadRecords shows the progress bar and fires a request whose ResultHandler of
 * kind 0 hides the bar and either swaps in a filled adapter or toasts the error. refresh repeats
 * the load while a view exists.
 */
package app.customers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import app.network.Callbacks;

import com.fensaza.retailer.R;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryFragment extends Fragment implements Refreshable {
    public CustomerListAdapter adapter;

    public final void loadRecords(View view) {
        View progressBar = (ProgressBar) view.findViewById(R.id.progress_saleslist);
        // Visibility 0 is VISIBLE; ResultHandler hides the bar again with 8 once the call
        // completes, on success or failure.
        progressBar.setVisibility(0);
        ApiClient.execute(new ApiRequest(1), new ResultHandler(progressBar, this, view, 0), new ResponseParser(progressBar, 1, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_saleslist, container, false);
        // Starts with an empty list so the recycler has an adapter before the first response
        // arrives.
        this.adapter = new CustomerListAdapter(kotlin.collections.EmptyList.INSTANCE, new Callbacks(3), null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_sales);
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(this.adapter);
        loadRecords(inflate);
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        this.adapter = null;
        super.onDestroyView();
    }

    @Override
    public final void refresh() {
        View view = getView();
        // getView is null before onCreateView and after onDestroyView, so a refresh at those times
        // does nothing.
        if (view != null) {
            loadRecords(view);
        }
    }
}
