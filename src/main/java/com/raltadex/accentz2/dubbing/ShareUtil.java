/*
 * Builds a bottom share sheet and sends a dubbing item to QQ friends, QQ Zone, WeChat chats or
 * Moments, or a school share screen. showShareWindows is the usual entry point: it creates a fresh
 * ShareUtil whose popup sends every button click to one listener. That listener first dismisses
 * the sheet, then builds a WebShareModel from the item with getDubbingShareModel and calls the
 * matching share method. While the sheet is visible the activity window is dimmed to half alpha,
 * and the dismiss listener restores it. The WeChat path first downloads a small thumbnail on a
 * background AsyncTask through getShareBitmap, getBytes and getBitmapByBytes.
 */
package com.raltadex.accentz2.dubbing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.model.WebShareModel;
import com.raltadex.accentz2.plaza.ShareActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.wxapi.WxPayInstance;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ShareUtil {

    /**
     * Created lazily by the first showSharePopup call and kept for the life of this instance, so
     * the sheet and its listeners are built once.
     */
    private PopupWindow sharePopup;

    /**
     * Only the first call wires the listener into the five share buttons; later calls on the same
     * instance reuse the existing popup and ignore any new listener. Calling it while the sheet is
     * already showing does nothing.
     */
    public void showSharePopup(final Activity mActivity, final View.OnClickListener listener) {
        if (sharePopup == null) {
            final View popupView = View.inflate(mActivity, R.layout.popup_share, null);

            sharePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
            sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            sharePopup.setTouchable(true);
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(false);
            sharePopup.setAnimationStyle(R.style.PopupAnimation_bottom);

            // Runs however the sheet closes (cancel button, back key, or a share click through
            // dismissSharePopup), so the 0.5 dim set below is undone in each case.
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(mActivity, 1f);
                }
            });

            popupView.findViewById(R.id.shareQQFriends_tView).setOnClickListener(listener);
            popupView.findViewById(R.id.shareQzone_tView).setOnClickListener(listener);
            popupView.findViewById(R.id.shareWeChatFriends_tView).setOnClickListener(listener);
            popupView.findViewById(R.id.shareWeChatMoments_tView).setOnClickListener(listener);
            popupView.findViewById(R.id.shareSchool_tView).setOnClickListener(listener);
            popupView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePopup.dismiss();
                }
            });
        }

        // Dims first so the window is already at 0.5 alpha when the sheet slides in at the bottom
        // of the decor view.
        if (!sharePopup.isShowing()) {
            backgroundAlpha(mActivity, 0.5f);
            sharePopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * A null item stops here with a toast, so the listener below can rely on item being present.
     * The share model is built inside the click, only once a target is chosen. The school option
     * skips the model and passes the raw item to ShareActivity as the "item" extra.
     */
    public static void showShareWindows(final Activity mActivity, final VoiceItem item) {
        if (item == null) {
            ToastUtils.show(mActivity, "分享数据获取失败，请重试");
            return;
        }

        final ShareUtil shareUtil = new ShareUtil();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before sharing restores full window alpha before the QQ, WeChat or
                // school screen takes over.
                shareUtil.dismissSharePopup();
                WebShareModel webShareModel = getDubbingShareModel(mActivity, item);
                switch (v.getId()) {
                    case R.id.shareQQFriends_tView:
                        shareUtil.shareQQFriends(mActivity, webShareModel);
                        break;
                    case R.id.shareQzone_tView:
                        shareUtil.shareQzone(mActivity, webShareModel);
                        break;
                    case R.id.shareWeChatFriends_tView:
                        shareUtil.shareWeChat(mActivity, webShareModel, false);
                        break;
                    case R.id.shareWeChatMoments_tView:
                        shareUtil.shareWeChat(mActivity, webShareModel, true);
                        break;
                    case R.id.shareSchool_tView:
                        Intent share_intt = new Intent(mActivity, ShareActivity.class);
                        share_intt.putExtra("item", item);
                        mActivity.startActivity(share_intt);
                        break;
                }
            }
        };

        shareUtil.showSharePopup(mActivity, listener);
    }

    /**
     * 关闭PopupWindow
     */
    public void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    /**
     * 设置PopupWindow出现后的背景透明度
     */
    public static void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the whole activity window rather than drawing a separate overlay:
        // 0.5 while the sheet is shown, 1 to restore. FLAG_DIM_BEHIND is added on every call and
        // is not cleared here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 分享到QQ好友
     */
    public static void shareQQFriends(final Activity mActivity, WebShareModel webShareModel) {
        // Uses the default QQ share type, a link card made of title, summary and target URL plus a
        // thumbnail. The thumbnail URL gets a resize query asking the image host for a 100x100
        // filled crop. Success shows nothing, while an error or a cancellation each show a short
        // toast.
        QQAuth qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mActivity);
        QQShare qqShare = new QQShare(mActivity, qqAuth.getQQToken());
        Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, webShareModel.getSharetitle());
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, webShareModel.getSharecontent());
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webShareModel.getShareurl());
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, webShareModel.getImgurl() + "?x-oss-process=image/resize,m_fill,w_100,h_100");
        qqShare.shareToQQ(mActivity, bundle, new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                Toast.makeText(mActivity, "分享失败请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object arg0) {

            }

            @Override
            public void onCancel() {
                Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享到QQ空间
     */
    public static void shareQzone(final Activity mActivity, WebShareModel webShareModel) {
        // Qzone takes its image as a list of URLs under "imageUrl", so the single resized
        // thumbnail is wrapped in a one-element ArrayList. The other keys and the toasts mirror
        // the QQ friends case.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", webShareModel.getSharetitle());
        params.putString("summary", webShareModel.getSharecontent());
        params.putString("targetUrl", webShareModel.getShareurl());
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(webShareModel.getImgurl() + "?x-oss-process=image/resize,m_fill,w_100,h_100");
        params.putStringArrayList("imageUrl", arrayList);
        tencent.shareToQzone(mActivity, params, new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                Toast.makeText(mActivity, "分享失败请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Object arg0) {

            }

            @Override
            public void onCancel() {
                Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享到微信
     *
     * @param isWxQuan true分享到朋友圈，false分享到好友
     */
    public static void shareWeChat(final Activity mActivity, final WebShareModel webShareModel, final boolean isWxQuan) {

        // The thumbnail must be a Bitmap before WeChat is called, and the network read has to stay
        // off the main thread, hence the AsyncTask. The progress dialog opened in onPreExecute is
        // closed in onPostExecute whatever the outcome.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ShowDialogUtil.showProress(mActivity, "数据处理中");
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                String picUrl = webShareModel.getImgurl() + "?x-oss-process=image/resize,m_fill,w_100,h_100";
                Bitmap bitmap = getShareBitmap(picUrl);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                ShowDialogUtil.closeProgress();
                // A null bitmap covers a bad URL, a failed download or undecodable bytes, and in
                // any of these cases nothing is sent to WeChat. Moments (isWxQuan true) gets URL,
                // title and image only, while a chat share also gets the summary text.
                if (bitmap == null) {
                    Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                } else {
                    WxPayInstance instance = new WxPayInstance(mActivity);
                    if (isWxQuan) {
                        instance.share2weixin(webShareModel.getShareurl(), webShareModel.getSharetitle(), bitmap);
                    } else {
                        instance.share2weixin2(webShareModel.getShareurl(), webShareModel.getSharetitle(), webShareModel.getSharecontent(), bitmap);
                    }
                }
            }

        }.execute();
    }


    /**
     * 将url转为bitmap
     */
    private static Bitmap getShareBitmap(String url) {
        // A MalformedURLException or IOException is printed and swallowed, so callers see only a
        // null return.
        Bitmap bitmap = null;
        try {
            URL fileUrl = new URL(url);
            byte[] data = getBytes(fileUrl.openStream());
            bitmap = getBitmapByBytes(data);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Copies the whole stream into memory 1024 bytes at a time until read returns -1; an empty
     * stream yields an empty array. The input stream is left open for the caller.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            outstream.write(buffer, 0, len);
        }
        outstream.close();
        return outstream.toByteArray();
    }

    /**
     * 将byte[]解码为宽度约100像素的bitmap
     */
    public static Bitmap getBitmapByBytes(byte[] bytes) {

        // Decodes twice. The first pass, with inJustDecodeBounds, only fills outWidth. The real
        // pass then subsamples by outWidth / 100 using integer division: a 450-pixel-wide image
        // gives 4, so the result is about 112 pixels wide. Images 100 pixels wide or narrower keep
        // sampleSize 1. If the bytes are not an image, outWidth is not above 100 and the second
        // decode returns null. RGB_565 stores no alpha and uses two bytes per pixel.
        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 只得到图片的大小，并不解码
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth > 100) {
            sampleSize = options.outWidth / 100;
            if (sampleSize < 1)
                sampleSize = 1;

        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

    }

    public static WebShareModel getDubbingShareModel(Context context, VoiceItem dubbingInfo) {
        String shareTitle = AccentZSharedPreferences.getSchoolName(context) + "学校" + dubbingInfo.realName + "学生口语100影视配音展示";
        String shareContent = "快来感受一下" + dubbingInfo.realName + "的配音吧！简直是原著重现，毫无违和感！";
        String schoolUrl = AccentZSharedPreferences.getSchoolUrl(context);
        String domainId = AccentZSharedPreferences.getDomain(context);
        String shareUrl = "http://share.example/shareDubbingAction.action?reid=" + dubbingInfo.id + "&domainUrl=" + schoolUrl.substring(7, schoolUrl.length()) + "&domainId=" + domainId;

        // Prefers shareIcon and falls back to imgUrl. If both are empty the image URL stays null,
        // and the share methods then append their resize query to the text "null".
        String shareImageUrl = null;
        if (!TextUtils.isEmpty(dubbingInfo.shareIcon)) {
            shareImageUrl = dubbingInfo.shareIcon;
        } else if (!TextUtils.isEmpty(dubbingInfo.imgUrl)) {
            shareImageUrl = dubbingInfo.imgUrl;
        }

        WebShareModel shareModel = new WebShareModel();
        shareModel.setSharetitle(shareTitle);
        shareModel.setSharecontent(shareContent);
        shareModel.setShareurl(shareUrl);
        shareModel.setImgurl(shareImageUrl);
        return shareModel;
    }
}
