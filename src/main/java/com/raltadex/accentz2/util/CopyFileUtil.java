package com.raltadex.accentz2.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies what the app ships in its assets (sounds, the pre-installed lesson package, the speech
 * engine's data) to where the app reads it.
 */
public class CopyFileUtil {

	/**
	 * Copies a sound from the assets' folder to the app's files folder (or to destDir when given),
	 * under the language's subfolder when localized ("zh/Go_on.wav"). An existing copy is kept
	 * unless reCopy.
	 */
	public static void copyWavFile(Context context, String fileName, String assetDir, boolean reCopy,
			boolean localized, String destDir) {
		// Example: a localized "Go_on.wav" is read from assetDir/zh/Go_on.wav and written to
		// zh/Go_on.wav under the destination.
		String sub = localized ? LanguageUtil.getLocaleLanguage() + File.separator : "";
		File dest = new File(destDir != null ? destDir : context.getFilesDir().getAbsolutePath(), sub + fileName);
		if (dest.exists() && !reCopy) {
			return;
		}
		copyAsset(context.getAssets(), assetDir + File.separator + sub + fileName, dest);
	}

	/**
	 * Copies a pre-installed lesson package from the assets (from assetDir when given) to destDir,
	 * or to the app's files folder when destDir is null.
	 */
	public static void copyPreInstallPackage(Context context, String fileName, String assetDir, String destDir) {
		// A null assetDir reads the file from the root of the assets.
		String source = assetDir != null ? assetDir + File.separator + fileName : fileName;
		File dest = new File(destDir != null ? destDir : context.getFilesDir().getAbsolutePath(), fileName);
		copyAsset(context.getAssets(), source, dest);
	}

	/** Copies an assets folder, with all it holds, to destDir. */
	public static void CopyAssets(Context context, String assetDir, String destDir) {
		AssetManager assets = context.getAssets();
		String[] names;
		try {
			names = assets.list(assetDir);
		} catch (IOException e) {
			Utils.Loge(CopyFileUtil.class, "CopyAssets: " + e);
			return;
		}
		if (names == null) {
			return;
		}
		new File(destDir).mkdirs();
		for (String name : names) {
			String source = assetDir + File.separator + name;
			String[] children;
			try {
				children = assets.list(source);
			} catch (IOException e) {
				children = null;
			}
			// An entry that lists children is a folder and is copied the same way. Any other entry
			// is copied as a file.
			if (children != null && children.length > 0) {
				CopyAssets(context, source, destDir + File.separator + name);
			} else {
				copyAsset(assets, source, new File(destDir, name));
			}
		}
	}

	public static void copyAsset(AssetManager assets, String source, File dest) {
		try {
			InputStream in = assets.open(source);
			try {
				// Creates the folders that dest sits in.
				dest.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(dest);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A failed copy is only logged, and the caller is not told.
			Utils.Loge(CopyFileUtil.class, "copy " + source + ": " + e);
		}
	}
}
