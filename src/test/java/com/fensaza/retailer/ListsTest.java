/*
 * Robolectric tests for ListActivity in its keys, feedback, provision and bulk lock/unlock modes,
 * and for MainActivity's key-history tab, all against the stub server. Customers are created
 * through the seller API; each list is opened with a mode extra and read once its progress view
 * hides. A RecyclerView only creates rows when it is laid out, so rows forces a measure and layout
 * pass and returns the children, and row picks one by its title. Failure cases stop the stub and
 * always restart it in a finally block.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.ui.ListActivity;
import com.fensaza.retailer.ui.MainActivity;
import com.fensaza.retailer.ui.QrActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ListsTest extends AppTest {
    private static long customer(String token, String name) throws Exception {
        // The phone is "98765" plus the name's length: "Kiran" gives 987655. Two names of the same
        // length therefore get the same phone.
        JSONObject body = new JSONObject().put("name", name).put("phone", "98765" + name.length())
                .put("tenureMonths", 6).put("startDate", "2025-01-01").put("price", 12000);
        // Returns the new customer's id from the POST response.
        return StubServer.call("POST", "/api/v1/seller/customers", body, token).getLong("id");
    }

    private static ListActivity open(String mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("mode", mode);
        ListActivity a = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        // A hidden progress view marks the first load as done, so the rows are ready to read.
        StubServer.waitFor(() -> a.progress.getVisibility() == View.GONE);
        return a;
    }

    /** Lays the list out so its rows exist, and returns them. */
    private static List<View> rows(RecyclerView list) {
        // Measuring at exactly 1080 by 4000 pixels and laying out makes the adapter bind rows.
        // Only rows that fit in that height exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static View row(RecyclerView list, String title) {
        // Calls rows again on every lookup, so it sees the list as it is bound now.
        for (View r : rows(list)) {
            if (title.equals(((TextView) r.findViewById(R.id.row_title)).getText().toString())) return r;
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void editTexts(View v, List<EditText> out) {
        // Walks the view tree depth first and collects EditTexts in tree order. The feedback test
        // relies on that order: first the subject, then the message.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void keysListsTheFreeKeysOnly() throws Exception {
        String token = StubServer.signIn("retailer2", "secret3");
        ListActivity a = open("keys");
        // This account starts with three free keys, and each row is labelled free.
        assertEquals(3, rows(a.list).size());
        assertEquals("free", text(rows(a.list).get(0), R.id.row_trailing));
        customer(token, "Kiran");
        ListActivity b = open("keys");
        // After one customer is created the free list shows two keys, and keys mode shows no
        // action button.
        assertEquals(2, rows(b.list).size());
        assertEquals(View.GONE, b.action.getVisibility());
    }

    @Test
    public void feedbackIsSentListedAndShownWhole() throws Exception {
        StubServer.signIn("retailer1", "secret1");
        ListActivity a = open("feedback");
        assertEquals(View.VISIBLE, a.action.getVisibility());
        // An empty note is refused with the server's reason.
        a.action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into the text "null" instead of throwing while no
        // toast has appeared yet.
        StubServer.waitFor(() -> "Write a subject or a message".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        a.action.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        // Both fields are found by walking the dialog's decor view, and exactly two must exist.
        editTexts(dialog.getWindow().getDecorView(), fields);
        assertEquals(2, fields.size());
        fields.get(0).setText("Screen cracked");
        fields.get(1).setText("The demo phone fell.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After a send the list reloads; a count of one means the new note is listed.
        StubServer.waitFor(() -> a.list.getAdapter() != null && a.list.getAdapter().getItemCount() == 1);
        assertEquals("Feedback sent.", ShadowToast.getTextOfLatestToast());
        View r = row(a.list, "Screen cracked");
        assertEquals("open", text(r, R.id.row_trailing));
        r.performClick();
        AlertDialog whole = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(whole.isShowing());
        String message = ((TextView) whole.findViewById(android.R.id.message)).getText().toString();
        // Tapping a row opens a dialog with the whole message and its status.
        assertTrue(message, message.contains("The demo phone fell.") && message.contains("open"));
    }

    @Test
    public void provisionTapOpensTheQrForThatCustomer() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        long id = customer(token, "Prakash");
        ListActivity a = open("provision");
        View r = row(a.list, "Prakash");
        assertEquals("not linked", text(r, R.id.row_trailing));
        // Provision rows show the link status and hide the check box; a tap opens the QR instead.
        assertEquals(View.GONE, r.findViewById(R.id.row_check).getVisibility());
        r.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QrActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("provision", next.getStringExtra("mode"));
        assertEquals(id, next.getLongExtra("customerId", 0));
    }

    @Test
    public void bulkLockAndUnlockCountTicksSendAndRecoverFromFailure() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        long linked = customer(token, "Linked Lata");
        customer(token, "Bare Bala");
        // The stub's link call ties an IMEI to one customer without a token, leaving the other
        // customer unlinked.
        StubServer.call("POST", "/stub/link", new JSONObject().put("customerId", linked).put("imei", "356938035643809"), null);
        ListActivity a = open("bulk_lock");
        assertEquals(View.VISIBLE, a.footer.getVisibility());
        assertEquals("Lock selected (0)", a.footer.getText().toString());
        // The footer shows how many rows are ticked and stays disabled at zero.
        assertFalse(a.footer.isEnabled());
        ((CheckBox) row(a.list, "Linked Lata").findViewById(R.id.row_check)).performClick();
        assertEquals("Lock selected (1)", a.footer.getText().toString());
        assertTrue(a.footer.isEnabled());
        ((CheckBox) row(a.list, "Bare Bala").findViewById(R.id.row_check)).performClick();
        assertEquals("Lock selected (2)", a.footer.getText().toString());
        a.footer.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Of the two ticked customers only the linked one changes, so the result reads one
        // changed, one skipped.
        StubServer.waitFor(() -> "1 changed, 1 skipped".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Once the run ends, the ticks reset to zero and the list shows the new status.
        StubServer.waitFor(() -> a.progress.getVisibility() == View.GONE && "Lock selected (0)".equals(a.footer.getText().toString()));
        assertEquals("locked", text(row(a.list, "Linked Lata"), R.id.row_trailing));

        ListActivity unlock = open("bulk_unlock");
        ((CheckBox) row(unlock.list, "Linked Lata").findViewById(R.id.row_check)).performClick();
        assertEquals("Unlock selected (1)", unlock.footer.getText().toString());
        unlock.footer.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(() -> "1 changed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Unlocking from a second list turns the linked customer back to active.
        StubServer.waitFor(() -> unlock.progress.getVisibility() == View.GONE && "active".equals(text(row(unlock.list, "Linked Lata"), R.id.row_trailing)));

        // A network failure gives the footer back for another try.
        ((CheckBox) row(a.list, "Linked Lata").findViewById(R.id.row_check)).performClick();
        a.footer.performClick();
        // The server stops after the confirm dialog is open, so only the bulk request itself
        // fails.
        StubServer.stop();
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StubServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Couldn't reach the server"));
            assertTrue(a.footer.isEnabled());
        } finally {
            StubServer.restart();
        }
    }

    @Test
    public void keyHistoryTabListsEveryKeyWithItsNote() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        customer(token, "Hema");
        int keys = StubServer.call("GET", "/api/v1/seller/keys", null, token).getJSONArray("keys").length();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_key_history);
        // The progress view is checked for null because it may not exist until the tab's content
        // is built.
        StubServer.waitFor(() -> {
            View p = main.findViewById(R.id.progress_saleslist);
            return p != null && p.getVisibility() == View.GONE;
        });
        RecyclerView list = main.findViewById(R.id.recycler_sales);
        List<View> shown = rows(list);
        // Every key the API returns is listed, whether used or free.
        assertEquals(keys, shown.size());
        List<String> notes = new ArrayList<>();
        // Subtitle and trailing text are joined with | so one string checks note and status
        // together.
        for (View r : shown) notes.add(text(r, R.id.row_subtitle) + "|" + text(r, R.id.row_trailing));
        assertTrue(notes.toString(), notes.contains("reserved for Hema|used"));
        assertTrue(notes.toString(), notes.contains("free to hand out|free"));
    }

    @Test
    public void keyHistoryFailureShowsAToast() throws Exception {
        StubServer.signIn("retailer1", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server is stopped before the tab is selected, so the tab's first load fails with a
        // toast and a hidden progress view.
        StubServer.stop();
        try {
            ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_key_history);
            StubServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Couldn't reach the server"));
            assertEquals(View.GONE, main.findViewById(R.id.progress_saleslist).getVisibility());
        } finally {
            StubServer.restart();
        }
    }
}
