/*
 * Tests cover the licences report and the cashbook screens, using data created through
 * StubServer's seller API and its /stub endpoints, and check on-screen totals, date, search and
 * month filters, and the PDF each screen shares. sharedPdf reads the shared file from the cache
 * "reports" folder by the last segment of the shared URI. It checks the PDF header, then runs the
 * pdfinfo and pdftotext command-line tools, which must be installed where the tests run, and
 * returns the text so tests can assert on its contents.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.ui.CashbookActivity;
import com.fensaza.retailer.ui.LicensesActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReportsTest extends AppTest {
    /**
     * This creates a customer with a fixed phone number, a 6-month tenure and a price of 12000,
     * and returns the id the server assigned.
     */
    private static long customer(String token, String name, String startDate) throws Exception {
        JSONObject body = new JSONObject().put("name", name).put("phone", "9000012345")
                .put("tenureMonths", 6).put("startDate", startDate).put("price", 12000);
        return StubServer.call("POST", "/api/v1/seller/customers", body, token).getLong("id");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // The adapter is null until the first load completes, and that state counts as an empty
        // list.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void pickDate(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects. The looper is
        // idled after OK so the date callback and the refilter have run.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the share chooser, checks it hands over a PDF, and returns that PDF's text. */
    private static String sharedPdf(Activity a) throws Exception {
        StubServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and the PDF's URI is that
        // intent's EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        File pdf = new File(new File(a.getCacheDir(), "reports"), uri.getLastPathSegment());
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // The length check guarantees that five bytes exist, and ISO-8859-1 maps each byte to one
        // character, so the "%PDF-" comparison is exact.
        assertTrue("PDF file is " + bytes.length + " bytes", bytes.length > 4
                && new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"));
        // Error output is merged into standard output so that a pdfinfo failure appears in the
        // assertion message.
        Process info = new ProcessBuilder("pdfinfo", pdf.getPath()).redirectErrorStream(true).start();
        String meta = new String(info.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The (?s) flag lets the pattern span lines, and the page count must begin with 1 to 9, so
        // a zero-page file fails.
        assertTrue(meta, meta.matches("(?s).*Pages:\\s+[1-9].*"));
        // -layout keeps the column positions, and "-" sends the text to standard output.
        Process toText = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").start();
        return new String(toText.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void licencesShowStatsFilterByDateAndShareThePdf() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        long id = customer(token, "Lakshmi", "2025-01-01");
        // Linking a device to the new customer uses one licence. That gives a total of 5, 1 used
        // and a balance of 4, which is 5 − 1.
        StubServer.call("POST", "/stub/link", new JSONObject().put("customerId", id).put("imei", "356938035643809").put("model", "A15"), null);
        LicensesActivity a = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        StubServer.waitFor(() -> a.progress.getVisibility() == View.GONE);
        assertEquals("5", text(a, R.id.stat_total));
        assertEquals("1", text(a, R.id.stat_used));
        assertEquals("4", text(a, R.id.stat_balance));
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(1, count(list));
        assertEquals(a.getString(R.string.licenses_count, 1), text(a, R.id.licenses_count));

        // An end date before today's activation leaves nothing listed; today brings it back.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        a.findViewById(R.id.pick_end).performClick();
        pickDate(yesterday);
        String shown = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(yesterday.getTime());
        assertEquals(shown, text(a, R.id.end_text));
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, a.empty.getVisibility());
        a.findViewById(R.id.pick_start).performClick();
        pickDate(Calendar.getInstance());
        a.findViewById(R.id.pick_end).performClick();
        pickDate(Calendar.getInstance());
        assertEquals(1, count(list));
        assertEquals(a.getString(R.string.licenses_count, 1), text(a, R.id.licenses_count));

        // Apply shares the filtered list as a PDF, which must contain the customer's name and
        // IMEI.
        a.findViewById(R.id.apply).performClick();
        String pdf = sharedPdf(a);
        assertTrue(pdf, pdf.contains("Lakshmi") && pdf.contains("356938035643809"));
    }

    @Test
    public void cashbookShowsTotalsFiltersChangesMonthAndSharesThePdf() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        // Both customers start today, so their instalments fall in the months around now.
        String start = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        long asha = customer(token, "Asha Cash", start);
        customer(token, "Bhim Cash", start);
        // Paying one instalment for Asha gives one collection. ₹2,000 matches one instalment of
        // 12000 spread over 6 months.
        StubServer.call("POST", "/stub/pay", new JSONObject().put("customerId", asha), null);
        CashbookActivity a = Robolectric.buildActivity(CashbookActivity.class).setup().get();
        StubServer.waitFor(() -> a.progressBar.getVisibility() == View.GONE);
        RecyclerView customers = a.findViewById(R.id.recycler);
        RecyclerView collections = a.findViewById(R.id.list_collections);
        // This uses at least 2 because other customers of retailer1 may already exist on the
        // server.
        assertTrue(count(customers) >= 2);
        assertEquals(a.getString(R.string.cashbook_summary, count(customers)), text(a, R.id.summary));
        assertEquals(1, count(collections));
        assertEquals(View.VISIBLE, a.findViewById(R.id.collections_title).getVisibility());
        assertEquals("₹2,000", text(a, R.id.totalPaidValue));
        assertEquals(a.getString(R.string.month_all), text(a, R.id.selectedCollectDate));

        EditText search = a.findViewById(R.id.search);
        // The search filters as the text changes, and "asha" matches "Asha Cash" regardless of
        // case.
        search.setText("asha");
        assertEquals(1, count(customers));
        assertEquals(a.getString(R.string.cashbook_summary, 1), text(a, R.id.summary));

        // The PDF follows the search filter, so Bhim Cash must be absent from it.
        a.findViewById(R.id.btnPdf).performClick();
        String pdf = sharedPdf(a);
        assertTrue(pdf, pdf.contains("Asha Cash") && !pdf.contains("Bhim Cash"));

        // When the search matches no one, the PDF button shares nothing and shows the
        // nothing_to_export toast. The search is then cleared to restore the full list before the
        // month change.
        search.setText("nobody-like-this");
        a.findViewById(R.id.btnPdf).performClick();
        assertEquals(a.getString(R.string.nothing_to_export), ShadowToast.getTextOfLatestToast());
        search.setText("");

        // Next month has instalments falling due but no collections yet.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String month = new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(next.getTime());
        a.findViewById(R.id.month_picker).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        int position = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (month.equals(String.valueOf(items.getAdapter().getItem(i)))) position = i;
        }
        // The month must appear after position 0, and position 0 is never picked here.
        assertTrue(month, position > 0);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        // The label updates and a reload runs, so the test waits for both before checking the
        // totals. The new month has no collections, so its title hides while the customers stay
        // listed.
        StubServer.waitFor(() -> month.equals(text(a, R.id.selectedCollectDate)) && a.progressBar.getVisibility() == View.GONE);
        assertEquals(0, count(collections));
        assertEquals(View.GONE, a.findViewById(R.id.collections_title).getVisibility());
        assertTrue(count(customers) >= 2);
    }
}
