package com.raltadex.kouyu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

/**
 * 电子笔手写录入的纸面: 图片上画出 StreamingController 记下的笔迹 (笔的坐标按 B5 纸面缩放到本视图).
 */
public class TouchImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StreamingController mController;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(3);
    }

    public void setStreamingController(StreamingController controller) {
        mController = controller;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mController == null) {
            return;
        }
        float sx = (float) getWidth() / CommonDefine.ANOTO_B5_WIDTH;
        float sy = (float) getHeight() / CommonDefine.ANOTO_B5_HEIGHT;
        List<Line> lines = mController.getLines();
        for (int i = 1; i < lines.size(); i++) {
            Line from = lines.get(i - 1);
            Line to = lines.get(i);
            if (to.getStart() == 0) {
                canvas.drawLine(from.getX() * sx, from.getY() * sy, to.getX() * sx, to.getY() * sy, mPaint);
            }
        }
    }
}
