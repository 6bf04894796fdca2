/*
 * Lets the user take a photo or pick one from the album, previews it, then uploads it on a
 * background thread and opens the result screen with the parsed reply. The title button and the
 * placeholder open a three-item popup, and the chosen picture comes back through onActivityResult,
 * which sets tempFile, tries to write a compressed copy to tempFileCompress, and enables the
 * upload button. upLoadPic reports to handler with numbered messages: 0 opens the progress dialog,
 * 10 updates it, 1 forwards the result and finishes, and 2 reports failure. paizhaotime is the
 * file-name stem shared by these steps and is saved across recreation.
 */
package com.raltadex.pps.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.SelectAlbumImageActivity;
import com.raltadex.accentz2.adapter.ListPopupWindowsAdapter;
import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.BitmapUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.UpSuccItem;
import com.raltadex.pps.util.GlideUtils;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

public class PaitSaidPicUpActivity extends BaseActivity {

    /**
     * tempFile is the picture that is previewed and recorded as localPath; tempFileCompress sits
     * beside it with the same stem plus cpr.jpg.
     */
    File tempFile;
    File tempFileCompress;
    String uploadResponse;
    String serverUrl;
    /**
     * Millisecond timestamp string taken when a camera or album choice starts, e.g. stem 123456
     * gives 123456.jpg and 123456cpr.jpg.
     */
    String paizhaotime;

