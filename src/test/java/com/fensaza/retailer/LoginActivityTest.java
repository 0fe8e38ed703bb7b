/*
 * One Robolectric test signs in through the login form against the stub server and checks that
 * success opens MainActivity and keeps a session token.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fensaza.retailer.ui.LoginActivity;
import com.fensaza.retailer.ui.MainActivity;


import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {
    @Test
    public void signInWithTheFormOpensTheMainScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView user = activity.findViewById(R.id.username_input);
        TextView pass = activity.findViewById(R.id.password_input);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in).getVisibility());
        user.setText("retailer1");
        pass.setText("secret1");
        activity.findViewById(R.id.sign_in).performClick();
        // Sign-in runs asynchronously, and the activity finishing marks its end.
        StubServer.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The token is stored under "token" in the retailer_session preferences and must not be
        // empty.
        assertTrue(activity.getSharedPreferences("retailer_session", 0).getString("token", "").length() > 0);
    }
}
