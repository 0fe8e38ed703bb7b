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

import collections.EmptyListHolder;

import base.HostActivity;

import java.util.Calendar;
import java.util.List;

import app.util.AppUtils;

import api.ApiClient;

import app.customers.ApiRequest;
import app.customers.LicensesClickListener;
import app.customers.MultiAdapter;
import app.customers.LicensesResultHandler;

import text.StringUtils;

/**
 * License list filtered by a date range. It needs a stored session token, like the other screens.
 */
public final class LicensesActivity extends HostActivity {

    public MultiAdapter adapter;
    public ProgressBar progress;
    public TextView empty;
    /**
     * Starts as the shared empty list, so code that reads items before the first load never sees
     * null.
     */
    public List items = EmptyListHolder.INSTANCE;
    /**
     * Both calendars keep the time of construction, including time of day. endDate stays at that
     * moment until the user changes it.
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
        if (StringUtils.isBlank(token != null ? token : "")) {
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
        // The range labels are filled before the request, so the default 90-day window shows while
        // loading.
        showDateRange();
        // Progress stays visible and the empty text hidden until one of the result handlers runs.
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

    @Override
    public final void onDestroy() {
        // Drops the adapter reference before the activity is destroyed.
        adapter = null;
        super.onDestroy();
    }
}
