/*
 * Turns each PhoneWorkModle into a homework card and sends taps on the card to the matching study
 * flow. getView inflates a new row every time and adds one sub-view per book and per lesson. When
 * a homework has more than four lessons and is collapsed, only the first three lessons are drawn.
 * Every clickable view carries a tag string such as "book_i", "lesson_i_j", "scan_i",
 * "downLoad_i", "more", "less" or "content", and MyOnClickListener reads that tag to pick an
 * action. The expanded state is kept in showContentStatus by homework id, so it survives each
 * notifyDataSetChanged rebuild. Results from the network go either to the hosting
 * ScoreManagerActivity or to the HomeWorkDownLoadIPC listener, which setDownLoadLessonListener
 * must install before download taps do anything.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.FanTingPlayActivity;
import com.raltadex.accentz2.LessonsActivity;
import com.raltadex.accentz2.PayAcitivityNew;
import com.raltadex.accentz2.ScoreManagerActivity;
import com.raltadex.accentz2.WordDanciHomeWork;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.accentz2.model.HWBookModle;
import com.raltadex.accentz2.model.HWLesson;
import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.model.LessonIndexIdModle;
import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.accentz2.model.PhoneWorkModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.NetworkUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.model.Exam;
import com.raltadex.test.model.ExamInfo;
import com.raltadex.test.model.ExamInfoManage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class HomeWorkAdapter extends BaseAdapter {

	LayoutInflater mInflate;
	/**
	 * Belongs to the caller: addNewDatas empties and refills this same list instance rather than
	 * replacing the reference.
	 */
	List<PhoneWorkModle> modles;
	// 跳转课程用的课本
	Book book;
	Dialog dialog;
	// 下载课程接口对象
	HomeWorkDownLoadIPC downLoadLesonListener;
	/**
	 * Maps a homework id to whether its lesson list is expanded. getView reads it to restore
	 * isShowLesson, and the more and less handlers write it before asking for a redraw.
	 */
	Map<String, Boolean> showContentStatus = new HashMap<String, Boolean>();
	/**
	 * The hosting screen. It serves as the Context for dialogs, database access and preferences,
	 * and it receives results through setExam, goToDownTestHw and getSverMd5.
	 */
	ScoreManagerActivity act;

	public HomeWorkAdapter(final ScoreManagerActivity act, Context context,
			List<PhoneWorkModle> modles) {
		super();
		mInflate = LayoutInflater.from(context);
		this.modles = modles;
		this.act = act;

		// Built here because it needs act. Every need-pay dialog in goOtherActivity shares it: it
		// closes the pay dialog and then opens the payment screen.
		onconfirm = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialogUtils.closePayDialog();
				Intent payIntent = new Intent(act, PayAcitivityNew.class);
				act.startActivity(payIntent);
			}
		};
	}

	/**
	 * Replaces the contents in place, so the reference the adapter holds stays valid, then redraws
	 * every row.
	 */
	public void addNewDatas(List<PhoneWorkModle> modles) {
		this.modles.clear();
		this.modles.addAll(modles);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return modles.size(); // 返回作业类别数量
	}

	@Override
	public Object getItem(int position) {

		return modles.get(position);// 返回点击item对象
	}

	@Override
	public long getItemId(int position) {

		return position;// 返回点击item位置
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 根据不同的数据类型显示不同
		try {
			// The whole body sits in one try. On any exception the method returns convertView as
			// it is at that moment: either the recycled view passed in or the partly filled new
			// row.
			final PhoneWorkModle phoneWorlModle = modles.get(position);
			List<HWBookModle> bookModles = phoneWorlModle.showHomeWork;
			int bookSize = bookModles.size();

			// A side effect of drawing: for homework type "7" with a non-empty pay value, the
			// value is written to preferences each time this row is drawn.
			if (phoneWorlModle.homeWorkType.equals("7")
					&& !"".equals(phoneWorlModle.pay)) {
				AccentZSharedPreferences.setClassTrialState(act,
						phoneWorlModle.pay);
			}

			// The recycled view is ignored and a new row is inflated on every call. Book and
			// lesson rows are added to it dynamically, so a reused row would keep stale children.
			// The holder is never set as a tag and only lives for this call.
			convertView = mInflate.inflate(R.layout.hw_item,
					parent, false);
			ViewHolder vh = new ViewHolder();

			vh.hw_type = (TextView) convertView.findViewById(R.id.hw_type);
			vh.hw_starttime = (TextView) convertView
					.findViewById(R.id.hw_starttime);
			vh.hw_endtime = (TextView) convertView.findViewById(R.id.hw_endtime);
			vh.load_more = (LinearLayout) convertView.findViewById(R.id.load_more);
			vh.load_less = (ImageView) convertView.findViewById(R.id.load_less);
			vh.hw_book_ll = (LinearLayout) convertView
					.findViewById(R.id.hw_book_ll);
			vh.hw_content = (TextView) convertView.findViewById(R.id.hw_content);
			vh.hw_finish = (TextView) convertView.findViewById(R.id.hw_finish);

			vh.load_more.setTag("more");
			vh.load_more.setOnClickListener(new MyOnClickListener(
					phoneWorlModle));
			vh.load_less.setTag("less");
			vh.load_less.setOnClickListener(new MyOnClickListener(
					phoneWorlModle));
			vh.hw_content.setTag("content");
			vh.hw_content
					.setOnClickListener(new MyOnClickListener(phoneWorlModle));

			// Counts the lessons of books already drawn, so the three-lesson cut-off applies
			// across books. Example: lessonCount 6, collapsed, two books with 2 and 4 lessons.
			// Book 0 draws both lessons (tempCount 0 and 1). In book 1, j=0 gives tempCount 2 and
			// is drawn; j=1 gives tempCount 3, sets isFlag and stops. Three lessons are shown in
			// total.
			int lastLessonCount = 0;
			boolean isFlag = false;
			// Homework ids not seen before start collapsed.
			if (showContentStatus.containsKey(phoneWorlModle.id)) {
				phoneWorlModle.isShowLesson = (boolean) showContentStatus
						.get(phoneWorlModle.id);
			} else {
				phoneWorlModle.isShowLesson = false;
			}

			for (int i = 0; i < bookSize; i++) {
				HWBookModle bookModle = bookModles.get(i);

				// This book-level check covers the case where earlier books already used up
				// exactly three lessons. Example: books with 3 and 2 lessons, where the second
				// book's header is never inflated. Because the loop breaks and never skips, holder
				// index i always equals the index in bookModles.
				if (phoneWorlModle.lessonCount > 4 && lastLessonCount == 3
						&& phoneWorlModle.isShowLesson == false) {
					isFlag = true;
				}
				if (isFlag) {
					break;
				}
				LinearLayout hw_book_content = (LinearLayout) mInflate
						.inflate(R.layout.hw_item_book, null);
				TextView bookName = (TextView) hw_book_content
						.findViewById(R.id.hw_name);
				ImageView hw_scan = (ImageView) hw_book_content
						.findViewById(R.id.hw_scan);
				TextView hw_download = (TextView) hw_book_content
						.findViewById(R.id.hw_download);
				LinearLayout lessonll = (LinearLayout) hw_book_content
						.findViewById(R.id.hw_lesson_ll);

				// 设置监听
				if (phoneWorlModle.lessonCount == 0) {
					bookName.setTag("book_" + i);
					bookName.setOnClickListener(new MyOnClickListener(
							phoneWorlModle));
				}
				hw_scan.setTag("scan_" + i);
				hw_scan.setOnClickListener(new MyOnClickListener(phoneWorlModle));
				hw_download.setTag("downLoad_" + i);
				hw_download.setOnClickListener(new MyOnClickListener(
						phoneWorlModle));

				// These parallel lists are all indexed by book position i. The text-filling pass
				// further down relies on that order.
				vh.hw_lesson_lles.add(lessonll);
				vh.hw_book_contentes.add(hw_book_content);
				vh.hw_names.add(bookName);
				vh.hw_scanes.add(hw_scan);
				vh.hw_downloades.add(hw_download);

				// lesson
				List<HWLesson> lessones = bookModle.lessones;
				int lessonSize = lessones.size();
				List<LinearLayout> lessonContentes = new ArrayList<LinearLayout>();

				List<TextView> lessonNames = new ArrayList<TextView>();
				List<ImageView> lessonCompleteIcones = new ArrayList<ImageView>();
				for (int j = 0; j < lessonSize; j++) {
					int tempCount = lastLessonCount + j;
					if (phoneWorlModle.lessonCount > 4 && tempCount == 3
							&& phoneWorlModle.isShowLesson == false) {
						isFlag = true;
					}
					if (isFlag) {
						break;
					}

					LinearLayout hw_lesson_content = (LinearLayout) mInflate
							.inflate(R.layout.hw_item_lesson, null);
					TextView lessonName = (TextView) hw_lesson_content
							.findViewById(R.id.hw_lesson_name);
					ImageView lessonCompleteIcon = (ImageView) hw_lesson_content
							.findViewById(R.id.hw_complete_icon);
					// Encodes the book and lesson indexes. onClick splits the tag on "_" to find
					// the same objects again in showHomeWork.
					hw_lesson_content.setTag("lesson_" + i + "_" + j);
					hw_lesson_content.setOnClickListener(new MyOnClickListener(
							phoneWorlModle));

					lessonContentes.add(hw_lesson_content);
					lessonNames.add(lessonName);
					lessonCompleteIcones.add(lessonCompleteIcon);
					lessonll.addView(hw_lesson_content);
				}
				// Keyed by book index. These lists can be shorter than the book's lessones when
				// the cut-off stops the inner loop.
				vh.hw_complete_icones.put(i, lessonCompleteIcones);
				vh.hw_lesson_names.put(i, lessonNames);
				vh.hw_lesson_contentes.put(i, lessonContentes);

				vh.hw_book_ll.addView(hw_book_content);
				// Adds the full lessonSize even if the inner loop stopped early. That does no
				// harm, because isFlag ends the outer loop at its next check.
				lastLessonCount += lessonSize;
			}

			// 根据对象返回View
			vh.hw_type.setText(getWorkType(phoneWorlModle.homeWorkType));
			vh.hw_starttime.setText(SimpleDateUtil
					.getDayDiff(phoneWorlModle.createtime));
			vh.hw_endtime.setText("截止时间:" + phoneWorlModle.endtime);
			try {
				// A null content is tolerated here: the exception is swallowed and the label below
				// then shows the text "null" after the prefix.
				phoneWorlModle.content = phoneWorlModle.content.replace("@", "’");
			} catch (Exception e) {
			}
			vh.hw_content.setText("要求:" + phoneWorlModle.content);
			vh.hw_finish.setText(phoneWorlModle.finish + "/"
					+ phoneWorlModle.total);

			// 是否显示展开
			if (phoneWorlModle.lessonCount < 5) {
				vh.load_more.setVisibility(View.GONE);
				vh.load_less.setVisibility(View.GONE);
			} else {
				if (phoneWorlModle.isShowLesson) {
					vh.load_more.setVisibility(View.GONE);
					vh.load_less.setVisibility(View.VISIBLE);
				} else {
					vh.load_more.setVisibility(View.VISIBLE);
					vh.load_less.setVisibility(View.GONE);
				}
			}
			// 课程数量为0时隐藏完成进度
			if (phoneWorlModle.lessonCount == 0) {
				vh.hw_finish.setVisibility(View.INVISIBLE);
			}

			// The second pass fills in the text. It walks only the books actually inflated, so
			// hw_names.size() can be smaller than bookModles.size().
			for (int i = 0; i < vh.hw_names.size(); i++) {
				HWBookModle bookModle = bookModles.get(i);
				vh.hw_names.get(i).setText(bookModle.bookName.replace("@", "'"));
				List<HWLesson> lessones = bookModle.lessones;
				List<TextView> lessonNames = vh.hw_lesson_names.get(i);

				// isAllDownLoaded applies to the whole homework, so every drawn book gets the same
				// button state.
				if (phoneWorlModle.isAllDownLoaded) { // 如果已经下载完成
					vh.hw_downloades.get(i).setText("下载完成");
					vh.hw_downloades.get(i).setBackgroundResource(
							R.drawable.downloaded_bg);
					vh.hw_downloades.get(i).setTextColor(
							Color.parseColor("#666666"));
					vh.hw_downloades.get(i).setEnabled(false);
				} else {
					vh.hw_downloades.get(i).setText("一键下载");
					vh.hw_downloades.get(i).setBackgroundResource(
							R.drawable.undownloaded_bg);
					vh.hw_downloades.get(i).setTextColor(
							Color.parseColor("#168bff"));
					vh.hw_downloades.get(i).setEnabled(true);
				}

				// 只有听说作业的第一本书显示下载按钮
				if (i > 0) {
					vh.hw_downloades.get(i).setVisibility(View.INVISIBLE);
				} else {
					if (!phoneWorlModle.homeWorkType.equals("7") || phoneWorlModle.lessonCount == 0) {
						vh.hw_downloades.get(i).setVisibility(View.INVISIBLE);
					}
				}

				// 作业书的扫描隐藏显示
				if (i > 0) {
					vh.hw_scanes.get(i).setVisibility(View.GONE);
				} else {
					if (i == 0 && phoneWorlModle.homeWorkType.equals("1")) {
						vh.hw_scanes.get(i).setVisibility(View.VISIBLE);
					} else {
						vh.hw_scanes.get(i).setVisibility(View.GONE);
					}
				}

				// j runs only over the drawn lesson views, so lessones.get(j) lines up with
				// lessonNames.get(j) even when the list is cut.
				for (int j = 0; j < lessonNames.size(); j++) {
					HWLesson lesson = lessones.get(j);
					TextView lessonTv = lessonNames.get(j);
					// Types "7" and "8" label lessons with lessonName, and all other types use
					// title. In both cases "@" is shown as an apostrophe.
					if (phoneWorlModle.homeWorkType.equals("7") || phoneWorlModle.homeWorkType.equals("8")) {
						lessonTv.setText(lesson.lessonName.replace("@", "'"));
					} else {
						lessonTv.setText(lesson.title.replace("@", "'"));
					}
					// greyMarker "0" draws the lesson in blue. Any other value draws it grey, and
					// for type "1" it also hides that book's scan icon.
					if (lesson.greyMarker.equals("0")) {
						lessonTv.setTextColor(Color.parseColor("#168bff"));
					} else {
						if (phoneWorlModle.homeWorkType.equals("1")) {
							vh.hw_scanes.get(i).setVisibility(View.GONE);
							lessonTv.setTextColor(Color.parseColor("#666666"));
						} else {
							lessonTv.setTextColor(Color.parseColor("#666666"));
						}
					}
				}
			}
			// Records the first-seen default (false), so later rebuilds find the key.
			showContentStatus.put(phoneWorlModle.id,
					phoneWorlModle.isShowLesson);
			return convertView;
		} catch (Exception e) {
			return convertView;
		}
	}

	/**
	 * Receives lessons to download or open: downLoadAllLesson after the download button,
	 * isDownOrDownAll after tapping a lesson that is not yet downloaded, and saveAllNoGaryMaker
	 * after tapping a downloaded lesson.
	 */
	public interface HomeWorkDownLoadIPC {
		public void downLoadAllLesson(List<HWLessonDownLoad> allLesson);

		public void isDownOrDownAll(List<HWLessonDownLoad> allLesson,
				HWLessonDownLoad singleLesson, String isItemOnClick);

		public void saveAllNoGaryMaker(List<HWLessonDownLoad> allLesson);

	}

	View.OnClickListener onconfirm;

	class MyOnClickListener implements View.OnClickListener {
		PhoneWorkModle phoneWorlModle;

		public MyOnClickListener(PhoneWorkModle phoneWorlModle) {
			super();
			this.phoneWorlModle = phoneWorlModle;
		}

		@Override
		public void onClick(View v) {
			// The branches test with contains, so their order matters. "lesson_i_j" also contains
			// "less", so the lesson branch must come before the collapse branch, or taps on
			// lessons would collapse the card.
			String key = v.getTag().toString();
			String[] strArr = key.split("_");
			// 课本处理
			if (key.contains("book")) {
				HWBookModle bookModle = phoneWorlModle.showHomeWork
						.get(Integer.valueOf(strArr[1]));
				isGotoLessonAct(bookModle);
			}
			// 每一小节的处理
			else if (key.contains("lesson")) {
				// 取出要跳转课程的所在课本
				HWBookModle bookModle = phoneWorlModle.showHomeWork
						.get(Integer.valueOf(strArr[1]));
				// 取出要跳转课程对象
				HWLesson lessonModle = bookModle.lessones.get(Integer
						.valueOf(strArr[2]));
				// Only type "7" uses the local download database here. Every other type goes to
				// goOtherActivity.
				if (phoneWorlModle.homeWorkType.equals("7")) {
					// 获取所有未下载的课程
					List<HWLessonDownLoad> allLesson = DbManage.getInstance(
							act).queryUnDownload(phoneWorlModle.userId,
							phoneWorlModle.id);
					// 获取所有未完成的课程
					List<HWLessonDownLoad> allNuFinishLesson = DbManage
							.getInstance(act).queryUnFinish(
									phoneWorlModle.userId, phoneWorlModle.id);
					// 已经下载完成则直接存入集合中
					if (lessonModle.isDownLoaded
							.equals(DbManage.DOWNLOAD_STATUS)) {
						// The tapped lesson is already downloaded. Its database record is moved to
						// the front of the unfinished list and handed straight to
						// saveAllNoGaryMaker, with no network request.
						HWLessonDownLoad unDownloadForLesson = DbManage
								.getInstance(act).queryLesson(
										phoneWorlModle.userId,
										phoneWorlModle.id, bookModle.bookId,
										lessonModle.lessonId);
						if (allNuFinishLesson.contains(unDownloadForLesson)) {
							allNuFinishLesson.remove(unDownloadForLesson);
						}
						allNuFinishLesson.add(0, unDownloadForLesson);

						if (downLoadLesonListener != null) {
							downLoadLesonListener
									.saveAllNoGaryMaker(allNuFinishLesson);
						}
					}
					// 没有下载完成则先下载
					else {
						// The tapped lesson is not downloaded. If the not-downloaded list holds
						// it, it is moved to the front, and then each lesson's index information
						// is fetched before isDownOrDownAll is called (type 2).
						HWLessonDownLoad singleLesson = DbManage.getInstance(
								act).queryUnDownloadForLesson(
								phoneWorlModle.userId, phoneWorlModle.id,
								bookModle.bookId, lessonModle.lessonId);
						if (allLesson.contains(singleLesson)) {
							allLesson.remove(singleLesson);
							allLesson.add(0, singleLesson);
						}
						if (downLoadLesonListener != null) {
							getIndexByPhoneLessonId(act,
									downLoadLesonListener, getIds(allLesson),
									allLesson, singleLesson, "itemOnclick", 2);
						}
					}
				} else {
					MyLog.e("WXT", "类名===MyOnClickListener===方法名===onClick: 是否可以做作业=="+lessonModle.isDo);
					goOtherActivity(phoneWorlModle, bookModle.bookId,
							lessonModle.lessonId, lessonModle.isDo);
				}
			}
			// 查看答案
			else if (key.contains("scan")) {
				// The answer sheet is requested for the exam of the first lesson of the first
				// book. getPcHomeWork takes all its values from that position.
				getAnswerData(v.getContext(), getPcHomeWork(phoneWorlModle));
			}
			// 下载
			else if (key.contains("downLoad")) {
				// 获取所有未下载完成的作业
				List<HWLessonDownLoad> allLesson = DbManage.getInstance(act)
						.queryUnDownload(
								Integer.valueOf(AccentZSharedPreferences
										.getStuId(v.getContext())),
								phoneWorlModle.id);
				if (downLoadLesonListener != null) {
					if (allLesson != null && allLesson.size() > 0) {
						getIndexByPhoneLessonId(act, downLoadLesonListener,
								getIds(allLesson), allLesson, null, null, 1);
					}
				}
			}
			// 显示全部
			else if (key.contains("more")) {
				// The redraw rebuilds every row, and getView then reads the new flag back from
				// showContentStatus.
				phoneWorlModle.isShowLesson = true;
				showContentStatus.put(phoneWorlModle.id,
						phoneWorlModle.isShowLesson);
				notifyDataSetChanged();
			}
			// 收缩
			else if (key.contains("less")) {
				phoneWorlModle.isShowLesson = false;
				showContentStatus.put(phoneWorlModle.id,
						phoneWorlModle.isShowLesson);
				notifyDataSetChanged();
			} else if (key.contains("content")) {
				TextView contentTv = (TextView) v;
				// The full-requirement dialog opens only when the text is laid out in exactly two
				// lines. Taps at any other line count do nothing.
				if (contentTv.getLineCount() == 2) {
					showHomeWorkContent(phoneWorlModle.content);
				}
			} else {
				ToastUtils.show(v.getContext(), "未定义的点击事件类型");
			}
		}
	}

	/**
	 * A holder for a single call: simple fields for the card widgets, lists indexed by book
	 * position, and SparseArrays keyed by book position that hold each book's lesson views.
	 */
	class ViewHolder {
		TextView hw_type;
		TextView hw_starttime;
		TextView hw_endtime;
		LinearLayout load_more;
		ImageView load_less;

		LinearLayout hw_book_ll;
		TextView hw_content;
		TextView hw_finish;

		List<LinearLayout> hw_book_contentes;
		List<LinearLayout> hw_lesson_lles;
		SparseArray<List<LinearLayout>> hw_lesson_contentes;

		List<TextView> hw_names;
		List<ImageView> hw_scanes;
		List<TextView> hw_downloades;
		SparseArray<List<ImageView>> hw_complete_icones;
		SparseArray<List<TextView>> hw_lesson_names;

		public ViewHolder() {
			super();
			hw_book_contentes = new ArrayList<LinearLayout>();
			hw_lesson_lles = new ArrayList<LinearLayout>();
			hw_lesson_contentes = new SparseArray<List<LinearLayout>>();
			hw_names = new ArrayList<TextView>();
			hw_scanes = new ArrayList<ImageView>();
			hw_downloades = new ArrayList<TextView>();
			hw_complete_icones = new SparseArray<List<ImageView>>();
			hw_lesson_names = new SparseArray<List<TextView>>();
		}
	}

	/**
	 * Maps a type code to its label. An unknown code gives the undefined-type prefix followed by
	 * the raw code. A null code makes the switch throw, and getView's catch absorbs that.
	 */
	private String getWorkType(String type) {
		String result;
		switch (type) {
		case "1":
			result = "听力测试";
			break;
		case "2":
			result = "听说测试";
			break;
		case "3":
			result = "泛视听测试";
			break;
		case "4":
			result = "阅读测试";
			break;
		case "7":
			result = "听说作业";
			break;
		case "8":
			result = "单词作业";
			break;
		default:
			result = "未定义类型:" + type;
			break;
		}
		return result;
	}

	// 跳转进入相应课程
	private void isGotoLessonAct(HWBookModle bookModle) {
		// getRealShuZu is parsed again on every call. An empty list means the book list was never
		// stored, which gives the reload hint. A known book id opens LessonsActivity with a Book
		// marked as holiday homework and finishes the host screen.
		if (getRealShuZu().size() != 0) {
			if (getRealShuZu().contains(bookModle.bookId)) {
				book = new Book();
				book.id = Long.parseLong(bookModle.bookId);
				book.name = bookModle.bookName;
				// 标记为假期作业
				book.isHolidayHomework = true;
				Intent in = new Intent(act, LessonsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("book", book);
				in.putExtras(b);
				act.startActivity(in);
				act.finish();
			}else{
				new AlertDialog.Builder(act).setTitle("温馨提示")
						.setMessage("没有找到该课本，请联系客服")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialoginterface, int i) {
							}
						}).show();
			}
		}else{
			new AlertDialog.Builder(act).setTitle("温馨提示")
					.setMessage("您的课程信息没有加载完全，退出应用，重新登录~")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
		}
	}

	/**
	 * 获取课本ID集合
	 */
	private List<String> getRealShuZu() {
		// Parses text shaped like a List's toString. For example, "[12, 34]" drops its brackets
		// and splits on ", " into ["12", "34"]. The text "[]" gives one empty-string entry, so the
		// size is 1, not 0.
		String bookListedID = AccentZSharedPreferences.getBookListedID(act);
		List<String> strArr2 = new ArrayList<String>();
		if (bookListedID.length() != 0) {
			String[] strArr1 = bookListedID.substring(1,
					bookListedID.length() - 1).split(", ");
			for (int i = 0; i < strArr1.length; i++) {
				strArr2.add(strArr1[i]);
			}
		}
		return strArr2;
	};

	/**
	 * 跳转进入相应课程
	 * 
	 * @param isDoForWordAndTest
	 *            是否可以进行作业(1：可以进行作业，0：不可以作业 )
	 */
	private void goOtherActivity(PhoneWorkModle modle, String bookid,
			String lessonid, int isDoForWordAndTest) {
		// Types "1" to "4" go on to checkNetworkAndGoDownload when the user is VIP, when the type
		// is "3", or when isDoForWordAndTest is 1. Otherwise a pay prompt is shown, whose wording
		// depends on type "2" and isFree "0". Type "8" follows the same VIP-or-allowed rule to
		// open the word homework. Type "7" and unknown types do nothing.
		String workType = modle.homeWorkType;
		switch (workType) {
		case "1":
		case "2":
		case "3":
		case "4":
			// vip或泛视听测试直接进入；否则仅在可以做作业时进入，其余情况提示付费
			if (Commutil.isVipForCs_Danc_Dubbing(act) || workType.equals("3")) {
				checkNetworkAndGoDownload(modle);
			} else if (isDoForWordAndTest == 1) {
				checkNetworkAndGoDownload(modle);
			} else {
				if("2".equals(modle.homeWorkType)){
					if("0".equals(modle.isFree)){
						MyDialogUtils.showNeedPayDialog(act, act.getResources().getString(R.string.no_vip_text_prompt_listenspeak), onconfirm);
					}else{
						MyDialogUtils.showNeedPayDialog(act, act.getResources().getString(R.string.no_vip_practice_prompt_homework_listenspeak), onconfirm);
					}
				}else{
					MyDialogUtils.showNeedPayDialog(act, act.getResources().getString(R.string.no_vip_practice_prompt_homework), onconfirm);
				}
			}
			break;
		case "8":
			if (Commutil.isVipForCs_Danc_Dubbing(act)) {
				goToDoWordHomeWork(modle, bookid, lessonid);
			} else if (isDoForWordAndTest == 1) {
				goToDoWordHomeWork(modle, bookid, lessonid);
			} else {
				MyDialogUtils.showNeedPayDialog(act, act.getResources().getString(R.string.no_vip_practice_prompt_homework), onconfirm);
			}
			break;
		case "7":
		default:
			break;
		}
	}

	/**
	 * 把所选课程排到未完成列表首位后跳转至单词作业
	 */
	private void goToDoWordHomeWork(PhoneWorkModle modle, String bookid,
			String lessonid) {
		// 所有没有完成的作业
		List<HWLessonDownLoad> allNuFinishWordlist = DbManage.getInstance(act)
				.queryUnFinish(modle.userId, modle.id);
		// Both branches below leave the tapped lesson at index 0. The list order tells the
		// word-homework screen where to start.
		HWLessonDownLoad singleLesson = DbManage.getInstance(act)
				.queryUnDownloadForLesson(modle.userId, modle.id, bookid,
						lessonid);
		if (allNuFinishWordlist.contains(singleLesson)) {
			allNuFinishWordlist.remove(singleLesson);
			allNuFinishWordlist.add(0, singleLesson);
		} else {
			allNuFinishWordlist.add(0, singleLesson);
		}
		// 跳转到对应的Activity
		startWorkHwAct(allNuFinishWordlist);
	}

	/**
	 * 跳转至单词作业
	 */
	private void startWorkHwAct(List<HWLessonDownLoad> allNuFinishWordlist) {
		// The unfinished list goes to the word-homework screen as one Serializable extra, together
		// with fixed values for mCountWords and isOpenSpeak.
		Intent intent = new Intent();
		intent.setClass(act, WordDanciHomeWork.class);
		intent.putExtra("mCountWords", "-1");
		intent.putExtra("isOpenSpeak", true);
		intent.putExtra("allNuFinishWordlist",
				(Serializable) allNuFinishWordlist);
		act.startActivity(intent);
	}

	
	
	/**
	 * Must be called before download taps act. Both lesson and download handlers skip their work
	 * while this is null.
	 */
	public void setDownLoadLessonListener(HomeWorkDownLoadIPC downLoadLesonListener) {
		this.downLoadLesonListener = downLoadLesonListener;
	}

	/**
	 * 根据课本类型对象转换为作业对象
	 * 
	 * @param modle
	 * @return
	 */
	private PcHomeWork getPcHomeWork(PhoneWorkModle modle) {
		// Takes the title and examId from the first lesson of the first book, and the bookId and
		// bookname from the first book. An empty showHomeWork or lessones throws IndexOutOfBounds.
		// A non-numeric isFree or scoreId throws NumberFormatException.
		PcHomeWork pcHomeWorkModle = new PcHomeWork();
		pcHomeWorkModle.id = modle.id;
		pcHomeWorkModle.title = modle.showHomeWork.get(0).lessones.get(0).title;
		pcHomeWorkModle.orgId = modle.orgId;
		pcHomeWorkModle.orgType = modle.orgType;
		pcHomeWorkModle.teacher = modle.teacherId;
		pcHomeWorkModle.createtime = modle.createtime;
		pcHomeWorkModle.endtime = modle.endtime;
		pcHomeWorkModle.content = modle.content;
		pcHomeWorkModle.worktype = modle.homeWorkType;
		pcHomeWorkModle.bookId = modle.showHomeWork.get(0).bookId;
		pcHomeWorkModle.examId = modle.showHomeWork.get(0).lessones.get(0).examId;
		pcHomeWorkModle.isFree = Integer.valueOf(modle.isFree);
		pcHomeWorkModle.bookname = modle.showHomeWork.get(0).bookName;
		pcHomeWorkModle.scoreId = Integer.valueOf(modle.scoreId);

		// 泛听测试时侯传递特殊处理
		if ("3".equals(modle.homeWorkType)) {
			// Only for type "3", an empty isRead becomes "0" and an empty isRecord becomes "2".
			// Other types copy both values as they are, empty or null included.
			pcHomeWorkModle.isRead = TextUtils.isEmpty(modle.isRead) ? "0"
					: modle.isRead;
			pcHomeWorkModle.isRecord = TextUtils.isEmpty(modle.isRecord) ? "2"
					: modle.isRecord;
		} else {
			pcHomeWorkModle.isRead = modle.isRead;
			pcHomeWorkModle.isRecord = modle.isRecord;
		}

		return pcHomeWorkModle;
	}

	
	/**
	 * 获取正解题集问题
	 * 
	 * @param context
	 */
	private void getAnswerData(final Context context,final PcHomeWork pcWork) {
		// Sends a GET whose msg query value is built by createSendInfo with the fixed leading
		// values, the action getCardExam, the domain, the student id, the work type and the
		// examId. An empty school URL falls back to the default host. Only status 0 with a
		// non-empty exam reaches decodeXml; any other status just closes the progress dialog.
		ShowDialogUtil.showProress(context, "数据加载中..");
		String tmpS = CommonUtil.createSendInfo(context, new String[] { "42",
				"122", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1",
				"getCardExam", AccentZSharedPreferences.getDomain(context),
				AccentZSharedPreferences.getStuId(context),
				pcWork.worktype, pcWork.examId });

		String serverUrl;
		String tempUrl = AccentZSharedPreferences.getSchoolUrl(context);
		if (TextUtils.isEmpty(tempUrl)) {
			serverUrl = "http://estore.example/webinterface/webcall.action?";
		} else {
			serverUrl = tempUrl + "/webinterface/webcall.action?";
		}

		serverUrl += "msg=" + tmpS;
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, serverUrl,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowDialogUtil.closeProgress();
						ToastUtils.show(context, "网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ShowDialogUtil.closeProgress();
						try {
							JSONObject obj = new JSONObject(arg0.result);
							int state = obj.optInt("status");
							if (state == 0) {
								String exam = obj.optString("exam");
								if (!TextUtils.isEmpty(exam)) {
									decodeXml(exam, pcWork);
								} else {
									ToastUtils.show(context, "网络连接失败");
								}
							}
						} catch (JSONException e) {
							ToastUtils.show(act, "获取数据出错");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 用逗号拼接所有lesson的ID，供服务器端使用
	 * 
	 * @param allLesson
	 * @return
	 */
	private String getIds(List<HWLessonDownLoad> allLesson) {
		// Example: lesson ids 12 and 34 give "12,34," and then "12,34". An empty list throws,
		// because lastIndexOf returns -1.
		StringBuffer str = new StringBuffer();
		for (HWLessonDownLoad lesson : allLesson) {
			str.append(lesson.lessonId + ",");
		}
		// 去掉最后一个逗号
		String result = str.substring(0, str.lastIndexOf(","));
		return result;
	}

	/**
	 * 根据lessonId获取这几个单元在课本中的信息，结果返回后交给下载接口处理
	 */
	private void getIndexByPhoneLessonId(final Context context,
			HomeWorkDownLoadIPC downLoadLesonListener, String ids,
			final List<HWLessonDownLoad> allLesson,
			final HWLessonDownLoad singlesson, final String isItemOnlick,
			final int type) {

		// POSTs the ids in a msg body parameter. The listener parameter shadows the field of the
		// same name. Failure and success both end in the same type-based dispatch, so the listener
		// always gets the list. On failure, or on a non-"0" status, the list arrives without the
		// merged server values.
		ShowDialogUtil.showProress(context, "数据加载中..");
		String tmpS = CommonUtil.createSendInfo(
				context,
				new String[] { "42", "122", "102", "70:f3:95:c4:21:2d",
						"23h2", "2fd1", "getIndexByPhoneLessonId",
						AccentZSharedPreferences.getDomain(context),
						AccentZSharedPreferences.getAlias(context),
						AccentZSharedPreferences.getUserPwd(context), ids });

		String serverUrl;
		String tempUrl = AccentZSharedPreferences.getSchoolUrl(context);
		if (TextUtils.isEmpty(tempUrl)) {
			serverUrl = "http://estore.example/webinterface/webcall.action";
		} else {
			serverUrl = tempUrl + "/webinterface/webcall.action";
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("msg", tmpS);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, serverUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ShowDialogUtil.closeProgress();
						// 请求失败时仍按类型继续处理
						switch (type) {
						// 点击全部下载
						case 1:
							downLoadLesonListener.downLoadAllLesson(allLesson);
							break;
						// 单个点击下载
						case 2:
							downLoadLesonListener.isDownOrDownAll(allLesson,
									singlesson, isItemOnlick);
							break;
						// 所有都是没有灰度标志的
						case 3:
							downLoadLesonListener.saveAllNoGaryMaker(allLesson);
							break;
						}
						ToastUtils.show(context, "网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// useJsonReader may return null. That case shows the network-error toast
						// but the dispatch below still runs.
						LessonIndexIdModle modle = Commutil.useJsonReader(
								arg0.result, LessonIndexIdModle.class);
						if (modle != null && modle.status.equals("0")) {
							mergeData(modle, allLesson);
						} else {
							ToastUtils.show(act, "网络错误,请稍候重试...");
						}
						ShowDialogUtil.closeProgress();
						switch (type) {
						// 点击全部下载
						case 1:
							downLoadLesonListener.downLoadAllLesson(allLesson);
							break;
						// 单个点击下载
						case 2:
							downLoadLesonListener.isDownOrDownAll(allLesson,
									singlesson, isItemOnlick);
							break;
						// 所有都是没有灰度标志的
						case 3:
							downLoadLesonListener.saveAllNoGaryMaker(allLesson);
							break;
						}
					}
				});

	}

	/**
	 * 将从服务器获取的单元信息合并到数据库中相同lesson的信息中
	 */
	private void mergeData(LessonIndexIdModle modle,
			List<HWLessonDownLoad> allLesson) {
		// 获取从网络请求的所有单元
		List<LessonIndexIdModle.Lessons> lessons = modle.lessons;
		// For each lesson the server returned, every database lesson with the same lessonId gets
		// the server's isFree value, as a string, in its lessonIndexInBook field. Database lessons
		// the server did not list keep their old value.
		for (LessonIndexIdModle.Lessons lesson : lessons) {
			// 判断数据库课本对象中是否包含
			for (HWLessonDownLoad whLesson : allLesson) {
				if (lesson.lessonId.equals(whLesson.lessonId)) {
					whLesson.lessonIndexInBook = "" + lesson.isFree;
				}
			}
		}
	}

	// 解析正解题集内容
	public void decodeXml(String content,PcHomeWork pcHomeWork) {

		// xml解析
		try {
			// The exam header is filled from the homework, and the raw XML is kept as content. In
			// the loop, isChoose sends "id" text to the current choose or to the current group. A
			// closing "choose" adds the choose to its group, and a closing "group" adds the group
			// to allGroup. A tag out of the expected nesting hits a null object, and the catch
			// reports it.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			ExamBean exam = new ExamBean();

			exam.worktype = pcHomeWork.worktype;
			exam.selectId = pcHomeWork.id;
			exam.title = pcHomeWork.title;
			exam.id = pcHomeWork.id;
			exam.orgId = pcHomeWork.orgId;
			exam.orgType = pcHomeWork.orgType;
			exam.teacher = pcHomeWork.teacher;
			exam.createtime = pcHomeWork.createtime;
			exam.endtime = pcHomeWork.endtime;
			exam.examId = pcHomeWork.examId;
			exam.examType = pcHomeWork.worktype;
			exam.content = content;

			ExamBean.Group group = null;
			ExamBean.Choose choose = null;
			boolean isChoose = false;
			// nextText leaves the parser on the element's END_TAG, and next() then steps past it.
			// So END_TAG events for leaf elements never reach the switch; only the group and
			// choose ends are handled there.
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("examId".equals(nodeName)) {
						// examId 已从作业对象中取得
					} else if ("examName".equals(nodeName)) {
						exam.examName = parser.nextText();
					} else if ("examBookName".equals(nodeName)) {
						exam.examBookName = parser.nextText();
					} else if ("groupList".equals(nodeName)) {
						exam.allGroup = new ArrayList<ExamBean.Group>();
					} else if ("group".equals(nodeName)) {
						group = new ExamBean.Group();
					} else if ("id".equals(nodeName)) {
						if (isChoose)
							choose.choose_id = parser.nextText();
						else
							group.id = parser.nextText();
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
			// Runs only after the whole document parses, so the host never receives a half-built
			// exam.
			act.setExam(exam,pcHomeWork);
		} catch (Exception e) {
			ToastUtils.show(act, "处理数据出错，请联系客服");
			e.printStackTrace();
		}
	}

	/**
	 * 显示作业要求的内容
	 */
	private void showHomeWorkContent(String content) {
		// Each call creates a new dialog and overwrites the field. The OK button dismisses
		// whichever dialog the field points to at tap time.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(act, "该条作业没有作业要求!", Toast.LENGTH_SHORT).show();
		} else {
			dialog = new Dialog(act, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.tipdialog);

			TextView title = (TextView) dialog.findViewById(R.id.tip_title);
			title.setText("作业要求");

			TextView text = (TextView) dialog.findViewById(R.id.tip_tv);
			text.setText(content);
			text.setMovementMethod(ScrollingMovementMethod.getInstance());

			TextView btn = (TextView) dialog.findViewById(R.id.tip_btn);
			btn.setText("确定");
			btn.setOnClickListener(new View.OnClickListener() {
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
	 * 点击进行作业 先进行网络监测，根据网络监测结果再进行相应的操作
	 * 
	 * @param modle
	 */
	public void checkNetworkAndGoDownload(final PhoneWorkModle modle) {
		// The state is read again for each branch. Below 0 shows a no-network toast, 1 proceeds at
		// once, and 0 asks for confirmation first. Any other value does nothing.
		if (NetworkUtils.getNetWorkState(act) < 0) { // 表示没有网络
			ToastUtils.show(act, act.getString(R.string.error_network_tishi1));
		} else if (NetworkUtils.getNetWorkState(act) == 1) {
			exercisePcHomeWork(act, getPcHomeWork(modle));
		} else if (NetworkUtils.getNetWorkState(act) == 0) { // 表示是移动网络
			DialogInterface.OnClickListener cancelClickLis = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			DialogInterface.OnClickListener confimClickLis = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exercisePcHomeWork(act, getPcHomeWork(modle));
					dialog.dismiss();
				}
			};
			MyDialogUtils.showMoblileNetworkDialg(act, cancelClickLis,
					confimClickLis);
		}
	}

	
	
	/** 下载的泛听测试作业 */
	private List<FanTingLessonDownLoadModle> downloadFanTings;

	/**
	 * Types "1", "2" and "4" look up stored exam info for this student, book and exam. With none
	 * stored, the host downloads the test. With info stored, the host compares it with the server
	 * by MD5 through getSverMd5. Type "3" uses the listening path below, and any other type gets a
	 * hint to finish the homework on the website.
	 */
	public void exercisePcHomeWork(final Context mContext, final PcHomeWork pc) {
		if (pc.worktype.equals("1") || pc.worktype.equals("2")
				|| pc.worktype.equals("4")) {
			boolean b =  ExamInfoManage.get(mContext).mDatabaseHelper.hasExamInfo(AccentZSharedPreferences.getStuId(mContext), pc.bookId,pc.examId);
			MyLog.e("WXT", "类名===HomeWorkAdapter===方法名===exercisePcHomeWork: =="+b);
			
			if(!b){
				//不存在考试信息则去下载新的考试信息
		        Exam exam  =new Exam(pc.examId, pc.title, pc.id, pc.isFree);
		        act.goToDownTestHw(exam, pc);
			
			}else{
			
						
				//验证服务器是否有更新
				ExamInfo examinfo = null;
				examinfo = ExamInfoManage.get(mContext).mDatabaseHelper.getExamInfoForBookid(AccentZSharedPreferences.getStuId(act), pc.bookId,pc.examId);
				Exam exam  =new Exam(pc.examId, pc.title, pc.id, pc.isFree);
				
				act.getSverMd5(examinfo, exam, pc);
			
				
			}
		} else if (pc.worktype.equals("3")) {
			// The id list is parsed the same way as getRealShuZu. The loop stops after the first
			// id equal to examId. If that id has no entry in the cached list, or the JSON is
			// empty, hasDown stays false and the fallback dialog is shown.
			String fanTingIds = AccentZSharedPreferences
					.getFanTingDownLoadID2(mContext);
			if (!TextUtils.isEmpty(fanTingIds)) {
				String[] strArr1 = fanTingIds.substring(1,
						fanTingIds.length() - 1).split(", ");
				boolean hasDown = false;
				for (int i = 0; i < strArr1.length; i++) {
					if (strArr1[i].equals(pc.examId)) {
						if (downloadFanTings == null) {
							String fanJson = AccentZSharedPreferences
									.getFanTingDownLoadJson2(mContext);
							if (TextUtils.isEmpty(fanJson)) {
								break;
							} else {
								downloadFanTings = Commutil
										.fanTingFromJson(fanJson);
							}
						}
						for (int j = 0; j < downloadFanTings.size(); j++) {
							final FanTingLessonDownLoadModle info = downloadFanTings
									.get(j);
							if (pc.examId.equals(info.lessonId)) {
								hasDown = true;
								if (TextUtils.isEmpty(info.content)) {
									// 要去请求文本信息
									new AsyncTask<Void, Void, Void>() {
										private String result;

										@Override
										protected void onPreExecute() {

											super.onPreExecute();
											// 显示加载进度
											ShowDialogUtil
													.showProressNotCancel(
															mContext,
															"数据加载中...",
															false);
										}

										@Override
										protected Void doInBackground(
												Void... params) {

											CommHttpClientUtil httpUtil = new CommHttpClientUtil();
											HashMap<String, String> postdata = new HashMap<String, String>();
											String base64Str = "";
											base64Str = CommonUtil
													.createSendInfo(
															mContext,
															new String[] {
																	"42",
																	"122",
																	"102",
																	"70:f3:95:c4:21:2d",
																	"23h2",
																	"2fd1",
																	"getListenExamText",
																	"" + pc.examId});
											postdata.put("msg", base64Str);
											String serverUrl;

											// Unlike the other requests, this one checks only for
											// null, so an empty school URL is joined with the path
											// as it is.
											if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
												serverUrl = "http://estore.example/webinterface/webcall.action";
											} else {
												serverUrl = AccentZSharedPreferences
														.getSchoolUrl(mContext)
														+ "/webinterface/webcall.action";
											}
											try {
												httpUtil.makeHTTPRequest(
														serverUrl,
														postdata,
														null,
														new CommHttpClientUtil.OnResponseReceivedListener() {
															@Override
															public void onResponseReceived(
																	String response,
																	int requestID) {

																MyLog.e("WXT",
																		"getExamText success:---"
																				+ response);
																result = response;
															}
														}, 2);
											} catch (IOException e) {
												MyLog.e("WXT",
														"getExamText error:---"
																+ e.toString());
												e.printStackTrace();
											}
											return null;
										}

										@Override
										protected void onPostExecute(Void aVoid) {
											super.onPostExecute(aVoid);
											ShowDialogUtil.closeProgress();
											// 返回内容为空时提示失败
											if (result == null
													|| result.equals("null")
													|| result.equals("{}")) {
												ToastUtils.show(mContext,
														"获取文本失败");
												return;
											}
											try {
												JSONTokener jsonParser = new JSONTokener(
														result);
												JSONObject j = (JSONObject) jsonParser
														.nextValue();
												String status = j
														.optString("status");
												String content = j
														.optString("content");
												String imgUrl = j
														.optString("imgUrl");
												// Status "0" or "8" with non-empty content is copied
												// into the cached item along with the homework's
												// read and record flags. The whole list is then
												// saved, so the text is not fetched again next time.
												if ("0".equals(status) || "8".equals(status)) {
													if (!TextUtils
															.isEmpty(content)) {
														info.status = status;
														info.content = content;
														info.imageUrl = imgUrl;
														info.isRead = pc.isRead;
														info.isRecord = pc.isRecord;
														Commutil.saveDownedFantings(
																mContext,
																downloadFanTings); // 将服务器取下的内容保存到SharedPreferences。
														// Resets the stored play position to the lesson's
														// mp3 URL with a "&0" suffix, so playback of this
														// lesson starts over.
														AccentZSharedPreferences
																.setFanTingPlayAudioPosition(
																		mContext,
																		info.mp3Url
																				+ "&0");
														gotoFanting(mContext, pc);
													} else {
														ToastUtils.show(
																mContext,
																"试卷错误");
													}
												} else {
													ToastUtils.show(mContext,
															"获取文本失败");
												}
											} catch (Exception e) {
												ToastUtils.show(mContext,
														"获取文本失败");
											}

										}
									}.execute();

									// Returning here skips the hasDown check. Navigation, if any,
									// happens later in onPostExecute.
									return;
								} else {
									// Saves the list only when the cached read or record flag is
									// null or differs from the homework's, so unchanged items do
									// not rewrite preferences.
									if ((info.isRead == null
											|| !info.isRead
													.equals(pc.isRead) || (info.isRecord == null || !info.isRecord
											.equals(pc.isRecord)))) {
										info.isRead = pc.isRead;
										info.isRecord = pc.isRecord;
										Commutil.saveDownedFantings(mContext,
												downloadFanTings);
									}

									AccentZSharedPreferences
											.setFanTingPlayAudioPosition(
													mContext, info.mp3Url
															+ "&0");
									gotoFanting(mContext, pc);
									return;
								}
							}
						}
						break;
					}
				}
				if (!hasDown) {
					// The exam id was not found in the cached list, so the flow falls back to
					// PcHomeworkListAdapter.creatDialog.
					PcHomeworkListAdapter.creatDialog(mContext, pc);
				}
			} else {
				PcHomeworkListAdapter.creatDialog(mContext, pc);
			}
		} else {
			ShowDialogUtil.showAlertDialog(mContext, "温馨提示", "请在网站上完成此作业",
					"确定");
		}

	}
	
	/** 去泛听界面 */
	private void gotoFanting(Context mContext, PcHomeWork pcHomeWork) {
		// Drops the cache so the next call parses preferences again, including what was saved just
		// before.
		if (downloadFanTings != null) {
			downloadFanTings.clear();
			downloadFanTings = null;
		}
		MyLog.e("wxt", "跳转至泛听页面---isRead:" + pcHomeWork.isRead + "****isRecord"
				+ pcHomeWork.isRecord);
		// Passes the exam id, homework id and both flags, then finishes the calling context. That
		// context must be an Activity or the cast below throws.
		Intent intt = new Intent(mContext, FanTingPlayActivity.class);
		intt.putExtra("examId", pcHomeWork.examId);
		intt.putExtra("homeWork_ID", pcHomeWork.id);
		intt.putExtra("isread", pcHomeWork.isRead);
		intt.putExtra("isrecord", pcHomeWork.isRecord);
		mContext.startActivity(intt);
		((Activity) mContext).finish();

	}

}
