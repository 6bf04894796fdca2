/*
 * Decodes a page image from a file path and paints it onto two canvases, the on-screen one and a
 * cached one, while holding a lock. setCanvas and setDocumentImageData supply the inputs that
 * onRedrawView reads. Each redraw decodes a new bitmap, draws it into dstF on the screen canvas
 * and across the whole cached canvas, then recycles it. With no usable file, both canvases get the
 * background color and a white rectangle instead.
 */
package com.raltadex.kouyu.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.raltadex.kouyu.CommonDefine;

import java.io.File;

public class DrawingImageHandler {
    private static final String TAG="DrawingImageHandler";
    private Canvas m_canvasScreen;
    private Canvas m_canvasCached;
    private Paint m_paint4Image;
    public String m_filePath;
    private Object m_objLock=new Object();
    private Bitmap.Config m_BitmapConfig;

    public DrawingImageHandler(Bitmap.Config config) {
        m_BitmapConfig=config;
        resetData();
        m_paint4Image = ImageHelper.GetImagePaint();
    }

    public void destory() {
        m_canvasScreen=null;
        m_canvasCached=null;
        m_filePath=null;
    }

    public void setCanvas(Canvas canvasView,Canvas canvasCached){
        m_canvasScreen=canvasView;
        m_canvasCached=canvasCached;
    }

    private void resetData() {
        m_filePath=null;
    }

    public void clear() {
        resetData();
    }

    public void reset() {
        resetData();
    }

    public void setDocumentImageData(String imageFilePath){
        m_filePath=imageFilePath;
    }

    public void onDrawCachedView(Canvas canvas,RectF dstF) {
    }

    /**
     * Any exception is caught and printed, so a redraw that fails partway leaves the canvases as
     * far as drawing got.
     */
    public void onRedrawView(RectF dstF) {
        try {
            synchronized (m_objLock) {
                Log.d(TAG,"[ADP601] onRedrawView()");
                Bitmap bmp = getPageImage(dstF);
                if (bmp != null) {
                    Log.d(TAG,"[ADP601] BMP's Heigth : width "+bmp.getHeight()+" : "+bmp.getWidth());
                    Log.d(TAG,"[ADP601] Canvas's Heigth : width "+m_canvasScreen.getHeight()+" : "+m_canvasScreen.getWidth());
                    Log.d(TAG,"[ADP601] dstF'S Right : Bottom "+dstF.right+" : "+dstF.bottom);
                }

                drawPageImage(m_canvasScreen, dstF, bmp);
                // The cached canvas always gets the image stretched to its full bounds, whatever
                // dstF is: a 800x1000 cached canvas gives dstF1 (0,0,800,1000).
                RectF dstF1=new RectF(0,0,m_canvasCached.getWidth(),m_canvasCached.getHeight());
                drawPageImage(m_canvasCached,dstF1,bmp);

                if (bmp != null) {
                    // The bitmap is decoded fresh on every call, so it is recycled only after both
                    // draws have used it.
                    bmp.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap getPageImage(RectF dstF) {
        Log.d(TAG,"[ADP601] getPageImage(RectF dstF)");
        if(!TextUtils.isEmpty(m_filePath)){
            File f=new File(m_filePath);
            if(null!=f&&f.exists()){
                Log.d(TAG,"[ADP601] getPageImage() : file Name is "+m_filePath);
                // The width of dstF, truncated to int, is the target width passed to the decoder:
                // 720.6 becomes 720.
                return ImageHelper.GetBitmap(f, (int)dstF.width(), Bitmap.Config.ARGB_4444);
            }
        }
        Log.d(TAG,"[ADP601] getPageImage(RectF dstF) return null");
        return null;
    }

    private void drawPageImage(Canvas canvas,RectF dstF,Bitmap bmp) {
        Log.d(TAG,"[ADP601] drawPageImage(Canvas canvas, RectF dstF, Bitmap bmp) ");
        if(null==canvas)
            return;
        //只是设置了外部填充色
        canvas.drawColor(CommonDefine.COLOR_BG_INSIDE_STROKE);

        // A recycled bitmap cannot be drawn, so it takes the same white-fill path as a missing
        // one.
        if (bmp != null && !bmp.isRecycled()) {
            //画图的方法
            Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            canvas.drawBitmap(bmp, src, dstF, m_paint4Image);
        } else {//填充为白色
            // The white fill covers dstF so the area is not left showing only the background
            // color.
            Paint paint=ImageHelper.GetImagePaint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(dstF,paint);
        }
    }
}
