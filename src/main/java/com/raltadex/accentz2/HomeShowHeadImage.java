/*
 * Lets the user pick a new head image, crop it, preview it and upload it. Taking a photo and
 * choosing from an album both lead to a square system crop; the returned bitmap is shown in the
 * circular view and saved as a PNG under a per-student folder. The confirm button appears only
 * after a crop and posts that file to the server. Results come back through onActivityResult, told
 * apart by request code, and the file field carries the saved image from saveCropPic to uploadImg.
 * A successful upload posts an "updateImg" event and closes the screen.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeShowHeadImage extends Activity implements View.OnClickListener {

	/* 头像名称 */
	public static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
	/* 请求码 */
	public static final int CODE_CAMERA_REQUEST = 0xa1;
	public static final int CODE_RESULT_REQUEST = 0xa2;
	public static final int RESULT_CODE = 101;

	@InjectView(R.id.iv_left_back)
	ImageView ivLeftBack;
	@InjectView(R.id.tv_select_head_image)
	Button iv_select_image_method;

	@InjectView(R.id.tv_srue)
	RelativeLayout tv_srue;

	@InjectView(R.id.iv_show_image)
	CircleImageView iv_show_head_image;
	/**
	 * Built when the activity object is created, from the external storage root plus a folder
	 * named after the student id; saveCropPic writes myimg.png here.
	 */
	String personimg = Environment.getExternalStorageDirectory() + "/kouyu100/" + AccentZSharedPreferences.getStuId(this) + "/";
	private Dialog menuDialog;
	private HttpUtils httpUtils;
	private String serverUrl;
	private String isUpdateImg;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_show_image);
		ButterKnife.inject(this);

		Bundle bundle = new Bundle();
		// getExtras replaces the empty Bundle, so the launching intent must carry extras or the
		// next line throws; isUpdateImg is read as an image file path and sex picks the border
		// colour.
		bundle = getIntent().getExtras();
		isUpdateImg = bundle.getString("isUpdateImg");
		sex = bundle.getString("sex");

		initView();
		httpUtils = new HttpUtils(10000);
	}


	private void initView() {
		iv_show_head_image.setOnClickListener(this);

		ivLeftBack.setOnClickListener(back_left);

		iv_select_image_method.setOnClickListener(select_image_method);

		// The current image is shown if the file at isUpdateImg decodes; otherwise a default
		// drawable is set as the background.
		if(BitmapFactory.decodeFile(isUpdateImg) != null){
			iv_show_head_image.setImageBitmap(BitmapFactory.decodeFile(isUpdateImg));
		}else{
			iv_show_head_image.setBackgroundResource(R.drawable.my_friend_photo);
		}
		iv_show_head_image.setBorderWidth(4);
		// Both null and "1" give the boy border colour; any other value, including "" or "0",
		// gives the girl colour.
		if (sex == null) {
			iv_show_head_image.setBorderColor(getResources().getColor(R.color.boy_border_color));
		}else if (TextUtils.equals(sex, "1")){
			iv_show_head_image.setBorderColor(getResources().getColor(R.color.boy_border_color));
		}else {
			iv_show_head_image.setBorderColor(getResources().getColor(R.color.girl_border_color));
		}

		tv_srue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The progress dialog opened here is closed by uploadImg on each path: no saved
				// file, HTTP failure, or a response.
				ShowDialogUtil.showProress(HomeShowHeadImage.this,"头像正在上传中");
				uploadImg();
			}
		});
	}

	protected void uploadImg() { //上传头像图片
		// serverUrl is reset from preferences or the default on each call, so the domain suffix
		// below is added to a fresh base every time rather than stacking: base B and domain D give
		// B + D + "/showAppHead.action?".
		if (AccentZSharedPreferences.getSchoolUrl(this) == null) {
			serverUrl = "http://api.example/webinterface/webcall.action";
		}else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(this);
		}
		// file is only set by saveCropPic, so before any crop has been saved this falls through to
		// the failure toast.
		if(file != null && file.exists()){
			String dominId = AccentZSharedPreferences.getDomain(this);
			serverUrl = serverUrl + dominId + "/showAppHead.action?";
			RequestParams params = new RequestParams();
			params.addBodyParameter("headImage", file);
			params.addBodyParameter("userId", AccentZSharedPreferences.getStuId(this));
			params.addBodyParameter("domain",AccentZSharedPreferences.getDomain(this));

			httpUtils.send(HttpRequest.HttpMethod.POST, serverUrl, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String s) {
                            ShowDialogUtil.closeProgress();
                            Toast.makeText(HomeShowHeadImage.this,"保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
							MyLog.i("HomeShowHeadImage",e.getExceptionCode()+"====="+s);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							MyLog.i("HomeShowHeadImage", "====upload_error=====" + responseInfo.result);
                            ShowDialogUtil.closeProgress();
                            try {
								// The body must be JSON with an integer "result", and 1 means
								// saved; a body that fails to parse only prints a stack trace,
								// with progress already closed and no toast.
								int result = new JSONObject(responseInfo.result).getInt("result");
								if (result == 1) {
									// Notifies subscribers of the default EventBus with
									// "updateImg" before this screen finishes.
									EventBus.getDefault().post(new EventBusMode("updateImg"));
									HomeShowHeadImage.this.finish();
								}else {
									Toast.makeText(HomeShowHeadImage.this,"保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
                        }
					});
		}else{
            ShowDialogUtil.closeProgress();
            Toast.makeText(HomeShowHeadImage.this, "保存失败，请稍后重试",Toast.LENGTH_SHORT).show();
		}
	}

	View.OnClickListener back_left = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HomeShowHeadImage.this.finish();
		}
	};

	View.OnClickListener select_image_method = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mShowImage();
		}
	};

	/**
	 * 显示选择图片来源的菜单
	 */
	private void mShowImage() {
		menuDialog = new Dialog(this, R.style.dialog);
		menuDialog.setContentView(R.layout.activity_dialog_upload_photo);
		menuDialog.findViewById(R.id.re_photograph).setOnClickListener(this);
		menuDialog.findViewById(R.id.re_album).setOnClickListener(this);

		WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
		// Example: a display height of 1920 px and a chat_list_menu_margintop of 100 px give y =
		// -960 + 100 = -860, moving the right-aligned menu up by almost half the screen.
		lp.y = -(getWindowManager().getDefaultDisplay().getHeight()) / 2 + getResources().getDimensionPixelSize(R.dimen.chat_list_menu_margintop);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.RIGHT;
		// Pushes the edited layout params to the dialog window before it is shown.
		menuDialog.onWindowAttributesChanged(lp);

		menuDialog.setCancelable(true);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Every click routed here, including a click on the head image itself, first dismisses any
		// open source menu; only the two menu rows have cases below.
		if (menuDialog != null) {
			try {
				menuDialog.dismiss();
			} catch (Exception e) {
			}
		}
		switch (v.getId()) {
			case R.id.re_photograph:
				try {
					menuDialog.dismiss();
				} catch (Exception e) {
				}
				// 调用系统的拍照功能
				mPhotograph();
				break;
			case R.id.re_album:
				try {
					menuDialog.dismiss();
				} catch (Exception e) {
				}
				Intent it = new Intent();
				it.setClass(HomeShowHeadImage.this, SelectAlbumImageActivity.class);
				// RESULT_CODE serves as the request code; onActivityResult then reads the choice
				// from MyAdapter.mSelectedImage rather than from the returned intent.
				startActivityForResult(it, RESULT_CODE);

				break;
		}
	}

	private void mPhotograph() {
		try {
			// 调用系统相机拍照
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (Utils.isExitsSdcard()) {
				// With storage available, the camera writes its photo to this fixed file, which
				// onActivityResult reopens by the same path; without storage no output path is
				// given.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			}
			startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
		} catch (Exception e) {
			// Any failure to start the camera shows a permission hint, and confirming the hint
			// closes this screen.
			ShowDialogUtil.showAlertDialog(this, "提示", "你的拍照权限没有打开，无法拍照。请在设置中打开口语100拍照权限", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								arg0.dismiss();
							} catch (Exception e) {
							}
							arg0.cancel();
							HomeShowHeadImage.this.finish();
						}

					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the super call.
		if (resultCode != RESULT_CANCELED) {
			if (CODE_CAMERA_REQUEST == requestCode) { // 拍照
				if (Utils.isExitsSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					cropImage(Uri.fromFile(tempFile), 480, 480, CODE_RESULT_REQUEST); // 截图
				} else {
					Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}

			} else if (CODE_RESULT_REQUEST == requestCode) { // 裁剪结果
				if (data != null) {
					// The confirm button becomes visible only once a crop result with an intent
					// arrives.
					tv_srue.setVisibility(View.VISIBLE);
					 setImageToHeadView(data); // 显示并保存为file
				}

			}else if(RESULT_CODE == requestCode){
				// Strips the square brackets from the selection's string form, so
				// "[/sdcard/a.jpg]" becomes "/sdcard/a.jpg", and that file is then cropped.
				String uri = MyAdapter.mSelectedImage.toString().replaceAll("\\[([^\\]]*)\\]", "$1");
				cropRawPhoto(Uri.fromFile(new File(uri)));
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 拍照后调用裁剪
	 * @param uri 拍照图片的Uri
	 * @param outputX 宽（未使用，固定为180）
	 * @param outputY 高（未使用，固定为180）
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a 1:1 crop returned inline as a bitmap ("return-data"), which
		// setImageToHeadView reads from the "data" extra.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册选图之后裁剪
	 * @param uri 所选图片的Uri
	 */
	public void cropRawPhoto(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("return-data", true);
			// Same crop request as cropImage, but always reported under CODE_RESULT_REQUEST; a
			// failure to start the crop is swallowed.
			startActivityForResult(intent, CODE_RESULT_REQUEST);
		} catch (Exception e) {
		}

	}

	/**
	 * 裁剪完成后显示并保存图片
	 * @param picdata
	 */
	private void setImageToHeadView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// With no extras nothing is shown or saved, and file keeps its previous value.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			iv_show_head_image.setImageBitmap(photo);
			saveCropPic(photo);
		}
	}

	File file;

	private void saveCropPic(Bitmap bmp) {
		File imageDir = new File(personimg);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		// Assigned before the write, so uploadImg sees this path even if writing fails, and it
		// checks exists() before sending.
		file = new File(imageDir, "myimg.png");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is compressed to PNG in memory, then written in one call; both streams are
		// closed in finally.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (baos != null) {
					baos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
