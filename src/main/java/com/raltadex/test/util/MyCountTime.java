/*
 * A CountDownTimer subclass that only stores a color string and a logo string, passed in with the
 * timing values; its tick and finish callbacks are empty, so running it has no visible effect.
 */
package com.raltadex.test.util;

import android.os.CountDownTimer;

class MyCountTime extends CountDownTimer {

    public String color;
    public String logo;

    /**
     * 参数 millisInFuture       总计时的时间
     * countDownInterval   计时过程显示的时间间隔
     * color    回调后的背景色
     * logo    回调后图标
     */
    public MyCountTime(long millisInFuture, long countDownInterval, String color, String logo) {
        super(millisInFuture, countDownInterval);
        this.color = color;
        this.logo = logo;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程
    }

    @Override
    public void onFinish() {//计时完毕时触发

    }

}
