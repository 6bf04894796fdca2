package com.raltadex.kouyu.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): the host's part under Robolectric. The Application that the manifest names is
 * created by Robolectric, and the build has started the server stand-in; this launches the launcher activity, or the one named by -Dactivity=, and
 * prints each visible view of its screen with its id and text; a screen that finishes in its
 * onCreate is not started, as on a phone, and said to have closed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.raltadex.kouyu.WelcomeActivity");
        Class<? extends Activity> type;
        try {
            // A class that is not an Activity throws ClassCastException, which is not caught and
            // fails the run.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A class not yet in the build prints a note and passes instead of failing.
            System.out.println(name + " is not in the build yet");
            return;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
        // Checked after create alone: a screen that called finish() in onCreate gets no start or
        // resume, as on a phone.
        if (screen.get().isFinishing()) {
            System.out.println("== " + name + " closed as it opened");
            return;
        }
        Activity activity = screen.start().postCreate(null).resume().visible().get();
        // Runs what the screen posted while starting, so the printed tree is its settled state.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids made at run time have no entry name; the lookup throws
            // Resources.NotFoundException, a RuntimeException, and the number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }
}
