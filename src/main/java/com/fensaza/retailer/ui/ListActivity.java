/*
 * Shows one server-backed list whose title, top action and footer depend on the mode extra.
 * onCreate checks the session, picks a title for the five known modes with a plain fallback for
 * any other, and calls loadItems, which shows the spinner and passes a ListInitializer tagged 1 to
 * ApiClient with ListResultHandler instances tagged 4 and 5. showItems stores the rows in items
 * and binds them to a CustomerListAdapter. In bulk_lock and bulk_unlock it shows a footer button
 * whose label and enabled state updateFooterCount keeps in step with the checked rows; only
 * feedback mode shows the top action button.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.R;
import com.google.android.material.button.MaterialButton;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import api.ApiClient;

import app.customers.ActionClickListener;
import app.customers.CustomerListAdapter;
import app.customers.ListClickHandler;
import app.customers.ListInitializer;
import app.customers.ListResultHandler;
import app.customers.ListRow;

import kotlin.text.StringsKt;

public final class ListActivity extends AppCompatActivity {

    public static final int CODE = 0;
    public static final int DEFAULT_MODE = CODE;
    public static final int INIT_FLAG = CODE;

    public String mode;
    public TextView title;
    public ProgressBar progress;
    public TextView empty;
    public RecyclerView list;
    public MaterialButton action;
    public MaterialButton footer;
    /**
     * Starts as the shared empty list until showItems replaces it; updateFooterCount counts from
     * whatever list is here.
     */
    public List items = EmptyList.INSTANCE;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        SharedPreferences prefs = AppUtils.prefs;
        String token = prefs.getString("token", "");
        if (StringsKt.isBlank(token != null ? token : "")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_list);
        // A launch without the extra lands in keys mode, not on the fallback title.
        mode = getIntent().getStringExtra("mode");
        if (mode == null) mode = "keys";
        title = findViewById(R.id.title);
        TextView subtitle = findViewById(R.id.subtitle);
        progress = findViewById(R.id.progress);
        empty = findViewById(R.id.empty);
        list = findViewById(R.id.list);
        action = findViewById(R.id.action);
        footer = findViewById(R.id.bulk_footer);
        String titleText;
        switch (mode) {
            case "provision":
                titleText = getString(R.string.title_provision);
                break;
            case "feedback":
                titleText = getString(R.string.title_feedback);
                break;
            case "keys":
                titleText = getString(R.string.title_keys);
                break;
            case "bulk_unlock":
                titleText = getString(R.string.title_bulk_unlock);
                break;
            case "bulk_lock":
                titleText = getString(R.string.title_bulk_lock);
                break;
            default:
                titleText = "List";
                break;
        }
        title.setText(titleText);
        findViewById(R.id.back).setOnClickListener(new ListClickHandler(this, 0));
        list.setLayoutManager(new LinearLayoutManager(this));

        // The send ListInitializer, tagged 0, is wrapped in an ActionClickListener tagged 2; every
        // other mode hides this button.
        if ("feedback".equals(mode)) {
            ListInitializer sendAction = new ListInitializer(this, 0);
            action.setVisibility(View.VISIBLE);
            action.setText("＋ Send");
            action.setOnClickListener(new ActionClickListener(sendAction, 2));
        } else {
            action.setVisibility(View.GONE);
        }
        loadItems();
    }

    public final void loadItems() {
        // Shown on each load, including reloads, and the empty label is hidden until rows arrive.
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        ApiClient.request(new ListInitializer(this, 1),
                new ListResultHandler(this, 4),
                new ListResultHandler(this, 5));
    }

    public final void showItems(List rows) {
        // Both bulk modes take the same path and differ only in the footer wording.
        boolean assign = "bulk_lock".equals(mode) || "bulk_unlock".equals(mode);
        List list2;
        if (assign) {
            // Bulk modes show every row as selectable, keeping its current selection.
            ArrayList copies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
            list2 = copies;
            for (ListRow row : (List<ListRow>) rows) {
                // Builds new rows instead of changing the originals: the fifth argument becomes
                // true while id, title, subtitle, trailing, checked and json carry over.
                copies.add(new ListRow(row.id, row.title, row.subtitle, row.trailing, true, row.checked, row.json));
            }
        } else {
            list2 = rows;
        }
        // items is set to the very list handed to the adapter below.
        items = list2;
        CustomerListAdapter adapter = new CustomerListAdapter(list2,
                new ListResultHandler(this, 6),
                new ListResultHandler(this, 7));
        list.setAdapter(adapter);
        // The empty label follows the stored rows, so an empty result shows it in every mode.
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        if (assign) {
            footer.setVisibility(View.VISIBLE);
            footer.setText("bulk_lock".equals(mode) ? "Lock selected" : "Unlock selected");
            footer.setOnClickListener(new ListClickHandler(this, 1));
            // Called at once so the footer shows the count of rows that arrived already checked.
            updateFooterCount();
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public final void updateFooterCount() {
        // Returns early outside bulk modes, where the footer is hidden.
        if (!"bulk_unlock".equals(mode) && !"bulk_lock".equals(mode)) return;
        int count = 0;
        for (Object row : items) {
            if (((ListRow) row).checked) count++;
        }
        footer.setText(("bulk_lock".equals(mode) ? "Lock selected" : "Unlock selected") + " (" + count + ")");
        // With no checked rows the footer is disabled; for example, two checked rows in bulk_lock
        // mode read "Lock selected (2)".
        footer.setEnabled(count > 0);
    }

}
