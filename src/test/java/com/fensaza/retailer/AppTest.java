/*
 * Robolectric base class: starts StubServer before each test class and stops it afterwards. Before
 * each test it nulls the app's cached prefs and clears FileProvider's root cache.
 */
package com.fensaza.retailer;

import androidx.core.content.FileProvider;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppUtils;

/**
 * Base of the app's tests: a fresh API stand-in for each class, and each test starts signed out.
 * The app keeps its session in statics, and FileProvider its roots, which would otherwise point at
 * an earlier test's data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.restart();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Before
    public void signedOut() {
        // With these statics null, the next activity's onCreate loads the prefs again from the
        // current application.
        AppUtils.prefs = null;
        AppUtils.lockPrefs = null;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
