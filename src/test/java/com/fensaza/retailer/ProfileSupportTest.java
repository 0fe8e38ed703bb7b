/*
 * Tests cover the profile tab of MainActivity, the GaiaActivity deep-link handler that finishes a
 * Google account lookup, and the contact rows of SupportActivity, all against StubServer.
 * GaiaActivity writes its result into the static fields AppUtils.apiClient and
 * AppUtils.claimError, and the profile tab reads them back to show the lookup status. The @Before
 * method therefore nulls both, so one test's lookup result cannot leak into the next. Helpers open
 * MainActivity on the profile tab, push a link into GaiaActivity until it finishes, and collect
 * the EditText fields of a dialog.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fensaza.retailer.ui.GaiaActivity;
import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;
import com.fensaza.retailer.ui.SupportActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class ProfileSupportTest extends AppTest {
    @Before
    public void signedInWithNoLookupYet() throws Exception {
        StubServer.signIn("retailer1", "secret1");
        AppUtils.apiClient = null;
        AppUtils.claimError = null;
    }

    private static MainActivity profileTab() throws Exception {
        // The openProfile extra selects the profile tab. The test waits for profile_name because
        // the fragment's views only exist once its transaction has run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openProfile", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StubServer.waitFor(() -> main.findViewById(R.id.profile_name) != null);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static GaiaActivity gaia(String link) throws Exception {
        // The link arrives as the data of an ACTION_VIEW intent, as a browser redirect would
        // deliver it. GaiaActivity finishes itself once it has handled the link, so isFinishing
        // marks the point where any claim request is done.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        GaiaActivity a = Robolectric.buildActivity(GaiaActivity.class, intent).setup().get();
        StubServer.waitFor(a::isFinishing);
        return a;
    }

    /**
     * The walk is depth-first in child order, so fields.get(0) is the first input in the dialog
     * and fields.get(1) the second.
     */
    private static void editTexts(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void profileTabLockPasswordLookupAndSignOut() throws Exception {
        MainActivity main = profileTab();
        assertEquals("Demo Mobiles", text(main, R.id.profile_name));
        assertEquals("retailer1", text(main, R.id.profile_username));
        assertEquals(main.getString(R.string.google_lookup_none), text(main, R.id.google_status));

        // Each click flips the switch and writes "enabled" to lockPrefs. The defaults passed to
        // getBoolean are the opposite of the expected value, so only a real write can pass.
        main.findViewById(R.id.lock_switch).performClick();
        assertTrue(AppUtils.lockPrefs.getBoolean("enabled", false));
        main.findViewById(R.id.lock_switch).performClick();
        assertFalse(AppUtils.lockPrefs.getBoolean("enabled", true));

        main.findViewById(R.id.change_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        editTexts(dialog.getWindow().getDecorView(), fields);
        // The error label is taken as the third child of the first field's parent, so this line
        // depends on that layout.
        TextView error = (TextView) ((ViewGroup) fields.get(0).getParent()).getChildAt(2);
        // A wrong current password comes back from the server as an inline error. The dialog stays
        // open with its positive button enabled, so the user can try again.
        fields.get(0).setText("not-it");
        fields.get(1).setText("fresh-pass");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Current password is wrong", error.getText().toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // With the right current password the change succeeds even though the new password equals
        // the old one. The dialog closes and the profile shows the password_updated message.
        fields.get(0).setText("secret1");
        fields.get(1).setText("secret1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubServer.waitFor(() -> main.findViewById(R.id.profile_message).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.password_updated), text(main, R.id.profile_message));
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.google_lookup).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The lookup opens the browser on the API base URL plus api/v1/google/start; the full URL
        // is the assertion message.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(BuildConfig.API_BASE_URL + "api/v1/google/start"));

        main.findViewById(R.id.profile_sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppUtils.prefs.getString("token", ""));
    }

    @Test
    public void paymentQrAndProfilePicArePickedAndSaved() throws Exception {
        MainActivity main = profileTab();
        // A real JPEG is written to the cache so the image pickers have a decodable file to read.
        File picked = new File(main.getCacheDir(), "picked.jpg");
        FormAndQrTest.writeJpeg(picked);
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // The content URI is registered with Robolectric's content resolver so that opening it
        // streams the picked file. The supplier cannot throw checked exceptions, so an IOException
        // is wrapped.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picked);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Each pair holds a pick button and the ImageView that should show the result; both run
        // through the same steps.
        for (int[] ids : new int[][] {{R.id.pick_payment_qr, R.id.payment_qr}, {R.id.pick_profile_pic, R.id.profile_pic}}) {
            ImageView shown = main.findViewById(ids[1]);
            assertNull(shown.getDrawable());
            main.findViewById(ids[0]).performClick();
            Intent get = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
            assertEquals("image/*", get.getType());
            shadowOf(main).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
            // The image is read and uploaded asynchronously. A drawable on the view plus the
            // profile_saved message show that the save finished.
            StubServer.waitFor(() -> shown.getDrawable() != null);
            assertEquals(main.getString(R.string.profile_saved), text(main, R.id.profile_message));
        }
        // The stored profile is read back through a PUT with an empty body, and the assertions
        // expect its reply to carry both saved images as JPEG data URIs.
        JSONObject stored = StubServer.call("PUT", "/api/v1/seller/profile", new JSONObject(), AppUtils.prefs.getString("token", ""));
        assertTrue(stored.getString("paymentQr").startsWith("data:image/jpeg;base64,"));
        // Both pickers read the same file, so the two stored data URIs must be equal.
        assertEquals(stored.getString("paymentQr"), stored.getString("profilePic"));
    }

    @Test
    public void googleClaimComesBackToTheProfileTab() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("retailer://gaia?claim=abc"));
        assertEquals(GaiaActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // An error left from an earlier attempt must be cleared by a successful claim.
        AppUtils.claimError = "an earlier failure";
        GaiaActivity a = gaia("retailer://gaia?claim=abc");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("openProfile", false));
        assertNull(AppUtils.claimError);
        // A successful claim fills apiClient with the linked email and an ids value starting with
        // "g-". The profile status then shows both in the form "Linked: email (ids)".
        assertEquals("retailer1@example.com", AppUtils.apiClient.email);
        assertTrue(AppUtils.apiClient.ids, AppUtils.apiClient.ids.startsWith("g-"));
        MainActivity main = profileTab();
        assertEquals("Linked: retailer1@example.com (" + AppUtils.apiClient.ids + ")", text(main, R.id.google_status));
    }

    @Test
    public void googleErrorBlankClaimAndNoSession() throws Exception {
        // An error parameter is stored verbatim as claimError, and the profile tab shows that text
        // as the lookup status.
        GaiaActivity a = gaia("retailer://gaia?error=access_denied");
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("access_denied", AppUtils.claimError);
        assertEquals("access_denied", text(profileTab(), R.id.google_status));

        // An empty claim value counts as a failed redirect. It sets the generic
        // gaia_redirect_error text and leaves apiClient null.
        GaiaActivity blank = gaia("retailer://gaia?claim=");
        assertEquals(MainActivity.class.getName(), shadowOf(blank).getNextStartedActivity().getComponent().getClassName());
        assertEquals(blank.getString(R.string.gaia_redirect_error), AppUtils.claimError);
        assertNull(AppUtils.apiClient);

        // With no stored session, a valid claim link still goes to LoginActivity instead of
        // MainActivity.
        AppUtils.prefs.edit().clear().commit();
        GaiaActivity signedOut = gaia("retailer://gaia?claim=abc");
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void supportRowsStartTheirApps() throws Exception {
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // The contact details are fetched from the server, and the progress bar hides once they
        // are shown.
        StubServer.waitFor(() -> a.progress.getVisibility() == View.GONE);
        assertEquals("+91 90000 00000", text(a, R.id.supportCallValue));
        assertEquals("+91 90000 00000", text(a, R.id.supportWhatsappValue));
        assertEquals("support@example.com", text(a, R.id.supportEmailValue));
        assertEquals("https://example.com/support", text(a, R.id.supportWebsiteValue));

        a.findViewById(R.id.supportCall).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The dial intent carries the displayed number unchanged as the tel URI's scheme-specific
        // part.
        assertEquals("+91 90000 00000", call.getData().getSchemeSpecificPart());
        a.findViewById(R.id.supportWhatsapp).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The WhatsApp link keeps only the digits of the number, so "+91 90000 00000" becomes
        // "919000000000" after wa.me/.
        assertEquals("https://wa.me/919000000000", chat.getDataString());
        a.findViewById(R.id.supportEmail).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        a.findViewById(R.id.supportWebsite).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://example.com/support", site.getDataString());
    }

    @Test
    public void supportWithoutTheServerSaysSo() throws Exception {
        // With the server stopped, the contact fetch fails. The screen shows the
        // couldnt_reach_server toast and hides all four rows, so no row can start an app with
        // empty details.
        StubServer.stop();
        try {
            SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
            StubServer.waitFor(() -> a.progress.getVisibility() == View.GONE);
            assertEquals(a.getString(R.string.couldnt_reach_server), ShadowToast.getTextOfLatestToast());
            for (int row : new int[]{R.id.supportCall, R.id.supportWhatsapp, R.id.supportEmail, R.id.supportWebsite}) {
                assertEquals(View.GONE, a.findViewById(row).getVisibility());
            }
        } finally {
            StubServer.restart();
        }
    }
}
