// Stand-in for the Easemob chat SDK's FileUtils (not served): opens a received file in an app
// that views its type.
package com.easemob.util;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

public class FileUtils {

	public static void openFile(File file, Activity activity) {
		String name = file.getName();
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			// No app opens this type (or the platform refuses a file: Uri).
			Toast.makeText(activity, "Can't open " + name, Toast.LENGTH_SHORT).show();
		}
	}
}
