/*
 * Binds each image file name of one folder into a grid cell, first resetting the cell to the
 * placeholder picture and the unselected mark, then loading mDirPath + "/" + name. A tap rebuilds
 * that path into the static mSelectedImage and rejects files whose size string is "0B". Otherwise
 * it finishes the hosting SelectAlbumImageActivity with RESULT_OK, or in homework mode first opens
 * an upload/preview dialog. The result Intents carry only a class name, so the chosen path and, on
 * upload, the position are left in the static fields mSelectedImage and onclickPostion.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.HomeShowHeadImage;
import com.raltadex.accentz2.PicViedoWorkActivity;
import com.raltadex.accentz2.SelectAlbumImageActivity;
import com.raltadex.kouyu.R;
import com.raltadex.pps.ui.PaitSaidPicUpActivity;
import com.raltadex.ycode.utils.FileUtils;

import java.io.File;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

/**
 * 相册图片列表，点击图片后返回所选图片或弹出上传/预览对话框
 */
public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	// 点击哪个位置的表示
	public static int onclickPostion;
	private SelectAlbumImageActivity Acontext;
	private boolean isHomeWork;
	private int postion;
	public static String mSelectedImage;
	private boolean ispps;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath, boolean isHomeWork, int onclickPostion,boolean ispps)
	{
		super(context, mDatas, itemLayoutId);

		this.mDirPath = dirPath;
		// The cast means this constructor needs a SelectAlbumImageActivity as context; every click
		// path later calls setResult and finish on it.
		this.Acontext = (SelectAlbumImageActivity) context;
		this.isHomeWork = isHomeWork;
		this.postion = onclickPostion;
		this.ispps = ispps;
	}
	
	/**
	 * Sets only the base adapter state; mDirPath, Acontext and the mode flags keep their defaults
	 * of null and false.
	 */
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(final com.raltadex.ycode.utils.ViewHolder helper,final String item)
	{
		// 设置背景默认图片
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置默认单选框
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image,
				mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// Removes any color filter left on the reused ImageView.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Removes square brackets but keeps their content, e.g. "/sd/pic/[a]1.jpg" becomes
				// "/sd/pic/a1.jpg".
				mSelectedImage = (mDirPath + "/" + item).replaceAll(
						"\\[([^\\]]*)\\]", "$1");
				MyLog.e("WXT", "类名===MyAdapter===方法名===onClick: 图片路径==="+mSelectedImage);
				// A size string of "0B" is treated as a damaged image: a toast is shown and the
				// picker stays open.
				if("0B".equals(FileUtils.getAutoFileOrFilesSize(mSelectedImage))){
					Toast.makeText(mContext, "图片已经损坏，请重新选择！", Toast.LENGTH_SHORT).show();
				}else{
					// The ispps flag is checked before isHomeWork, so it decides the result when
					// both are set.
					if(ispps){
						Intent it = new Intent();
						it.setClass(Acontext, PaitSaidPicUpActivity.class);
						Acontext.setResult(Activity.RESULT_OK, it);
						Acontext.finish();
					}else{
						//判断是否是接收头像
						if(!isHomeWork){
							Intent it = new Intent();
							it.setClass(Acontext, HomeShowHeadImage.class);
							Acontext.setResult(Activity.RESULT_OK, it);
							Acontext.finish();
						}else{
							showChooseDialog();
						}
					}
				}
			}
		});

	}
	
	/**
	 * 上传或预览所选图片的对话框
	 */
	protected void showChooseDialog() 
	{
		 final Dialog dialog = new Dialog(Acontext, R.style.dialog);
		 dialog.setContentView(R.layout.layout_popwindow_upload);
		 dialog.setCancelable(true);
		 dialog.setCanceledOnTouchOutside(true);
		 TextView tv_xiangce = (TextView)dialog.findViewById(R.id.tv_xiangce);
		 TextView tv_paizhao = (TextView)dialog.findViewById(R.id.tv_paizhao);
		 tv_paizhao.setText("预览");
		 tv_xiangce.setText("上传");
		 tv_xiangce.setOnClickListener(new OnClickListener() 
		 {
			@Override
			public void onClick(View arg0) 
			{
				// A failing dismiss is swallowed so the result is still set and the activity still
				// finishes.
				try 
				{
					dialog.dismiss();
				} catch (Exception e) {
				}
				// Publishes the position given to the constructor, not the position of the tapped
				// cell.
				onclickPostion = postion;
				Intent it = new Intent();
				it.setClass(Acontext, PicViedoWorkActivity.class);
				Acontext.setResult(Activity.RESULT_OK, it);
				Acontext.finish();
			}
		});
		 
		 tv_paizhao.setOnClickListener(new OnClickListener() 
		 {
				@Override
				public void onClick(View arg0) 
				{
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// Preview reads the static mSelectedImage set by the tap and leaves the dialog
					// open.
					intent.setDataAndType(Uri.fromFile(new File(mSelectedImage)), "image/*");
					Acontext.startActivity(intent);
				}
		  });
		
		 dialog.findViewById(R.id.tv_quxiao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		 dialog.show();
	 }
}
