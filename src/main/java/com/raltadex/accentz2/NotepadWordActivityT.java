/*
 * Shows the student's notebook words in a paged list and lets the user mark words as reviewed or
 * delete them, either one at a time from a row's controls or in bulk while in edit mode. Each page
 * is fetched by GetNotepadWordMessTask using the stored student id and mPager, appended to
 * mMessageItems and shown through NopadeAdapter; a pull on the list raises mPager and fetches the
 * next page. Selected words are kept in mCheckIndex keyed by notepadId, and their ids are sent
 * comma-joined with a type code ("0" review, "1" delete) by GetReviewWordResultTask, after which
 * those words leave the list and the map is cleared. Edit mode is the static flag
 * XListViewField.isEdt, which onStop resets together with the selection.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.NopadeAdapter;
import com.raltadex.accentz2.model.NotepadWords;
import com.raltadex.accentz2.task.GetNotepadWordMessTask;
import com.raltadex.accentz2.task.GetReviewWordResultTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.util.XListViewField;
import com.raltadex.accentz2.view.NopadeListView;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click handler for the title bar, bottom bar and explain popup, as the adapter's
 * checkbox listener, and as the list's load-more listener.
 */
public class NotepadWordActivityT extends Activity implements View.OnClickListener,
		NopadeAdapter.onCheckItemClickListener, NopadeListView.IFlushDataListener {

	private TextView mWordBookEdt, mNoReview, mDel, mCheckAll, mTitleName;
	private RelativeLayout mActivityBottomView;
	private ImageView mImgBack, mExplainImg;
	private NopadeListView mListView;
	private NopadeAdapter mNopadeAdapter;
	/**
	 * The adapter is given this same list, so adding or removing entries here and then calling
	 * notifyDataSetChanged updates the rows; it grows by one page per successful load.
	 */
	private ArrayList<NotepadWords> mMessageItems = new ArrayList<NotepadWords>();
	private CheckBox mTabCheck;
	private TextView mTabReview, mTabLast;
	private Context mContext;
	private View mNopadeNowords;
	private PopupWindow mExplainPop;
	private View mExplainRoot;

	/**
	 * These type codes only choose which failure toast is shown; the server gets the separate
	 * "0"/"1" strings.
	 */
	private static final int REVIEW_WORD = 0;
	private static final int DEL_WORD = 1;

	/**
	 * Read once in onCreate and sent with every page request.
	 */
	private String userid = "";

	/**
	 * Drives the select-all toggle and its label; it is reset wherever the selection is cleared as
	 * a whole.
	 */
	private boolean isAllChecked = false;

	/**
	 * Page numbers start at 1. The number is raised before each load-more request and lowered
	 * again when that page comes back null, so the next pull retries the same page.
	 */
	private int mPager = 1;

	/**
	 * A map keyed by notepadId, so selecting one word twice stores it once; its keys become the id
	 * list that is uploaded.
	 */
	private HashMap<String, NotepadWords> mCheckIndex=new HashMap<String, NotepadWords>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notepad_t_activity);
		userid = AccentZSharedPreferences.getStuId(this);
		init();
		// The callback of the page task closes this dialog, whatever the result.
		ShowDialogUtil.showProress(mContext,
				"单词本数据正在加载...");
		getNetItems();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(mContext);
		// Edit mode is held in a static flag rather than in this activity, so the title bar is
		// restored here whenever that flag is off.
		if (!XListViewField.isEdt) {
			mCheckAll.setVisibility(View.INVISIBLE);
			mImgBack.setVisibility(View.VISIBLE);
		}
	}

	protected void onRestart() {

		super.onRestart();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	protected void onStop() {
		super.onStop();

		// Resetting on stop means the activity comes back outside edit mode with nothing selected.
		XListViewField.isEdt=false;
		mCheckIndex.clear();
		mCheckAll.setText("全选");
		mWordBookEdt.setText(getResources().getString(
				R.string.notepad_piLiang));
		// The adapter stays null until the first non-empty page arrives, so there may be nothing
		// to refresh yet.
		if (mNopadeAdapter != null) {
			isAllChecked = false;
			mNoCheckAll(mMessageItems);
			mNopadeAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * init initView.
	 */
	private void init() {
		mContext = this;
		mListView = (NopadeListView) findViewById(R.id.nopade_scroll_listView);
		mWordBookEdt = (TextView) findViewById(R.id.title_edt);
		mActivityBottomView = (RelativeLayout) findViewById(R.id.word_book_bottom);
		mNoReview = (TextView) findViewById(R.id.word_book_bottom_review);
		mDel = (TextView) findViewById(R.id.word_book_bottom_del);
		mCheckAll = (TextView) findViewById(R.id.title_check_all);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mImgBack = (ImageView) findViewById(R.id.title_back);
		mTabCheck = (CheckBox) findViewById(R.id.tab_check);
		mTabReview = (TextView) findViewById(R.id.tab_review);
		mTabLast = (TextView) findViewById(R.id.tab_last);
		mNopadeNowords = findViewById(R.id.notepad_nowords);

		mNoReview.setOnClickListener(this);
		mDel.setOnClickListener(this);
		mWordBookEdt.setOnClickListener(this);
		mCheckAll.setOnClickListener(this);
		mTitleName.setOnClickListener(this);
		mImgBack.setOnClickListener(this);

		mListView.setOnFlushDataListener(this);
	}

	private void setData() {
		// The adapter is created once, on the first page that has data; later pages were already
		// appended to the shared list, so a refresh is enough.
		if (mNopadeAdapter == null) {
			mNopadeAdapter = new NopadeAdapter(mMessageItems,
					NotepadWordActivityT.this, mListView,
					new onDeleteListen());
			mNopadeAdapter.setOnCheckItemClickListener(this);
			mListView.setAdapter(mNopadeAdapter);
		} else {
			mListView.isRunOnce = false;
			mNopadeAdapter.notifyDataSetChanged();
		}
	}

	private void getNetItems() {

		Utils.Logs(this.getClass(), "Activity:" + mPager);
		// The task runs with the student id and the current page number as strings; all handling
		// of the result happens in the callback below.
		new GetNotepadWordMessTask(mContext, new OnTaskFinishListener() {

			@Override
			protected void onGetNotepadWordMessTaskResult(
					List<NotepadWords> notepadwords) {
				super.onGetNotepadWordMessTaskResult(notepadwords);
				Utils.Logs(this.getClass(), "刷新结束！！");
				ShowDialogUtil.closeProgress();
				// There are three outcomes. A non-empty page is appended. A null result is treated
				// as a network failure. An empty list means there is no more data on later pages,
				// while on page 1 it means an empty notebook, and the list is swapped for the
				// empty view.
				if (null != notepadwords && !notepadwords.isEmpty()) {

					mMessageItems.addAll(notepadwords);

					setData();
				} else if (null == notepadwords) { // 获取的数据为空
					Toast.makeText(mContext, "无数据，请检查网络！",
							Toast.LENGTH_SHORT).show();
				} else if (notepadwords.isEmpty()) {
					if (mPager > 1) { // 当前是第几页
						Toast.makeText(mContext, "没有数据了", Toast.LENGTH_SHORT)
								.show();
					} else {
						mListView.setVisibility(View.GONE);
						mNopadeNowords.setVisibility(View.VISIBLE);
						mWordBookEdt.setVisibility(View.VISIBLE);
					}
				}

				// Only later pages come from a pull, so only they end the list's loading state.
				// For example, if page 3 returns null, mPager drops back to 2 and the next pull
				// requests page 3 again.
				if (mPager > 1) {
					mListView.flushFinish();
					if (null == notepadwords) {
						mPager--;
					}
				}
			}

		}).execute(new String[] { userid, mPager + "" });
	}

	private void upLoadReviewOrDel(String notepadIds, String reviewType,
			final int type) {
		// An empty id string means nothing was selected, so no request is sent.
		if (!TextUtils.isEmpty(notepadIds) && notepadIds != null) {
			new GetReviewWordResultTask(mContext, new OnTaskFinishListener() {

				protected void onGetStringTaskResult(String result) {
					super.onGetStringTaskResult(result);
					// A result of "1" counts as success: every word in mCheckIndex is unchecked
					// and removed from the list. If the list ends up empty, edit mode is left with
					// the same steps as the title toggle, except that the empty view replaces the
					// list.
					if (result.equals("1")) {
						Iterator<String> iterator=mCheckIndex.keySet().iterator();
						while (iterator.hasNext()) {
							String wordsId=(String) iterator.next();
							NotepadWords WordValus=mCheckIndex.get(wordsId);
							WordValus.isChecked=false;
							mMessageItems.remove(WordValus);
						}
						System.err.println("删除单词成功");
						System.out.println("mMessageItems.size() = "+mMessageItems.size());
						System.out.println("mCheckIndex.size() = "+mCheckIndex.size());
						mNopadeAdapter.notifyDataSetChanged();
						if (mMessageItems.isEmpty()) {
							mWordBookEdt.setText(getResources().getString(
									R.string.notepad_piLiang));
							XListViewField.isEdt = false;
							mCheckAll.setText("全选");
							mNoCheckAll(mMessageItems);
							isAllChecked = false;
							mTabLast.setPadding(
									0,
									0,
									getResources()
											.getDimensionPixelOffset(
													R.dimen.nopade_tab_last_normal),
									0);
							mTabCheck.setVisibility(View.GONE);
							mTabReview.setVisibility(View.VISIBLE);
							mActivityBottomView.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							mNopadeNowords.setVisibility(View.VISIBLE);
							mCheckAll.setVisibility(View.INVISIBLE);
							mImgBack.setVisibility(View.VISIBLE);
						}
					}else {
						Iterator<String> iterator=mCheckIndex.keySet().iterator();
						while (iterator.hasNext()) {
							String wordsId=(String) iterator.next();
							NotepadWords WordValus=mCheckIndex.get(wordsId);
							WordValus.isChecked=false;
							mMessageItems.remove(WordValus);
						}
						mNopadeAdapter.notifyDataSetChanged();
						if (type == REVIEW_WORD) {
							Toast.makeText(mContext, "上传复习数据失败",
									Toast.LENGTH_SHORT).show();
						} else if (DEL_WORD == type) {
							Toast.makeText(mContext, "上传删除数据失败",
									Toast.LENGTH_SHORT).show();
						}

					}
					// The map is cleared after both branches, so the next action starts with no
					// selection.
					mCheckIndex.clear();
				}
			}).execute(new String[] { notepadIds, reviewType });
		} else {
			Toast.makeText(mContext, "未选择单词", Toast.LENGTH_SHORT).show();
		}

	}

	@SuppressLint("InflateParams")
	private void openPopupwin() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) mInflater.inflate(
				R.layout.notepad_explain_layout, null, true);
		mExplainRoot = menuView.findViewById(R.id.explain_root);
		mExplainImg = (ImageView) menuView.findViewById(R.id.explain_img);
		mExplainImg.setOnClickListener(this);
		mExplainRoot.setOnClickListener(this);
		mExplainPop = new PopupWindow(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mExplainPop.setBackgroundDrawable(new BitmapDrawable());
		mExplainPop.showAtLocation((View) findViewById(R.id.word_book_root),
				Gravity.CENTER, 0, 0);
		mExplainPop.update();
	}

	/**
	 * 单词全选
	 * 
	 * @param datas
	 */
	private void mCheckAll(List<NotepadWords> datas) {
		// Only words already loaded are marked; pages fetched later arrive unchecked and stay out
		// of mCheckIndex.
		NotepadWords notepad;
		for (int i = 0; i < datas.size(); i++) {
			notepad = datas.get(i);
			notepad.isChecked = true;
			mCheckIndex.put(notepad.notepadId,notepad);
		}
		System.out.println("datas.size() = "+datas.size());
		System.out.println("mCheckIndex.size() = "+mCheckIndex.size());

	}

	/**
	 * 单词全不选
	 * 
	 * @param datas
	 */
	private void mNoCheckAll(List<NotepadWords> datas) {
		// Clears each word's checked flag and empties mCheckIndex inside the loop, so with an
		// empty list the map is left unchanged.
		for (int i = 0; i < datas.size(); i++) {
			NotepadWords e = datas.get(i);
			e.isChecked = false;
			mCheckIndex.clear();
		}
	}

	/**
	 * Returns true as soon as at least one word is checked, not only when all are. For example,
	 * with three words and one checked the result is true, which colours the bottom buttons as
	 * active.
	 */
	private boolean isCheckAll(List<NotepadWords> datas) {
		boolean flag = false;
		for (Iterator<NotepadWords> sListIterator = datas
				.iterator(); sListIterator.hasNext();) {
			NotepadWords e = (NotepadWords) sListIterator
					.next();
			if (e.isChecked) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 是否有打开的列表
	 * 
	 * @return
	 */
	public boolean isBottomOpen() {
		// Stops at the first word whose bottom layout is open.
		boolean isOpen = false;
		for (NotepadWords msg : mMessageItems) {
			if (msg.isItemBottomLayoutOpen) {
				isOpen = true;
				break;
			}
		}
		return isOpen;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_name:
			openPopupwin();
			break;
		case R.id.explain_root:
			// A failure while dismissing the popup is ignored, so the tap does nothing further.
			if (mExplainPop != null && mExplainPop.isShowing()) {
				try {
					mExplainPop.dismiss();
				} catch (Exception e) {

				}
			}
			break;
		case R.id.word_book_bottom_review:
			// The bulk buttons send whatever mCheckIndex holds at that moment.
			upLoadReviewOrDel(montageNotepadId(), "0", REVIEW_WORD);
			break;
		case R.id.word_book_bottom_del:
			upLoadReviewOrDel(montageNotepadId(), "1", DEL_WORD);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_check_all:
			// The first tap checks every loaded word and the second unchecks them all; the label
			// and isAllChecked flip together.
			if (!isAllChecked) {
				mCheckAll.setText("取消全选");
				isAllChecked = true;
				mCheckAll(mMessageItems);
			} else {
				mCheckAll.setText("全选");
				mNoCheckAll(mMessageItems);
				isAllChecked = false;

			}
			mNopadeAdapter.notifyDataSetChanged();
			break;
		case R.id.title_edt:
			// Leaving edit mode unchecks everything, restores the normal tab padding and header,
			// and hides the bottom action bar.
			if (XListViewField.isEdt) {
				mWordBookEdt.setText(getResources().getString(
						R.string.notepad_piLiang));
				XListViewField.isEdt = false;
				mCheckAll.setText("全选");
				mNoCheckAll(mMessageItems);
				isAllChecked = false;
				mTabLast.setPadding(0, 0, getResources()
						.getDimensionPixelOffset(R.dimen.nopade_tab_last_normal),
						0);
				mTabCheck.setVisibility(View.GONE);
				mTabReview.setVisibility(View.VISIBLE);
				mActivityBottomView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mCheckAll.setVisibility(View.INVISIBLE);
				mImgBack.setVisibility(View.VISIBLE);
			} else {
				// Entering edit mode needs data. If a row's bottom actions are open, this tap only
				// closes them and a second tap enters edit mode, with any stale selection cleared
				// first.
				if (mMessageItems.isEmpty()) {
					Toast.makeText(mContext, "没有数据,无法进行操作",
							Toast.LENGTH_SHORT).show();
				} else {
					if (mNopadeAdapter.isHavaeOpenBottom()) {
						mNopadeAdapter.closeBottom();
					} else {
						mNopadeAdapter.notifyDataSetChanged();
						mWordBookEdt.setText("取消");
						mCheckIndex.clear();
						XListViewField.isEdt = true;
						mTabLast.setPadding(
								0,
								0,
								getResources()
										.getDimensionPixelOffset(
												R.dimen.nopade_tab_last_edit),
								0);
						mTabCheck.setVisibility(View.INVISIBLE);
						mTabReview.setVisibility(View.GONE);
						mActivityBottomView.setVisibility(View.VISIBLE);
						mCheckAll.setVisibility(View.VISIBLE);
						mImgBack.setVisibility(View.INVISIBLE);
					}
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckItemClick(View view, int position, boolean isCheck) {
		// The position indexes mMessageItems, which matches the adapter's order because both share
		// the list.
		if (isCheck) {
			mCheckIndex.put(mMessageItems.get(position).notepadId, mMessageItems.get(position));
		} else {
			mCheckIndex.remove(mMessageItems.get(position).notepadId);
		}
		if (isCheckAll(mMessageItems)) {
			mNoReview.setTextColor(getResources().getColor(R.color.blue1));
			mDel.setTextColor(getResources().getColor(R.color.blue1));
		} else {
			mNoReview.setTextColor(getResources().getColor(R.color.gray));
			mDel.setTextColor(getResources().getColor(R.color.gray));
		}

	}

	/**
	 * Joins the selected ids with commas and drops the trailing one; for example, keys "12" and
	 * "40" give "12,40" or "40,12", in HashMap order. An empty map gives "", which
	 * upLoadReviewOrDel turns down.
	 */
	private String montageNotepadId() {
		String  NotepadIds ="";
		if (!mCheckIndex.isEmpty()) {
			Iterator iterator =mCheckIndex.keySet().iterator();
			StringBuilder stringBuilder = new StringBuilder();
			while(iterator.hasNext()){
				String wordsId = (String) iterator.next();
				stringBuilder.append(wordsId + ",");
			}
			NotepadIds =stringBuilder.toString().substring(0,stringBuilder.toString().length() - 1);
		}
		return NotepadIds;
	}

	/**
	 * Each row action first puts its word into mCheckIndex so that the success path removes it
	 * from the list, then uploads that word's id alone.
	 */
	private class onDeleteListen implements NopadeAdapter.OnDeleteListener {
		@Override
		public void onDelete(View view, int position, int viewId) {
			switch (viewId) {
			// The reviewed buttons (已复习) upload a review ("0"), the delete buttons (删除) a
			// delete ("1").
			case R.id.tv_yifuxi:
				mCheckIndex.put(mMessageItems.get(position).notepadId, mMessageItems.get(position));
				upLoadReviewOrDel(mMessageItems.get(position).notepadId, "0",
						REVIEW_WORD);
				break;
			case R.id.notepadword_del_btn:
				mCheckIndex.put(mMessageItems.get(position).notepadId, mMessageItems.get(position));
				upLoadReviewOrDel(mMessageItems.get(position).notepadId, "1",
						DEL_WORD);
				break;
			case R.id.tv_delete:
				mCheckIndex.put(mMessageItems.get(position).notepadId, mMessageItems.get(position));
				upLoadReviewOrDel(mMessageItems.get(position).notepadId, "1",
						DEL_WORD);
				break;
			case R.id.notepadword_reviewed_btn:
				mCheckIndex.put(mMessageItems.get(position).notepadId, mMessageItems.get(position));
				upLoadReviewOrDel(mMessageItems.get(position).notepadId, "0",
						REVIEW_WORD);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDataFlush() {
		Utils.Logs(this.getClass(), "开始进行刷新!!!");

		mPager++;

		getNetItems();
	}
}
