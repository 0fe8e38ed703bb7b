/*
 * Builds LoginActivity through its full Robolectric lifecycle, checks that the content root
 * exists, then walks the view tree depth-first and prints the text and hint of every visible text
 * view.
 */
package com.fensaza.retailer;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensaza.retailer.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start: launches LoginActivity under Robolectric against the stand-in and prints what it shows. */
public class Start extends AppTest {
    @Test
    public void launch() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        assertNotNull(root);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
    }

    private static void print(View view) {
        // An invisible or gone group returns here before its children are visited, so nothing
        // under a hidden container prints, even if the children themselves are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "";
            String hint = text.getHint() != null ? " (" + text.getHint() + ")" : "";
            // A text view with neither text nor hint is left out; one with only a hint prints its
            // class name followed by the hint in parentheses.
            if (!shown.isEmpty() || !hint.isEmpty()) System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
