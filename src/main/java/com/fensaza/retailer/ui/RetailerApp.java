/*
 * Counts started activities across the app and bumps backgroundCount whenever that count falls to
 * zero, except during a configuration change. MainActivity compares backgroundCount between its
 * own stop and start.
 */
package com.fensaza.retailer.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app: counts its started screens, so that MainActivity can tell the app going to the
 * background from the user moving between the app's own screens.
 */
public final class RetailerApp extends Application implements Application.ActivityLifecycleCallbacks {

    public int startedScreens;
    // Grows each time the last started screen stops, other than for a configuration change.
    public int backgroundCount;

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedScreens++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Example: screen B starts (count 2) before A stops (count 1), so there is no bump.
        // Pressing Home drops 1 to 0 and bumps the count. A rotation drops to 0 while changing
        // configurations, so it does not bump.
        if (--startedScreens == 0 && !activity.isChangingConfigurations()) backgroundCount++;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle b) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle b) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
