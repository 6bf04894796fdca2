/*
 * Base screen that builds a title bar, a content area and a bottom bar from one shared layout;
 * subclasses supply only the content view. initLayout sets the layout, binds the bar views, then
 * runs initTitle, initContent with getContentView's result, and initBottom, in that order.
 * Subclasses override these steps to change the defaults. It also offers a network check with a
 * toast, the screen size and the status bar height.
 */
package com.raltadex.pps.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.im.utils.NetworkUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;

import java.lang.reflect.Field;

public abstract class PPSBaseActivity extends BaseActivity {
    @InjectView(R.id.layout_pps_title)
    RelativeLayout layoutPpsTitle;
    @InjectView(R.id.layout_pps_content)
    RelativeLayout layoutPpsContent;
    @InjectView(R.id.layout_pps_bottom)
    RelativeLayout layoutPpsBottom;

    //标题栏
    //左侧图标
    @InjectView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    //中间
    @InjectView(R.id.tv_title_middle)
    TextView tvTitleMiddle;
    //右侧图标
    @InjectView(R.id.iv_title_right)
    ImageView ivTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        // The layout must be set before inject, because binding looks views up in it. initTitle
        // uses the bound fields, so it runs after inject.
        setContentView(R.layout.activity_pps_base);
        ButterKnife.inject(this);
        initTitle();
        initContent(getContentView());
        initBottom();
    }

    /**
     * 初始化标题栏的方法，默认为汉字标题，右边图标不显示
     */
    protected void initTitle() {
        ivTitleLeft.setVisibility(View.VISIBLE);
        tvTitleMiddle.setVisibility(View.VISIBLE);
        // The right icon is hidden by default; a subclass that needs it must make it visible in
        // its override.
        ivTitleRight.setVisibility(View.GONE);
        layoutPpsTitle.setVisibility(View.VISIBLE);
    }

    protected abstract View getContentView();

    protected void initContent(View contentView) {
        // A null content view leaves the content area empty.
        if (contentView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutPpsContent.addView(contentView, layoutParams);
        }
    }

    protected void initBottom() {
        layoutPpsBottom.setVisibility(View.GONE);
    }

    public boolean checkNetWork() {
        //网络状态判断
        boolean flag;
        // A negative state is treated as no network: the user gets a toast and the method returns
        // false.
        if (NetworkUtils
                .getNetWorkState(this) < 0) {
            ToastUtils.show(this,getResources()
                    .getString(R.string.error_network_tishi1));
            flag = false;
        }else {
            flag = true;
        }
        return flag;
    }


    /**
     * @return 获取手机屏幕的长宽
     */
    public int[] getScreenSize() {
        // Index 0 holds the width and index 1 the height, both in pixels.
        int[] rulerSize = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        rulerSize[0] = dm.widthPixels;
        rulerSize[1] = dm.heightPixels;
        return rulerSize;
    }

    /**
     * 通过反射获取状态栏高度，失败时返回75
     */
    public int getStatusBarHeight() {
        // Fallback height returned when any step of the reflective lookup throws.
        int statusBarHeight = 75;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // converts it to pixels for this device.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
