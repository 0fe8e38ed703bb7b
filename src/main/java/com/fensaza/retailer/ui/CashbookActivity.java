/*
 * Shows a searchable list of entries for a stored session. onCreate sends the user to
 * LoginActivity when no token is stored; otherwise it binds the views, attaches click handlers, a
 * search watcher and layout managers for the lists, and then calls loadData. loadData shows the
 * progress bar and starts the API request with handlers that hold this activity, and updateViews
 * redraws both lists, the count summary and the empty message from entries, bottomRows and query.
 * The view fields are set in onCreate, so loadData and updateViews throw if called before it.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.EmptyList;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiClient;

import kotlin.jvm.internal.Intrinsics;

import app.customers.CashbookClickHandler;
import app.customers.CashbookResultHandler;
import app.customers.CashbookSearchWatcher;
import app.customers.MultiAdapter;
import app.customers.PortfolioRow;
import app.customers.RequestFactory;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import kotlin.text.StringsKt;

public final class CashbookActivity extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;
    public String selectedDate;
    public TextView summaryView;
    public ProgressBar progressBar;
    public TextView emptyView;
    /**
     * The lists start empty rather than null so updateViews can run before any data arrives; query
     * starts empty, which keeps every entry.
     */
    public List entries = EmptyList.INSTANCE;
    public List bottomRows = EmptyList.INSTANCE;
    public List footerItems = EmptyList.INSTANCE;
    public JSONObject detailsJson;
    public String query = "";

    /**
     * Keeps only the object elements of a JSON array, in index order; a null array gives an empty
     * list, and any other element, such as a number, is skipped, so [{...}, 3, {...}] yields two
     * items.
     */
    public static final List toObjectList(JSONArray array) {
        if (array == null) {
            return EmptyList.INSTANCE;
        }
        IntRange range = AppUtils.indexRange(array.length());
        ArrayList list = new ArrayList();
        Iterator iterator = range.iterator();
        while (((IntIterator) iterator).hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            JSONObject object = array.optJSONObject(index);
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    public final void loadData() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        int i = 0;
        // Visibility 0 shows the spinner and 8 hides the empty message while the request runs.
        progressBar.setVisibility(0);
        TextView textView = this.emptyView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("empty");
            throw null;
        }
        textView.setVisibility(8);
        // The request is built from a factory and two result handlers with modes 0 and 1, each
        // holding this activity.
        ApiClient.request(new RequestFactory(i, this), new CashbookResultHandler(this, i), new CashbookResultHandler(this, 1));
    }

    public final void updateViews() {
        List list = this.entries;
        ArrayList filtered = new ArrayList();
        for (Object row : list) {
            PortfolioRow portfolioRow = (PortfolioRow) row;
            // A blank query, including one of only spaces, keeps every row.
            if (StringsKt.isBlank(this.query)) {
                filtered.add(row);
            } else {
                String searchable = portfolioRow.searchable;
                // The query is lowercased with the root locale and matched as a case-sensitive
                // substring, so a query of "Ab" keeps only rows whose searchable text contains
                // "ab".
                String lowerCase = this.query.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                if (StringsKt.contains(searchable, lowerCase, false)) {
                    filtered.add(row);
                }
            }
        }
        TextView textView = this.summaryView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("summary");
            throw null;
        }
        textView.setText(getString(2131820628, Integer.valueOf(filtered.size())));
        TextView textView2 = this.summaryView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("summary");
            throw null;
        }
        textView2.setVisibility(0);
        ((RecyclerView) findViewById(2131296759)).setAdapter(new MultiAdapter(filtered));
        ((RecyclerView) findViewById(2131296509)).setAdapter(new MultiAdapter(this.bottomRows, 1));
        ((TextView) findViewById(2131296430)).setVisibility(this.bottomRows.isEmpty() ? 8 : 0);
        // The empty message appears only when both the filtered list and the bottom rows are
        // empty; a query that hides every entry while bottom rows exist shows no message.
        boolean isEmpty = filtered.isEmpty() && this.bottomRows.isEmpty();
        TextView textView3 = this.emptyView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("empty");
            throw null;
        }
        textView3.setVisibility(isEmpty ? 0 : 8);
        if (isEmpty) {
            TextView textView4 = this.emptyView;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("empty");
                throw null;
            }
            textView4.setText(getString(2131820728));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The preferences are cached in a static field and opened only when a caller finds that
        // field unset.
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        SharedPreferences prefs = AppUtils.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String string = prefs.getString("token", "");
        if (string == null) {
            string = "";
        }
        // A missing or blank token opens the login screen and ends this one before any layout is
        // set, so none of the view fields are assigned.
        if (StringsKt.isBlank(string)) {
            startActivity(new Intent(this, (Class<?>) LoginActivity.class));
            finish();
            return;
        }
        setContentView(2131492892);
        int i = 0;
        findViewById(2131296360).setOnClickListener(new CashbookClickHandler(this, i));
        this.progressBar = (ProgressBar) findViewById(2131296769);
        this.emptyView = (TextView) findViewById(2131296504);
        this.summaryView = (TextView) findViewById(2131296932);
        TextView textView = (TextView) findViewById(2131296613);
        textView.setVisibility(0);
        textView.setOnClickListener(new CashbookClickHandler(this, 1));
        ((EditText) findViewById(2131296581)).addTextChangedListener(new CashbookSearchWatcher(this));
        findViewById(2131296369).setOnClickListener(new CashbookClickHandler(this, 2));
        ((RecyclerView) findViewById(2131296759)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(2131296509)).setLayoutManager(new LinearLayoutManager(this));
        // Loading starts only after every view exists, because loadData and updateViews need them.
        loadData();
    }
}
