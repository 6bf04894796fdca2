package renreno.answercardreader.natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Java side of the native "AnswerCardReader" library. Info handles come from native code, and a
 * handle equal to NULL means none. The answer and number sizes and canRead are cached from the
 * last locate or read call, and readImage uses them to size its buffers.
 */
public class AnswerCardReader {
	private long NULL = 0;
	private boolean canRead = false;
	private int numberLength = 0;
	private int answerLength = 0;
    
    protected native long getNULL();
    protected native long getAcrInformationAndroid(int sbpp, int sWidth, int sHeight, Object sBits, int dbpp, int dWidth, int dHeight, int[] colors);
	protected native int readImageAndroid(int bpp, int width, int height, byte[] bits, short[] numberByte, byte[] answerByte, long info);
	protected native int readImageAndroid(int bpp, int width, int height, int[] bits, short[] numberByte, byte[] answerByte, long info);
	protected native int getAnswerLength(long info);
	protected native int getNumberLength(long info);
	protected native int getNumberByteSize(long info);
	protected native int getAnswerByteSize(long info);
	protected native int getVersion(long info);
	protected native int canRead(long info);
	protected native long createAcrInformation();
	protected native long deleteAcrInformation(long info);
	
	 static{ 
		 System.loadLibrary("AnswerCardReader");
	 }
	 
