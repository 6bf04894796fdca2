package renreno.answercardreader.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the camera focused while the preview runs: asks for an auto focus, and again a while
 * after each one ends, until stopped. Cameras in a fixed or continuous focus mode are left alone.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private boolean focusing;

    private final Runnable focusAgain = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public AutoFocusManager(Camera camera) {
        this.camera = camera;
        String mode = camera.getParameters().getFocusMode();
        // Any other focus mode leaves useAutoFocus false, so focus() and stop() never call the
        // camera.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        // Focusing begins as soon as the manager is made.
        start();
    }

    public synchronized void start() {
        stopped = false;
        focus();
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusAgain);
        // cancelAutoFocus is called only while a request is pending.
        if (useAutoFocus && focusing) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException ignored) {
                // the camera may already be released
            }
            focusing = false;
        }
    }

    private synchronized void focus() {
        // focusing keeps a second autoFocus from being asked while one is still pending.
        if (!useAutoFocus || stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            // Set only after autoFocus returned without throwing. A failure retries after
            // INTERVAL_MS instead.
            focusing = true;
        } catch (RuntimeException e) {
            handler.postDelayed(focusAgain, INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        // Cleared whether or not focus succeeded. The next request follows 2 s later unless
        // stopped.
        focusing = false;
        if (!stopped) {
            handler.postDelayed(focusAgain, INTERVAL_MS);
        }
    }
}
