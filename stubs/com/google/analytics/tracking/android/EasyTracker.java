/*
 * Stand-in for Google Analytics' EasyTracker (not the real SDK): it sends nothing and logs the
 * start and stop of each activity's session under the tag "Analytics".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i("Analytics", "session started: " + activity.getLocalClassName());
    }

    public void activityStop(Activity activity) {
        Log.i("Analytics", "session stopped: " + activity.getLocalClassName());
    }
}
