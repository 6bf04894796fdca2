package com.raltadex.ycode.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one dubbing run (choosing actors, recording, reviewing...) register here as they
 * open, so that finishing the run (upload done, give up) closes them all at once.
 */
public class ClassUtil {
    /**
     * Registered screens are held strongly until deleteAllActivity runs.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void saveActivity(Activity activity) {
        // A screen registered twice would otherwise be finished twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every registered screen and forgets them. */
    public static synchronized void deleteAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, not while iterating, which would break the iteration.
        activities.clear();
    }
}
