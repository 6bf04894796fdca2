package renreno.answercardreader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import renreno.answercardreader.natives.Answer;

/**
 * Carries what the reading thread finds back to the main thread, to the scanning screen.
 */
public class ReadThreadCallBackHandler extends Handler {

    public interface OnReadThreadCallBack {
        /** The reader could not work at all (e.g. its library is missing). */
        void onReadThreadError(String error);

        /** A card is in view and being read. */
        void onReadThreadReading();

        /** A card was read: OK with its answer, or not OK when it was found but could not be read. */
        void onReadThreadReaded(boolean OK, Answer answer);
    }

    private static final int MSG_ERROR = 1;
    private static final int MSG_READING = 2;
    private static final int MSG_READED = 3;

    private final OnReadThreadCallBack callBack;

    public ReadThreadCallBackHandler(OnReadThreadCallBack callBack) {
        // Bound to the main looper, so every callback runs on the main thread whichever thread
        // sends. The screen can therefore touch its views inside them.
        super(Looper.getMainLooper());
        this.callBack = callBack;
    }

    void sendError(String error) {
        obtainMessage(MSG_ERROR, error).sendToTarget();
    }

    void sendReading() {
        obtainMessage(MSG_READING).sendToTarget();
    }

    void sendReaded(boolean ok, Answer answer) {
        // The flag travels in arg1 as 1 or 0, so no wrapper object is needed. handleMessage reads
        // only 1 as OK.
        obtainMessage(MSG_READED, ok ? 1 : 0, 0, answer).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ERROR:
                callBack.onReadThreadError((String) msg.obj);
                break;
            case MSG_READING:
                callBack.onReadThreadReading();
                break;
            case MSG_READED:
                callBack.onReadThreadReaded(msg.arg1 == 1, (Answer) msg.obj);
                break;
            // Unknown codes are dropped without a callback.
            default:
                break;
        }
    }
}
