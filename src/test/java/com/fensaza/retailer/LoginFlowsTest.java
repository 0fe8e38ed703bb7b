/*
 * Robolectric tests for LoginActivity cover sign-in errors, the help chooser, and the unlock
 * screen shown when app lock is on. Each sign-in attempt goes through the form, and the result is
 * read from login_error once sign_in is enabled again. Unlock tests report biometrics as unusable,
 * set whether the phone has a screen lock, sign in through the stub and set the lock flag before
 * building the activity. They then drive ShadowBiometricPrompt through success and several error
 * outcomes.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppUtils;

public class LoginFlowsTest extends AppTest {
    private static String signInAndShow(LoginActivity activity, String user, String pass) throws Exception {
        ((TextView) activity.findViewById(R.id.username_input)).setText(user);
        ((TextView) activity.findViewById(R.id.password_input)).setText(pass);
        View button = activity.findViewById(R.id.sign_in);
        button.performClick();
        // The button being enabled again marks the end of the attempt.
        StubServer.waitFor(button::isEnabled);
        TextView error = activity.findViewById(R.id.login_error);
        // After every failure the error is visible, progress is hidden and the button is usable
        // again.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_progress).getVisibility());
        assertTrue(activity.findViewById(R.id.sign_in).isEnabled());
        return error.getText().toString();
    }

    @Test
    public void signInErrorsAreShownAndTheFormStaysUsable() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Enter your username and password.", signInAndShow(activity, "retailer1", ""));
        // A valid account that is not a retailer is refused with the app's own string resource.
        assertEquals(activity.getString(R.string.not_a_retailer), signInAndShow(activity, "dealer1", "secret2"));
        assertEquals("Invalid username or password", signInAndShow(activity, "retailer1", "wrong"));
        StubServer.stop();
        try {
            assertEquals("Couldn't reach the server. Check the connection.", signInAndShow(activity, "retailer1", "secret1"));
        } finally {
            StubServer.restart();
        }
        // No failed attempt closes the screen or leaves a token stored.
        assertTrue(!activity.isFinishing());
        assertEquals("", activity.getSharedPreferences("retailer_session", 0).getString("token", ""));
    }

    @Test
    public void helpLinkOpensPolicyAndTerms() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] urls = {activity.getString(R.string.privacy_policy_url), activity.getString(R.string.terms_url)};
        for (int item = 0; item < 2; item++) {
            activity.findViewById(R.id.help_link).performClick();
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = chooser.getListView();
            assertEquals(2, list.getAdapter().getCount());
            // Item 0 opens the privacy policy and item 1 the terms, each as a VIEW intent with the
            // URL as its data.
            list.performItemClick(list.getChildAt(item), item, item);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(urls[item], page.getDataString());
        }
    }

    /** A phone without fingerprint hardware; secure says whether it has a screen lock. */
    private static LoginActivity lockedScreen(boolean secure) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(secure);
        StubServer.signIn("retailer1", "secret1");
        // commit writes synchronously, so the flag is set before the activity's onCreate reads it.
        AppUtils.lockPrefs.edit().putBoolean("enabled", true).commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void lockWithoutDeviceLockSaysSoAndUsePasswordShowsTheForm() throws Exception {
        LoginActivity activity = lockedScreen(false);
        assertEquals("Demo Mobiles", ((TextView) activity.findViewById(R.id.merchant_name)).getText().toString());
        assertEquals(activity.getString(R.string.device_lock_missing),
                ((TextView) activity.findViewById(R.id.unlock_error)).getText().toString());
        // Without a device lock, the password button brings back the sign-in form and leaves no
        // token stored.
        activity.findViewById(R.id.password).performClick();
        assertNotNull(activity.findViewById(R.id.sign_in));
        assertEquals("", AppUtils.prefs.getString("token", ""));
    }

    /** The unlock screen asks by itself; a cancelled prompt waits for the Unlock button. */
    private static LoginActivity promptedUnlock() throws Exception {
        LoginActivity activity = lockedScreen(true);
        assertEquals("", ((TextView) activity.findViewById(R.id.unlock_error)).getText().toString());
        StubServer.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertTrue(activity.promptShown);
        // The first error only closes the prompt. Idling the looper shows that no new prompt comes
        // by itself; the Unlock button has to ask again.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(5, "");
        StubServer.waitFor(() -> !activity.promptShown);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.promptShown);
        activity.findViewById(R.id.unlock).performClick();
        StubServer.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertTrue(activity.promptShown);
        return activity;
    }

    @Test
    public void unlockPromptOutcomes() throws Exception {
        LoginActivity activity = promptedUnlock();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // A successful authentication finishes the screen and opens MainActivity.
        StubServer.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = promptedUnlock();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(13, "");
        // A copy is needed because activity is reassigned, and a lambda can only capture an
        // effectively final variable.
        LoginActivity shown = activity;
        // This error falls back to the password form with no token stored.
        StubServer.waitFor(() -> shown.findViewById(R.id.sign_in) != null);
        assertEquals("", AppUtils.prefs.getString("token", ""));

        activity = promptedUnlock();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(1, "");
        TextView note = activity.findViewById(R.id.offlineLoginNote);
        String expected = activity.getString(R.string.biometric_needs_online_login);
        // This error keeps the unlock screen and shows the note asking for an online sign-in.
        StubServer.waitFor(() -> expected.equals(note.getText().toString()));
    }
}
