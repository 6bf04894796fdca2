/*
 * Shows online mock exam entries from MockBean.MockItemBean records held in the MyBaseAdapter
 * parent's list. Each row shows the name, start, end, total count, requirement and completed count
 * out of total. Its access text passes the row position to OnlineMockListActivity.onItemEvent.
 * Tapping the content area can open a dialog with the full requirement.
 */
package com.raltadex.accentz2.adapter;

import android.app.Dialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.OnlineMockListActivity;
import com.raltadex.accentz2.kazeik.bean.MockBean;
import com.raltadex.kouyu.R;

public class MockAdapter extends MyBaseAdapter<MockBean.MockItemBean> {

	/**
	 * The field is typed as OnlineMockListActivity so that clicks can call its onItemEvent.
	 */
	OnlineMockListActivity context;

	public MockAdapter(OnlineMockListActivity cont) {
		super(cont);
		context = cont;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubView subView;
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without attaching it, since the list view adds the row itself.
			convertView = inflater.inflate(R.layout.layout_hw_item, parent,
					false);
			subView = new SubView();
			subView.tv_hw_type = (TextView) convertView
					.findViewById(R.id.hw_type);
			subView.hw_titleName = (TextView) convertView
					.findViewById(R.id.hw_titleName);
			subView.hw_startTime = (TextView) convertView
					.findViewById(R.id.hw_startTime);
			subView.hw_endTime = (TextView) convertView
					.findViewById(R.id.hw_endTime);
			subView.hw_num = (TextView) convertView.findViewById(R.id.hw_num);
			subView.hw_content = (TextView) convertView
					.findViewById(R.id.hw_content);
			subView.hw_finish = (TextView) convertView
					.findViewById(R.id.hw_finish);
			subView.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			subView.tv_access = (TextView) convertView
					.findViewById(R.id.hw_access);
			convertView.setTag(subView);
		} else {
			subView = (SubView) convertView.getTag();
		}
		// The cast assumes every element in the parent's list is a MockItemBean.
		final MockBean.MockItemBean bean = (MockBean.MockItemBean) getListData().get(position);
		subView.hw_titleName.setText("名称：" + bean.examDefinedName);
		subView.hw_startTime.setText("开始：" + bean.startTime);
		subView.hw_endTime.setText("截止：" + bean.endtime);
		subView.hw_num.setText("次数：" + bean.totalNumber + "次");
		subView.hw_content.setText("要求：" + bean.content);
		// For example, compNum 1 and totalNumber 3 show as 1/3.
		subView.hw_finish.setText(bean.compNum + "/" + bean.totalNumber);

		// Listeners are replaced on every bind, so a recycled row reports the position it now
		// shows.
		subView.tv_access.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.onItemEvent(position);
			}
		});

		final TextView tv = subView.hw_content;
		subView.rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens only when the requirement text view reports exactly two lines.
				if (tv.getLineCount() == 2) {
					showHomeWorkContent(bean.content);
				}
			}
		});
		return convertView;
	}

	static class SubView {
		TextView tv_hw_type, hw_titleName, hw_startTime, hw_endTime, hw_num,
				hw_content, hw_finish;
		RelativeLayout rl_content;
		TextView tv_access;
	}

	/**
	 * The dialog is kept in a field so the button's listener dismisses the dialog shown most
	 * recently.
	 */
	Dialog dialog;

	/**
	 * For null or empty content this shows a toast. Otherwise it shows an untitled dialog that the
	 * back key can cancel but an outside touch cannot, with scrolling text and a single dismiss
	 * button.
	 */
	private void showHomeWorkContent(String content) {
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, "该条作业没有作业要求!", Toast.LENGTH_SHORT)
					.show();
		} else {
			dialog = new Dialog(context, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.tipdialog);
			TextView title = (TextView) dialog.findViewById(R.id.tip_title);
			title.setText("考试要求");
			TextView text_content = (TextView) dialog.findViewById(R.id.tip_tv);
			text_content.setText(content);
			text_content.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			TextView tv_btn = (TextView) dialog.findViewById(R.id.tip_btn);
			tv_btn.setText("确定");
			tv_btn.setOnClickListener(new View.OnClickListener() {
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
	 * Shows msg in a dialog with one button, and that button dismisses the dialog and then calls
	 * cancel on it.
	 */
	private void showAlert(String msg) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_single_dialog);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText(msg);
		ldms_btn.setText("确定");
		ldms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				dialog.cancel();

			}
		});
		dialog.show();
	}
}
