/*
 * Starts shares to WeChat friends, WeChat Moments, QQ and Qzone from an activity. The WeChat
 * methods build a WxPayInstance per call and hand it the content. The QQ methods create an SDK
 * instance from a fixed app id string, fill a Bundle, and pass a QQShareListener that toasts the
 * outcome.
 */
package com.raltadex.accentz2.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.raltadex.kouyu.wxapi.WxPayInstance;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareUtil {

    /**
     * 微信好友分享功能
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享主题内容
     * @param shareUrl     主题内容链接
     * @param bmp          显示图片
     */
    public static void wxShare(Activity activity, String shareTitle, String shareContent, String shareUrl, Bitmap bmp) {
        WxPayInstance wi = new WxPayInstance(activity);
        // The friends share sends the URL, title, content and bitmap in that order.
        wi.share2weixin2(shareUrl, shareTitle,shareContent, bmp);
    }

    /**
     * 微信朋友圈分享功能
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享主题内容
     * @param shareUrl     主题内容链接
     * @param bmp          显示图片
     */
    public static void wxQuanShare(Activity activity, String shareTitle, String shareContent, String shareUrl, Bitmap bmp) {
        WxPayInstance wi = new WxPayInstance(activity);
        // The Moments share passes only the URL, content and bitmap; shareTitle is not sent.
        wi.share2weixin(shareUrl,  shareContent,bmp);
    }

    /**
     * QQ分享功能
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享主题内容
     * @param shareUrl     主题内容链接
     * @param imgurl       显示图片
     */
    public static void qqShare(Activity activity, String shareTitle, String shareContent, String shareUrl,
                                String imgurl) {
        QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity);
        // The share is tied to the token of the QQAuth instance made above.
        final QQShare mQQShare = new QQShare(activity, mQQAuth.getQQToken());
        final Bundle params = new Bundle();
        // Fixes the share type to QQShare's default; the title, summary, link and image URL below
        // fill it.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
                QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgurl);
        mQQShare.shareToQQ(activity, params, new QQShareListener(activity));
    }

    /**
     * QQ空间分享功能
     *
     * @param shareTitle   分享标题
     * @param shareContent 分享主题内容
     * @param shareUrl     主题内容链接
     * @param imgurl       显示图片
     */
    public static void qqZoneShare(Activity activity, String shareTitle, String shareContent, String shareUrl,
                                    String imgurl) {
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        final Bundle params = new Bundle();
        // Qzone uses raw string keys rather than QQShare constants, and the image URL goes in as a
        // one-item list under "imageUrl".
        params.putInt("req_type", 0);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imgurl);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(activity, params, new QQShareListener(activity));
    }

}
