/*
 * Robolectric tests drive MainActivity against StubServer through its bottom-bar tabs, its home
 * tiles and the screens they start, the refresh on return, sign-out, the app-lock prompt and the
 * in-app update offer. Every test starts from the retailer1 session that session() stores before
 * it runs. Tests that stop the server, or restart it with other arguments, call
 * StubServer.restart() in a finally block so later tests see the default server again. The helpers
 * build the activity through its whole start-up and drain the main looper after taps, because
 * fragment transactions and dialog callbacks only run when the looper is idled.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.ui.CashbookActivity;
import com.fensaza.retailer.ui.CustomersActivity;
import com.fensaza.retailer.ui.FormActivity;
import com.fensaza.retailer.ui.ListActivity;
import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;
import com.fensaza.retailer.ui.QrActivity;
import com.fensaza.retailer.ui.SupportActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.customers.HistoryFragment;
import app.customers.KeysFragment;
import app.customers.ProfileFragment;
import app.customers.RecordListFragment;
import app.util.AppUtils;

public class MainActivityTest extends AppTest {
    /**
     * Runs before every test so MainActivity finds a stored session at launch; the update test
     * calls it again after restarting the server.
     */
    @Before
    public void session() throws Exception {
        StubServer.signIn("retailer1", "secret1");
    }

    /** The main screen; the stand-in offers no update unless started with a higher --app-version. */
    private static ActivityController<MainActivity> mainScreen(Intent intent) {
        // setup() runs create, start, resume and visible, so the first tab is committed and
        // anything shown at start-up is already queued; a null intent gives a plain launch with no
        // extras.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void tap(AlertDialog dialog, int button) {
        // The click only posts the button's work, such as the dismiss, the preference writes and
        // any activity start, so the looper is idled before the caller asserts on it.
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment shownTab(MainActivity activity) {
        // A tab click commits its fragment transaction asynchronously, so without this idle
        // findFragmentById would still return the previous tab.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tabsSwitchAndProfileExtraAndNoSession() throws Exception {
        MainActivity activity = mainScreen(null).get();
        // KeysFragment is the tab shown on a plain launch, before any bottom-bar click.
        assertTrue(shownTab(activity) instanceof KeysFragment);
        activity.findViewById(R.id.nav_customers).performClick();
        assertTrue(shownTab(activity) instanceof RecordListFragment);
        activity.findViewById(R.id.nav_key_history).performClick();
        assertTrue(shownTab(activity) instanceof HistoryFragment);
        activity.findViewById(R.id.nav_profile).performClick();
        assertTrue(shownTab(activity) instanceof ProfileFragment);

        // The openProfile extra makes a fresh launch land on the profile tab instead of the
        // default one.
        Intent profile = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openProfile", true);
        assertTrue(shownTab(mainScreen(profile).get()) instanceof ProfileFragment);

        // Clearing the preferences removes the stored session, so the next launch finishes at once
        // and hands over to LoginActivity.
        AppUtils.prefs.edit().clear().commit();
        MainActivity noSession = mainScreen(null).get();
        assertTrue(noSession.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(noSession).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTilesShowBadgesAndOpenTheirScreens() throws Exception {
        MainActivity activity = mainScreen(null).get();
        RecyclerView grid = activity.findViewById(R.id.tiles_grid);
        // The grid holds 16 tiles, and the positions used below index into that fixed order.
        assertEquals(16, grid.getAdapter().getItemCount());
        // Tile 5 is "keys": retailer1 has 5 unused keys.
        StubServer.waitFor(() -> {
            RecyclerView.ViewHolder keys = grid.findViewHolderForAdapterPosition(5);
            return keys != null && "5".equals(((TextView) keys.itemView.findViewById(R.id.badge)).getText().toString());
        });
        // This tap skips tapTile because the wait above already proved that the holder at position
        // 5 exists.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("keys", next.getStringExtra("mode"));
        // Tile 4 is "credit".
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The credit tile starts no activity, so the only visible result is the toast.
        assertEquals(activity.getString(R.string.credit_coming_soon), ShadowToast.getTextOfLatestToast());

        // Tiles 0 "add", 1 "setup_qr", 2 "customers", 11 "contact", 15 "cashbook": their screens.
        Object[][] screens = {{0, FormActivity.class, null}, {1, QrActivity.class, "install"},
                {2, CustomersActivity.class, "customers"}, {11, SupportActivity.class, null}, {15, CashbookActivity.class, null}};
        // Each row holds a position, the expected activity and the expected "mode" extra, which is
        // null where the tile sets none. getNextStartedActivity consumes the intent, so each pass
        // sees only the start caused by its own tap.
        for (Object[] s : screens) {
            tapTile(activity, (Integer) s[0]);
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
            assertEquals(s[2], next.getStringExtra("mode"));
        }
        // Tiles 10 "key_history" and 7 "profile" switch the bottom bar's tab.
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        tapTile(activity, 10);
        assertTrue(shownTab(activity) instanceof HistoryFragment);
        assertEquals(R.id.nav_key_history, nav.getSelectedItemId());
        // Tapping the home item brings the tile grid back before the next tile tap, because tile
        // 10 left the history tab showing.
        activity.findViewById(R.id.nav_home).performClick();
        tapTile(activity, 7);
        assertTrue(shownTab(activity) instanceof ProfileFragment);
        assertEquals(R.id.nav_profile, nav.getSelectedItemId());
    }

    /** Taps a home tile, with the grid laid out tall enough to hold every tile. */
    private static void tapTile(MainActivity activity, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.tiles_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void trainingTileOpensTheVideoOrSaysItIsUnavailable() throws Exception {
        MainActivity activity = mainScreen(null).get();
        // Tile 8 is "training": the link comes from the app config.
        tapTile(activity, 8);
        // The training link is read from the app config over the network, so the test waits until
        // some activity start has been recorded.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://example.com/training/retailer-app", video.getDataString());

        // With the server stopped, the config request fails, so tapping the tile yields no link.
        StubServer.stop();
        try {
            tapTile(activity, 8);
            // An unreachable server gives no link: a toast says the video is unavailable.
            StubServer.waitFor(() -> activity.getString(R.string.training_unavailable).equals(ShadowToast.getTextOfLatestToast()));
            // A null next activity proves that the failed lookup launched nothing besides the
            // toast.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        } finally {
            // The restart runs even if an assertion fails, so the tests that follow still have a
            // server.
            StubServer.restart();
        }
    }

    @Test
    public void comingBackRefreshesTheShownTab() throws Exception {
        // Another account: a new customer uses up one of retailer1's keys, which the tiles test counts.
        String token = StubServer.signIn("retailer2", "secret3");
        // The lock is turned off so that returning after stop() below refreshes the tab without
        // raising the lock prompt.
        AppUtils.lockPrefs.edit().putBoolean("enabled", false).commit();
        ActivityController<MainActivity> controller = mainScreen(null);
        MainActivity activity = controller.get();
        activity.findViewById(R.id.nav_customers).performClick();
        shownTab(activity);
        RecyclerView list = activity.findViewById(R.id.recycler);
        StubServer.waitFor(() -> list.getAdapter() != null);
        // This is the count of customers loaded on first display, the baseline for the refresh
        // check.
        int before = list.getAdapter().getItemCount();

        // Pausing and stopping the activity makes it look like the user has left the app while the
        // server data changes behind it.
        controller.pause().stop();
        // The customer is created straight through the API with retailer2's token, so the app
        // itself has made no change that could refresh the list.
        StubServer.call("POST", "/api/v1/seller/customers", new JSONObject().put("name", "Ravi Back").put("phone", "9000000099")
                .put("tenureMonths", 6).put("startDate", "2030-01-15").put("price", 12000), token);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // While the activity is stopped the list keeps its old count, which shows that the refresh
        // comes from returning and not from the insert.
        assertEquals(before, list.getAdapter().getItemCount());
        controller.restart().resume();
        assertFalse(activity.lockDialogShown);
        // Exactly one more item is expected, because only the customer posted above was added.
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        // The list is laid out tall enough that every item becomes a child view, so the loop below
        // can read each card's name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.card_name)).getText().toString());
        }
        assertTrue(names.contains("Ravi Back"));
    }

    @Test
    public void signOutAfterConfirmationClearsTheSession() throws Exception {
        MainActivity activity = mainScreen(null).get();
        // Sign-out first asks for confirmation; only the positive button clears the token,
        // finishes the activity and starts LoginActivity.
        activity.findViewById(R.id.sign_out).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("", AppUtils.prefs.getString("token", ""));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockIsAskedOnReturnAndOnlyOkStays() throws Exception {
        // The lock is switched on before launch, yet a first launch shows no prompt.
        AppUtils.lockPrefs.edit().putBoolean("enabled", true).commit();
        ActivityController<MainActivity> controller = mainScreen(null);
        MainActivity activity = controller.get();
        assertFalse(activity.lockDialogShown);

        // Back from one of the app's own screens: no prompt. (Robolectric's restart() also starts, as a phone does.)
        ActivityController<SupportActivity> support = Robolectric.buildActivity(SupportActivity.class).setup();
        controller.pause().stop();
        support.pause();
        controller.restart().resume();
        support.stop().destroy();
        assertFalse(activity.lockDialogShown);

        // The app left from that screen, then back to the main screen through it: the prompt.
        support = Robolectric.buildActivity(SupportActivity.class).setup();
        controller.pause().stop();
        // This time SupportActivity itself is stopped and restarted, as when the whole app goes to
        // the background and returns. Coming back to the main screen after that must raise the
        // prompt.
        support.pause().stop().restart().resume().pause();
        controller.restart().resume();
        support.stop().destroy();
        assertTrue(activity.lockDialogShown);
        // The biometric prompt is shown asynchronously after the lock dialog, so the test polls
        // for it before answering.
        StubServer.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // A successful check clears lockDialogShown and leaves the activity running.
        StubServer.waitFor(() -> !activity.lockDialogShown);
        assertFalse(activity.isFinishing());

        // Leaving and returning on the main screen alone also raises the prompt. An error answer
        // then finishes the activity and sends the user to LoginActivity.
        controller.pause().stop().restart().resume();
        StubServer.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(5, "");
        StubServer.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static AlertDialog updateOffer(MainActivity activity) throws Exception {
        // The offer only appears once the app-config request completes, so the test polls for a
        // dialog that is showing. Checking the title rules out any other dialog that happens to be
        // the latest one.
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_update_title),
                ((TextView) offer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return offer;
    }

    @Test
    public void updateOfferCancelInstallPermissionAndInstall() throws Exception {
        // The stand-in's default version is the installed one: nothing to offer.
        MainActivity activity = mainScreen(null).get();
        // The installed version code is read from the package manager and must equal the server's
        // default appVersionCode, which is why the first launch shows no offer.
        int installed = (int) activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        JSONObject config = StubServer.call("GET", "/api/v1/seller/app-config", null, StubServer.signIn("retailer1", "secret1"));
        assertEquals(installed, config.getInt("appVersionCode"));

        // Restarting the server to advertise installed + 1 makes the next launch offer an update.
        // For example, installed 7 gives an advertised version of 8.
        StubServer.restart("--app-version", String.valueOf(installed + 1));
        try {
            // The session is stored again before launching against the restarted server.
            session();
            activity = mainScreen(null).get();
            AlertDialog offer = updateOffer(activity);
            // The message is formatted with the new version first and the installed one second,
            // for example 8 and 7.
            assertEquals(activity.getString(R.string.app_update_message, installed + 1, installed),
                    ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
            tap(offer, AlertDialog.BUTTON_NEGATIVE);
            // Declining records the offered version, for example 8, as seen_version in the update
            // preferences.
            assertEquals(installed + 1, activity.getSharedPreferences("letzpay_update", 0).getInt("seen_version", 0));

            // Without the right to install: the settings, then back with it granted, the download and the installer.
            activity.getSharedPreferences("letzpay_update", 0).edit().clear().commit();
            ActivityController<MainActivity> controller = mainScreen(null);
            MainActivity pending = controller.get();
            // Robolectric grants no right to install packages by default. Accepting the offer
            // therefore opens a permission dialog first, and accepting that opens the
            // unknown-sources settings.
            tap(updateOffer(pending), AlertDialog.BUTTON_POSITIVE);
            AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
            tap(permission, AlertDialog.BUTTON_POSITIVE);
            assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(pending).getNextStartedActivity().getAction());
            // The test leaves, grants the install right and returns. On resume the download goes
            // ahead, which ends in an intent carrying the APK MIME type.
            controller.pause().stop();
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            controller.restart().resume();
            StubServer.waitFor(() -> shadowOf(pending).peekNextStartedActivity() != null);
            assertEquals("application/vnd.android.package-archive", shadowOf(pending).getNextStartedActivity().getType());
            // Once the installer is launched, no pending_apk entry is left behind.
            assertFalse(pending.getSharedPreferences("letzpay_update", 0).contains("pending_apk"));

            // With the right already granted, accepting the offer goes straight from the download
            // to the ACTION_VIEW installer intent, with no settings step.
            MainActivity installing = mainScreen(null).get();
            tap(updateOffer(installing), AlertDialog.BUTTON_POSITIVE);
            StubServer.waitFor(() -> shadowOf(installing).peekNextStartedActivity() != null);
            Intent install = shadowOf(installing).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            StubServer.restart();
        }
    }
}
