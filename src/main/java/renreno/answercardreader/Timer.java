package renreno.answercardreader;

import android.os.Handler;
import android.os.Looper;

/**
 * A tick on the main thread every few milliseconds while started; the scanning screen moves its
 * scan line one pixel a tick.
 */
public class Timer {

    public interface OnTimer {
        void onTimer();
    }

    /**
     * At 5 ms a tick the scan line moves about 200 pixels a second.
     */
    private static final long PERIOD_MS = 5;

    private final OnTimer onTimer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when stop() ran finds running false, so it neither calls back
            // nor reschedules itself.
            if (running) {
                onTimer.onTimer();
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    public Timer(OnTimer onTimer) {
        this.onTimer = onTimer;
    }

    public void start() {
        // The guard keeps a second start() from queuing a second tick chain, which would double
        // the line's speed.
        if (!running) {
            running = true;
            handler.postDelayed(tick, PERIOD_MS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
