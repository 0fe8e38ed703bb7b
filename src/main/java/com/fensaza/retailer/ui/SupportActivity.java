/*
 * Support screen: after the token check it shows a spinner and requests the app configuration. A
 * successful reply goes to rows (ActivityResultHandler kind 3). A failed reply or a thrown error
 * goes to failed, which hides the spinner and shows a toast. bindRow shows or hides one contact
 * row per value, and tapping a row can lead to launchIntent.
 */
package com.fensaza.retailer.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fensaza.retailer.R;

import api.ApiClient;
import api.ApiResult;
import app.customers.ActivityResultHandler;
import app.customers.ApiRequestTask;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Contact rows (call, WhatsApp, email, website) filled from the server's app-config. A row with
 * no value stays hidden.
 */
public final class SupportActivity extends AppCompatActivity {

    public static final int defaultFlag = 0;
    public static final int DEFAULT_MODE = defaultFlag;

    public ProgressBar progress;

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

        setContentView(R.layout.activity_support);
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        progress.setVisibility(View.VISIBLE);
        // A failed reply (no server: code -1) binds no rows, so it stops the spinner and says why too.
        ActivityResultHandler rows = new ActivityResultHandler(3, this);
        Function1<Object, Unit> failed = error -> {
            progress.setVisibility(View.GONE);
            // A thrown error is not an ApiResult, and code -1 means there was no server reply;
            // both get the generic message. Any other failed reply shows the server's own text.
            boolean answered = error instanceof ApiResult && ((ApiResult) error).code != -1;
            Toast.makeText(this, answered ? ((ApiResult) error).errorMessage() : getString(R.string.couldnt_reach_server), Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        };
        // The same failed function handles both a non-success result and a thrown error.
        ApiClient.enqueue(new ApiRequestTask(token, 2), result -> ((ApiResult) result).isSuccess() ? rows.invoke(result) : failed.invoke(result), failed);
    }

    public final void bindRow(int rowId, int valueId, String value, Function0 action) {
        // Any row, whether shown or hidden, stops the spinner.
        progress.setVisibility(View.GONE);
        View row = findViewById(rowId);
        // A null or blank value, e.g. "  ", hides the row and sets no click.
        if (value == null || StringsKt.isBlank(value)) {
            row.setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(valueId)).setText(value);
        row.setVisibility(View.VISIBLE);
        // action runs on every tap of the row.
        row.setOnClickListener(v -> action.invoke());
    }

    public final void launchIntent(String uri, String action) {
        try {
            startActivity(new Intent(action, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app on this phone can open that.", Toast.LENGTH_SHORT).show();
        }
    }
}
