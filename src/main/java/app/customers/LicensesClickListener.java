/*
 * Dispatches the licence screen's clicks on kind, reading and writing LicensesActivity's public
 * state: startDate, endDate, adapter, items and progress. The date buttons edit the activity's own
 * Calendar objects through DatePickerDialog. The export builds its rows on the main thread and
 * hands PDF creation to ApiClient. LicensesResultHandler kind 0 gets the result and kind 1 gets
 * the error.
 */
package app.customers;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Toast;

import com.fensaza.retailer.R;
import com.fensaza.retailer.ui.LicensesActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import api.ApiClient;
import app.util.AppUtils;

/**
 * The licence screen's buttons by kind: 0 closes it, 1 and 2 pick the start and end dates, and 3
 * builds the PDF of the listed activations and shares it.
 */
public final class LicensesClickListener implements View.OnClickListener {
    public final LicensesActivity activity;
    public final int kind;

    public LicensesClickListener(LicensesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        LicensesActivity host = this.activity;
        switch (kind) {
            case 0:
                host.finish();
                return;
            case 1:
            case 2: {
                // kind - 1 maps the start button to ActivityRunnable 0 and the end button to 1.
                // The dialog opens on the stored date, and Calendar's 0-based month matches what
                // DatePickerDialog expects.
                Calendar date = kind == 1 ? host.startDate : host.endDate;
                new DatePickerDialog(host, new DatePickerCallbackListener(date, new ActivityRunnable(host, kind - 1)),
                        date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
                return;
            }
            default: {
                // Exports the adapter's list when an adapter exists, otherwise host.items. An
                // empty list shows a toast and starts no work.
                List<Activation> listed = host.adapter != null ? host.adapter.items : host.items;
                if (listed.isEmpty()) {
                    Toast.makeText(host, R.string.nothing_to_export, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<List<String>> rows = new ArrayList<>();
                for (int i = 0; i < listed.size(); i++) {
                    Activation a = listed.get(i);
                    // Numbering starts at 1. List.of rejects nulls, so each Activation field used
                    // here must be non-null.
                    rows.add(List.of(String.valueOf(i + 1), a.name, a.date, a.imei, a.model, a.state));
                }
                // For example, with 12 rows the subtitle reads "<start> – <end>  ·  12".
                String subtitle = AppUtils.formatDate(host.startDate.getTimeInMillis()) + " – "
                        + AppUtils.formatDate(host.endDate.getTimeInMillis()) + "  ·  " + listed.size();
                host.progress.setVisibility(View.VISIBLE);
                // Six headers match six width fractions that sum to 1.00 (0.06 + 0.28 + 0.16 +
                // 0.22 + 0.16 + 0.12).
                ApiClient.enqueue(() -> AppUtils.createReportPdf(host, host.getString(R.string.key_limit), subtitle,
                                List.of("#", "Customer", "Linked", "IMEI", "Model", "State"),
                                List.of(0.06f, 0.28f, 0.16f, 0.22f, 0.16f, 0.12f), rows),
                        new LicensesResultHandler(host, 0), new LicensesResultHandler(host, 1));
            }
        }
    }
}
