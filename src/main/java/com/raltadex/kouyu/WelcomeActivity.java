/*
 * Shows an image-paging intro only when the installed versionCode is greater than the one stored
 * in preferences; otherwise it opens CoverActivity at once and finishes. In the intro, a page
 * listener shows the start button on the last image and the indicator group on every other page.
 * Pressing the button writes silentMode as false, opens CoverActivity and finishes. Analytics page
 * timing starts in onResume and ends in onPause.
 */
package com.raltadex.kouyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.raltadex.Vf.gxfmo;
import com.raltadex.accentz2.adapter.WelcomeAdapter;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {

    private ViewPager mPager;

    private LinearLayout mGroup;

    private ImageButton mLoadBtn;

    /**
     * Pages appear in this order, and the last index decides when the start button is shown.
     */
    private int[] imgs = new int[]{R.drawable.welcome_a,
            R.drawable.welcome_b, R.drawable.welcome_c};

    private int mVersionCode;

    public static String PREFS_NAME = "com.raltadex.kouyu.welcome";

    SharedPreferences settings;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        mContext = this;
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(mContext);
        mVersionCode = AccentZSharedPreferences.getVersioncode(mContext);

        settings = getSharedPreferences(PREFS_NAME, 0);
        settings.getBoolean("silentMode", true);

        // For example, a stored 5 and an installed 6 show the intro. A failed lookup yields 0, so
        // the intro is then skipped.
        boolean isReload = getApplicationVersionCode(mContext) > mVersionCode;
        if (isReload) {
            init();
        }else{
            Intent _Intent = new Intent();
            _Intent.setClass(this, CoverActivity.class);
            startActivity(_Intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(mContext);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    public void init() {
        mPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        mLoadBtn = (ImageButton) findViewById(R.id.loadBtn);
        mGroup = (LinearLayout) findViewById(R.id.viewGroup);
        WelcomeAdapter adapter = new WelcomeAdapter(imgs, this);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(listener);
        mLoadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before leaving, so the preference is updated before CoverActivity
                // starts.
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("silentMode", false);
                editor.commit();
                Intent _Intent = new Intent();
                _Intent.setClass(getApplicationContext(), CoverActivity.class);
                startActivity(_Intent);
                finish();
            }
        });

        // onPageSelected does not fire for the initial page, so with a single image the button
        // must be shown here.
        if (imgs.length == 1) {
            mLoadBtn.setVisibility(View.VISIBLE);
            mGroup.setVisibility(View.GONE);
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // On the last page, the button replaces the indicator group; any other page swaps them
            // back, so paging backwards hides the button again.
            if (arg0 == imgs.length - 1) {
                mLoadBtn.setVisibility(View.VISIBLE);
                mGroup.setVisibility(View.GONE);
            } else {
                mLoadBtn.setVisibility(View.GONE);
                mGroup.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * Description:得到当前版本code
     */
    private int getApplicationVersionCode(Context context) {
        // Returns 0 if the package lookup throws, which makes onCreate skip the intro.
        int _VersionCode = 0;
        try {
            _VersionCode = this.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _VersionCode;
    }



    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // Runs with the base context immediately after it is attached, before onCreate.
        gxfmo.a(base, null, 0);

    }
}