    @InjectView(R.id.home_sm)
    ImageView homeSm;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_title_text)
    TextView tvTitleText;
    @InjectView(R.id.title_line)
    TextView titleLine;
    @InjectView(R.id.top)
    RelativeLayout top;
    @InjectView(R.id.need_up_pic)
    ImageView needUpPic;
    @InjectView(R.id.need_photo)
    ImageView needPhoto;
    @InjectView(R.id.tv_upload_pps)
    TextView tvUploadPps;
    @InjectView(R.id.fl_uploading)
    FrameLayout flUploading;
    @InjectView(R.id.tv_tishi_pps)
    TextView tv_tishi_pps;
    /**
     * Written on the upload thread and replaced in handler case 1 by the object carried in the
     * message.
     */
    UpSuccItem upitem = null;
    File picFile;
    /**
     * Holds the result of the last compression call and decides whether upLoadPic sends
     * tempFileCompress or tempFile.
     */
    boolean isCropress = false;

    @Override
    public void initWeight() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.attach_take_pic));
        tvTitleText.setText(getString(R.string.pic_upload));
        // Stays disabled until onActivityResult has a usable picture.
        tvUploadPps.setEnabled(false);
        tvRight.setTextSize(19);
        // Created up front because the camera intent may be told to write its output into this
        // folder.
        picFile = new File(PPSConstants.PATH_PPS_PIC);
        if (!picFile.exists()) {
            picFile.mkdirs();
        }
        Commutil.setSomeTextColor(tv_tishi_pps, "*", Color.parseColor("#FF6E6D"));

    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.photo_upload_act_pps);
    }

    @Override
    public void onNetSuccess(String tag, String result) {

    }

    @Override
    public void onNetError(String tag, HttpException error, String msg) {

    }

    /**
     * The title button and the placeholder open the same popup, and the back icon just finishes.
     * Upload calls closeActivityForpps on the application before starting.
     */
    @OnClick({R.id.tv_right, R.id.home_sm, R.id.tv_upload_pps,R.id.need_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                showPopWindow(view);
                break;
            case R.id.need_photo:
                showPopWindow(view);
                break;
            case R.id.home_sm:
                finish();
                break;
            case R.id.tv_upload_pps:
                ((AccentZApplication) this.getApplication()).closeActivityForpps();
                upLoadPic();
                break;
        }
    }

    /**
     * With no existing tempFile it only closes any progress dialog and shows a failure toast.
     * Otherwise it builds the URL from the stored domain and student id, disables the button so it
     * cannot be pressed twice, and runs the blocking upload on a new thread that talks back only
     * through handler.
     */
    private void upLoadPic() {
        if (tempFile != null && tempFile.exists()) {
            serverUrl = "http://img2txt.example/Img2TxtService?domain="
                    + AccentZSharedPreferences.getDomain(PaitSaidPicUpActivity.this) + "&userId="
                    + AccentZSharedPreferences.getStuId(PaitSaidPicUpActivity.this);
            tvUploadPps.setEnabled(false);
            new Thread() {
                @Override
                public void run() {
                    // This message is used only on success, where it is sent as what 1 with
                    // upitem.
                    Message message = Message.obtain();
                    // Sent before the upload, so the main thread opens the dialog and sets pro and
                    // work_content before any progress message 10 is handled, because one handler
                    // processes its messages in the order they were sent.
                    handler.sendEmptyMessage(0);
                    if (isCropress) {
                        uploadResponse = Commutil.testUpload(serverUrl, tempFileCompress, handler);
                    } else {
                        uploadResponse = Commutil.testUpload(serverUrl, tempFile, handler);
                    }
                    upitem = Commutil.useJsonReader(uploadResponse, UpSuccItem.class);
                    // Any reply that does not parse, whose result is not "success", or that lacks
                    // one of the three fields, is treated as failure (message 2).
                    if (upitem != null && upitem.result.equals("success") && !TextUtils.isEmpty(upitem.first)
                            && !TextUtils.isEmpty(upitem.sencond) && !TextUtils.isEmpty(upitem.third)) {
                        // The compressed copy is removed once the server accepted it, while
                        // localPath below still names the original file for the next screen.
                        if (isCropress && tempFileCompress.exists()) {
                            tempFileCompress.delete();
                        }
                        // Upper-cases only the first letter of each of the three fields, e.g.
                        // "apple" becomes "Apple". None of them is empty here.
                        upitem.first = upitem.first.substring(0, 1).toUpperCase() + upitem.first.substring(1, upitem.first.length());
                        upitem.sencond = upitem.sencond.substring(0, 1).toUpperCase() + upitem.sencond.substring(1, upitem.sencond.length());
                        upitem.third = upitem.third.substring(0, 1).toUpperCase() + upitem.third.substring(1, upitem.third.length());
                        upitem.localPath = tempFile.getAbsolutePath();
                        message.what = 1;
                        message.obj = upitem;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(2);
                    }

                }
            }.start();
        } else {
            //上传失败处理
            ShowDialogUtil.closeProgress();
            Toast.makeText(PaitSaidPicUpActivity.this, "上传失败，请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The popup is built on the first call only; later calls reuse popupWindow with the same three
     * labels and listener. Items are matched by comparing their label with the string resources,
     * so the cancel entry only hides the popup.
     */
    private void showPopWindow(View v) {
        if (popupWindow == null) {

            final List<String> strings = new ArrayList<>();
            strings.add(getString(R.string.attach_take_pic));
            strings.add(getString(R.string.pic_album));
            strings.add(getString(R.string.button_cancel));

            ListPopupWindowsAdapter listAdapter = new ListPopupWindowsAdapter(this, strings);

            View myView = getLayoutInflater().inflate(
                    R.layout.list_popupwindow, null, false);
            ListView listView = (ListView) myView.findViewById(R.id.popupWindows_listView);
            listView.setAdapter(listAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String title = strings.get(position);
                    if (getString(R.string.attach_take_pic).equals(title)) {
                        mPhotograph();
                    } else if (getString(R.string.pic_album).equals(title)) {
                        // The album path takes its own stem so that a non-JPEG pick can be
                        // re-saved under it; the answer comes back as request 101.
                        paizhaotime = "" + System.currentTimeMillis();
                        Intent it = new Intent();
                        it.setClass(PaitSaidPicUpActivity.this, SelectAlbumImageActivity.class);
                        it.putExtra("pps", true);
                        startActivityForResult(it, 101);
                    }
                    hidePopupWindow();
                }
            });
            popupWindow = new PopupWindow(myView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //选择出现的动画
            popupWindow.setAnimationStyle(android.R.anim.fade_out);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // 设置好参数之后再show
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The popup fills the screen, so a tap anywhere around the list lands on myView and
            // dismisses it.
            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Takes a fresh stem and asks the camera to write to PATH_PPS_PIC/stem.jpg, the same path
     * onActivityResult rebuilds for request 161. Without external storage no output path is
     * passed. If starting the camera throws, an alert is shown whose button closes it and finishes
     * this screen.
     */
    private void mPhotograph() {
        try {

            paizhaotime = "" + System.currentTimeMillis();
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Utils.isExitsSdcard()) {
                //保存在SD卡
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PPSConstants.PATH_PPS_PIC, paizhaotime
                        + ".jpg")));
            }
            startActivityForResult(intentFromCapture, 161);
        } catch (Exception e) {
            ShowDialogUtil.showAlertDialog(this, "提示", "你的拍照权限没有打开，无法拍照。请在设置中打开学习宝拍照权限", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Wrapped so that a failure in dismiss still lets cancel and finish
                            // run.
                            try {
                                dialogInterface.dismiss();
                            } catch (Exception e) {
                            }
                            dialogInterface.cancel();
                            finish();
                        }
                    });
        }
    }

    /**
     * Only non-cancelled results are handled. After the camera or album branch, the shared tail
     * replaces the placeholder and hint with a preview of tempFile and enables the upload button
     * with a new background colour. Branches that return early leave the preview and the button
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            // 拍照
            if (161 == requestCode) {
                Glide.get(this).clearMemory();   //清理内存缓存  可以在UI主线程中进行
                if (Utils.isExitsSdcard()) {
                    // 标准的sd卡
                    tempFile = new File(PPSConstants.PATH_PPS_PIC, paizhaotime + ".jpg");
                    tempFileCompress = new File(PPSConstants.PATH_PPS_PIC, paizhaotime + "cpr.jpg");
                    //压缩照片
                    try {
                        // The boolean result becomes isCropress. An exception here is logged, and
                        // the preview below still appears.
                        isCropress = Commutil.compressBitmapT(getBitmapFromPath(tempFile), tempFileCompress);
                        Commutil.SaveThePhotoAlbum(this, tempFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (101 == requestCode) {
                // The album screen leaves its choice in the static MyAdapter.mSelectedImage. The
                // regex replaces each bracketed run with its content, e.g. [/sdcard/a.png] becomes
                // /sdcard/a.png.
                String filename = MyAdapter.mSelectedImage.toString();
                String realPath = filename.replaceAll("\\[([^\\]]*)\\]", "$1");
                // JPEG files are used in place. Any other type is decoded and written through
                // saveJPG_After to PATH_PPS_PIC + stem + .jpg, falling back to the original path
                // if decoding fails.
                if (BitmapUtil.getPicType(filename).contains("jpg") || BitmapUtil.getPicType(filename).contains("jpeg")) {
                    tempFile = new File(realPath);
                } else {
                    Bitmap bitmap = getBitmapFromPath(new File(realPath));
                    if (bitmap != null) {
                        Commutil.saveJPG_After(bitmap, PPSConstants.PATH_PPS_PIC + paizhaotime + ".jpg");
                        tempFile = new File(PPSConstants.PATH_PPS_PIC + paizhaotime + ".jpg");
                        // The decoded bitmap is needed only to write the JPEG, so its pixel memory
                        // is released at once.
                        bitmap.recycle();
                        System.gc();
                    } else {
                        tempFile = new File(realPath);
                    }
                }
                tempFileCompress = new File(PPSConstants.PATH_PPS_PIC, paizhaotime + "cpr.jpg");
                Bitmap bitmap = getBitmapFromPath(tempFile);
                // A file that still cannot be decoded stops here with a toast.
                if (bitmap == null) {
                    Toast.makeText(getApplication(), "选择的图片无法使用,请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                isCropress = Commutil.compressBitmapToFile(bitmap, tempFileCompress);
                bitmap.recycle();
                System.gc();
            } else {
                // Reached for any other request code.
                Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                return;
            }
            needPhoto.setVisibility(View.GONE);
            tv_tishi_pps.setVisibility(View.GONE);
            needUpPic.setVisibility(View.VISIBLE);
            GlideUtils.loadImageNoCache(GlideUtils.getRequestManager(this), tempFile, needUpPic, R.drawable.iv_default, R.drawable.iv_default);
            tvUploadPps.setEnabled(true);
            tvUploadPps.setBackgroundColor(Color.parseColor("#538fff"));
        }
    }

    /**
     * Reads the image size first, then decodes it downsampled by the whole-number ratio to the
     * screen size along the larger-ratio axis. Example: 4000x3000 on a 1080x1920 screen gives x=3
     * and y=1, so scale is 3. When x equals y, scale is that ratio. Returns null if the file
     * cannot be decoded.
     */
    public Bitmap getBitmapFromPath(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only width and height into opts without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int screenSize[] = Commutil.getScreenSize(this);
        int x = w / screenSize[0];
        int y = h / screenSize[1];
        int scale = 1;
        if (x >= y && x >= 1) {
            scale = x;
        }
        if (x < y) {
            scale = y;
        }
        opts.inJustDecodeBounds = false;
        // BitmapFactory uses a power of two for inSampleSize and rounds other values down, so a
        // scale of 3 decodes at half size on each axis.
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views; the upload
     * thread reaches the UI only through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success the item goes to the result screen and this activity finishes.
                case 1:
                    ShowDialogUtil.closeProgress();
                    closeDialog();

                    upitem = (UpSuccItem) msg.obj;
                    Intent intt = new Intent(PaitSaidPicUpActivity.this,
                            Pps_Paid_to_Paid_Activity.class);
                    intt.putExtra("UpSuccItem", (UpSuccItem) upitem);
                    PaitSaidPicUpActivity.this.startActivity(intt);
                    PaitSaidPicUpActivity.this.finish();
                    break;
                // On failure the upload button is re-enabled so the same picture can be sent
                // again.
                case 2:
                    ShowDialogUtil.closeProgress();
                    closeDialog();
                    tvUploadPps.setEnabled(true);
                    Toast.makeText(PaitSaidPicUpActivity.this, "上传失败，请检查网络", Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    tvUploadPps.setEnabled(false);
                    showUploadingDialog();
                    break;
                // 上传进度
                case 10: {
                    int i = (Integer) msg.obj;
                    pro.setProgress(i);
                    work_content.setText("上传" + i + "%");
                    if (i == 100) {
                        closeDialog();
                        ShowDialogUtil.showProressNotCancel(PaitSaidPicUpActivity.this,
                                "智能识别中，请稍等...", false);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Belong to the current upload dialog and are set only by showUploadingDialog.
     */
    ProgressBar pro;
    TextView work_content;

    @Override
    protected void onDestroy() {
        // Drops a pending success message so the result screen is not opened after this screen is
        // gone.
        handler.removeMessages(1);
        // Removes a compressed copy left behind by a failed or unstarted upload.
        if (tempFileCompress != null && tempFileCompress.exists()) {
            tempFileCompress.delete();
        }
        Commutil.colseConnic();
        super.onDestroy();

    }

    Dialog dialog;

    /**
     * Builds a new non-cancelable dialog for each upload with progress at 0. A failure is only
     * logged.
     */
    public void showUploadingDialog() {
        try {
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.progress_dialog);
            pro = (ProgressBar) dialog.findViewById(R.id.my_progress);
            work_content = (TextView) dialog.findViewById(R.id.work_content);
            pro.setProgress(0);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDialog() {
        // Acts only while the dialog is showing, and resets the bar before dismissing it.
        if (dialog != null && dialog.isShowing()) {
            pro.setProgress(0);
            dialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 用于保存文件名，压缩图片时需要用到
        super.onSaveInstanceState(outState);
        // Stored under the key filePath, although the value is only the timestamp stem.
        outState.putString("filePath", paizhaotime);

        Log.d("TAG", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills the field when it is empty, so a stem already set in this instance is kept.
        if (TextUtils.isEmpty(paizhaotime)) {
            paizhaotime = savedInstanceState.getString("filePath");
        }
        Log.d("TAG", String.valueOf(paizhaotime));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onContentChanged() {
        // Only logs and then defers to the base class.
        MyLog.e("WXT", "类名===PaitSaidPicUpActivity===方法名===onConfigurationChanged: onContentChanged");
        super.onContentChanged();
    }
}
