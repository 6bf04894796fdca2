package com.raltadex.kouyu;

import com.minobex.digitalpen.connect.OnPenStreamListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子笔手写录入: 把笔送来的点记成 Line (落笔的第一个点 start 为 1), 交给写字的画面.
 */
public class StreamingController implements OnPenStreamListener {

    private final List<Line> mLines = new ArrayList<Line>();
    private final TouchImageView mView;
    private int mStart;

    public StreamingController(TouchImageView view) {
        mView = view;
    }

    public synchronized List<Line> getLines() {
        return new ArrayList<Line>(mLines);
    }

    @Override
    public void onNewSession(long sessionCode, int bookNum, int pageNum, String pageAddress, String owner) {
    }

    @Override
    public synchronized void onPendown() {
        mStart = 1;
    }

    @Override
    public void onCoord(long sessionCode, long pageCode, short x, short y, int force) {
        synchronized (this) {
            mLines.add(new Line(mStart, x, y));
            mStart = 0;
        }
        mView.postInvalidate();
    }

    @Override
    public void onNoCoord(int event) {
    }

    @Override
    public void onPenup() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onRemainBattery(int level) {
    }

    @Override
    public void onMemoryFillLevel(int level) {
    }
}
