/*
 * Static helpers for Android UI and I/O: custom-styled toasts, showing and hiding the soft
 * keyboard, and reading assets or streams into strings. Others map URLs to stable UUIDs, resolve
 * content URIs to file paths and check connectivity. The toast entry points build a Toast and set
 * its position, then share showToast, which swaps in a layout of the launcher icon above the
 * message text. The helpers share no state and can be called in any order.
 */
package com.raltadex.accentz2.data.result;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.kouyu.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class MiscUtil {

    private MiscUtil() {
    }

    /**
     * Accepts either a Class or any instance and prefixes its simple name, so MiscUtil.class and a
     * MiscUtil object both give <<tt>>.MiscUtil. A null object throws from getClass.
     */
    public static String getTag(Object object) {
        if (object instanceof Class<?>) {
            Class<?> clz = (Class<?>) object;
            return "<<tt>>." + clz.getSimpleName();
        }
        return "<<tt>>." + object.getClass().getSimpleName();
    }


    public static void toastShow(final Context context, final CharSequence text,
                                 final int duration) {
        // A null context or null text shows nothing. This variant sits at the bottom, raised by
        // the size_50dp dimension converted to pixels.
        if (context != null && text != null) {
            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.size_50dp));
            showToast(context, toast, text.toString());
        }
    }




    /**
     * Replaces the toast's default view with a vertical layout: the icon above 18sp black text. It
     * then shows the toast, keeping the duration and gravity the caller set.
     */
    private static void showToast(final Context context, Toast toast, String str) {
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setPadding(10, 10, 10, 10);
        lay.setBackgroundResource(R.drawable.bg_stroke_whole_blue);
        lay.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.ic_launcher);

        TextView v = new TextView(context);
        v.setPadding(10, 10, 10, 10);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        v.setTextColor(context.getResources().getColorStateList(R.color.black));
        v.setText(str);

        lay.addView(img);
        lay.addView(v);

        toast.setView(lay);
        toast.show();
    }

    public static void toastShow(final Context context, final int textResId,
                                 final int duration) {
        if (context != null) {
            Toast toast = Toast.makeText(context, textResId, duration);
            // Unlike the text variant, resource-based toasts are centred with no offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
            showToast(context, toast, context.getString(textResId));

        }
    }

    public static void toastShortShow(final Context context,
                                      final CharSequence text) {
        toastShow(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastShortShow(final Context context,
                                      final int textResId) {
        toastShow(context, textResId, Toast.LENGTH_SHORT);
    }

    public static void showInputMethodView(Context context, EditText editText) {
        // Focus is requested first, since the input method shows for the focused view. A missing
        // InputMethodManager is skipped without error.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public static void hideInputMethdView(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // A NullPointerException, for example from a null editText, is swallowed and the
                // keyboard is left as it is.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } catch (NullPointerException e) {
            }
        }
    }

    public static String readAssets(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();

        if (context != null && !TextUtils.isEmpty(fileName)) {

            try {

                BufferedReader buffer = new BufferedReader(
                        new InputStreamReader(context.getAssets().open(
                                fileName)), 1024);
                String inputLine = null;
                // Lines are appended without separators, so an asset with a and b on two lines
                // yields ab. On IOException the text read so far is returned, and a null context
                // or empty name gives an empty string.
                while ((inputLine = buffer.readLine()) != null) {
                    builder.append(inputLine);
                }
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static String urlToUUID(String url) {
        // Builds a name-based UUID from the URL bytes in the platform default charset, so the same
        // URL maps to the same UUID string. A null url throws.
        return UUID.nameUUIDFromBytes(url.getBytes()).toString();
    }


    public static String getFilePathByUri(ContentResolver cr, Uri uri) {
        String pathString = null;
        // Only content URIs are resolved, from the _data column of the first row. Other schemes
        // and empty cursors return null, and a provider without that column throws.
        if (uri.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                pathString = cursor.getString(column_index);
            }
            cursor.close();
        }
        return pathString;
    }

    public static boolean isNetworkEnable(Context context) {
        boolean netState = false;
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // True only when the context is non-null and an active network reports connected; no
            // active network gives false.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                netState = true;
            }
        }
        return netState;
    }

    public static String inputstreamToString(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String s ="";
        String line;
        try {
            // Reads line by line and drops line breaks, as readAssets does. The caller keeps the
            // stream and must close it, and on IOException the text read so far is returned.
            line = br.readLine();
            while(line != null){
                s=s+line;
                line = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }
}
