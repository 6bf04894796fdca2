package renreno.answercardreader;

import renreno.answercardreader.natives.Answer;
import renreno.answercardreader.natives.AnswerCardReader;

/**
 * Reads answer cards from camera frames off the main thread. The camera posts every frame; a frame
 * that comes while the previous one is still being read is dropped. In double mode a card counts
 * as read only when two reads in a row give the same answer.
 */
public class ReadThread implements Runnable {

    private final ReadThreadCallBackHandler callBack;
    private boolean doubleMode = false;
    private Thread thread;
    /**
     * Both are set from the caller's thread and read by the reader thread.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;

    private final Object lock = new Object();
    private byte[] frame;
    private int frameBpp, frameWidth, frameHeight;
    private Answer lastAnswer;

    public ReadThread(ReadThreadCallBackHandler callBack) {
        this.callBack = callBack;
    }

    public void setDoubleMode(boolean doubleMode) {
        this.doubleMode = doubleMode;
    }

    public void startReading() {
        // A second call while a thread exists does nothing. After stopReading the thread can be
        // started again.
        if (thread == null) {
            running = true;
            paused = false;
            thread = new Thread(this, "ReadThread");
            thread.start();
        }
    }

    public void stopReading() {
        running = false;
        // Wakes run out of its wait, so that it sees running is false.
        synchronized (lock) {
            lock.notifyAll();
        }
        if (thread != null) {
            try {
                // Waits at most 1 s. A read still going on may outlast that and finish after the
                // thread is forgotten.
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    /** Stops handing frames to the reader, after a card was read. */
    public void pauseReading() {
        paused = true;
        synchronized (lock) {
            // A frame that is waiting to be read is dropped, not read after the pause.
            frame = null;
        }
    }

    /** Reads again, from the next frame on. */
    public void reStartReading() {
        synchronized (lock) {
            lastAnswer = null;
            frame = null;
        }
        paused = false;
    }

    /** A camera frame: bits per pixel (8 for the grey plane of NV21), size, pixels. */
    public void postData(int bpp, int width, int height, byte[] data) {
        if (!running || paused) {
            return;
        }
        synchronized (lock) {
            // The frame being read stays in this slot until read is done, so frames that arrive
            // meanwhile are dropped.
            if (frame == null) {
                // Copied, since the camera may reuse its buffer after this returns.
                frame = data.clone();
                frameBpp = bpp;
                frameWidth = width;
                frameHeight = height;
                lock.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        AnswerCardReader reader;
        // Throwable, so that an Error from the constructor also becomes a message instead of
        // ending the thread unreported.
        try {
            reader = new AnswerCardReader();
        } catch (Throwable e) {
            callBack.sendError("识别模块加载失败");
            return;
        }
        while (running) {
            byte[] data;
            int bpp, width, height;
            synchronized (lock) {
                // The loop goes round again after a wake-up that brought no frame.
                while (running && frame == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without resetting running.
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                data = frame;
                bpp = frameBpp;
                width = frameWidth;
                height = frameHeight;
            }
            read(reader, bpp, width, height, data);
            synchronized (lock) {
                // Cleared only if this is still the frame just read. A pause or restart may have
                // cleared it, and a newer frame may have been posted since.
                if (frame == data) {
                    frame = null;
                }
            }
        }
    }

    private void read(AnswerCardReader reader, int bpp, int width, int height, byte[] data) {
        Answer answer;
        try {
            answer = reader.readImage(bpp, width, height, data);
        } catch (Exception e) {
            callBack.sendError("识别出错");
            return;
        }
        // A pause that came during the read discards its result.
        if (paused) {
            return;
        }
        if (answer == null) {
            // No answer is reported as a failed read only when canRead() is true; otherwise
            // nothing is sent.
            if (reader.canRead()) {
                callBack.sendReaded(false, null);
            }
            return;
        }
        // Every answer replaces lastAnswer, so answers A, B, B count as read at the third.
        if (doubleMode) {
            Answer previous = lastAnswer;
            lastAnswer = answer;
            if (previous == null || !previous.equals(answer)) {
                callBack.sendReading();
                return;
            }
        }
        // Paused before the callback, so no later frame is read until reStartReading.
        paused = true;
        callBack.sendReaded(true, answer);
    }
}
