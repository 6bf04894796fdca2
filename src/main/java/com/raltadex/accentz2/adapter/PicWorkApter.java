/*
 * Shows a list of homework items in a PicViedoWorkActivity and starts the upload flow for the one
 * the user taps. Each row shows the work type label, the requirement, the start-time difference,
 * the deadline and a completion mark. A tap on the name (only while incomplete) or on the scan
 * icon goes to onClickEvent. That method checks the network, then opens a file chooser for a
 * result, or for picture work calls IsUploadOrShowDialog. IsUploadOrShowDialog either reopens an
 * upload saved as JSON in shared preferences or shows the album/camera chooser. Binding an
 * incomplete row also removes any cached score for it from the database.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.ChooseFileActivity;
import com.raltadex.accentz2.ChooseFileListActivity;
import com.raltadex.accentz2.PicViedoWorkActivity;
import com.raltadex.accentz2.SelectAlbumImageActivity;
import com.raltadex.accentz2.model.PicWorkVedieoMode;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.kouyu.R;
import com.raltadex.test.model.PicWork;
import com.raltadex.test.model.PicWorkList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PicWorkApter extends BaseAdapter{
	/**
	 * Host activity; every chooser is started with startActivityForResult on it, so results come
	 * back to it, and picture work casts it to PicViedoWorkActivity.
	 */
	Activity cont;
	/**
	 * Holds the same list object as the PicWorkList passed in, so the list must not be null and
	 * later changes to it show after notifyDataSetChanged.
	 */
	List<PicWork> picWorks;
	protected LayoutInflater inflater;
	/**
	 * Used only while binding, to delete cached scores of incomplete work.
	 */
	private SQLiteDatabase database;
	/**
	 * 点击的位置
	 */
	int onclickPostion =0 ;


	/**
	 * worklist and its workList must be non-null, since getCount and getView read the list
	 * directly.
	 */
	public PicWorkApter(Activity con, PicWorkList worklist, SQLiteDatabase db){
		this.cont = con;
		this.picWorks = worklist.workList;
		this.inflater = LayoutInflater.from(con);
		this.database = db;
	}

	@Override
	public int getCount() {
		return picWorks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return picWorks.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id; there is no stable id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Inflate and look up the child views only for a new row; a recycled row brings its
		// ViewHolder back through the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.picwk_peiyin_wk_item, arg2,false);
			holder.hw_type = (TextView) convertView.findViewById(R.id.hw_type);
			holder.hw_starttime = (TextView) convertView.findViewById(R.id.hw_starttime);
			holder.hw_endtime = (TextView) convertView.findViewById(R.id.hw_endtime);
			holder.hw_lesson_name = (TextView) convertView.findViewById(R.id.hw_lesson_name);
			holder.hw_content = (TextView) convertView.findViewById(R.id.hw_content);
			holder.iscomplete = (ImageView) convertView.findViewById(R.id.iscomplete);
			holder.hw_scan = (ImageView) convertView.findViewById(R.id.hw_scan);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final PicWork picWork = picWorks.get(position);
		// workType codes: "0" video, "1" picture, "2" text; onClickEvent routes on the same codes.
		if("0".equals(picWork.workType)){
			holder.hw_type.setText("视频作业");
		}else if("1".equals(picWork.workType)){
			holder.hw_type.setText("图片作业");
		}else if("2".equals(picWork.workType)){
			holder.hw_type.setText("文本作业");
		}
		// The stored text uses "@@@" in place of an apostrophe, so it is turned back before
		// display; workReq must be non-null here.
		holder.hw_content.setText("要求："+picWork.workReq.replaceAll("@@@", "'"));
		//点击整体内容弹出具体作业内容
		holder.hw_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView contentTv = ((TextView)view);
				// The full-requirement dialog opens only when the text view reports exactly two
				// lines, so a one-line requirement opens nothing.
				if(contentTv.getLineCount() == 2){
					showHomeWorkContent(picWork.workReq);
				}
			}
		});
		holder.hw_starttime.setText(SimpleDateUtil.getDayDiff(picWork.startTime));
		holder.hw_endtime.setText("截止时间" + picWork.endTime);
		// workComplete "1" marks finished work: the check icon shows and the name turns grey
		// instead of blue.
		if("1".equals(picWork.workComplete)){
			holder.iscomplete.setVisibility(View.VISIBLE);
			holder.hw_lesson_name.setTextColor(Color.parseColor("#666666"));
		}else{
			/**
			 * 作业未完成，而本地数据库中有该作业的缓存数据时，将其删除
			 */
			if(DatabaseUtil.hasTuwenHomeWorkScore(database, picWork.workId, AccentZSharedPreferences.getStuId(cont) + "/" + AccentZSharedPreferences.getDomain(cont))){
				DatabaseUtil.DeletTuwenHomeWorkScore(database, picWork.workId);
			}
			holder.iscomplete.setVisibility(View.GONE);
			holder.hw_lesson_name.setTextColor(cont.getResources().getColor(R.color.blue2));
		}
		holder.hw_lesson_name.setText(picWork.workName.replaceAll("@@@", "'"));
		holder.hw_lesson_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finished work cannot be reopened from the name; only the scan icon can, after a
				// confirmation.
				if(!"1".equals(picWork.workComplete)){
					onClickEvent(picWork, position);
				}
			}
		});
		holder.hw_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For finished work the user confirms first; the negative button "继续" continues to
				// upload and the positive one just closes the dialog.
				if("1".equals(picWork.workComplete)){
					AlertDialog.Builder builder = new AlertDialog.Builder(cont);
					builder.setMessage(cont.getString(R.string.dialogMessage_reupload));
					builder.setTitle(cont.getString(R.string.dialog_title));
					builder.setPositiveButton(cont.getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
							}catch (Exception e){}
						}
					});

					builder.setNegativeButton("继续",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onClickEvent(picWork, position);
						}
					});
					builder.create().show();
				}else{
					onClickEvent(picWork, position);
				}
			}
		});
		return convertView;
	}

	private void onClickEvent(PicWork picWork, int position) {
		// A network state of 0 means no connection, so nothing is opened.
		if(Commutil.getNetWorkState(cont)==0){
			Toast.makeText(cont, "请检查网络，再进行选择文件上传", Toast.LENGTH_SHORT).show();
		}else{
			// Video work opens ChooseFileListActivity with type 2 and request code 170, and text
			// work opens ChooseFileActivity with type 4 and code 178. The row position goes along
			// so the result can be matched to its row.
			if("0".equals(picWork.workType)){

				Intent share_intt = new Intent(cont, ChooseFileListActivity.class);
				share_intt.putExtra("type", 2);
				share_intt.putExtra("position", position);
				cont.startActivityForResult(share_intt, 170);

			}else if("1".equals(picWork.workType)){

				IsUploadOrShowDialog(position);
			}else if("2".equals(picWork.workType)){

				Intent share_intt = new Intent(cont, ChooseFileActivity.class);
				share_intt.putExtra("position", position);
				share_intt.putExtra("type", 4);
				cont.startActivityForResult(share_intt , 178);
			}
		}

	}

	/**
	 * One Gson instance reused for every parse of the saved upload JSON.
	 */
	private Gson gson = new Gson();
	/**
	 * 判断数据是否在本次操作是否已经上传过了，以在启动新的照相界面覆盖
	 * @param position 下标
	 */
	protected void IsUploadOrShowDialog(int position) {
		// An empty string means nothing is saved. Otherwise the saved list is parsed and the first
		// entry whose workid equals this row's workId reopens the host's upload dialog with its
		// stored paths and mode 2. Without a match, the chooser dialog opens instead.
		String oldJson = AccentZSharedPreferences.getPicViewhworkJson(cont);
		boolean isNeedUploadImg = true;
		if(!"".equals(oldJson)){
			ArrayList<PicWorkVedieoMode> picWorkVedies = gson.fromJson(oldJson, new TypeToken<ArrayList<PicWorkVedieoMode>>(){}.getType());
			for(int i = 0; i<picWorkVedies.size();i++){
				// workId must be non-null; the comparison is an exact string match.
				if(picWorks.get(position).workId.equals(picWorkVedies.get(i).workid)){
					isNeedUploadImg = false;
					// The position goes into the static MyAdapter.onclickPostion, not into this
					// adapter's own field.
					MyAdapter.onclickPostion = position;
					((PicViedoWorkActivity)cont).showUploadDialog(picWorkVedies.get(i).picPath, picWorkVedies.get(i).picUrl, picWorkVedies.get(i).videwUrl, 2);
					break;
				}
			}

		}
		if(isNeedUploadImg){
			showChooseDialog(position);
		}

	}


	/**
	 * Returns this adapter's field, which starts at 0.
	 */
	public int getOnclickPostion() {
		return onclickPostion;
	}

	/**
	 * Offers album, camera or cancel. Album starts SelectAlbumImageActivity with isShangchuan true
	 * and request code 101. Camera hands the position to the host's mPhotograph. Each choice
	 * closes the dialog first and ignores any error from dismiss.
	 */
	public void showChooseDialog(final int position){
		final Dialog dialog = new Dialog(cont, R.style.dialog);
		dialog.setContentView(R.layout.layout_popwindow_upload);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.tv_xiangce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					dialog.dismiss();}catch(Exception e){}
				Intent it = new Intent();
				it.setClass(cont, SelectAlbumImageActivity.class);
				it.putExtra("isShangchuan", true);
				it.putExtra("position", position);
				cont.startActivityForResult(it, 101);

			}
		});
		dialog.findViewById(R.id.tv_paizhao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					dialog.dismiss();}catch(Exception e){}
				((PicViedoWorkActivity)cont).mPhotograph(position);

			}
		});
		dialog.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					dialog.dismiss();}catch(Exception e){}
			}
		});
		dialog.show();
	}

	/**
	 * 显示作业具体内容
	 * @param content 作业内容
	 */
	private void showHomeWorkContent(String content) {
		// A null or empty requirement shows a toast instead of a dialog.
		if(TextUtils.isEmpty(content)){
			Toast.makeText(cont, "该条作业没有作业要求!", Toast.LENGTH_SHORT).show();
		} else {
			final Dialog dialog = new Dialog(cont, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// The dialog closes only by the back key or the confirm button, not by touching
			// outside.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.tipdialog);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tip_title);
			tvTitle.setText("作业要求");

			TextView tiptv = (TextView) dialog.findViewById(R.id.tip_tv);
			tiptv.setText(content);
			// Lets a long requirement scroll inside the fixed dialog text view.
			tiptv.setMovementMethod(ScrollingMovementMethod.getInstance());
			TextView btn = (TextView) dialog.findViewById(R.id.tip_btn);
			btn.setText("确定");
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Caches one row's child views so a recycled row needs no further findViewById calls.
	 */
	class ViewHolder{
		TextView hw_type ;
		TextView hw_starttime;
		TextView hw_endtime;
		TextView hw_lesson_name;
		TextView hw_content;
		ImageView iscomplete;
		ImageView hw_scan;
	}
}
