/*
 * Turns the class, book, lesson, date and sort selections held by BaseSpinnerDataActivity into
 * positional String[] parameter arrays and starts background tasks with them. Each load or save
 * method calls a matching get...Params builder. A builder that finds a required selection missing
 * shows a short toast and returns null, and the caller then stops. A new task is created only when
 * AsyncTaskUtil reports the task stored in its field as finished, and loadHomeWork,
 * loadStageReport, loadDynamics and loadVoices all share mGetListDataTask. Successful list loads
 * reach subclasses through the empty onDataLoad and onDataFail hooks. The class also hides the
 * soft keyboard when a touch-down lands outside the focused EditText.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.raltadex.accentz2.data.result.AsyncTaskUtil;
import com.raltadex.accentz2.data.result.HttpRequestManager;
import com.raltadex.accentz2.data.result.MiscUtil;
import com.raltadex.accentz2.data.result.Result;
import com.raltadex.accentz2.data.result.SaveHWResult;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.kouyu.TTApplication;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseListDataActivity  extends BaseSpinnerDataActivity{
	/**
	 * Shared by all four list loaders; while AsyncTaskUtil reports it unfinished, further load
	 * calls do nothing instead of starting a second request.
	 */
	protected GetListDataTask mGetListDataTask;
	protected HomeWorkTask mHomeWorkTask;
	protected SaveHomeWorkTask mSaveHomeWorkTask;
	protected Button mcheckHW;

	protected EditText mSaveHWEditText, mRemarkeEditText;
	/**
	 * Sent as elements 1 to 3 of the save parameters built in getSaveHomeworksParams; this class
	 * never assigns them.
	 */
	private String orgId;
	private String orgType;
	private String lessonId;
	
	/**
	 * A null parameter array means the builder has already shown a toast, so returning silently is
	 * enough.
	 */
	protected void loadHomeWork() {
		String[] pamras = getHomeWorkParams();
		if(pamras==null)return;
		// 验证该task是否在执行
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
			mGetListDataTask = new GetListDataTask(this, pamras);
			mGetListDataTask.setShowProgress(true);
			mGetListDataTask.setCancelAble(false);
			mGetListDataTask.execute();
		}
	}
	protected void CollectionRecord() {

	}

	/**
	 * Hook called from GetListDataTask.onTaskSuccess and HomeWorkTask.onTaskSuccess; empty here so
	 * subclasses can override it to refresh their views.
	 */
	protected void onDataLoad() {

	}

	/**
	 * Hook called only from GetListDataTask.onTaskFail.
	 */
	protected void onDataFail() {

	}
	protected void getAssignedHomeworks() {

	}

	/**
	 * Requires a class and a lesson to be chosen, where -1 marks no choice. Returns five elements
	 * in the order classId, classType, lessonIdString, orderByType, teacherName, and
	 * GetListDataTask reads them by position. The fifth element comes from getTeacherId.
	 */
	protected String[] getHomeWorkParams() {
		String[] params = null;
		// 判断班级
		String classId = "";
		String classType = "";
		if (mClassCheckedItem == -1) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择班级");
			return params;
		}
		// 判断书本以及课程
		String lessonIdString = "";
		if (mLessonCheckedItem == -1) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择书以及课程");
			return params;
		}
		// 判断排序
		String orderByType = "0";
		// With no sort chosen the value stays "0"; a checked index of 2 is sent as "2".
		if (mOrderByCheckedItem != -1) {
			orderByType = String.valueOf(mOrderByCheckedItem);
		}
		String teacherName = TTApplication.getInstance().getTeacherId();
		params = new String[]{classId, classType, lessonIdString, orderByType, teacherName};
		return params;
	}

	protected void loadStageReport() {
		String[] pamras = getStageReportParams();
		if(pamras==null)return;
		// 验证该task是否在执行
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
			mGetListDataTask = new GetListDataTask(BaseListDataActivity.this, pamras);
			mGetListDataTask.setShowProgress(true);
			mGetListDataTask.setCancelAble(false);
			mGetListDataTask.execute();
		}
	}
	/**
	 * Requires a class, a start date and an end date, checked in that order. The dates are tested
	 * on mStartDate and mEndDate, but the strings sent are the text of mStartTime and mEndTime.
	 * The fixed sort "0" and page size "200" complete the six-element array.
	 */
	protected String[] getStageReportParams() {
		// 判断班级
		String[] params = null;
		String classId = "";
		String classType = "";
		if (mClassCheckedItem == -1) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择班级");
			return null;
		}
		String startDate, endDate,sortType,pageSIze;
		// Only the first missing value gets a toast, because each branch returns at once.
		if (mStartDate==null) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请设置开始时间");
			return null;
		} else if (mEndDate==null) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请设置结束时间");
			return null;
		} else {
			startDate = mStartTime.getText().toString();
			endDate =  mEndTime.getText().toString();
		}
		sortType = "0";
		pageSIze = "200";
		params = new String[]{classId, classType, startDate, endDate,sortType,pageSIze};
		return params;
	}

	protected void loadDynamics() {
		String[] params = getDynamicsParams();
		if(params==null)return;
		// 验证该task是否在执行
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
			mGetListDataTask = new GetListDataTask(BaseListDataActivity.this, params);
			mGetListDataTask.setShowProgress(true);
			mGetListDataTask.setCancelAble(false);
			mGetListDataTask.execute();
		}
	}
	/**
	 * Returns four elements: the class ID list, a second class ID list, "0" and page size "200".
	 * Null, after a toast, when both lists are empty.
	 */
	protected String[] getDynamicsParams() {
		StringBuilder classIds = new StringBuilder();
		StringBuilder sClassIds = new StringBuilder();
		for (int i = 0; i < mClassSelected.length; i++) {
			// True for every index when mSearchTotal is set, otherwise only for checked classes;
			// the expression reduces to mSearchTotal || mClassSelected[i].
			if ((!mSearchTotal && mClassSelected[i]) || mSearchTotal) {
			}
		}
		if (TextUtils.isEmpty(classIds.toString())
				&& TextUtils.isEmpty(sClassIds.toString())) {
			MiscUtil.toastShortShow(this, "请选择班级");
			return null;
		}
		// Drops the last character of a non-empty list, so "12,15," becomes "12,15"; the emptiness
		// guard avoids calling deleteCharAt(-1) on an empty builder.
		if (!TextUtils.isEmpty(classIds)) {
			classIds.deleteCharAt(classIds.length() - 1);
		}
		if (!TextUtils.isEmpty(sClassIds)) {
			sClassIds.deleteCharAt(sClassIds.length() - 1);
		}
		String teacherName =  "0";
		String pageSize = "200";
		String[] params = new String[]{classIds.toString(), sClassIds.toString(), teacherName, pageSize};
		return params;
	}
	
	/**
	 * Takes a ready-made array from the caller, so a builder's null result can be passed straight
	 * in.
	 */
	protected void loadVoices(String[] params) {
		if(params==null)return;
		// 验证该task是否在执行
		if (AsyncTaskUtil.isAsyncTaskFinished(mGetListDataTask)) {
			mGetListDataTask = new GetListDataTask((BaseListDataActivity.this), params);
			mGetListDataTask.setShowProgress(true);
			mGetListDataTask.setCancelAble(false);
			mGetListDataTask.execute();
		}
	}

	/**
	 * Uses its own task field, so a save can run while a list load is in progress. checkState is
	 * passed through unchanged as the last parameter.
	 */
	protected void saveCheckRecord(String checkState) {
		String[] pamras = getSaveHomeworksParams(checkState);
		if(pamras==null)return;
		// 验证该task是否在执行
		if (AsyncTaskUtil.isAsyncTaskFinished(mSaveHomeWorkTask)) {
			mSaveHomeWorkTask = new SaveHomeWorkTask(BaseListDataActivity.this,pamras);
			mSaveHomeWorkTask.setLoadingStr("数据提交中...");
			mSaveHomeWorkTask.setShowProgress(true);
			mSaveHomeWorkTask.setCancelAble(false);
			mSaveHomeWorkTask.execute();
		}
	}
	/**
	 * The element order teacherId, orgId, orgType, lessonId, checkState matches the positional
	 * arguments of savecheckRecord in SaveHomeWorkTask.
	 */
	protected String[] getSaveHomeworksParams(String checkState) {
		String[] params = null;
		if (mClassCheckedItem == -1) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择班级");
			return params;
		}
		
		// 判断书本以及课程
		if (mLessonCheckedItem == -1) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择书以及课程");
			return params;
		}
		String teacherId = TTApplication.getInstance().getTeacherId();
		params = new String[]{teacherId,orgId, orgType, lessonId,  checkState};
		return params;
	}

	
	protected void assignHomework() {
		String[] pramas = getAssignHomeworkParams();
		if(pramas==null)return;
		// 验证该task是否在执行
		if (AsyncTaskUtil.isAsyncTaskFinished(mHomeWorkTask)) {
			mHomeWorkTask = new HomeWorkTask(BaseListDataActivity.this, 0, pramas);
			mHomeWorkTask.setLoadingStr("保存作业中...");
			mHomeWorkTask.setShowProgress(true);
			mHomeWorkTask.setCancelAble(false);
			mHomeWorkTask.execute();
		}

	}
	/**
	 * Validates in the order class count, book, lesson count, end date, and the first failure
	 * toasts and returns null. Element 0 comes from getUserInfo(""), followed by the two
	 * comma-separated lists, the end time text and the remark text.
	 */
	protected String[] getAssignHomeworkParams() {
		String[] params = null;
		StringBuilder classId_types = new StringBuilder();
		StringBuilder bookid_lessonids = new StringBuilder();
		int cCount = 0;
		int lCount = 0;
		for (int i = 0; i < mClassSelected.length; i++) {
			if (mClassSelected[i]) {
				// A selected class at the last index gets no comma, while every other selected
				// class appends one.
				if (i == mClassSelected.length - 1) {
				} else {
					classId_types.append(",");
				}
				cCount++;
			}
		}
		if (cCount == 0) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择班级");
			return params;
		}
		if (mBookCheckedItem == -1) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择书籍");
			return params;
		}
		for (int i = 0; i < mLessonSelected.length; i++) {
			if (mLessonSelected[i]) {
				if (i == mClassSelected.length - 1) {
				} else {
					bookid_lessonids.append(",");
				}
				lCount++;
			}
		}

		if (lCount == 0) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请选择课程");
			return params;
		}
		if (mEndDate==null) {
			MiscUtil.toastShortShow(BaseListDataActivity.this, "请设置截止时间");
			return params;
		}
		// Presence was checked on mEndDate, but the value sent is the visible text of mEndTime.
		String endTime =  mEndTime.getText().toString();
		String remarktString = mRemarkeEditText.getText().toString();

		params = new String[]{TTApplication.getInstance().getUserInfo(""), classId_types.toString(), bookid_lessonids.toString(), endTime, remarktString};
		return params;
	}
	/**
	 * The result starts as httpUnknowError. A null parameter array throws IOException and ends as
	 * httpHostError.
	 */
	protected class GetListDataTask extends BaseAsyncTask {
		private String[] mParams;

		public GetListDataTask(Context context, String... params) {
			super(context);
			mParams = params;
		}

		/**
		 * ConnectTimeoutException extends IOException, so it has to be caught before the general
		 * Exception handler or it would be reported as httpHostError.
		 */
		@Override
		protected Result doInBackground(Void... params) {
			Result result = Result.httpUnknowError;
			try {
				if (mParams  == null) {
					throw new IOException();
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = Result.httpTimeOutError;
			} catch (Exception e) {
				e.printStackTrace();
				result = Result.httpHostError;
			}
			return result;
		}

		@Override
		protected void onTaskSuccess(Result result) {
			onDataLoad();
		}

		@Override
		protected void onTaskFail() {
			onDataFail();
		}

		@Override
		protected void onTaskFinished() {

		}

	}
	/**
	 * Sends its five parameters to savecheckRecord, parses the JSON reply into a SaveHWResult and
	 * returns that object as the task result. On success it toasts the server's message.
	 */
	protected class SaveHomeWorkTask extends BaseAsyncTask {
		private String[] mParams;

		public SaveHomeWorkTask(Context context, String... params) {
			super(context);
			mParams = params;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = Result.httpUnknowError;
			String response;
			try {
				if (mParams  == null) {
					throw new IOException();
				}
				response = HttpRequestManager.getInstance().savecheckRecord( mParams[0],
						mParams[1], mParams[2], mParams[3], mParams[4]);
				// A reply that fails to parse, or a cast that fails, lands in the Exception
				// handler and yields httpHostError.
				SaveHWResult saveHWResult = (SaveHWResult) Commutil
						.useJsonReader(response, SaveHWResult.class);
				result = saveHWResult;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = Result.httpTimeOutError;
			} catch (Exception e) {
				e.printStackTrace();
				result = Result.httpHostError;
			}
			return result;
		}

		@Override
		protected void onTaskSuccess(Result result) {
			// Casts back to the SaveHWResult built in doInBackground to read its message.
			SaveHWResult SaveResult = (SaveHWResult) result;

			MiscUtil.toastShortShow(BaseListDataActivity.this, SaveResult.getMesssage());
		}

		@Override
		protected void onTaskFail() {



		}

		@Override
		protected void onTaskFinished() {

		}

	}

	/**
	 * Error handling is the same as in GetListDataTask, and success also calls onDataLoad.
	 */
	protected class HomeWorkTask extends BaseAsyncTask {

		private String[] mParams;

		public HomeWorkTask(Context context, int mode, String... params) {
			super(context);
			mParams = params;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = Result.httpUnknowError;
			try {
				if (mParams  == null) {
					throw new IOException();
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = Result.httpTimeOutError;
			} catch (Exception e) {
				e.printStackTrace();
				result = Result.httpHostError;
			}
			return result;
		}

		@Override
		protected void onTaskSuccess(Result result) {
			onDataLoad();
		}

		@Override
		protected void onTaskFail() {

		}

		@Override
		protected void onTaskFinished() {

		}
	};

	/**
	 * Returns true only when v is an EditText and the touch point lies outside its window
	 * rectangle. For example, a field at (100, 200) of size 300×80 spans x 100–400 and y 200–280,
	 * so a touch at (150, 300) returns true. Points exactly on an edge also count as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The strict comparisons keep the boundary pixels outside the field.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checking only ACTION_DOWN hides the keyboard once per gesture. getCurrentFocus may
		// return null, and isShouldHideInput then returns false before v.getWindowToken() is
		// reached.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// For all other actions this follows Activity's default order: the window's view hierarchy
		// first, then onTouchEvent if nothing consumed the event.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
