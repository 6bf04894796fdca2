package com.raltadex.kouyu.start;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The host's text toast (robolectric.properties) has the platform's view, as at the app's target (below 30). */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        // Robolectric's toast carries no view; this sets the platform's text view, so code that
        // reads toast.getView() finds one.
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
