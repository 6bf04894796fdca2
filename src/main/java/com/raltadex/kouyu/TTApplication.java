/*
 * Holds app-wide services. On start it records itself as the static instance, caches the screen
 * size and density, and opens the main database. Most other methods are thin wrappers over four
 * SharedPreferences files (app info, user, teacher, data backup) plus one static file. Each handle
 * is created on first use by its ensure method, so callers need no setup order. Writes commit
 * synchronously, and most values are stored as their String.valueOf text. Two SQLite handles are
 * kept, and each is reopened when found closed.
 */
package com.raltadex.kouyu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.raltadex.accentz2.data.database.DatabaseHelperLogin;
import com.raltadex.accentz2.data.result.Constant;
import com.raltadex.accentz2.login.common.Base64;
import com.raltadex.accentz2.util.DatabaseHelper;
import com.google.gson.Gson;

import net.sourceforge.simcpux.MyLog;

public class TTApplication extends MyApplication implements Constant {
    /**
     * Created eagerly; initGson only builds a new one if this field has become null.
     */
    private Gson mGson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();

        initApplication();

        initResolution();

        // Opens the main database at startup so that database_ already holds an open handle.
        getDatabase();

    }


    ////////在这对数据库进行初始化
    protected SQLiteDatabase database_; //在这初始化数据库
    protected DatabaseHelper dbHelper_;

    /**
     * Returns the cached main database. A new one is asked of DatabaseHelper when none exists or
     * the cached one was closed, and a closed handle is logged before it is replaced.
     */
    public SQLiteDatabase getDatabase() {
        if (database_ == null || !database_.isOpen()) {
            if (database_ != null && !database_.isOpen()) {
                MyLog.e("AccentZApplication", "not open");
            }
            database_ = DatabaseHelper.getDatabaseHelper(getApplicationContext());
        }
        return database_;
    }

    /**
     * Has no effect while dbHelper_ is null.
     */
    public void closeDatabaseHelper() {
        if (dbHelper_ != null) {
            dbHelper_.close();
        }
    }
    ////////在这对数据库进行初始化 end


    public Gson getGson() {
        initGson();
        return mGson;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Static reference to the first instance whose onCreate ran. getInstance returns null until
     * then.
     */
    static TTApplication mApplication = null;

    /**
     * Only the first call stores this, so a later instance never replaces it.
     */
    private void initApplication() {
        if (mApplication == null) {
            mApplication = this;
        }

    }

    public static TTApplication getInstance() {
        return mApplication;
    }

    private void initGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
    }


    private int mWidth;
    private int mHeight;
    private float mDensity;

    /**
     * Read once from onCreate, so the cached size is not refreshed by this class after a
     * configuration change.
     */
    private void initResolution() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        mDensity = dm.density;
    }

    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Separate database from DatabaseHelperLogin, opened writable. A new helper is built whenever
     * the cached handle is null or closed.
     */
    private void initSQLiteDatabase() {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase = new DatabaseHelperLogin(getApplicationContext()).getWritableDatabase();
        }
    }

    public SQLiteDatabase getSQLiteDatabase() {
        initSQLiteDatabase();
        return mSQLiteDatabase;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }


    /**
     * Multiplies by density and truncates toward zero. For example, 10 dp at density 1.5 gives 15,
     * and 3 dp at 1.5 gives 4.5, which truncates to 4. Returns 0 before initResolution has run.
     */
    public int getDp(int dp) {
        return (int) (dp * mDensity);
    }

    /**
     * The file names are fixed in the ensure methods below; changing one makes earlier stored
     * values unreachable.
     */
    private SharedPreferences mAppPreferences;//app
    private SharedPreferences mUserPreferences;//user信息
    private SharedPreferences mTeacherPreferences;//老师信息
    private SharedPreferences mDataBackupreferences;//数据备份


    private void ensureInitAppPreferences() {
        if (mAppPreferences == null) {
            mAppPreferences = getSharedPreferences("_app_info_", MODE_PRIVATE);
        }
    }

    private void ensureTeacherPreferences() {
        if (mTeacherPreferences == null) {
            mTeacherPreferences = getSharedPreferences("tea_id", MODE_PRIVATE);
        }
    }

    private void ensureInitUserPreferences() {
        if (mUserPreferences == null) {
            mUserPreferences = getSharedPreferences("user", MODE_PRIVATE);
        }
    }

    private void ensureInitDataBackUpPreferences() {
        if (mDataBackupreferences == null) {
            mDataBackupreferences = getSharedPreferences("data_backup", MODE_PRIVATE);
        }
    }

    /**
     * Reads the installed versionCode, using 0 if the lookup throws. It always writes the result
     * into app info under version_code, which getVersioncode parses later.
     */
    public int getAppVersionCode() {
        int _VersionCode = 0;
        try {
            _VersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAppInfo("version_code", _VersionCode);
        return _VersionCode;
    }

    /**
     * Stores a MAC address in app info; without the Wi-Fi feature, a fixed string is stored
     * instead. With Wi-Fi, a non-blank address from the connection info is saved. Wi-Fi is then
     * switched back off if it was disabled on entry but is enabled now. When no address is
     * available and Wi-Fi is disabled, Wi-Fi is turned on and nothing is stored in this call.
     */
    public void checkMacAddress() {
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            setAppInfo("mac_address", "40:89:06:07:6e");
        } else {
            if (mWifiManager == null)
                mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // Captured before the address is read, so the state on entry can be compared with the
            // state afterwards.
            int networkType = mWifiManager.getWifiState();
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            String macAddress = wifiInfo.getMacAddress();
            if (macAddress != null && macAddress.trim().length() > 0) {
                setAppInfo("mac_address", macAddress);
                if (networkType == WifiManager.WIFI_STATE_DISABLED && mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    mWifiManager.setWifiEnabled(false);
                }
            } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                mWifiManager.setWifiEnabled(true);
            } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {

            }


        }
    }


    /**
     * Static, so the service lookup is shared by all instances and done only while it is null.
     */
    private static WifiManager mWifiManager;


    /**
     * Clears every user entry, including has_login, auto_login and the encoded password.
     */
    public void logout() {
        ensureInitUserPreferences();
        mUserPreferences.edit().clear().commit();
    }


    /**
     * Unlike logout, this removes only has_login and keeps other user data. It then broadcasts the
     * close_app action to any receiver registered for it.
     */
    public void closeApp() {
        ensureInitUserPreferences();
        mUserPreferences.edit().remove("has_login").commit();
        Intent closeIntent = new Intent("close_app");
        sendBroadcast(closeIntent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed as soon as the base context is attached, before onCreate, so classes in
        // secondary dex files can be loaded.
        MultiDex.install(this);
    }

    /**
     * True when _app_first_run_ was never written; this class never writes that key.
     */
    public boolean isFirstRun() {
        ensureInitAppPreferences();
        return mAppPreferences.getBoolean("_app_first_run_", true);
    }

    /**
     * Any value is stored as its String.valueOf text, so the int 57 becomes "57"; readers such as
     * getVersioncode must parse it back.
     */
    public void setAppInfo(String key, Object value) {
        ensureInitAppPreferences();
        mAppPreferences.edit().putString(key, String.valueOf(value)).commit();
    }

    /**
     * A missing key reads as an empty string, except app_version, which defaults to "122" to match
     * getAppVersion.
     */
    public String getAPPInfo(String key) {
        ensureInitAppPreferences();
        if (key.equals("app_version")) {
            return mAppPreferences.getString(key, "122");
        }
        return mAppPreferences.getString(key, "");
    }

    /**
     * Only the empty key gets the "122" default; other missing keys, including teacher_id, return
     * an empty string.
     */
    public String getTeacherId(String tid) {
        ensureTeacherPreferences();
        if (tid.equals("")) {
            return mTeacherPreferences.getString(tid, "122");
        }
        return mTeacherPreferences.getString(tid, "");
    }

    public void setTeacherId(String tid, Object value) {
        ensureTeacherPreferences();
        mTeacherPreferences.edit().putString(tid, String.valueOf(value)).commit();
    }


    public void clearAppIno() {
        ensureInitAppPreferences();
        mAppPreferences.edit().clear().commit();
    }

    public int getVersioncode() {
        ensureInitAppPreferences();
        // A missing entry parses as 0, while stored text that is not an integer throws
        // NumberFormatException.
        return Integer.valueOf(mAppPreferences.getString("version_code", "0"));
    }

    public int getWeekOfYear() {
        ensureInitAppPreferences();
        // -1 signals that no week has been stored; getWeekOfD follows the same rule.
        return Integer.valueOf(mAppPreferences.getString("week_of_year", "-1"));
    }

    public int getWeekOfD() {
        ensureInitAppPreferences();
        return Integer.valueOf(mAppPreferences.getString("week_of_d", "-1"));
    }

    public void setTeacherId(String tid) {
        setTeacherId("teacher_id", tid);
    }

    public String getTeacherId() {
        return getTeacherId("teacher_id");
    }

    public boolean isAutoLogin() {
        ensureInitUserPreferences();
        return mUserPreferences.getBoolean("auto_login", false);
    }

    public void setAutoLogin(boolean is) {
        ensureInitUserPreferences();
        mUserPreferences.edit().putBoolean("auto_login", is).commit();
    }

    /**
     * @param islogin 是否已登录
     */
    public void setHasLogin(boolean islogin) {
        ensureInitUserPreferences();
        MyLog.e("DevLog", "类名===TTApplication===方法名===setHasLogin: ==" + islogin);
        mUserPreferences.edit().putBoolean("has_login", islogin).commit();
    }

    /**
     * @return 是否已登录
     */
    public boolean hasLogin() {
        ensureInitUserPreferences();
        return mUserPreferences.getBoolean("has_login", false);
    }

    /**
     * user_pwd is stored Base64-encoded by both setUserInfo overloads. Here it is decoded and
     * turned into a String with the platform default charset.
     */
    public String getUserInfo(String key) {
        ensureInitUserPreferences();
        if ("user_pwd".equals(key)) {
            return new String(Base64.decode(mUserPreferences.getString(key, "")));
        }
        return mUserPreferences.getString(key, "");
    }

    /**
     * Opens an editor and commits once per key rather than batching all removals into one commit.
     */
    public void removeUserInfo(String... key) {
        ensureInitUserPreferences();
        for (String _Key : key) {
            mUserPreferences.edit().remove(_Key).commit();
        }
    }

    public void removeUserInfo(String key) {
        ensureInitUserPreferences();
        mUserPreferences.edit().remove(key).commit();
    }

    public void setUserInfo(String key, String value) {
        ensureInitUserPreferences();
        if (key.equals("user_pwd")) {
            mUserPreferences.edit().putString(key, Base64.encode((value.getBytes()))).commit();
        } else
            mUserPreferences.edit().putString(key, value).commit();
    }

    /**
     * Pairs keys[i] with values[i] and applies them in one editor and one commit. If values is
     * shorter than keys, ArrayIndexOutOfBoundsException is thrown before anything is committed;
     * extra values are ignored.
     */
    public void setUserInfo(String[] keys, String... values) {
        ensureInitUserPreferences();
        SharedPreferences.Editor editor = mUserPreferences.edit();
        int index = 0;
        for (String key : keys) {
            String value = values[index];
            if (key.equals("user_pwd")) {
                editor.putString(key, Base64.encode(value.getBytes()));
            } else {
                editor.putString(key, value);
            }
            index += 1;
        }
        editor.commit();
    }

    public void setSchoolUrl(String url) {
        setAppInfo("school_url", url);
    }

    public String getSchoolUrl() {
        return getAPPInfo("school_url");
    }

    /**
     * The stored key is parent + key + activity, with a null activity treated as empty. For
     * example, parent "class_", key "id" and activity "Main" give "class_idMain". The value is
     * saved as its String.valueOf text.
     */
    public void putBackupData(String parent, String key, String activity, Object value) {
        ensureInitDataBackUpPreferences();
        if (activity == null) {
            activity = "";
        }
        String putKey = parent.concat(key).concat(activity);
        String putValue = String.valueOf(value);

        mDataBackupreferences.edit().putString(putKey, putValue).commit();
    }

    public void putProvinceBackupData(String key, Object value) {
        putBackupData("province_", key, "", value);
    }

    public void putCityBackupData(String key, Object value) {
        putBackupData("city_", key, "", value);
    }

    public void putSchoolBackupData(String key, Object value) {
        putBackupData("school_", key, "", value);
    }

    public void putClassBackupData(String key, String activity, Object value) {
        putBackupData("class_", key, activity, value);
    }

    public void putBookBackupData(String key, String activity, Object value) {
        putBackupData("book_", key, activity, value);
    }

    public void putLessonBackupData(String key, String activity, Object value) {
        putBackupData("lesson_", key, activity, value);

    }

    public void putCheckBackupData(String key, String activity, int value) {
        putBackupData("checkhw_", key, activity, value);
    }

    /**
     * Builds the key the same way as putBackupData, so the parent, key and activity must match the
     * ones used when writing. A missing entry returns an empty string.
     */
    public String getBackupedData(String parent, String key, String activity) {
        ensureInitDataBackUpPreferences();
        if (activity == null) {
            activity = "";
        }
        String getKey = parent.concat(key).concat(activity);
        String value = mDataBackupreferences.getString(getKey, "");

        return value;
    }

    public String getProvinceBackupedData(String key) {
        return getBackupedData("province_", key, "");
    }

    public String getCityBackupedData(String key) {
        return getBackupedData("city_", key, "");
    }

    public String getSchoolBackupedData(String key) {
        return getBackupedData("school_", key, "");
    }

    public String getClassBackupedData(String key, String activity) {
        return getBackupedData("class_", key, activity);
    }

    public String getBookBackupedData(String key, String activity) {
        return getBackupedData("book_", key, activity);
    }

    public String getLessonBackupedData(String key, String activity) {
        return getBackupedData("lesson_", key, activity);
    }

    public String getCheckBackupedData(String key, String activity) {
        return getBackupedData("checkhw_", key, activity);
    }

    /**
     * Uses the same key construction; removing an absent key has no effect.
     */
    public void removeBackupedData(String parent, String key, String activity) {
        ensureInitDataBackUpPreferences();
        if (activity == null) {
            activity = "";
        }
        String removeKey = parent.concat(key).concat(activity);
        mDataBackupreferences.edit().remove(removeKey).commit();
    }

    public void removeProvinceBackupedData(String... keys) {
        for (String key : keys) {
            removeBackupedData("province_", key, "");
        }
    }

    public void removeSchoolBackupedData(String... keys) {
        for (String key : keys) {
            removeBackupedData("school_", key, "");
        }
    }

    public void removeCityBackupedData(String... keys) {
        for (String key : keys) {
            removeBackupedData("city_", key, "");
        }
    }

    public void removeClassBackupedData(String activity, String... keys) {
        for (String key : keys) {
            removeBackupedData("class_", key, activity);
        }
    }

    public void removeBookBackupedData(String activity, String... keys) {
        for (String key : keys) {
            removeBackupedData("book_", key, activity);
        }
    }

    public void removeLessonBackupedData(String activity, String... keys) {
        for (String key : keys) {
            removeBackupedData("lesson_", key, activity);
        }
    }

    /**
     * Drops every backup entry under all prefixes at once.
     */
    public void clearBackupedData() {
        ensureInitDataBackUpPreferences();
        mDataBackupreferences.edit().clear().commit();
    }

    /**
     * Opens the same _app_info_ file and key that getAPPInfo reads, without going through the
     * cached handle.
     */
    public void setAppVersion(String versonCode) {
        SharedPreferences sp = this.getSharedPreferences("_app_info_", MODE_PRIVATE);
        sp.edit().putString("app_version", versonCode).commit();
    }

    public String getAppVersion() {
        SharedPreferences sp = this.getSharedPreferences("_app_info_", MODE_PRIVATE);
        return sp.getString("app_version", "122");
    }


    /**
     * Static handle on the accentz file. The first context passed creates it, and later calls
     * reuse that handle whatever context they pass.
     */
    private static void ensureInit(Context context) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("accentz", MODE_PRIVATE);
    }

    private static SharedPreferences mSharedPreferences;

    private static final String CITY_NAME = "city_name";

    public static void setCityName(Context context, String cityName) {
        ensureInit(context);
        mSharedPreferences.edit().putString(CITY_NAME, cityName).commit();
    }

    public static String getCityName(Context context) {
        ensureInit(context);
        return mSharedPreferences.getString(CITY_NAME, "");
    }
}
