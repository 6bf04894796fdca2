package com.raltadex.accentz2.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raltadex.jni.QRLC;
import com.raltadex.jni.model.LockInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server messages, the app's folders and a few shared helpers.
 */
public class CommonUtil {

	/** Root of the external storage. */
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** Downloaded lesson packages. */
	public static final String SDCARD_PACKAGE_DIC = BASE_PATH + "/raltadex/accentz/package";
	/** Downloaded lesson log archives. */
	public static final String SDCARD_PACKAGE_ZIP = BASE_PATH + "/raltadex/accentz/zip";
	/** Downloaded listening audio. */
	public static final String SDCARD_FANTING_AUDIO = BASE_PATH + "/raltadex/accentz/fanting";
	/** Where the speech grammars are compiled. */
	public static final String SDCARD_GRAMMER_FILE = BASE_PATH + "/raltadex/accentz/grammar";
	/** The speech engine's model data (copied from the assets' Data folder). */
	public static final String SDCARD_GRAMMER_DATA_MODEL = BASE_PATH + "/raltadex/accentz/Data";
	/** Photos taken for picture homework. */
	public static final String PIC_HOMEWORK = BASE_PATH + "/raltadex/accentz/pichomework";

	/** The app's files folder, set by the screens that play its copied sounds. */
	public static String FILE_ROOT;
	/** Where recordings go, set by the recording screens. */
	public static String FILE_RECORD;

	/**
	 * Builds a server message: v[0..5] are code, clientVersion, version, device, salt1 and salt2,
	 * v[6] is the action and the rest its parameters. Returns Base64 of the JSON object with its
	 * double quotes turned into single ones.
	 */
	public static String createSendInfo(Context context, String... v) {
		// The context is not used in building the message.
		return encode(message(v, new String[] { "code", "clientVersion", "version", "device", "salt1", "salt2" }, false));
	}

	/** As createSendInfo, with a "sign" over the action and its parameters. */
	public static String createSendInfoSign(Context context, String... v) {
		return encode(message(v, new String[] { "code", "clientVersion", "version", "device", "salt1", "salt2" }, true));
	}

	/**
	 * Builds a server message without a client version: v[0..4] are code, version, device, salt1
	 * and salt2, v[5] is the action and the rest its parameters.
	 */
	public static String createWordBookInfo(Context context, String... v) {
		return encode(message(v, new String[] { "code", "version", "device", "salt1", "salt2" }, false));
	}

	/** As createWordBookInfo, with a "sign" over the action and its parameters. */
	public static String createWordBookInfoSign(Context context, String... v) {
		return encode(message(v, new String[] { "code", "version", "device", "salt1", "salt2" }, true));
	}

	private static JSONObject message(String[] v, String[] head, boolean sign) {
		JSONObject msg = new JSONObject();
		try {
			for (int i = 0; i < head.length; i++) {
				// v needs at least head.length + 1 entries. Fewer throws
				// ArrayIndexOutOfBoundsException.
				msg.put(head[i], v[i]);
			}
			String action = v[head.length];
			msg.put("action", action);
			JSONArray paras = new JSONArray();
			StringBuilder signed = new StringBuilder(action);
			for (int i = head.length + 1; i < v.length; i++) {
				paras.put(v[i]);
				signed.append(v[i]);
			}
			msg.put("paras", paras);
			if (sign) {
				// The MD5 of the action, the parameters and then salt2 (the last head value).
				// Action "a", parameters "1" and "2" and salt2 "s" sign "a12s".
				msg.put("sign", Utils.getMd5(signed.append(v[head.length - 1]).toString()));
			}
		} catch (JSONException e) {
			// Rethrown unchecked, so callers need no JSONException handling.
			throw new IllegalArgumentException(e);
		}
		return msg;
	}

	private static String encode(JSONObject msg) {
		// Every double quote is replaced, including any inside values.
		String text = msg.toString().replaceAll("\"", "'");
		// getBytes uses the platform's default charset.
		return new String(Base64.encode(text.getBytes()));
	}

	/**
	 * The JSON inside a response: from its first '{' or '[' to the last '}' or ']'. A text with
	 * neither is given back as it came (null stays null).
	 */
	public static String getRealJson(String response) {
		if (response == null) {
			return null;
		}
		int start = -1;
		for (int i = 0; i < response.length(); i++) {
			char c = response.charAt(i);
			if (c == '{' || c == '[') {
				start = i;
				break;
			}
		}
		// The last closing bracket of either kind. "ab{x}cd" gives "{x}".
		int end = Math.max(response.lastIndexOf('}'), response.lastIndexOf(']'));
		// With no opening bracket, or none closing after it, the text is returned unchanged.
		if (start < 0 || end < start) {
			return response;
		}
		return response.substring(start, end + 1);
	}

	/** The ids joined with commas, e.g. [3, 5] gives "3,5". */
	public static String getMyHaveString(List<String> ids) {
		// An empty list gives "".
		return TextUtils.join(",", ids);
	}

	/** True when the external storage has more than size bytes free. */
	public static boolean canWriteOnSDcard(long size) {
		StatFs stat = new StatFs(BASE_PATH);
		// Strictly more: exactly size bytes free gives false.
		return stat.getAvailableBytes() > size;
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss". */
	public static String getCreatData() {
		// A fixed locale keeps the digits and format the same on every device.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Keeps the screen's size in ScreenUtil. */
	public static void getScreenParams(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenUtil.setScreenWidth(dm.widthPixels);
		ScreenUtil.setScreenHeight(dm.heightPixels);
	}

	/** part of total as a whole percentage with a "%" sign, e.g. 2 of 5 gives "40%". */
	public static String getMyBaifenbi(int part, int total) {
		// Integer division truncates: 2 of 3 gives "66%". A total of 0 throws ArithmeticException.
		return part * 100 / total + "%";
	}

	/**
	 * Makes a list inside a scroll view as tall as all its rows together, so it shows them all.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measured unconstrained, so each row takes its natural height. Every row is built
			// anew here.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers between them.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Drops a partly downloaded package and its resume point, so the next download starts from
	 * the beginning.
	 */
	public static void reDownloadFile(SQLiteDatabase db, String path, String fileName) {
		File file = new File(path, fileName);
		if (file.exists()) {
			file.delete();
		}
		// The resume point is kept in download_log by file name, so both go together.
		db.delete("download_log", "download_name = ?", new String[] { fileName });
	}

	/**
	 * A locked lesson package opens only on the device it was sold for: its lock information must
	 * read and name this device's mac address.
	 */
	public static boolean isLockThrough(QRLC qrlc, LockInfo lockInfo, String lessonPackage, String mac) {
		// The lock information is read first. Its characteristic is compared only when the read
		// returns 0.
		return qrlc.getCoursewareLockInfoGetV002Lock(lessonPackage, lockInfo) == 0
				&& mac != null && mac.equalsIgnoreCase(lockInfo.characteristic);
	}

	/**
	 * Puts the practice modes back to their defaults when the class's pay state changes, so that
	 * the modes of the new state apply. Called before the new state is stored.
	 */
	public static void getCorrectModel(String classTrialState, Context context) {
		// TextUtils.equals treats two nulls as equal, so a change to or from null counts as a
		// change.
		if (!TextUtils.equals(AccentZSharedPreferences.getClassTrialState(context), classTrialState)) {
			AccentZSharedPreferences.clearState(context);
			AccentZSharedPreferences.clearStateNoPay(context);
		}
	}
}
