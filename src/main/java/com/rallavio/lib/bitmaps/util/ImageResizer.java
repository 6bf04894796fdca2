package com.rallavio.lib.bitmaps.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.rallavio.lib.data.page.PageData;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizer extends ImageWorker {

	private static final String TAG = "ImageResizer";
	
	/**
	 * This is the monitor ImageCreate waits on while the posted ThumbnailLoadTask produces
	 * sourceBitmap.
	 */
	Object lock = new Object();

	Bitmap sourceBitmap = null;
	protected int mImageWidth;
	protected int mImageHeight;
	protected Context mContext;

	public ImageResizer(Context context, int imageWidth) {
		super(context);
		mContext = context;
		setImageWidth(imageWidth);
	}
	
	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		mContext = context;
		setImageSize(imageWidth, imageHeight);
	}
	
	public ImageResizer(Context context, ViewGroup viewGroup, Handler handler, int imageWidth) {
		super(context, viewGroup, handler);
		mContext = context;
		setImageWidth(imageWidth);
	}

	
	/**
	 * Uses the page's cached thumbnail when there is one; otherwise it builds one through
	 * ImageCreate, which blocks.
	 */
	private Bitmap loadThumb(PageData aPageData) {
		Bitmap thumb_image = aPageData.getThumbImage(mContext, mImageWidth, mImageHeight);

		if(thumb_image == null) {
			thumb_image = ImageCreate(mContext, mRootView, aPageData);
		}
		
		return thumb_image;
	}	
	
	
	private static void applyReusableBitmap(BitmapFactory.Options options, ImageCache cache) {
        // Try and find a bitmap to use for inBitmap
	    options.inMutable = true;
	    if (cache != null) {
	        Bitmap inBitmap = cache.getBitmapFromReusableSet(options);
	        if (inBitmap != null) {
	            options.inBitmap = inBitmap;
	        }
		}
	}
	
	/**
	 * Returns 1 when the raw image already fits either requested dimension. For raw 1600x1200 and
	 * req 200x300, the halving loop gives 2. The pixel cap of 120000 then raises it to 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Choose the largest power of 2 that keeps both halved dimensions
			// larger than the requested height and width.
			while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
			
			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large.
			// If this is the case, keep increasing the inSampleSize until the resulting
			// total pixels fit under the cap.
			long totalPixels = width * height / (inSampleSize * inSampleSize);
			// Anything more than 2x the requested pixels we'll sample down further
			final long totalReqPixelsCap = reqWidth * reqHeight * 2;
			
			while (totalPixels > totalReqPixelsCap) {
				inSampleSize *= 2;
				totalPixels /= 4;
			}
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor,
			int reqWidth, int reqHeight, ImageCache cache) {

		// First decode with inJustDecodeBounds set to true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and returns no bitmap. The flag must
		// be reset before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
	    // The reuse lookup runs after inSampleSize is set, so it sees the final options.
	    if (Utils.hasHoneycomb()) {
        	applyReusableBitmap(options, cache);
	    }
	    
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds set to true to check dimensions
		
		File thumb_cache_file = new File(filename);
  	  	// A missing file gives null before any decoding is attempted.
  	  	if(thumb_cache_file.exists() == false) {
  	  		return null;
  	  	}
  	  	
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		Log.d(TAG, "[THUMBNAIL] inSampleSize: " + options.inSampleSize);
		

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap a_bitmap = BitmapFactory.decodeFile(filename, options);
		
		return a_bitmap;
	}
	

	public static Bitmap decodeSampledBitmapFromFile(String filename,
			int reqWidth, int reqHeight, ImageCache cache) {

		// First decode with inJustDecodeBounds set to true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// If we're running on Honeycomb or newer, try to use inBitmap
	    if (Utils.hasHoneycomb()) {
        	applyReusableBitmap(options, cache);
	    }

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		BitmapFactory.decodeFile(filename);
        return BitmapFactory.decodeFile(filename, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight, ImageCache cache) {

		// First decode with inJustDecodeBounds set to true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		
		// If we're running on Honeycomb or newer, try to use inBitmap
		if (Utils.hasHoneycomb()) {
		    applyReusableBitmap(options, cache);
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap resize(Bitmap bmp, int width, int height) {
		Bitmap result = null;
		int target_width = width;
		int target_height = height;
		boolean isGetImage = true;
		while(isGetImage) {
			// The retry floor: once the target drops below 50 wide or 75 tall, the loop stops and
			// null is returned.
			if(target_width < 50 || target_height < 75) {
				isGetImage = false;
				break;
			}
			
			try {
				int bmpWidth = bmp.getWidth();
				int bmpHeight = bmp.getHeight();
				// Scaling is uniform and driven by width alone, so a 1000x1500 source with width
				// 300 gives 300x450. The height argument only feeds the size floor.
				float widthRatio = (float) target_width / bmpWidth;
				
				Matrix matrix = new Matrix();
				matrix.postScale(widthRatio, widthRatio);
				result = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
				isGetImage = false;
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e(TAG, "[thumb] resize() - GetBitmap OutOfMemoryError Retry");
				// After an OutOfMemoryError the next attempt uses 80% of the current width, for
				// example 300, then 240, then 192. The height becomes 80% of the old width.
				int next_width = (int)(target_width * 0.8f);
				target_height = (int)(target_width * 0.8f);
				target_width = next_width;
				continue;
			} catch (Exception e) {
				isGetImage = false;
				e.printStackTrace();
				break;
			}
		}
		
		return result;
	}
	
	protected Bitmap ImageCreate(Context context, ViewGroup rootView, PageData aPageData) {
		// Blocks this thread on lock until it is notified, and reads sourceBitmap only after
		// waking. The caller must not be on mHandler's thread, or the posted task could never run
		// while this thread waits.
		synchronized (lock) {
			mHandler.post(new ThumbnailLoadTask(this, aPageData, context, rootView));
			try {
				// If interrupted, the wait ends early and no thumbnail is returned.
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return null;
			}
		}

		Bitmap out_bmp = null;

		Log.e(TAG, "[thumb:ImageCreate] ImageCreate() resize start ~~~~");
		out_bmp = resize(sourceBitmap, mImageWidth, mImageHeight);
		Log.e(TAG, "[thumb:ImageCreate] ImageCreate() resize end ~~~~");
		
		if(out_bmp != null) {
			String thumb_cache_path = aPageData.getThumbCachePath(mContext);
			File tf = new File(thumb_cache_path);
			File  ptf = tf.getParentFile();
			if(!ptf.exists()) {
			
		        if (!ptf.mkdirs()) {
		        	Log.e(TAG, "[thumb] -- failed to create dir for " + thumb_cache_path );
		            return null;
		        }			
			}
			// Cache the bitmap 
			FileOutputStream tos;
			try {
				tos = new FileOutputStream(thumb_cache_path);
				// PNG is lossless, so the quality value of 100 has no effect.
				out_bmp.compress(Bitmap.CompressFormat.PNG, 100, tos);
				tos.close();
	            Log.d(TAG,"[Thumb] -- out bmp: width: "+out_bmp.getWidth()+" height: "+out_bmp.getHeight());			
			} catch (IOException e) {
				Log.d(TAG,"[Thumb] -- Exception @ ImageCreate : "+e.getMessage());
				e.printStackTrace();
			}						
		}
		// The source is recycled once the resized copy exists, and it must not be drawn after
		// this.
		sourceBitmap.recycle();
		Log.e(TAG,"[thumb] ImageCreate() leaved ~~~~");
		return out_bmp;
	}		

	/**
	 * Returns the page's cached thumbnail, or creates one if there is none.
	 */
	@Override
	protected Bitmap processBitmap(Object data) {
		PageData aPageData = (PageData)data;
		
		return loadThumb(aPageData);
	}

	// 이미지 사이즈 설정
	public void setImageSize(int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		Log.d(TAG,"#### setImageSize() - width: "+imageWidth+" height: "+imageHeight);
			
	}

	public void setImageWidth(int imageWidth ) {
		// Height is fixed at 1.5 times the width and truncated, so 200 gives 300 and 201 gives
		// 301.
		int imageHeight = (int)(imageWidth * 1.5);
		setImageSize(imageWidth, imageHeight);
		
	}
	
}
