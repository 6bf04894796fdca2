package com.raltadex.accentz2.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The user's head picture: fetched from the server and kept as DIR/Iimg.jpg.
 */
public class BitmapUtil {

	/** Where the head picture is kept. */
	public static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kouyu100/Picture";

	/**
	 * Fetches the picture at the address and keeps it as DIR/Iimg.jpg, a JPEG of that quality;
	 * null when it can't be fetched or read.
	 */
	public static Bitmap GetBitmap(String url, int quality) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Each fetch waits at most ten seconds to connect and ten seconds between reads.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			try {
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} finally {
				// Disconnects even when decoding fails.
				conn.disconnect();
			}
			if (bitmap != null) {
				new File(DIR).mkdirs();
				// Every fetch overwrites the same file.
				FileOutputStream out = new FileOutputStream(DIR + "/Iimg.jpg");
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			// A failure while saving still returns the fetched picture. Only a failed fetch gives
			// null.
			Utils.Loge(BitmapUtil.class, "GetBitmap " + url + ": " + e);
		}
		return bitmap;
	}

	/** The picture's type from its name's extension, in lower case ("a/b.JPG" gives "jpg"). */
	public static String getPicType(String fileName) {
		// A name without a dot comes back whole in lower case ("Photo" gives "photo").
		return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
	}
}
