/*
 * Robolectric tests of the customer list and details screens against StubServer. The helpers
 * create customers through its API, read back a customer's device, open CustomersActivity and wait
 * for the list adapter. They also lay out the RecyclerView so that its cards exist as children.
 * Each test signs in first, builds its data, drives the screen by clicks and then checks both the
 * views and the server's state. StubServer.waitFor holds a test until an asynchronous reply has
 * changed what it checks.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.ui.CustomerDetailsActivity;
import com.fensaza.retailer.ui.CustomersActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CustomersTest extends AppTest {
    /** Creates a customer through the stand-in and returns its id; a non-null imei links a phone. */
    static long customer(String token, String name, String phone, String imei) throws Exception {
        // Tenure, start date and price are fixed values; only the name, phone and linked phone
        // matter to these tests.
        long id = StubServer.call("POST", "/api/v1/seller/customers", new JSONObject().put("name", name).put("phone", phone)
                .put("tenureMonths", 6).put("startDate", "2030-01-15").put("price", 12000), token).getLong("id");
        if (imei != null) {
            // Linking goes through a /stub route with no token; the brand appears in the device
            // line.
            StubServer.call("POST", "/stub/link", new JSONObject().put("customerId", id).put("imei", imei).put("brand", "Nokia"), null);
        }
        return id;
    }

    static JSONObject device(String token, long customerId) throws Exception {
        // Reads the seller list the way the details screen does and returns the matched entry's
        // device; a missing device throws JSONException.
        JSONArray all = StubServer.call("GET", "/api/v1/seller/customers", null, token).getJSONArray("customers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == customerId) return all.getJSONObject(i).getJSONObject("device");
        }
        throw new AssertionError("no customer " + customerId);
    }

    static CustomersActivity open(String mode) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomersActivity.class).putExtra("mode", mode);
        // setup() runs create, start and resume, so the list request has already been sent.
        CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The adapter appears only after the first reply, so the checks wait until it is set.
        StubServer.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    /** The card views the list shows now, laid out as the screen would. */
    static List<View> cards(CustomersActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Measuring and laying out here makes the RecyclerView create its child views; the 20000
        // px height leaves room for every card of a small list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    static View card(CustomersActivity activity, String name) {
        for (View v : cards(activity)) {
            // Matches the exact text of card_name and throws when no card shows that name.
            if (name.equals(((TextView) v.findViewById(R.id.card_name)).getText().toString())) return v;
        }
        throw new AssertionError("no card " + name);
    }

    static List<String> names(CustomersActivity activity) {
        List<String> out = new ArrayList<>();
        for (View v : cards(activity)) out.add(((TextView) v.findViewById(R.id.card_name)).getText().toString());
        return out;
    }

    @Test
    public void listShowsCountSearchesAndFiltersLinkedPhones() throws Exception {
        // No other test in this class uses this account, so the list holds only the two customers
        // made here.
        String token = StubServer.signIn("retailer2", "secret3");
        customer(token, "Asha Rao", "9000000001", "356938035643809");
        long vikram = customer(token, "Vikram Das", "9000000002", null);
        CustomersActivity activity = open("customers");
        assertEquals(2, names(activity).size());
        assertTrue(names(activity).contains("Asha Rao") && names(activity).contains("Vikram Das"));
        // The count label uses the list_count format with the number of cards shown.
        assertEquals(activity.getString(R.string.list_count, 2), ((TextView) activity.findViewById(R.id.listCount)).getText().toString());

        TextView search = activity.findViewById(R.id.search);
        // Search matches a lower-case part of a name as well as a phone number, and the count
        // follows the filtered list.
        search.setText("vikram");
        assertEquals(List.of("Vikram Das"), names(activity));
        search.setText("9000000001");
        assertEquals(List.of("Asha Rao"), names(activity));
        assertEquals(activity.getString(R.string.list_count, 1), ((TextView) activity.findViewById(R.id.listCount)).getText().toString());
        // The search is cleared before the refresh so the filter check below sees the full list.
        search.setText("");

        // Meanwhile Vikram's phone is linked and a customer added: Refresh fetches them, drawn with the pick.
        StubServer.call("POST", "/stub/link", new JSONObject().put("customerId", vikram).put("imei", "356938035643817"), null);
        customer(token, "Meera Nair", "9000000003", null);
        // Refresh opens a chooser dialog whose item 1 is the linked-phones filter.
        activity.findViewById(R.id.refresh).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        assertEquals(activity.getString(R.string.filter_linked), items.getAdapter().getItem(1).toString());
        // Choosing that item closes the dialog and reloads; two of the three customers are linked,
        // so two names remain.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertFalse(chooser.isShowing());
        StubServer.waitFor(() -> names(activity).size() == 2);
        assertTrue(names(activity).containsAll(List.of("Asha Rao", "Vikram Das")));
    }

    @Test
    public void removedModeShowsReleasedPhonesReadOnly() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        // The customer is released after being linked, so the removed list shows it.
        long id = customer(token, "Meera Pillai", "9000000011", "356938035643811");
        StubServer.call("POST", "/stub/release", new JSONObject().put("customerId", id), null);
        CustomersActivity activity = open("removed");
        View card = card(activity, "Meera Pillai");
        // The date line starts with the card_removed label followed by ": ".
        assertTrue(((TextView) card.findViewById(R.id.card_date)).getText().toString().startsWith(activity.getString(R.string.card_removed) + ": "));
        // Lock and unlock have no click listeners, so the card is read-only.
        assertFalse(card.findViewById(R.id.btnLock).hasOnClickListeners());
        assertFalse(card.findViewById(R.id.btnUnlock).hasOnClickListeners());
        // The due row is hidden and a notice is shown instead.
        assertEquals(View.GONE, card.findViewById(R.id.card_due_row).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_notice).getVisibility());
    }

    @Test
    public void lockAndUnlockReachThePhoneAndReloadTheList() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        long id = customer(token, "Kiran Shah", "9000000021", "356938035643821");
        CustomersActivity activity = open("customers");
        // Lock shows the action_sent toast and sets the server's device state to "locked"; the
        // reloaded list then shows card_locked.
        card(activity, "Kiran Shah").findViewById(R.id.btnLock).performClick();
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.action_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("locked", device(token, id).getString("state"));
        StubServer.waitFor(() -> activity.getString(R.string.card_locked).equals(
                ((TextView) card(activity, "Kiran Shah").findViewById(R.id.card_lock_status)).getText().toString()));

        // Reset so the wait below sees only the unlock toast.
        ShadowToast.reset();
        card(activity, "Kiran Shah").findViewById(R.id.btnUnlock).performClick();
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Unlock sets the state back to "active".
        assertEquals("active", device(token, id).getString("state"));
        StubServer.waitFor(() -> activity.getString(R.string.card_unlocked).equals(
                ((TextView) card(activity, "Kiran Shah").findViewById(R.id.card_lock_status)).getText().toString()));
    }

    @Test
    public void lockOfAPhoneGoneMeanwhileShowsTheServerMessage() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        long id = customer(token, "Gone Soon", "9000000031", "356938035643831");
        CustomersActivity activity = open("customers");
        // The button is taken before the release, so the click acts on a card whose phone is
        // already gone.
        View lock = card(activity, "Gone Soon").findViewById(R.id.btnLock);
        StubServer.call("POST", "/stub/release", new JSONObject().put("customerId", id), null);
        ShadowToast.reset();
        lock.performClick();
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's own message appears as a toast, and the reload drops the customer from the
        // list.
        assertEquals("Device not found", ShadowToast.getTextOfLatestToast());
        StubServer.waitFor(() -> !names(activity).contains("Gone Soon"));
    }

    @Test
    public void shareSendsNameAndImeiThroughTheChooser() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        customer(token, "Lata Menon", "9000000041", "356938035643841");
        CustomersActivity activity = open("customers");
        card(activity, "Lata Menon").findViewById(R.id.card_share).performClick();
        // Sharing starts a chooser that wraps the send Intent; its EXTRA_TEXT holds the name and
        // the IMEI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Lata Menon") && text.contains("356938035643841"));
    }

    @Test
    public void tapOpensDetailsWhoseSwitchesPatchTheControls() throws Exception {
        String token = StubServer.signIn("retailer1", "secret1");
        long id = customer(token, "Nisha Iyer", "9000000051", "356938035643851");
        CustomersActivity list = open("customers");
        // Tapping the card starts CustomerDetailsActivity with the customer's id as the customerId
        // extra.
        card(list, "Nisha Iyer").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("customerId", -1));

        // The details screen is built from the same Intent the list started.
        CustomerDetailsActivity details = Robolectric.buildActivity(CustomerDetailsActivity.class, next).setup().get();
        TextView name = details.findViewById(R.id.detail_name);
        StubServer.waitFor(() -> "Nisha Iyer".equals(name.getText().toString()));
        ViewGroup controls = details.findViewById(R.id.controls_container);
        // There is one switch per SOCIAL_APPS entry; index 3 is youtube, and it is checked because
        // no control was set.
        assertEquals(CustomerDetailsActivity.SOCIAL_APPS.length, controls.getChildCount());
        CompoundButton youtube = (CompoundButton) controls.getChildAt(3);
        assertEquals("Youtube", youtube.getText().toString());
        assertTrue(youtube.isChecked());
        ShadowToast.reset();
        // The click turns the switch off, which makes saveControl send youtube false.
        youtube.performClick();
        TextView error = details.findViewById(R.id.detail_error);
        // Waits for either outcome, so a failed save fails the assert below with the error text as
        // its message.
        StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || error.getVisibility() == View.VISIBLE);
        assertEquals(error.getText().toString(), View.GONE, error.getVisibility());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The server now holds youtube false in the device's controls.
        assertFalse(device(token, id).getJSONObject("controls").getBoolean("youtube"));
    }

    @Test
    public void listShowsANetworkFailureInTheEmptyView() throws Exception {
        StubServer.signIn("retailer1", "secret1");
        // With the server stopped, the list request fails with no reply.
        StubServer.stop();
        try {
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomersActivity.class);
            CustomersActivity activity = Robolectric.buildActivity(CustomersActivity.class, intent).setup().get();
            TextView empty = activity.findViewById(R.id.empty);
            // The empty view shows the network message.
            StubServer.waitFor(() -> empty.getVisibility() == View.VISIBLE && empty.getText().toString().contains("reach the server"));
            assertNotNull(empty.getText());
        } finally {
            // Restarted in finally so the class's later tests and the stop in AfterClass still
            // have a server.
            StubServer.restart();
        }
    }
}
