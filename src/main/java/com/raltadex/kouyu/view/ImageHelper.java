/*
 * Bitmap utilities for the view layer. They render a Path onto a white or image background, load
 * image files and scale them to a width, write bitmaps as PNG files, and resize by
 * nearest-neighbour sampling. All the work is in static methods. CreateBitmap guards the sizes for
 * the path renderers, GetPathPaint supplies their default stroke, and the GetBitmap overloads all
 * funnel into the four-argument form. The shared state is two static fields: the lazily created
 * instance, and bitmap_tmp, which CreatePathToBitmap overwrites on every call that reaches it.
 */
package com.raltadex.kouyu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.raltadex.kouyu.CommonDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.simcpux.MyLog;

public class ImageHelper {
	public static final int MAX_SCALE_WIDTH = 1440;
	public static final int IMAGE_PADDING_SIZE = 10;
	private static final String TAG = "ImageHelper";
	private Context mContext;
	private static ImageHelper s_image_helper = null;

	public ImageHelper(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * The instance is created on the first call and kept afterwards, so the context passed in any
	 * later call is ignored.
	 */
	public static ImageHelper createInstance(Context ctx) {
		if (s_image_helper == null) {
			s_image_helper = new ImageHelper(ctx);
		}
		return s_image_helper;
	}

	/**
	 * Holds the last bitmap built by CreatePathToBitmap, so that method's result stays reachable
	 * through this field until the next call replaces it.
	 */
	static Bitmap bitmap_tmp = null;

	/**
	 * 创建指定尺寸的位图
	 * 
	 * @param width
	 *            位图宽度
	 * @param height
	 *            位图高度
	 * @return 位图对象，尺寸无效时为null
	 */
	public static Bitmap CreateBitmap(int width, int height,
			Bitmap.Config config) {
		Bitmap bitmap = null;
		// Zero or negative sizes give null instead of letting Bitmap.createBitmap throw.
		if (0 < width && 0 < height) {
			bitmap = Bitmap.createBitmap(width, height, config);
		}
		return bitmap;
	}

	/**
	 * 将绘制线路生成位图
	 * 
	 * @param path
	 *            绘制线路
	 * @return 位图对象
	 */
	public static Bitmap CreatePathToBitmap(Path path) {
		Bitmap bitmap = null;
		if (null != path) {
			RectF rectBound = new RectF();
			// The bitmap is exactly the path's bounds, truncated to int. A purely horizontal or
			// vertical path has zero height or width, so CreateBitmap returns null and so does
			// this method.
			path.computeBounds(rectBound, false);

			// 创建笔记位图
			bitmap_tmp = CreateBitmap((int) rectBound.width(),
					(int) rectBound.height(), CommonDefine.DOTNOTE_BITMAP_CONFIG);
			if (null != bitmap_tmp) {
				Canvas canvas = new Canvas(bitmap_tmp);

				// 先绘制白色背景，再绘制线路
				canvas.drawColor(Color.WHITE);
				// Shifting by the bounds' top-left puts the path's corner at pixel (0,0); for
				// example, bounds starting at (120,40) move by (-120,-40).
				canvas.translate(-rectBound.left, -rectBound.top);
				canvas.drawPath(path, GetPathPaint());
				bitmap = bitmap_tmp;
			}
		}
		return bitmap;
	}

	/**
	 * Filtering and dithering smooth the result when drawBitmap scales a source into a rectangle
	 * of a different size, as GetBitmapPathWithImage does.
	 */
	public static Paint GetImagePaint() {
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		return paint;
	}

	/**
	 * Default path stroke: a 1-pixel yellow line with round caps and joins, and
	 * CornerPathEffect(10) rounds each corner of the path with a 10-pixel radius. A new Paint is
	 * built on every call, so callers may change it freely.
	 */
	public static Paint GetPathPaint() {
		Paint paint = new Paint();
		paint.setFlags(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1);

		paint.setPathEffect(new CornerPathEffect(10f));
		paint.setLinearText(true);
		paint.setStrikeThruText(true);
		paint.setSubpixelText(true);
		paint.setColor(Color.YELLOW);
		return paint;
	}

	/**
	 * 
	 * @param path
	 *            绘制线路
	 * @param width
	 *            位图的宽度，以像素为单位
	 * @param height
	 *            位图的高度，以像素为单位
	 * @param bitmap_bkgnd
	 *            绘图线路的背景绘制图片, 允许为null
	 * @param bCenterFit
	 *            无背景图片时，是否将线路缩放并居中
	 * @return
	 */
	public static Bitmap GetBitmapPathWithImage(Path path, int width,
			int height, Bitmap bitmap_bkgnd, boolean bCenterFit) {
		// Delegates with a null paint, which selects GetPathPaint.
		return GetBitmapPathWithImage(path, width, height, bitmap_bkgnd,
				bCenterFit, null);
	}

	/*
	 * @bCenterFit true: 无背景图片时，将线路缩放并居中显示
	 * @paint4Path 为null时使用默认画笔
	 */
	public static Bitmap GetBitmapPathWithImage(Path path, int width,
			int height, Bitmap bitmap_bkgnd, boolean bCenterFit,
			Paint paint4Path) {
		Bitmap bitmap = null;
		Canvas canvas = null;
		// With a background, the height argument is not used. The output is width pixels wide and
		// as tall as the background scaled by the same ratio; for example, width 720 and a
		// 1440x1000 background give ratio 0.5 and a 720x500 bitmap. The path is drawn on top
		// without any transform.
		if (null != bitmap_bkgnd) {
			// 按宽度等比缩放背景图片
			Rect rcSrc = null;
			RectF rcDest = null;

			int bitmap_width = bitmap_bkgnd.getWidth();
			int bitmap_height = bitmap_bkgnd.getHeight();

			rcSrc = new Rect(0, 0, bitmap_width, bitmap_height);

			float fScaleWidthRatio = (float) width / bitmap_width;
			float fScaleWidth = width;
			float fScaleHeight = bitmap_height * fScaleWidthRatio;
			rcDest = new RectF(0, 0, fScaleWidth, fScaleHeight);

			// 创建笔记位图
			bitmap = CreateBitmap((int) fScaleWidth, (int) fScaleHeight,
					CommonDefine.DOTNOTE_BITMAP_CONFIG);
			canvas = new Canvas(bitmap);
			canvas.drawBitmap(bitmap_bkgnd, rcSrc, rcDest, GetImagePaint());
		} else {
			bitmap = CreateBitmap(width, height, CommonDefine.DOTNOTE_BITMAP_CONFIG);
			canvas = new Canvas(bitmap);

			// Center fit rewrites the caller's path in place through transform and offset, so the
			// same Path object comes back scaled and moved.
			if (true == bCenterFit) {
				// 调整path使其居中并适当放大缩小
				float fRatio = 1;
				RectF rectBound = new RectF();
				path.computeBounds(rectBound, false);

				// The longer side of the bounds picks the ratio, measured against width or height
				// minus 10 pixels of padding. For example, bounds of 200x100 into width 410 give
				// ratio 2.0, so the path becomes 400x200.
				if (rectBound.width() > rectBound.height()) {
					fRatio = (float) (width - IMAGE_PADDING_SIZE)
							/ rectBound.width();
				} else {
					fRatio = (float) (height - IMAGE_PADDING_SIZE)
							/ rectBound.height();
				}

				Matrix mtScale = new Matrix();
				mtScale.setScale(fRatio, fRatio);
				path.transform(mtScale);

				// The bounds are recomputed because scaling about the origin also moved the path's
				// left and top.
				path.computeBounds(rectBound, false);
				// 居中
				float fOffsetX = -rectBound.left
						+ (width - rectBound.width()) / 2;
				// Each offset moves the bounds' top-left to the origin and then adds half the
				// spare space. Continuing the example in a 410x300 bitmap, the 400x200 path lands
				// at (5,50).
				float fOffsetY = -rectBound.top
						+ (height - rectBound.height()) / 2;
				path.offset(fOffsetX, fOffsetY);
			}

			// draw background color
			canvas.drawColor(Color.WHITE);
		}
		// The path is drawn last so that it sits above the background image or the white fill.
		canvas.drawPath(path, (null == paint4Path) ? GetPathPaint()
				: paint4Path);
		return bitmap;
	}

	/**
	 * 装入默认config的图片
	 * 
	 * @see #GetBitmap(File,Bitmap.Config)
	 * @param f
	 * @return
	 */
	public static Bitmap GetBitmap(File f) {
		return GetBitmap(f, CommonDefine.DOTNOTE_BITMAP_CONFIG);
	}

	/**
	 * Uses MAX_SCALE_WIDTH as the target width, so an image decoded through this overload comes
	 * back 1440 pixels wide.
	 */
	public static Bitmap GetBitmap(File f, Bitmap.Config config) {
		return GetBitmap(f, MAX_SCALE_WIDTH, -1, config);
	}

	/**
	 * 装入默认config的图片
	 * 
	 * @see #GetBitmap(File,Bitmap.Config)
	 * @param f
	 * @param max_width
	 * @return
	 */
	public static Bitmap GetBitmap(File f, int max_width) {
		return GetBitmap(f, max_width, CommonDefine.DOTNOTE_BITMAP_CONFIG);
	}

	/**
	 * 
	 * @param f
	 * @param max_width
	 *            最大不超过MAX_SCALE_WIDTH
	 * @return
	 */
	public static Bitmap GetBitmap(File f, int max_width, Bitmap.Config config) {
		// Caps the requested width, so 2000 becomes 1440; smaller values pass unchanged.
		max_width = max_width > MAX_SCALE_WIDTH ? MAX_SCALE_WIDTH : max_width;
		return GetBitmap(f, max_width, -1, config);
	}

	/**
	 * 
	 * @param f
	 * @param max_width
	 * @param inSampleSize
	 *            仅在内存不足时用于判断是否调用gc
	 * @return
	 */
		public static Bitmap GetBitmap(File f, int max_width, int inSampleSize,
			Bitmap.Config config) {
		Bitmap bitmap = null;
		Log.d(TAG, "#### ..... GetBitmap() -- max_width ---> " + max_width
				+ " inSampleSize --> " + inSampleSize);

		if (null == f) {
			MyLog.e(TAG, "#### ..... GetBitmap() - f is null - return");
			return bitmap;
		}
		try {
			// decodeFile gives null for an unreadable or non-image file. The getHeight call that
			// follows then throws, and the Exception branch returns null.
			Bitmap bm = BitmapFactory.decodeFile(f.toString());
			int Height = bm.getHeight();
			int Width = bm .getWidth();
			
			int newWidth=max_width;
			// One ratio is used for both axes, which keeps the aspect. A 2880x1920 image with
			// max_width 1440 scales by 0.5 to 1440x960, and narrower images are enlarged up to
			// max_width in the same way.
			float temWidth = (float)newWidth /Width;
			float scaleWidth = scaleWidth=temWidth;
			
			Matrix matrix = new Matrix();   
			matrix.postScale(scaleWidth, scaleWidth); 
			bitmap=Bitmap.createBitmap(bm, 0, 0, Width, Height, matrix, true);  

		} catch (OutOfMemoryError e) {
			MyLog.e(TAG, "#### ..... OutOfMemoryError@GetBitmap() - " + e.getMessage());
			bitmap = null;

			// inSampleSize only decides whether to request a garbage collection: any value other
			// than 6 triggers System.gc(), and the result is null either way.
			if (6 != inSampleSize) { 
				System.gc();
			}

		} catch (Exception e) {
			MyLog.e(TAG, "#### ..... Exception@GetBitmap() - " + e.getMessage());
			bitmap = null;
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 将位图对象存为磁盘PNG文件
	 * 
	 * @param bitmap
	 * @param filepath
	 *            文件完整路径
	 * @return Boolean true 成功存为文件， false - 失败
	 */
	public static boolean SaveBitmap2PNG(Bitmap bitmap, String filepath,
			int quality) {
		boolean bRet = false;
		// Quality is clamped to 0..100, the range compress accepts; PNG is lossless, so the value
		// does not change the output.
		if (quality < 0) {
			quality = 0;
		} else if (100 < quality) {
			quality = 100;
		}

		// The whole PNG is encoded into memory before the file is touched, so an existing file is
		// deleted only after encoding has run.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
		File imgFile = new File(filepath);
		if (imgFile.exists()) {
			imgFile.delete();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgFile);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			// true is returned only after write, flush and close all succeed; any IOException
			// leaves it false.
			bRet = true;
		} catch (IOException e) {
			MyLog.e(TAG , e.getMessage());
		}
		return bRet;
	}

	/**
	 * 
	 * @param bitmap
	 * @param fileName
	 * @param bThumbnail
	 *            true时保存110x110的缩略图
	 */
	public static void SaveImage(Bitmap bitmap, String fileName,
			boolean bThumbnail) {
		if (null != bitmap) {
			if (true == bThumbnail) {
				// extractThumbnail scales and centre-crops to exactly 110x110. That temporary
				// bitmap is recycled after saving, while the caller's bitmap is left alone.
				Bitmap bitmapThumb = ThumbnailUtils.extractThumbnail(bitmap,
						110, 110);

				SaveBitmap2PNG(bitmapThumb, fileName, 100);
				bitmapThumb.recycle();
				bitmapThumb = null;
				System.gc();
			} else {
				SaveBitmap2PNG(bitmap, fileName, 100);
			}
		}
	}

	/**
	 * 按指定宽度调整高度缩放图片..
	 * 
	 * @param bitmap
	 * @param width
	 * @return
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int width) {
		int w = bitmap.getWidth();
		// The height keeps the aspect ratio and is truncated, so an 800x600 bitmap resized to
		// width 400 becomes 400x300.
		int h = (int) (bitmap.getHeight() * ((double) width / w));

		return ResizeBitmap(bitmap, width, h);
	}

	/**
	 * 按固定大小缩放图片，需要考虑伸展比例
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap rBitmap = Bitmap.createBitmap(width, height,
				CommonDefine.DOTNOTE_BITMAP_CONFIG);

		// Nearest-neighbour sampling makes one getPixel and one setPixel call per target pixel,
		// reading the source at floor(j*x_ratio), floor(i*y_ratio). For example, going from 800 to
		// 400 wide gives x_ratio 2.0, so column j reads column 2j. Because j is below width, the
		// index stays below the source width.
		double x_ratio = (double) w / width;
		double y_ratio = (double) h / height;
		double px, py;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				px = Math.floor(j * x_ratio);
				py = Math.floor(i * y_ratio);
				rBitmap.setPixel(j, i, bitmap.getPixel((int) px, (int) py));
			}
		}

		return rBitmap;
	}
}
