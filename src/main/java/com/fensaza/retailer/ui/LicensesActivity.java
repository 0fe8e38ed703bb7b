/*
 * Lists license activations within a date range the user picks, defaulting to today and the 89
 * days before it. onCreate checks the session, wires the back, start, end and apply controls to
 * LicensesClickListener tags 0 to 3, and asks ApiClient for the data with two
 * LicensesResultHandler instances. items starts as an empty list and is only read here. refresh
 * filters items by the range and builds a new adapter each time, setting the count text and empty
 * label from the same filtered list, so all three agree after every call.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.R;

import kotlin.collections.EmptyList;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.AppUtils;

import api.ApiClient;

import app.customers.Activation;
import app.customers.ApiRequest;
import app.customers.LicensesClickListener;
import app.customers.MultiAdapter;
import app.customers.LicensesResultHandler;

import kotlin.text.StringsKt;

public final class LicensesActivity extends AppCompatActivity {

    public static final int INIT_FLAG = 0;
    public static final int DEFAULT_MODE = INIT_FLAG;

    public MultiAdapter adapter;
    public ProgressBar progress;
    public TextView empty;
    public List items = EmptyList.INSTANCE;
    /**
     * Both calendars keep the time of day at which the activity was created; refresh clamps those
     * times to whole days.
     */
    public final Calendar startDate = Calendar.getInstance();
    public final Calendar endDate = Calendar.getInstance();

    {
        // Default range: today and the 89 days before it.
        startDate.add(Calendar.DAY_OF_YEAR, -89);
    }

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

        setContentView(R.layout.activity_licenses);
        findViewById(R.id.back).setOnClickListener(new LicensesClickListener(this, 0));
        progress = findViewById(R.id.progress);
        empty = findViewById(R.id.empty);
        findViewById(R.id.pick_start).setOnClickListener(new LicensesClickListener(this, 1));
        findViewById(R.id.pick_end).setOnClickListener(new LicensesClickListener(this, 2));
        findViewById(R.id.apply).setOnClickListener(new LicensesClickListener(this, 3));
        ((RecyclerView) findViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(this));
        // Shows the default range before any data arrives.
        showDateRange();
        // The spinner shows and the empty label hides while the request is in flight.
        progress.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        ApiClient.request(new ApiRequest(2),
                new LicensesResultHandler(this, 2),
                new LicensesResultHandler(this, 3));
    }

    public final void showDateRange() {
        ((TextView) findViewById(R.id.start_text)).setText(AppUtils.formatDate(startDate.getTimeInMillis()));
        ((TextView) findViewById(R.id.end_text)).setText(AppUtils.formatDate(endDate.getTimeInMillis()));
    }

    /**
     * Shows the picked range and lists the activations linked within it, from the start date's
     * first moment to the end date's last.
     */
    public final void refresh() {
        showDateRange();
        // Clones keep the stored dates untouched, so their picked time of day survives repeated
        // refreshes.
        Calendar from = (Calendar) startDate.clone();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) endDate.clone();
        // Ending at 23:59:59.999 makes the end day inclusive: an activation at 18:00 on the end
        // date passes, while one at midnight after it does not.
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);
        to.set(Calendar.MILLISECOND, 999);
        List<Activation> shown = new ArrayList<>();
        for (Object item : items) {
            Activation activation = (Activation) item;
            // Both bounds are inclusive; if the start date is after the end date nothing matches
            // and the empty label shows.
            if (activation.dateMillis >= from.getTimeInMillis() && activation.dateMillis <= to.getTimeInMillis()) {
                shown.add(activation);
            }
        }
        ((TextView) findViewById(R.id.licenses_count)).setText(getString(R.string.licenses_count, shown.size()));
        // A fresh MultiAdapter, tagged 0, is built per refresh instead of updating the old one.
        adapter = new MultiAdapter(shown, 0);
        ((RecyclerView) findViewById(R.id.list)).setAdapter(adapter);
        empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onDestroy() {
        // Drops the adapter reference before the activity is torn down.
        adapter = null;
        super.onDestroy();
    }
}