	/**
	 * Constructs a AnswerCardReader java object and fetches the native null handle value.
	 * 
	 * @throws Exception if errors happen.
	 */
	public AnswerCardReader() throws Exception {
		try {
			// Native code sets the null-handle value, so handles are compared against NULL and not
			// against 0.
			NULL = getNULL();
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Get bitmap object, which is scaled from bitmap built by passed data.
	 * 
	 * @param spp bit per pixel of source 
	 * @param sWidth width of source 
	 * @param sHeight height of source
	 * @param sBits bits data of source
	 * @param dpp bit per pixel of destination
	 * @param dWidth width of destination
	 * @param dHeight height of destination
	 * 
	 * @return scaled bitmap, null if error happens.
	 * 
	 * @throws Exception
	 */
	public Bitmap getLocationBitmap(int spp, int sWidth, int sHeight, byte[] sBits, int dpp, int dWidth, int dHeight) throws Exception {
		Bitmap bmp = null;
		if (sBits != null) {
			if (dWidth >= 1 && dHeight >= 1) {
				try {
					int[] colors = new int[dWidth * dHeight];
					// colors receives the dWidth x dHeight scaled preview. The handle it returns
					// carries the layout found on the card.
					long info = getAcrInformationAndroid(spp, sWidth, sHeight, sBits, dpp, dWidth, dHeight, colors);
					bmp = Bitmap.createBitmap(colors, dWidth, dHeight, Bitmap.Config.ARGB_8888);
					if (bmp == null) {
						return null;
					}
					// The cached sizes change only when a layout was found. Otherwise the values
					// from an earlier call stay.
					if (info != NULL) {
						// answerLength holds the answer byte size and numberLength holds the digit
						// count, matching the buffer sizes readImage needs.
						answerLength = getAnswerByteSize(info);
						numberLength = getNumberLength(info);
						canRead = canRead(info) != 0;
						deleteAcrInformation(info);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		}
		return bmp;
	}
	

	/**
	 * Read AnswerCard information from bitmap first do getLocationBitmap,
	 * if you do not want the bitmap image, you can call readImage def.
	 * @param pp bit-per-pixel
	 * @param width
	 * @param height
	 * @param bits gray-data for 8-bit image,argb data for 32-bit image.
	 * @return Answer object if success, null otherwise.if you wanna know 
	 * whether finish reading image,please call {@link #canRead() canRead} method.
	 * 
	 * @throws Exception
	 */
	public Answer readImage(int pp, int width, int height, byte[] bits) throws Exception {
		Answer ans = null;
		if (bits != null) {
			try {
				int lastNumberLength, lastAnswerLength;
				byte ansBuffer[];
				short numBuffer[];
				// If no earlier locate set the sizes, fixed upper bounds of 1024 answer bytes and
				// 512 number entries are used.
				if (answerLength > 0) {
					lastAnswerLength = answerLength;
					ansBuffer = new byte[lastAnswerLength];
				} else {
					lastAnswerLength = 1024;
					ansBuffer = new byte[lastAnswerLength];
				}
				if (numberLength > 0) {
					lastNumberLength = numberLength;
					numBuffer = new short[lastNumberLength];
				} else {
					lastNumberLength = 512;
					numBuffer = new short[lastNumberLength];
				}
				long info = createAcrInformation();
				// A ret of 0 means no card was read. The info handle is still queried and freed
				// before returning.
				int ret = readImageAndroid(pp, width, height, bits, numBuffer, ansBuffer, info);
				int ansLen = getAnswerByteSize(info);
				int numLen = getNumberLength(info);
				int version = getVersion(info);
				canRead = canRead(info) != 0;
				// The handle is freed on every path that reaches this line. An exception thrown
				// between create and this line would leave it unfreed.
				deleteAcrInformation(info);
				if (ret == 0) {
					return ans;
				}
				ans = new Answer();
				// Only numLen and ansLen entries are kept. The rest of each buffer is dropped.
				ans.setNumber(numBuffer, numLen);
				ans.setAnswer(ansBuffer, ansLen);
				ans.setVersion(version);
			} catch (Exception e) {
				throw e;
			}
		}
		return ans;
	}

	
	/**
	 * Read AnswerCard information from bitmap first do getLocationBitmap,
	 * if you do not want the bitmap image, you can call readImage def.
	 * @param pp bit-per-pixel set to 32.
	 * @param width
	 * @param height
	 * @param bits argb data for 32-bit image.
	 * @return Answer object if success, null otherwise.if you wanna know 
	 * whether finish reading image,please call {@link #canRead() canRead} method.
	 * 
	 * @throws Exception
	 */
	public Answer readImage(int pp, int width, int height, int[] bits) throws Exception {
		Answer ans = null;
		if (bits != null) {
			try {
				int lastNumberLength, lastAnswerLength;
				byte ansBuffer[];
				short numBuffer[];
				if (answerLength > 0) {
					lastAnswerLength = answerLength;
					ansBuffer = new byte[lastAnswerLength];
				} else {
					lastAnswerLength = 1024;
					ansBuffer = new byte[lastAnswerLength];
				}
				if (numberLength > 0) {
					lastNumberLength = numberLength;
					numBuffer = new short[lastNumberLength];
				} else {
					lastNumberLength = 512;
					numBuffer = new short[lastNumberLength];
				}
				long info = createAcrInformation();
				// Same flow as the byte[] overload, but with 32-bit ARGB pixels.
				int ret = readImageAndroid(pp, width, height, bits, numBuffer, ansBuffer, info);
				int ansLen = getAnswerByteSize(info);
				int numLen = getNumberLength(info);
				int version = getVersion(info);
				canRead = canRead(info) != 0;
				deleteAcrInformation(info);
				if (ret == 0) {
					return ans;
				}
				ans = new Answer();
				ans.setNumber(numBuffer, numLen);
				ans.setAnswer(ansBuffer, ansLen);
				ans.setVersion(version);
			} catch (Exception e) {
				throw e;
			}
		}
		return ans;
	}
	

	/**
	 * Read Answer information from image file.
	 * 
	 * @param fileName image file path
	 * @param longSide target size of the shorter image side used to pick the downsampling factor.
	 * @return Answer object if success, null otherwise. 
	 * 
	 * @throws Exception
	 */
	public Answer readImageFile(String fileName, int longSide) throws Exception {
		Answer ans = null;
		if (fileName != null) {
			try {
				Bitmap bmp = getSureBitmap(fileName, longSide);
				if (bmp != null) {
					// Pixels are taken without flipping, in top-down row order, and passed as 32
					// bits per pixel.
					int[] colors = getBitmapColors(bmp, false);
					int w = bmp.getWidth();
					int h = bmp.getHeight();
					// The pixels are already copied into colors, so the bitmap can be freed before
					// the native read.
					bmp.recycle();
					if (colors != null) {
						ans = readImage(32, w, h, colors);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return ans;
	}
	
	/**
	 * Method to check whether finished reading image.
	 * <p><strong>Note:</strong> you can call this method
	 * after getLocationBitmap is called.
	 * @return true if finish reading image otherwise false.
	 */
	public boolean canRead() {
		return canRead;
	}

	/**
	 * Get bit data from bitmap
	 * @param bmp source bitmap
	 * @param revert whether to flip the rows vertically, padding each row to a multiple of 4 pixels
	 * @return array of data.
	 * 
	 * @throws Exception
	 */
	protected int[] getBitmapColors(Bitmap bmp, boolean revert) throws Exception {
		try {
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			int[] data = new int[w * h];
			bmp.getPixels(data, 0, w, 0, 0, w, h);
			int[] colors;
			if (!revert) {
				colors = data;
			} else {
				// The row stride is padded up to a multiple of 4, for example width 10 becomes 12.
				// Padding cells stay 0, and rows are stored bottom-up.
				int wb = w;
				if (wb % 4 > 0) {
					wb += (4 - wb % 4);
				}
				colors = new int[wb * h];
				int a = 0;
				for (int i = h - 1; i >= 0; i--) {
					for (int j = 0; j < w; j++) {
						colors[a * wb + j] = data[i * w + j];
					}
					a++;
				}
			}
			return colors;
		} catch (Exception e) {
			throw e;
		}
	}
	
	 /**
	   * Create ARGB_8888 bitmap from compressed bitmap file.
	   * 
	   * @param fileName compressed bitmap file.
	   * @param sWidth target size of the shorter side used to pick the downsampling factor.
	   * @return ARGB_8888 bitmap.
	   * 
	   * @throws Exception
	   */
	protected Bitmap getSureBitmap(String fileName,int sWidth) throws Exception{
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first decode reads only the size. No pixel memory is allocated.
			BitmapFactory.decodeFile(fileName, options);
			int w = options.outWidth;
			int h = options.outHeight;
			// w becomes the shorter side. For example 3000x4000 with sWidth 1000 gives
			// inSampleSize round(3.0) = 3. The decoder may round this down to a power of two.
			if(w>=h) w = h;
			int sra = 1;
			if(w > sWidth){
				sra = Math.round(w /(float)sWidth);
			}
			options.inSampleSize = sra;
			options.inJustDecodeBounds = false;
			Bitmap tmp= BitmapFactory.decodeFile(fileName, options);
			w = tmp.getWidth();
			h = tmp.getHeight();
			// Redrawing into a new bitmap forces ARGB_8888 whatever config the decoder chose,
			// which getPixels then reads as ARGB.
			Bitmap ret = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
			Canvas cas = new Canvas(ret);
			cas.drawBitmap(tmp, 0, 0, null);
			tmp.recycle();
			return ret;
		}catch(Exception e){
			throw e;
		}
	}
	
	public void saveAcrImage(int pp,int width,int height,byte[] bdata) throws Exception{
		if(bdata != null){
			try{
				// Each byte is treated as 8-bit gray, so bdata must hold width * height bytes. pp
				// is not used.
				int[] colors = new int[bdata.length];
				for(int i=0;i<bdata.length;i++){
					int rgb = 255 & bdata[i];
					colors[i] = Color.argb(255, rgb, rgb, rgb);
				}
				
				final String storeDir="/AnswerCardImages/"; 
		        final String storeRootDir 
		                    = Environment.getExternalStorageDirectory().toString() + storeDir; 
		        
		        File fileDir = new File(storeRootDir); 
		        if (!fileDir.exists()) 
		        { 
		            fileDir.mkdirs(); 
		        } 
		        Bitmap bitmap = Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.ARGB_8888); 
		        
		        SimpleDateFormat  formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		        Date curDate=new Date(System.currentTimeMillis());
		        String timestamp= formatter.format(curDate);
		        
		        // The name ends in .jpg but the data is written as PNG. Two saves in the same
		        // second share one name and overwrite each other.
		        String filePath = storeRootDir+timestamp+"ScanningMode"+".jpg";
		        File myCaptureFile = new File(filePath); 
		        try 
		        { 
		            myCaptureFile.createNewFile(); 
		        } catch (IOException e1) { 
		        } 
		        FileOutputStream fos = null; 
		        try 
		        { 
		            fos = new FileOutputStream(myCaptureFile); 
		        } catch (FileNotFoundException e) 
		        { 
		            e.printStackTrace(); 
		        } 
		        // If opening the stream failed, fos is null and this call or the flush below
		        // throws.
		        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
		        try 
		        { 
		            fos.flush(); 
		        } catch (IOException e) 
		        { 
		            e.printStackTrace(); 
		        } 
		        try 
		        { 
		            fos.close(); 
		        } catch (IOException e) 
		        { 
		            e.printStackTrace(); 
		        }
			}catch(Exception e) {
				throw e;
			}
		}
	}
}
