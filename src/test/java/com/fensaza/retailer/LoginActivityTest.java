package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;

import app.util.AppUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.restart();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Before
    public void noSession() {
        // the session statics outlive a test; this one starts signed out
        AppUtils.prefs = null;
        AppUtils.lockPrefs = null;
    }

    @Test
    public void signInWithTheFormOpensTheMainScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView user = activity.findViewById(R.id.username_input);
        TextView pass = activity.findViewById(R.id.password_input);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in).getVisibility());
        user.setText("retailer1");
        pass.setText("secret1");
        activity.findViewById(R.id.sign_in).performClick();
        StubServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getSharedPreferences("retailer_session", 0).getString("token", "").length() > 0);
    }
}
