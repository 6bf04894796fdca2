/*
 * Shows dubbing homework entries taken from FilmDubbingHomeWorkList.data, one row per entry, with
 * a relative creation time, deadline, book and dub names, the requirement text and a completion
 * mark. Tapping the requirement opens a dialog with the full text, but only while the text renders
 * on exactly two lines. Tapping the lesson name either asks the hosting
 * FilmDubbingHomeWorkActivity to load the video info or shows a payment dialog, depending on the
 * Commutil check and the entry's isDo value. The Activity passed in is cast to
 * FilmDubbingHomeWorkActivity on those clicks, so it must be that type.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.app.Dialog;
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

import com.raltadex.accentz2.FilmDubbingHomeWorkActivity;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.model.FilmDubbingHomeWork;
import com.raltadex.test.model.FilmDubbingHomeWorkList;

import java.util.List;

public class FilmDubbingHomeWorkAdapter extends BaseAdapter {

	Activity cont;
	List<FilmDubbingHomeWork> filmWorks;

	/**
	 * Keeps worklist.data by reference, so later changes to that list show up after the next
	 * redraw.
	 */
	public FilmDubbingHomeWorkAdapter(Activity con, FilmDubbingHomeWorkList worklist) {
		cont = con;
		this.filmWorks = worklist.data;
		inflater = LayoutInflater.from(con);

	}

	protected LayoutInflater inflater;
	protected static int RESULT_CODE = 10;

	@Override
	public int getCount() {

		return filmWorks.size();

	}

	@Override
	public Object getItem(int position) {

		return filmWorks.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FilmDubbingHomeWorkAdapter.ViewHolder holder;

		if (convertView == null) {
			holder = new FilmDubbingHomeWorkAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.filmdubbing_homewrok_item, parent, false);
			holder.hw_type = (TextView) convertView.findViewById(R.id.hw_type);
			holder.hw_starttime = (TextView) convertView.findViewById(R.id.hw_starttime);
			holder.hw_endtime = (TextView) convertView.findViewById(R.id.hw_endtime);
			holder.hw_name = (TextView) convertView.findViewById(R.id.hw_name);
			holder.hw_lesson_name = (TextView) convertView.findViewById(R.id.hw_lesson_name);
			holder.hw_content = (TextView) convertView.findViewById(R.id.hw_content);
			holder.iscomplete = (ImageView) convertView.findViewById(R.id.iscomplete);
			convertView.setTag(holder);
		} else {
			holder = (FilmDubbingHomeWorkAdapter.ViewHolder) convertView.getTag();
		}

		// Captured as final so the click handlers below act on the entry bound at this position.
		final FilmDubbingHomeWork work = filmWorks.get(position);
		// The creation time goes through SimpleDateUtil.getDayDiff, while the end time is shown
		// unchanged after the "截止:" prefix.
		holder.hw_starttime.setText(SimpleDateUtil.getDayDiff(work.createTime));
		holder.hw_endtime.setText("截止:" + work.endTime);
		// Only the exact string "0" hides the completion mark; any other status, including null,
		// shows it.
		if ("0".equals(work.status)) {
			holder.iscomplete.setVisibility(View.GONE);

		} else {
			holder.iscomplete.setVisibility(View.VISIBLE);

		}
		holder.hw_name.setText(work.bookName);
		holder.hw_lesson_name.setText(work.dubName);
		holder.hw_content.setText("要求：" + work.workAsk);

		holder.hw_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView contentTv = (TextView) v;
				// At one line or any other line count the tap does nothing, so the dialog appears
				// only when the text fills exactly two lines.
				if (contentTv.getLineCount() == 2) {
					showHomeWorkContent(work.workAsk);
				}
			}
		});
		holder.hw_lesson_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the Commutil check passes, the video info is always requested; otherwise an
				// isDo value of 2 leads to the payment dialog and any other value also requests
				// the video info.
				if (Commutil.isVipForCs_Danc_Dubbing(cont)) { // vip for dubbing
					((FilmDubbingHomeWorkActivity) cont).getFilmDubbingHomeWork_videoInfo(work);
				} else {
					if (work.isDo == 2) {
						MyDialogUtils.showToPayAcitivityDialog(cont, cont.getString(R.string.cancel),
								cont.getString(R.string.gotopay), cont.getString(R.string.dubbing_dialogString03));
					} else {
						((FilmDubbingHomeWorkActivity) cont).getFilmDubbingHomeWork_videoInfo(work);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * A null or empty requirement gives a toast instead of a dialog; otherwise the dialog has no
	 * title, can be closed with back but not by touching outside, and its text scrolls.
	 */
	private void showHomeWorkContent(String content) {
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(cont, "该条作业没有作业要求!", Toast.LENGTH_SHORT).show();
		} else {
			final Dialog dialog = new Dialog(cont, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.tipdialog);
			TextView title_tv = (TextView) dialog.findViewById(R.id.tip_title);
			title_tv.setText("作业要求");
			TextView tv = (TextView) dialog.findViewById(R.id.tip_tv);
			tv.setText(content);
			tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			TextView btn = (TextView) dialog.findViewById(R.id.tip_btn);
			btn.setText("确定");
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any exception thrown by dismiss is caught and dropped, so it never reaches
					// the click dispatch.
					try {
						dialog.dismiss();
					} catch (Exception e) {

					}
				}
			});
			dialog.show();
		}

	}

	class ViewHolder {
		TextView hw_type;
		TextView hw_starttime;
		TextView hw_endtime;
		TextView hw_name;
		TextView hw_lesson_name;
		TextView hw_content;
		ImageView iscomplete;
	}
}
