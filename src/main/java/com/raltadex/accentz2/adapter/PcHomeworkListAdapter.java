/*
 * Shows a teacher's homework assignments as list rows and starts either the test or the
 * answer-card flow for a tapped row. getView labels each row by worktype and reads the submit
 * state from the activity's dbHelper. That state decides how the answer button looks and whether
 * it gets a listener. Tapping the button sends a GET request built by CommonUtil.createSendInfo;
 * decodeXml then turns the returned exam XML into an ExamBean and hands it to
 * HomeWorkPCActivity.setExam. Tapping the row opens creatDialog, which starts the download or
 * listening screen and finishes the calling activity. chooseIndex links the tapped row to the
 * asynchronous response.
 */
package com.raltadex.accentz2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltadex.accentz2.HomeWorkPCActivity;
import com.raltadex.accentz2.LessonTingliAcitivity;
import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.TestDownLoadActivity;
import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamInfoManage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PcHomeworkListAdapter extends BaseAdapter {
	/**
	 * Icon for the unsubmitted state; one instance is shared by all rows, so its bounds are set on
	 * every bind before use.
	 */
	private Drawable drawable;
	/**
	 * Icon for the "scan answer card" (state 2) rows.
	 */
	private Drawable unUploadDraw;
	private List<PcHomeWork> pcHomeWorks;
	private HomeWorkPCActivity mContext;
	/**
	 * Holder of the row bound most recently, kept as a field and overwritten on each getView call.
	 */
	private ViewHolder holder;
	/**
	 * Time of the last answer-button tap in milliseconds, used to throttle repeated requests.
	 */
	private long clickTime;// 点击时间
	/**
	 * Position of the row whose answer request is in flight; decodeXml reads the homework at this
	 * index when the response arrives.
	 */
	private int chooseIndex;
	/**
	 * Static, so it is shared by all instances; creatDialog sets it to true before passing it to
	 * the download screen.
	 */
	private static boolean isCanDown = false;
	private static List<FanTingLessonDownLoadModle> downloadFanTings;

	public PcHomeworkListAdapter(HomeWorkPCActivity homeWorkPCActivity) {
		mContext = homeWorkPCActivity;
		drawable = mContext.getResources().getDrawable(R.drawable.update);
		unUploadDraw = mContext.getResources().getDrawable(R.drawable.unupload);
	}

	public void setPcHomeWorks(List<PcHomeWork> pcHomeWorks) {
		this.pcHomeWorks = pcHomeWorks;
	}

	/**
	 * Appends to the current list, so setPcHomeWorks must be called first with a non-null list.
	 */
	public void addBooks(List<PcHomeWork> pcHomeWorks) {
		this.pcHomeWorks.addAll(pcHomeWorks);
	}

	public List<PcHomeWork> getBookList() {
		return pcHomeWorks;
	}

	@Override
	public int getCount() {
		// Assumes setPcHomeWorks has already supplied a list.
		return pcHomeWorks.size();
	}

	@Override
	public Object getItem(int position) {
		return pcHomeWorks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.pc_homework_item, null);
			holder = new ViewHolder();
			holder.pType = (TextView) rowView.findViewById(R.id.pc_homework_type);
			holder.pTitle = (TextView) rowView.findViewById(R.id.pc_homework_title);
			holder.tContent = (TextView) rowView.findViewById(R.id.test_content);
			holder.pTime = (TextView) rowView.findViewById(R.id.pc_homework_time);
			holder.tv_updateAnswer = (TextView) rowView.findViewById(R.id.tv_updateAnswer);
			// Stores the button's inflated text, colors, drawables and clickability once per row
			// view, so each bind can restore them.
			holder.defText = holder.tv_updateAnswer.getText();
			holder.defColors = holder.tv_updateAnswer.getTextColors();
			holder.defDrawables = holder.tv_updateAnswer.getCompoundDrawables();
			holder.defClickable = holder.tv_updateAnswer.isClickable();
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		final PcHomeWork pc = pcHomeWorks.get(position);
		// Types 2, 3, 8 and 9 hide the answer button; it is made visible first so a recycled row
		// shows it for the other types.
		holder.tv_updateAnswer.setVisibility(View.VISIBLE);
		// Only the worktype decides the label; codes other than 1, 2, 3, 4, 8 and 9 fall back to
		// the listening-test label.
		if (pc.worktype.equalsIgnoreCase("1")) { // 听力
			holder.pType.setText("[听力测试]");
		} else if (pc.worktype.equalsIgnoreCase("2")) { // 听说
			holder.pType.setText("[听说测试]");
			holder.tv_updateAnswer.setVisibility(View.GONE);
		} else if (pc.worktype.equalsIgnoreCase("3")) { // 泛听
			holder.pType.setText("[泛听测试]");
			holder.tv_updateAnswer.setVisibility(View.GONE);
		} else if (pc.worktype.equalsIgnoreCase("4")) { // 阅读
			holder.pType.setText("[阅读测试]");
		} else if (pc.worktype.equalsIgnoreCase("8")) { // 小导演
			holder.pType.setText("[小导演]");
			holder.tv_updateAnswer.setVisibility(View.GONE);
		} else if (pc.worktype.equalsIgnoreCase("9")) { // 绘本作业
			holder.pType.setText("[绘本作业]");
			holder.tv_updateAnswer.setVisibility(View.GONE);
		} else {
			holder.pType.setText("[听力测试]");
		}
		// Titles carry '@' in place of the apostrophe, so it is swapped back for display.
		holder.pTitle.setText(pc.title.replace("@", "'"));
		holder.pTime.setText(TextUtils.isEmpty(pc.endtime) ? "" : pc.endtime);
		holder.tContent.setText(TextUtils.isEmpty(pc.content1) ? "" : pc.content1); 
		// The locally stored submit state replaces whatever updateState the homework arrived with.
		pc.updateState = mContext.dbHelper.getWorkState(pc.id);
		// State 0 with no score means unsubmitted; only this branch sets a click listener. The
		// button is first returned to its inflated state so a recycled row keeps nothing old.
		holder.tv_updateAnswer.setOnClickListener(null);
		holder.tv_updateAnswer.setClickable(holder.defClickable);
		holder.tv_updateAnswer.setText(holder.defText);
		holder.tv_updateAnswer.setTextColor(holder.defColors);
		holder.tv_updateAnswer.setCompoundDrawables(holder.defDrawables[0], holder.defDrawables[1],
				holder.defDrawables[2], holder.defDrawables[3]);
		if (pc.updateState == 0 && pc.scoreId == 0) {
			//未提交
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_updateAnswer.setCompoundDrawables(drawable, null, null, null);
			holder.tv_updateAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A network state of 0 blocks the request and shows a toast instead.
					if (Commutil.getNetWorkState(mContext) == 0) {
						ToastUtils.show(mContext, "网络异常，请检查您的网络设置");
					} else {
						long tempTiem = System.currentTimeMillis();
						// Integer division makes this true only when at least 2000 ms have passed:
						// 1999 ms gives 1 and is ignored, 2000 ms gives 2 and sends the request.
						// clickTime is updated even after an ignored tap, so repeated taps keep
						// pushing the window forward.
						if ((tempTiem - clickTime) / 1000 > 1) {
							// Recorded before the request so decodeXml can find this row when the
							// response comes back.
							chooseIndex = position;
							getAnswerData(pc);
						}
						clickTime = tempTiem;
					}
				}
			});
		} else if(pc.updateState == 2){
			//未上传
			holder.tv_updateAnswer.setText("扫描答题卡");
			holder.tv_updateAnswer.setTextColor(Color.GRAY);
			unUploadDraw.setBounds(0, 0, unUploadDraw.getMinimumWidth(), unUploadDraw.getMinimumHeight());
			holder.tv_updateAnswer.setCompoundDrawables(unUploadDraw, null, null, null);
		}else{
			//已提交
			holder.tv_updateAnswer.setText("已提交");
		}

		// Every row opens the dialog, whatever its submit state is.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creatDialog(mContext, pc);
			}
		});
		return rowView;
	}

	private static class ViewHolder {
		private TextView pType;
		private TextView pTitle;
		private TextView tContent;
		private TextView pTime;
		private TextView tv_updateAnswer;
		private CharSequence defText;
		private ColorStateList defColors;
		private Drawable[] defDrawables;
		private boolean defClickable;
	}

	/**
	 * 进入测试的dialog
	 * 
	 * @param mContext
	 */
	public static void creatDialog(final Context mContext, final PcHomeWork pc) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_dialog);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content
				.setText("试卷尚未下载，请到测试试卷列表下载相应的试卷后进行测试");
		ldms_btn.setText("取消");
		vip_btn.setText("确定");
		ldms_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		vip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				if (pc.worktype.equals("1") || pc.worktype.equals("2")
						|| pc.worktype.equals("4")) {
					// Checks whether this student's exam for the book is already in the local
					// database; the result travels as "isDown".
					boolean b = ExamInfoManage
							.get(mContext)
							.mDatabaseHelper
							.hasExamInfo(
									AccentZSharedPreferences.getStuId(mContext),
									pc.bookId, pc.examId);
					isCanDown = true;
					Intent intt = new Intent(mContext,
							TestDownLoadActivity.class);
					ExamBook book = new ExamBook();
					book.bookId = pc.bookId;
					book.bookName = pc.bookname;
					intt.putExtra("exam_book", book);
					intt.putExtra("type_exam", pc.worktype);
					intt.putExtra("examId", pc.examId);
					intt.putExtra("joblistindentification", pc.id);// 作业列表id
					intt.putExtra("isCanDown", isCanDown);
					intt.putExtra("isDown", b);
					mContext.startActivity(intt);
					((Activity) mContext).finish();

				} else if (pc.worktype.equals("3")) {// 泛听
					// Drops the static list of downloaded listening lessons so no earlier list
					// carries over.
					if (downloadFanTings != null) {
						downloadFanTings.clear();
						downloadFanTings = null;
					}
					Intent intt = new Intent(mContext,
							LessonTingliAcitivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("bookid", pc.bookId);
					// examId is parsed as a long here; a non-numeric id would throw.
					bundle.putLong("examId", Long.valueOf(pc.examId));
					bundle.putString("bookname", pc.bookname);

					intt.putExtra("homeWork_ID", pc.id);
					intt.putExtra("tiling", bundle);
					intt.putExtra("isread", pc.isRead);
					intt.putExtra("isrecord", pc.isRecord);
					mContext.startActivity(intt);
					((Activity) mContext).finish();

				}
			}
		});
		// Only the two buttons can close the dialog; back and outside taps are ignored.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 向服务器获取答案数据
	 * 
	 * @param pcWork
	 */
	private void getAnswerData(PcHomeWork pcWork) {
		ShowDialogUtil.showProress(mContext, "数据加载中..");
		String[] s = new String[] { "42", "122",
				"102", "70:f3:95:c4:21:2d", "23h2", "2fd1",
				"getCardExam", AccentZSharedPreferences.getDomain(mContext),
				AccentZSharedPreferences.getStuId(mContext), pcWork.worktype,
				pcWork.examId };
		String base64Senp = CommonUtil.createSendInfo(mContext, s);
		String tempUrl = AccentZSharedPreferences.getSchoolUrl(mContext);
		String serverUrl;
		// With no school URL stored, requests go to a fixed default server; otherwise the school
		// URL gets the same path appended.
		if (TextUtils.isEmpty(tempUrl)) {
			serverUrl = "http://"
					+ "api.example/webinterface/webcall.action?";
		} else {
			serverUrl = tempUrl + "/webinterface/webcall.action?";
		}

		StringBuilder str = new StringBuilder().append(serverUrl)
				.append("msg=").append(base64Senp);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, str.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowDialogUtil.closeProgress();
						ToastUtils.show(mContext, "网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ShowDialogUtil.closeProgress();
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							int state = obj.optInt("status");
							if (state == 0) {
								String exam = obj.optString("exam");
								if (!TextUtils.isEmpty(exam)) {
									decodeXml(exam);
								} else {
									ToastUtils.show(mContext, "网络连接失败");
								}
							}

						} catch (JSONException e) {
							ToastUtils.show(mContext, "获取数据出错");
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Pull-parses the exam XML into a new ExamBean whose header fields are copied from the
	 * homework at chooseIndex. groupList creates the group list, and each group and choose element
	 * is added when its end tag closes. Any exception during parsing, such as a group before
	 * groupList or a choose before chooseList, is caught and reported with a toast, and setExam is
	 * then not called.
	 */
	public void decodeXml(String content) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			ExamBean exam = new ExamBean();
			exam.worktype = pcHomeWorks.get(chooseIndex).worktype; // 作业类型 1听力测试
			// 2听说测试 3泛听测试
			// 4阅读测试
			exam.selectId = pcHomeWorks.get(chooseIndex).id; // 作业列表标识
			exam.title = pcHomeWorks.get(chooseIndex).title; // 作业标题
			exam.id = pcHomeWorks.get(chooseIndex).id; // 作业id
			exam.orgId = pcHomeWorks.get(chooseIndex).orgId; // 拥有该作业的机构id
			exam.orgType = pcHomeWorks.get(chooseIndex).orgType;
			exam.teacher = pcHomeWorks.get(chooseIndex).teacher; // 布置该作业的老师
			exam.createtime = pcHomeWorks.get(chooseIndex).createtime; // 创建时间
			exam.endtime = pcHomeWorks.get(chooseIndex).endtime; // 作业结束时间
			exam.examId = pcHomeWorks.get(chooseIndex).examId; //试卷id
			exam.examType = pcHomeWorks.get(chooseIndex).worktype;
			// Keeps the raw XML alongside the parsed fields.
			exam.content = content;

			ExamBean.Group group = null;
			ExamBean.Choose choose = null;
			boolean isChoose = false;
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// examId tags are matched but left unread, so the id comes from the homework
					// instead.
					if ("examId".equals(nodeName)) {
						
					} else if ("examName".equals(nodeName)) {
						exam.examName = parser.nextText();
					} else if ("examBookName".equals(nodeName)) {
						exam.examBookName = parser.nextText();
					} else if ("groupList".equals(nodeName)) {
						exam.allGroup = new ArrayList<ExamBean.Group>();
					} else if ("group".equals(nodeName)) {
						group = new ExamBean.Group();
					} else if ("id".equals(nodeName)) {
						// isChoose tells whether an id tag belongs to the current choose or to its
						// group; it is set on the choose start tag and cleared on its end tag.
						if (isChoose) {
							choose.choose_id = parser.nextText();
						} else {
							group.id = parser.nextText();
						}

					} else if ("groupType".equals(nodeName)) {
						group.groupType = parser.nextText();
					} else if ("chooseList".equals(nodeName)) {
						group.chooseList = new ArrayList<ExamBean.Choose>();
					} else if ("choose".equals(nodeName)) {
						isChoose = true;
						choose = new ExamBean.Choose();
					} else if ("showId".equals(nodeName)) {
						choose.showId = parser.nextText();
					} else if ("answer".equals(nodeName)) {
						choose.answer = parser.nextText();
					} else if ("score".equals(nodeName)) {
						choose.score = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("group".equals(nodeName)) {
						exam.allGroup.add(group);
						group = null;
					} else if ("choose".equals(nodeName)) {
						group.chooseList.add(choose);
						isChoose = false;
						choose = null;
					}
					break;
				}
				event = parser.next();
			}
			// Runs only after the whole document has parsed without error.
			mContext.setExam(exam, pcHomeWorks.get(chooseIndex));

		} catch (Exception e) {
			ToastUtils.show(mContext, "处理数据出错");
			e.printStackTrace();
		}
	}

}
