package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fensaza.retailer.ui.ListActivity;
import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;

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
    @Before
    public void session() throws Exception {
        StubServer.signIn("retailer1", "secret1");
    }

    /** The main screen, with the update offer already dismissed unless update is true. */
    private static ActivityController<MainActivity> mainScreen(Intent intent, boolean update) {
        if (!update) {
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("letzpay_update", 0)
                    .edit().putInt("seen_version", 1000).commit();
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment shownTab(MainActivity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tabsSwitchAndProfileExtraAndNoSession() throws Exception {
        MainActivity activity = mainScreen(null, false).get();
        assertTrue(shownTab(activity) instanceof KeysFragment);
        activity.findViewById(R.id.nav_customers).performClick();
        assertTrue(shownTab(activity) instanceof RecordListFragment);
        activity.findViewById(R.id.nav_key_history).performClick();
        assertTrue(shownTab(activity) instanceof HistoryFragment);
        activity.findViewById(R.id.nav_profile).performClick();
        assertTrue(shownTab(activity) instanceof ProfileFragment);

        Intent profile = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openProfile", true);
        assertTrue(shownTab(mainScreen(profile, false).get()) instanceof ProfileFragment);

        AppUtils.prefs.edit().clear().commit();
        MainActivity noSession = mainScreen(null, false).get();
        assertTrue(noSession.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(noSession).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTilesShowBadgesAndOpenTheirScreens() throws Exception {
        MainActivity activity = mainScreen(null, false).get();
        RecyclerView grid = activity.findViewById(R.id.tiles_grid);
        assertEquals(16, grid.getAdapter().getItemCount());
        // Tile 5 is "keys": retailer1 has 5 unused keys.
        StubServer.waitFor(() -> {
            RecyclerView.ViewHolder keys = grid.findViewHolderForAdapterPosition(5);
            return keys != null && "5".equals(((TextView) keys.itemView.findViewById(R.id.badge)).getText().toString());
        });
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("keys", next.getStringExtra("mode"));
        // Tile 4 is "credit".
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(activity.getString(R.string.credit_coming_soon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutAfterConfirmationClearsTheSession() throws Exception {
        MainActivity activity = mainScreen(null, false).get();
        activity.findViewById(R.id.sign_out).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("", AppUtils.prefs.getString("token", ""));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockIsAskedOnReturnAndOnlyOkStays() throws Exception {
        AppUtils.lockPrefs.edit().putBoolean("enabled", true).commit();
        ActivityController<MainActivity> controller = mainScreen(null, false);
        MainActivity activity = controller.get();
        assertFalse(activity.lockDialogShown);

        controller.pause().stop().restart().start().resume();
        assertTrue(activity.lockDialogShown);
        StubServer.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        StubServer.waitFor(() -> !activity.lockDialogShown);
        assertFalse(activity.isFinishing());

        controller.pause().stop().restart().start().resume();
        StubServer.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(5, "");
        StubServer.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static AlertDialog updateOffer(MainActivity activity) throws Exception {
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_update_title),
                ((TextView) offer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return offer;
    }

    @Test
    public void updateOfferCancelInstallPermissionAndInstall() throws Exception {
        MainActivity activity = mainScreen(null, true).get();
        tap(updateOffer(activity), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, activity.getSharedPreferences("letzpay_update", 0).getInt("seen_version", 0));

        activity.getSharedPreferences("letzpay_update", 0).edit().clear().commit();
        activity = mainScreen(null, true).get();
        tap(updateOffer(activity), AlertDialog.BUTTON_POSITIVE);
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(permission, AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity installing = mainScreen(null, true).get();
        tap(updateOffer(installing), AlertDialog.BUTTON_POSITIVE);
        StubServer.waitFor(() -> shadowOf(installing).peekNextStartedActivity() != null);
        Intent install = shadowOf(installing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
