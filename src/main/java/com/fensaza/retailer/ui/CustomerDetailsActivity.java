/*
 * Shows one customer's name, phone and linked device, and lets the seller switch each social app
 * on or off for that device. onCreate checks the session token and then fetches the whole seller
 * customer list. showCustomer picks the entry whose id equals the customerId extra and builds one
 * switch per SOCIAL_APPS entry. Each switch change goes to saveControl, which sends a one-app
 * patch for the device and reports the outcome as a toast or through showError. showError uses the
 * same error view for both the load and the saves.
 */
package com.fensaza.retailer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fensaza.retailer.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiClient;
import api.ApiResult;
import app.customers.SellerApiRequest;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * One customer and the phone linked to them, with a switch per social app that the phone may
 * open or not.
 */
public final class CustomerDetailsActivity extends AppCompatActivity {

    /**
     * Order here is the order of the switches on screen; a test reads the fourth child as the
     * youtube switch.
     */
    public static final String[] SOCIAL_APPS = {"whatsapp", "facebook", "instagram", "youtube", "telegram"};

    public long customerId;
    public TextView name;
    public TextView phone;
    public TextView device;
    public TextView error;
    public ProgressBar progress;
    public LinearLayout controls;

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (AppUtils.prefs == null) {
            AppUtils.prefs = getApplicationContext().getSharedPreferences("retailer_session", 0);
        }
        String token = AppUtils.prefs.getString("token", "");
        // Treated as blank, so a null token also leads to the sign-in screen.
        if (token == null) token = "";
        if (StringsKt.isBlank(token)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here keeps the rest of onCreate from running, since no layout has been
            // set.
            return;
        }

        setContentView(R.layout.activity_customer_details);
        // -1 when the extra is absent.
        customerId = getIntent().getLongExtra("customerId", -1);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        name = findViewById(R.id.detail_name);
        phone = findViewById(R.id.detail_phone);
        device = findViewById(R.id.detail_device);
        error = findViewById(R.id.detail_error);
        progress = findViewById(R.id.progress);
        controls = findViewById(R.id.controls_container);

        // Copied to an effectively final local so the request lambda can capture it.
        final String sessionToken = token;
        progress.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        // The server has no single-customer endpoint, so the customer is picked from the list.
        ApiClient.enqueue(() -> AppUtils.get("/api/v1/seller/customers", sessionToken),
                result -> {
                    showCustomer((ApiResult) result);
                    // Unit.INSTANCE is returned because the callbacks are Kotlin functions.
                    return Unit.INSTANCE;
                },
                thrown -> {
                    if (AppUtils.isActivityAlive(this)) {
                        progress.setVisibility(View.GONE);
                        showError(getString(R.string.network_error));
                    }
                    return Unit.INSTANCE;
                });
    }

    public final void showCustomer(ApiResult result) {
        // Nothing is drawn unless AppUtils.isActivityAlive(this) holds, since the reply can arrive
        // after the screen has closed.
        if (!AppUtils.isActivityAlive(this)) return;
        progress.setVisibility(View.GONE);
        if (!result.isSuccess()) {
            showError(result.errorMessage());
            return;
        }
        // A reply with no data or no customers array leaves customers null. The loop is then
        // skipped and the screen shows "Customer not found."
        JSONArray customers = result.data != null ? result.data.optJSONArray("customers") : null;
        JSONObject customer = null;
        for (int i = 0; customers != null && i < customers.length(); i++) {
            JSONObject item = customers.optJSONObject(i);
            // optLong reads an entry without an id as -1; the first matching entry wins.
            if (item != null && item.optLong("id", -1) == customerId) {
                customer = item;
                break;
            }
        }
        if (customer == null) {
            showError("Customer not found.");
            return;
        }

        name.setText(AppUtils.getJsonString(customer, "name"));
        phone.setText(AppUtils.getJsonString(customer, "phone"));
        // Cleared before the device check, so a screen shown again never keeps switches from an
        // earlier load.
        controls.removeAllViews();
        JSONObject linked = customer.optJSONObject("device");
        if (linked == null) {
            device.setText("No phone linked");
            // With no device there is nothing to control, so the switch area is hidden and no
            // switch is made.
            controls.setVisibility(View.GONE);
            return;
        }

        // "brand model · IMEI · state", leaving out blank parts.
        StringBuilder line = new StringBuilder();
        // Example: brand "Nokia" and model "" give "Nokia ", trimmed to "Nokia". When both are
        // blank the result is "" and the part is skipped below.
        String model = (AppUtils.getJsonString(linked, "brand") + " " + AppUtils.getJsonString(linked, "model")).trim();
        for (String part : new String[]{model, AppUtils.getJsonString(linked, "imei"), AppUtils.getJsonString(linked, "state")}) {
            if (StringsKt.isBlank(part)) continue;
            // The separator goes only between kept parts: "Nokia", a blank imei and "locked" give
            // "Nokia · locked".
            if (line.length() > 0) line.append(" · ");
            line.append(part);
        }
        device.setText(line.toString());

        // 0 when the device has no id; each switch's listener captures this value.
        long deviceId = linked.optLong("id");
        JSONObject allowed = linked.optJSONObject("controls");
        controls.setVisibility(View.VISIBLE);
        for (String app : SOCIAL_APPS) {
            SwitchMaterial toggle = new SwitchMaterial(this);
            // Only the first letter is capitalised, e.g. "youtube" becomes "Youtube".
            toggle.setText(app.substring(0, 1).toUpperCase(Locale.ROOT) + app.substring(1));
            // An app missing from controls is allowed.
            toggle.setChecked(allowed == null || allowed.optBoolean(app, true));
            // The listener is set after setChecked, so the initial state sends no save; only later
            // changes reach saveControl.
            toggle.setOnCheckedChangeListener((button, isChecked) -> saveControl(deviceId, app, isChecked));
            controls.addView(toggle);
        }
    }

    public final void saveControl(long deviceId, String app, boolean isChecked) {
        // The body holds just the changed app, e.g. {"youtube": false}; the other apps are not
        // part of the request.
        ApiClient.enqueue(new SellerApiRequest(deviceId, new JSONObject(Collections.singletonMap(app, isChecked)), 2),
                result -> {
                    if (AppUtils.isActivityAlive(this)) {
                        ApiResult saved = (ApiResult) result;
                        if (saved.isSuccess()) {
                            // A success clears any error left by an earlier load or save.
                            error.setVisibility(View.GONE);
                            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                        } else {
                            showError(saved.errorMessage());
                        }
                    }
                    return Unit.INSTANCE;
                },
                thrown -> {
                    if (AppUtils.isActivityAlive(this)) {
                        showError(getString(R.string.network_error));
                    }
                    return Unit.INSTANCE;
                });
    }

    public final void showError(String message) {
        // Other views keep their content; only the error text is shown.
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}
