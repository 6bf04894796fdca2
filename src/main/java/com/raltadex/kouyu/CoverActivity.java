/*
 * Runs the launch screen. On devices below API 14, onCreate only shows a blocking dialog.
 * Otherwise it records the open time, seeds a daily alarm time, updates data after an app upgrade
 * and starts three jobs whose completion flags gate navigation. The check runnable polls every two
 * seconds on the main-thread handler until the audio files are copied (copyDone), the greeting has
 * finished (playDone) and a MAC address has been read (getDone), retrying the MAC read while it
 * waits. Meanwhile updateProgress moves the label toward destinationProgress, which the copy task
 * raises. Once all flags hold, the activity opens LoginActivity or HomeActivity and finishes; the
 * static saveFile and readFile helpers share one static string field.
 */
package com.raltadex.kouyu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.task.InitWaveTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.CopyFileUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.LanguageUtil;
import com.raltadex.accentz2.util.UpdateUtil;
import com.raltadex.accentz2.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * copy文件到手机中
 */
public class CoverActivity extends AccentZBaseActivity implements
        MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Set true when the copy task finishes, or at once when this is not the first run; the back
     * key stays blocked while it is false.
     */
    private boolean copyDone;
    /**
     * Set by onCompletion, by any playback exception, by playMedia when no greeting applies, or at
     * once when this is not the first run.
     */
    private boolean playDone;
    /**
     * Set only by checkMac when its body runs without an exception; check keeps calling checkMac
     * until then.
     */
    private boolean getDone;
    private MediaPlayer player;
    /**
     * time comes from the stored value read by getWeekOfYear and nextTime is today's day of year;
     * their difference picks the greeting in playMedia.
     */
    private int time;
    private int nextTime;
    private int mVersionCode;
    /**
     * init sets it when the installed version code is greater than the stored one, and
     * initAppFiles resets it when they differ; it is passed to InitWaveTask and
     * CopyFileUtil.copyWavFile.
     */
    private boolean reCopy;
    private TextView copyProgress;
    /**
     * currentProgress is what the label shows; destinationProgress is the target it climbs toward,
     * set by the copy task and set to 100 when everything is done.
     */
    private int currentProgress;
    private int destinationProgress;
    /**
     * Becomes true only in onCreate when no active network is available; together with a stored
     * password it sends check and turn straight to Login or Home.
     */
    private boolean isBind = false;
    /**
     * Main-thread handler that schedules all four runnables; onDestroy removes them from it.
     */
    private Handler checkHandler = new Handler();
    /**
     * Polling loop: reposts itself every 2000 ms until all three flags are true, then completes
     * the progress and navigates, reposting no more on that branch.
     */
    private Runnable check = new Runnable() {
        @Override
        public void run() {
            Utils.Logs(getClass(),"copyDone:"+copyDone+"playDone:"+playDone+"getDone:"+getDone);
            if (copyDone && playDone && getDone) {
                destinationProgress = 100;
                checkHandler.post(updateProgress);
                // When help should be shown, navigation waits 2000 ms in turnRunnable so the
                // progress can reach 100 first; otherwise it navigates immediately.
                if (AccentZSharedPreferences.isShowHelp(context)) {
                    checkHandler.postDelayed(turnRunnable, 2000);
                } else {
                        // Unlike turn, this branch checks the password only for null, not for an
                        // empty string, and adds no extra to the intent.
                        if (isBind && AccentZSharedPreferences.getUserPwd(context) != null) {
                        if (AccentZSharedPreferences.isFirstRun(context)) {
                            startActivity(new Intent(CoverActivity.this,
                                    LoginActivity.class));
                        } else {
                            startActivity(new Intent(CoverActivity.this,
                                    HomeActivity.class));
                        }
                        finish();
                    } else {
                        turn();
                    }
                    checkHandler.removeCallbacks(updateProgress);
                }
            } else {
                checkHandler.postDelayed(check, 2000);
                // Retry the MAC read while it has not succeeded or nothing is stored yet; the next
                // poll is already scheduled above, so an exception in checkMac just means another
                // try in two seconds.
                if (!getDone || AccentZSharedPreferences.getMacAddress(context) == null) { // 取mac为false时或mac为空时
                    checkMac();
                }
            }
        }
    };
    /**
     * Animation step: while the shown value is below the target it advances by 21 when help is
     * shown, clamps at 100, updates the label and reposts every 10 ms. Example from 0 to a target
     * of 100: 21, 42, 63, 84, 100, then the next run sees equality and hides the label after 500
     * ms.
     */
    private Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (currentProgress < destinationProgress) {
                if (AccentZSharedPreferences.isShowHelp(context)) {
                    currentProgress++;
                    currentProgress = currentProgress + 20;
                }
                // Clamp, since a step of 21 can overshoot, e.g. 84 + 21 = 105 becomes 100.
                if (currentProgress > 100) {
                    currentProgress = 100;
                }
                copyProgress.setText("Loading " + currentProgress + "%");
                checkHandler.postDelayed(updateProgress, 10);
            } else if (destinationProgress == 100) {
                checkHandler.postDelayed(hideProgress, 500);
            }
        }
    };
    /**
     * Delayed navigation used when help is shown; it also stops any progress animation still
     * queued.
     */
    private Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            turn();
            checkHandler.removeCallbacks(updateProgress);
        }
    };
    private Runnable hideProgress = new Runnable() {
        @Override
        public void run() {
            copyProgress.setVisibility(View.GONE);
        }
    };
    public static final String FILE_NAME = "mac.txt";
    private String mac;
    private WifiManager wifi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cover);

        context = CoverActivity.this;

        // 判断系统版本是否不低于4.0
        boolean thanSdk14;
        // Devices below Android 4.0 (API 14) get only the blocking dialog; none of init's work,
        // flags or polling starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            thanSdk14 = true;
        } else {
            thanSdk14 = false;
        }
        if (thanSdk14) {
            updateOpenAppTime(); //保存打开应用时间,设定定时广播
            init();// 程序继续向下执行
            //尝试连接网络失败直接跳转
            if(!goToNetWork()){
                // No network: isBind lets navigation go straight to Login or Home when a password
                // is stored.
                isBind = true;
            }
            // 判断是否第一启动應用，若是不copyfile，设置copyDone为true
            if (!AccentZSharedPreferences.isFirstRun(context)) {
                copyDone = true;
            }
        } else {

            decideVersion();// 显示系统版本过低提示

        }

    }

    // 显示系统版本过低提示
    private void decideVersion() {
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("提示");
        builder.setMessage("检测到你的手机版本低于Android4.0，请更新系统版本!");
        builder.setCancelable(false);// 设置此对话框是否可以自动取消
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
        builder.show();

    }

    protected void onResume() {
        super.onResume();
        // Reports page start and resume to the analytics agent under the class's simple name;
        // onPause sends the matching end and pause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(context);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(context);
    }

    //检测网络状态，若失败直接跳转到登陆页面
    private boolean goToNetWork(){
        // Returns true only when an active network exists and reports itself available; with no
        // active network the info is null and the result false.
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    private void init() {
        // Queued on the main looper, so the first check runs after onCreate returns, by which time
        // copyProgress has been found.
        checkHandler.post(check);
        copyProgress = (TextView) findViewById(R.id.pro_cover);
        DatabaseUtil.createDownloadLogTable(getDatabase());
        // 初始化数据record文件夹
        CommonUtil.FILE_RECORD = context.getFilesDir().getAbsolutePath();
        CommonUtil.getScreenParams(this);// 获取屏幕相关参数

        // 获取版本号
        mVersionCode = AccentZSharedPreferences.getVersioncode(context);
        // 如果SDcard还未创建包名文件夹，创建文件夹--主目录 +
        // 程序名的包，已经存在文件夹则不重新建立了。
        File path = new File(CommonUtil.SDCARD_PACKAGE_DIC);
        if (!path.exists()) {
            path.mkdirs();
        }

        //判断版本号
        reCopy = getApplicationVersionCode(context) > mVersionCode;
        // An upgrade means the installed version code is greater than the stored one; only then do
        // the database update helpers run, the table helper receiving the old stored code.
        if(reCopy){
            // Only an upgrade to version code exactly 185 also stores a fixed book ID and lesson
            // ID.
            if(getApplicationVersionCode(context)==185){
                AccentZSharedPreferences.setBookID(context, 59);
                AccentZSharedPreferences.setLessonID(context, 896);
            }
            // 更新数据库批量表
            UpdateUtil.onAppUpdate(context,getDatabase());
            //更新数据库单个表
            UpdateUtil.onAppUpdateTable(context,getDatabase(),mVersionCode);
        }
        //设置需要检查mac地址
        AccentZSharedPreferences.setCheckMac(context,true);

        // Only the first run copies the audio files and plays a greeting; later runs mark both
        // jobs done, so check waits only for the MAC read.
        if (AccentZSharedPreferences.isFirstRun(context)) {
            initAppFiles();
        } else {
            copyDone = true;
        }
        // "Hi*.wav" 音效播放本地
        // 当前是一年中的第几天
        nextTime = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // 三天没使用程序 播放的音效不同
        time = AccentZSharedPreferences.getWeekOfYear(context);
        // 如果是第一次使用，先播放语音
        if (AccentZSharedPreferences.isFirstRun(context)) {
            playMedia();
        } else {
            playDone = true;
        }
    }

    /**
     * 更新应用打开时间
     */
    private void updateOpenAppTime() {
        // Always stores the current time; the alarm time is seeded only when none is stored (0).
        long currentTime = System.currentTimeMillis();
        AccentZSharedPreferences.setOpenAppTime(context,currentTime);
        //如果闹钟未设定,设置定时20点闹钟
        if(AccentZSharedPreferences.getAlarmTime(context)==0){
            // Builds tomorrow at 20:00:00.000 in GMT+8: the calendar is set to today's 20:00 and
            // then moved one day ahead, so opening at 09:00 or at 22:00 both store the next day's
            // 20:00.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.setTimeInMillis(System.currentTimeMillis());
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.HOUR_OF_DAY, 20);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            //明天调用定时广播
            c.add(Calendar.DAY_OF_MONTH, 1);
            AccentZSharedPreferences.setAlarmTime(context,c.getTimeInMillis());
        }

    }

    /**
     * 初始化程序文件
     */

    private void initAppFiles() {
        // Recomputed with != rather than the > used in init, so a stored code higher than the
        // installed one also counts here.
        reCopy = mVersionCode != getApplicationVersionCode(context);

        // 复制语音音频文件
        InitWaveTask initWaveTask = new InitWaveTask(reCopy,
                CoverActivity.this, new OnTaskFinishListener() {
            // Each progress report becomes the new target and restarts the animation toward it.
            @Override
            protected void onProgressChanged(int value) {
                destinationProgress = value;
                checkHandler.post(updateProgress);
            }

            @Override
            protected void clearLessonPackages() {

            }

            @Override
            protected void onTaskFinish() {

                copyDone = true;
                // The installed version code is stored only after the copy finishes, so an
                // interrupted copy leaves the old code for init to compare against on the next
                // launch.
                AccentZSharedPreferences.setVersioncode(context, getApplicationVersionCode(context));
                destinationProgress = 100;
                checkHandler.post(updateProgress);
            }
        });
        initWaveTask.execute();

    }

    /**
     * 获取非包内项版本号
     * @param context
     * @return 当前应用的版本号
     */
    private int getApplicationVersionCode(Context context) {
        // Returns 0 when the package lookup fails, which makes the greater-than comparison in init
        // false.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Both branches finish this activity; choosing between Login and Home needs isBind plus a
     * non-null, non-empty password and passes the extra longin=2, otherwise LoginActivity opens
     * with no extra.
     */
    private void turn() {
        Utils.Logs(getClass(), "AccentZSharedPreferences.getUserPwd:1215"+(AccentZSharedPreferences.getUserPwd(context) != null));
        if (isBind && AccentZSharedPreferences.getUserPwd(context) != null && !AccentZSharedPreferences.getUserPwd(context).equals("")) {
            Intent intent = new Intent();
            if (AccentZSharedPreferences.isFirstRun(context)) {
                intent.setClass(this, LoginActivity.class);
            } else {
                intent.setClass(this, HomeActivity.class);
            }
            intent.putExtra("longin", "2");
            startActivity(intent);
            finish();
        } else {
            Utils.Logs(getClass(), "进入LoginActivity");
            startActivity(new Intent(this, LoginActivity.class));
            finish();

        }
    }

    /**
     * Stops and resets the player only while it is playing; a finished or idle player is left as
     * it is before a new one is created.
     */
    private void resetMediaPlayer() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
        }
    }

    /**
     * Picks a greeting by d = nextTime - time: d of 1 to 3 plays Hi3.wav; with time not 1, d of 4
     * to 6 plays Hi7.wav and d of 0 or less or exactly 7 plays nothing; anything else plays
     * Hi.wav. Example: time 100, nextTime 105 gives d = 5 and Hi7.wav; nextTime 120 gives d = 20
     * and Hi.wav.
     */
    public void playMedia() {
        if (nextTime - time < 4 && nextTime - time > 0) {
            // The sound is copied with CopyFileUtil before being opened from the files directory
            // under the locale language folder.
            CopyFileUtil.copyWavFile(context, "Hi3.wav", "wavpath",
                    reCopy, true, null);
            resetMediaPlayer();
            try {
                File file=new File(this.getFilesDir().getAbsolutePath()+File.separator+LanguageUtil.getLocaleLanguage()+ File.separator +"Hi3.wav");
                FileInputStream fis = new FileInputStream(file);
                player = new MediaPlayer();
                player.setDataSource(fis.getFD());
                fis.close();
                player.setOnCompletionListener(this);
                player.setLooping(false);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure marks playback done so the check loop is not held up waiting for
                // onCompletion.
                playDone = true;
            }
        } else if (nextTime - time <= 7 && time != 1) {
            if (nextTime - time < 7 && nextTime - time > 3) {
                CopyFileUtil.copyWavFile(context, "Hi7.wav", "wavpath",
                        reCopy, true, null);
                resetMediaPlayer();
                try {
                    File file=new File(this.getFilesDir().getAbsolutePath()+File.separator+LanguageUtil.getLocaleLanguage()+ File.separator +"Hi7.wav");
                    FileInputStream fis = new FileInputStream(file);
                    player = new MediaPlayer();
                    player.setDataSource(fis.getFD());
                    player.setOnCompletionListener(this);
                    player.setLooping(false);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    playDone = true;
                }
            } else {
                // No greeting applies, so playback counts as done immediately.
                playDone = true;
            }
        } else {
            CopyFileUtil.copyWavFile(context, "Hi.wav", "wavpath", reCopy,
                    true, null);
            resetMediaPlayer();
            try {
                File file=new File(this.getFilesDir().getAbsolutePath()+File.separator+LanguageUtil.getLocaleLanguage()+ File.separator +"Hi.wav");
                FileInputStream fis = new FileInputStream(file);
                player = new MediaPlayer();
                player.setDataSource(fis.getFD());
                player.setOnCompletionListener(this);
                player.setLooping(false);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                playDone = true;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Normal completion ends the check loop's wait on playback.
        playDone = true;
    }

    /**
     * @use 获取mac地址并保存
     */

    private void checkMac() {
        // Reads the MAC from the current Wi-Fi connection and substitutes a fixed default when
        // none is read or it lacks a group of two word characters and a colon; then it sets
        // getDone and stores the value.
        try {
            if (wifi == null)
                wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();//获取当前连接信息
                // If the connection info is null, mac keeps whatever an earlier call left in the
                // field.
                if (wifiInfo != null) mac = wifiInfo.getMacAddress();    //从WifiInfo对象中获取MAC地址
            if (mac != null && mac.trim().length() > 0) {
                    //判断mac是否为 XX:XX:XX:XX:XX:XX:XX
                    Pattern p_mac = Pattern.compile("(\\w{2}:)+", Pattern.CASE_INSENSITIVE);
                    // find needs only one match of two word characters followed by a colon
                    // anywhere, e.g. "ab:" is enough; a value with no colon fails.
                    Matcher m_mac = p_mac.matcher(mac);
                    if (!m_mac.find()) {//如果匹配不成功，属于不符合mac地址格式当做没有取到

                        mac = "78:6a:89:0a:27:a5";//失败后默认值
                    }
                } else {
                    //尝试获取mac地址失败 设置默认值

                    mac = "78:6a:89:0a:27:a5";
                }
            // Reached only when nothing above threw; an exception skips this and leaves getDone
            // false, so check retries in 2000 ms.
            getDone = true;
            if (!TextUtils.isEmpty(mac))
                AccentZSharedPreferences.setMacAddress(getBaseContext(), mac);
        } catch (Exception e) {
            //取值失败
        }
    }

    //点击返回时，按一次后，要等文件复制完毕才能按第二次
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is swallowed, and only until copyDone; all other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !copyDone) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and removes every runnable, so nothing runs on the handler or
        // navigates after the activity is gone.
        if (player != null) {
            player.release();
            player = null;
        }
        if (checkHandler != null) {
            if (check != null) {
                checkHandler.removeCallbacks(check);
            }
            if (updateProgress != null) {
                checkHandler.removeCallbacks(updateProgress);
            }
            if (turnRunnable != null) {
                checkHandler.removeCallbacks(turnRunnable);
            }
            if (hideProgress != null) {
                checkHandler.removeCallbacks(hideProgress);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Shared by saveFile and readFile; readFile resets it before reading.
     */
    private static String contentt;

    /**
     * 将字符串写入文件
     */
    public static void saveFile(String content, String filePath) {
        contentt = content;
        // A path not ending in .txt or .log gets .txt appended, e.g. "logs/mac" becomes
        // "logs/mac.txt"; the writer uses the platform default charset and an IOException is only
        // printed.
        if (!filePath.endsWith(".txt") && !filePath.endsWith(".log"))
            filePath += ".txt";
        File file = new File(filePath);
        try {
            OutputStream outstream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outstream);
            out.write(contentt);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中读取内容
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);

        // Directories are not read; a missing file leaves the stream null and is skipped without
        // an error.
        if (!file.isDirectory()) {
            try {
                InputStream instream = null;
                try {
                    instream = new FileInputStream(file);
                } catch (FileNotFoundException e) {

                }
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(
                            instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    contentt = "";
                    // 分行读取
                    while ((line = buffreader.readLine()) != null) {
                        // Each line is appended to the shared field with "\n" after the field
                        // has been reset to an empty string.
                        contentt += line + "\n";
                    }
                    instream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return contentt;
    }

    /**
     * Joins the asset's lines with no separator, e.g. lines "a" and "b" give "ab"; on any
     * exception it returns the file name that was passed in.
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }
}
