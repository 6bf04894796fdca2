/*
 * Base activity for cascading province, city, area and school pickers, plus class and lesson
 * multi-select dialogs and a date picker. showChooseDialog builds one AlertDialog per mode. A tap
 * in a single-choice list stores the index, the label and preference values, resets every level
 * below it, and starts a GetSpinnerDataTask to fetch the next level. That task caches the
 * processed JSON in AccentZSharedPreferences and parses it into the result fields. checkDatas
 * later reparses those cached strings to fill the name arrays before a dialog opens. Only one task
 * runs at a time, and a checked index of -1 means nothing is chosen.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.data.result.AreaResult;
import com.raltadex.accentz2.data.result.AsyncTaskUtil;
import com.raltadex.accentz2.data.result.CityResult;
import com.raltadex.accentz2.data.result.Constant;
import com.raltadex.accentz2.data.result.HttpRequestManager;
import com.raltadex.accentz2.data.result.SchoolResult;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.TTApplication;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseSpinnerDataActivity extends BaseActivity implements Constant {

	/**
	 * Mode ids shared by showChooseDialog, checkDatas and GetSpinnerDataTask. Only SCHOOL,
	 * PROVINCE, CITY, AREA, CLASS, LESSON and ORDERBY have branches in this class.
	 */
	public final static int MODE_SCHOOL = 1;
	public final static int MODE_CLASS = 2;
	public final static int MODE_BOOK = 3;
	public final static int MODE_LESSON = 4; // selector for lesson
	public final static int MODE_ORDERBY = 5; // selector for order by
	public final static int MODE_PROVINCE = 6; // selector for province
	public final static int MODE_CLASS_GET_HWR = 7; // 老师端获取作业情况 class_hwr
	public final static int MODE_CITY = 8;
	public final static int MODE_AREA = 9;

	protected AlertDialog.Builder mBuilder;

	/**
	 * When true, MODE_CLASS or MODE_LESSON dialogs use checkboxes with confirm and cancel buttons
	 * instead of a single-choice list.
	 */
	protected boolean mIsMultiSelectClass;
	protected boolean mIsMultiSelectLesson;

	protected TextView mSchoolSpinner;
	protected TextView mClassSpinner;// 班级
	protected TextView mClassSpinner_assignhwr;// 发布作业的班级
	protected TextView mSelectedClassnames;// 已选班级
	protected TextView mBookSpinner;
	protected TextView mLessonSpinner;
	protected TextView mOrderBySpinner;
	protected TextView mProvinceSpinner;// 选择省份
	protected TextView mCitySpinner;// 选择城市
	protected TextView mAreaSpinner;// 选择地区
	protected TextView mStartTime;
	protected TextView mEndTime;
	protected TextView mEndTime_assignhwr;
	protected EditText mUserNameEditText;
	protected EditText mPasswordEditText;

	/** 选择日期的开始日期 */
	protected Date mStartDate;
	/** 选择日期的结束日期 */
	protected Date mEndDate;
	/** 选择日期的结束日期,发布作业 */
	protected Date mEndDate_assignhwr;
	/** 上次选择的日期到底是属于开始的还是结束的 */
	protected int mDateMode;
	/**城市名字*/
	protected String mCityName;
	/** 省份名字 */
	protected String mProvinceName;
	/**地区名字*/
	protected String mAreaName;
	/**学校名字*/
	protected String mSchoolName;
	/**地区ID*/
	protected String mAreaId;
	/** 城市Id */
	protected String mCityId;
	/** 省份Id */
	protected String mProvinceId;
	/** 学校Id */
	protected String mSchoolId;
	/**用户名*/
	protected String mUserName;
	/**登录密码 */
	protected String mUserPwd;

	/**
	 * Keyed by book id. The array under a key supplies the lesson dialog items and is indexed in
	 * step with mLessonSelected.
	 */
	protected Map<String, String[]> mLessonNamesMap = new HashMap<String, String[]>();

	protected AreaResult mAreaResult;

	protected CityResult mCityResult;

	protected SchoolResult mSchoolResult;

	protected String[] mProvinceNames;// 省份的名字
	
	/**
	 * Index-aligned with mCityNames. Refreshed from mCityResult on a city tap and on task success.
	 */
	protected String[] getCityIds;// 城市的ID

	protected String[] mCityNames;// 城市的名字
	
	/**
	 * Index-aligned with mAreaNames.
	 */
	protected String[] getAreaIds;// 地区的ID

	protected String[] mAreaNames;// 地区的名字
	
	protected String[] mClassNames;// 班级的名字
	/**
	 * mClassSelected is the live array the dialog toggles, and mClassSelectedLastest holds the
	 * last confirmed state. Cancel copies the confirmed state back into the live array.
	 */
	protected boolean[] mClassSelectedLastest;
	protected boolean[] mClassSelected;

	protected String[] mSchoolNames;
	protected String[] mBookNames;
	protected String[] mOrderByNames;// 成绩排序方式
	protected boolean[] mLessonSelectedLastest;
	protected boolean[] mLessonSelected;

	/**
	 * mSchoolIds and mSchoolUrls are index-aligned with mSchoolNames, so one tapped index picks
	 * all three.
	 */
	protected String[] mSchoolIds;

	protected String[] mSchoolUrls;

	/**
	 * 标识是否需要查询总体的数据
	 */
	protected boolean mSearchTotal;

	public String mServerUrl;
	
    /**
     * Prefixes used as keys when backUpMultiClassData stores class selections in TTApplication
     * under mActivityName.
     */
    public static final String KEY_ID="id_";
    /**
	 * 每一项的名字
	 */
    public static final String KEY_NAME="name_";
    /**
	 * 是否全选班级
	 */
	public static final String KEY_ALL = "chekced_all_";
	
	public static final String KEY_ITEM = "chekced_item_";
	
	/**
	 * 选中班级的索引
	 */
	public static final String KEY_ITEMS = "chekced_items_";
	
	/**
	 * Index-aligned with mProvinceNames. The tapped province index picks the id here, so
	 * mProvinceNames must not be longer than this array.
	 */
	protected String[] mProvincesIds = 
			{"60", "65", "66", "83", "68",
			"73", "96", "74", "69",  "77",
			"82", "89", "91",  "88",
			"67", "92", "70", "76",
			"84", "81", "75", "90",
			"78", "71", "95", "72",
			"80", "85", "79", "86",
			"87", "97", "98", "99", "94", "93"};
	
	
	/**
	 * 学校的选择
	 */
	protected int mSchoolCheckedItem = -1;

	/**
	 * 班级选择
	 */
	protected int mClassCheckedItem = -1;
	/**
	 * 发布作业的班级选择
	 */
	protected int mClassAssignHWRCheckedItem = -1;
	
	/**
	 * 书籍的选择
	 */
	protected int mBookCheckedItem = -1;

	/**
	 * 册选择
	 */
	protected int mLessonCheckedItem = -1;
	
	/**
	 * OrderBy selector
	 */ 
	protected int mOrderByCheckedItem = -1;
	/**
	 * 省份选择
	 */
	protected int mProvinceCheckedItem = -1;
	/**
	 * 城市选择
	 */
	protected int mCityCheckedItem = -1;
	/**
	 * 地区选择
	 */
	protected int mAreaCheckedItem = -1;
	protected boolean mDataFitCondition;

	/**
	 * 设置当前的Activity想显示什么数据
	 * 
	 * @param mode
	 */
	public void setCurrentActivityMode(int mode) {
		mActivityMode = mode;
	}

	/**
	 * 设置当前Activity
	 * 
	 * @param activityName
	 */
	public void setCurrentActivityName(String activityName) {
		mActivityName = activityName;
	}

	/**
	 * 日期选择对话框
	 */
	protected DatePickerDialog mDatePickerDialog;

	protected GetSpinnerDataTask mGetSpinnerDataTask;

	/**
	 * Must run before showDatePicker, which calls methods on mDatePickerDialog. The negative
	 * button's empty listener only lets the dialog close, so the date listener is not called.
	 */
	protected void initDatePickerDialog(DatePickerDialog.OnDateSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		mDatePickerDialog = new DatePickerDialog(this, listener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/**
	 * Resets the picker to today each time, so it never reopens on the previously picked date.
	 */
	protected void showDatePicker(int mode) {
		Calendar calendar = Calendar.getInstance();
		mDatePickerDialog.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		mDatePickerDialog.show();
	}

	/**
	 * A null array is ignored.
	 */
	protected void clearSelected(boolean[] selected) {
		if (selected != null) {
			for (int i = 0; i < selected.length; i++) {
				selected[i] = false;
			}
		}
	}

	/**
	 * Copies dst.length entries, so src must be at least as long as dst.
	 */
	protected void convertSelected(boolean[] src, boolean[] dst) {
		for (int n = 0; n < dst.length; n++) {
			dst[n] = src[n];
		}
	}

	/**
	 * Joins the names of selected classes with a trailing tab. For example, names A, B, C with
	 * selection true, false, true give "A\tC\t". Nothing selected gives an empty label.
	 */
	protected void updateSelectedClassNames() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mClassSelected.length; i++) {
			if (mClassSelected[i]) {
				sb.append(mClassNames[i] + "\t");
			}
		}
		mClassSpinner.setText(sb.toString());
	}

	/**
	 * Same joining as for classes, but reads names from mLessonNamesMap at bookId, so that entry
	 * must exist and match mLessonSelected in length.
	 */
	protected void updateSelectedLessonNames(String bookId) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mLessonSelected.length; i++) {
			if (mLessonSelected[i]) {
				sb.append(mLessonNamesMap.get(bookId)[i] + "\t");
			}
		}
		mLessonSpinner.setText(sb.toString());
	}

	protected void showChooseDialog(int mode) {
		showChooseDialog(mode, "");
	}

	/**
	 * Defaults to showing the list after a load.
	 */
	protected void showChooseDialog(int mode, String bookId) {
		showChooseDialog(mode, bookId, true);
	}

	/**
	 * With showChoiceItem false, the CITY and AREA cases always return before building a dialog,
	 * and the SCHOOL case returns once its data checks out.
	 */
	protected void showChooseDialog(final int mode, final String bookId, final boolean showChoiceItem) {
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setCancelable(true);
		mBuilder.setTitle("请选择");

		DialogInterface.OnClickListener listener = null;
		String[] items = null;
		int checkedItem = -1;

		// Only these four modes fill items here. Other modes keep items null and checkedItem -1
		// unless the multi-select branch below replaces them.
		switch (mode) {
		case MODE_SCHOOL:
			if (checkDatas(mode)) {
				// An empty school list still shows the dialog after the toast.
				if (mSchoolNames.length == 0) {
					ToastUtils.show(this, "该地区下没有学校");
				}
				items = mSchoolNames;
				checkedItem = mSchoolCheckedItem;
				if (!showChoiceItem) {
					return;
				}
			}
			break;
		case MODE_PROVINCE:// 如果是省份，不用加载
			items = mProvinceNames;
			checkedItem = mProvinceCheckedItem;
			break;
		case MODE_CITY:// 如果是城市
			// If the cached city data cannot be loaded, items stays null and the dialog is still
			// built.
			if (checkDatas(mode)) {
				items = mCityNames;
			}
			checkedItem = mCityCheckedItem;
			if (!showChoiceItem) {
				return;
			}
			break;
		case MODE_AREA:// 如果是地区
			if (checkDatas(mode)) {
				items = mAreaNames;
			}
			checkedItem = mAreaCheckedItem;
			if (!showChoiceItem) {
				return;
			}
			break;
		}
		// The multi-select path applies only when the mode matches its flag. Otherwise MODE_CLASS
		// and MODE_LESSON go to the single-choice branch.
		if ((mIsMultiSelectClass && mode == MODE_CLASS)
				|| (mIsMultiSelectLesson && mode == MODE_LESSON)) {
			boolean[] checkedItems;
			boolean[] lastesCheckedItems;
			if (mode == MODE_CLASS) {
				items = mClassNames;
				checkedItems = mClassSelected;
				lastesCheckedItems = mClassSelectedLastest;
			} else {
				items = mLessonNamesMap.get(bookId);
				checkedItems = mLessonSelected;
				lastesCheckedItems = mLessonSelectedLastest;
			}

			/** 多选班级或册，确定时保存选择，取消时还原 */
			mBuilder.setMultiChoiceItems(items, checkedItems, null);
			/** The listeners final variables. */
			final boolean[] checkedItemsRef = checkedItems;
			// Android's multi-choice list writes each toggle straight into the array passed to
			// setMultiChoiceItems. The live array therefore changes while the dialog is open, and
			// cancel has to restore it from the confirmed copy.
			final boolean[] lastestCheckedItemsRef = lastesCheckedItems;
			mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Saves the live state as confirmed before updating the label and the backup,
					// so a later cancel returns to this selection.
					convertSelected(checkedItemsRef, lastestCheckedItemsRef);
					if (mode == MODE_CLASS) {
						updateSelectedClassNames();
						backUpMultiClassData(checkedItemsRef);
					} else {
						updateSelectedLessonNames(bookId);
					}
				}
			});
			mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Discards any toggles made since the last confirm.
					convertSelected(lastestCheckedItemsRef, checkedItemsRef);
				}
			});
		} else {
			// Runs on every tap in the single-choice list. It handles the selection for the
			// current mode and then closes the dialog.
			listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Gson gson = new Gson();
					switch (mode) {
					case MODE_SCHOOL:
						mSchoolCheckedItem = which;
						// The index is persisted under school_name_id so the choice can be
						// restored later.
						AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "school_name_id",
								which);
						// Reparses the cached school response to get ids aligned with mSchoolNames
						// at the same index.
						mSchoolResult = Commutil.useJsonReader(AccentZSharedPreferences.getschoolResponse(BaseSpinnerDataActivity.this), SchoolResult.class);
						mSchoolIds = mSchoolResult.getIds();
						mSchoolSpinner.setText(mSchoolNames[which]);
						mServerUrl = mSchoolUrls[which];
						AccentZSharedPreferences.setSchoolName(BaseSpinnerDataActivity.this,
								mSchoolNames[which]);
						AccentZSharedPreferences.setSchoolId(BaseSpinnerDataActivity.this,
								mSchoolIds[which]);
						// The school id is also stored as the domain, along with the school's URL
						// as the server address.
						AccentZSharedPreferences.setDomain(BaseSpinnerDataActivity.this, mSchoolIds[which]);
						AccentZSharedPreferences.setSchoolUrl(BaseSpinnerDataActivity.this, mSchoolUrls[which]);
						// Credentials are cleared because they belonged to the previously selected
						// school.
						mUserNameEditText.setText("");
						mPasswordEditText.setText("");
						break;
					case MODE_CLASS:
						break;
					case MODE_ORDERBY:
						mOrderByCheckedItem = which;
						mOrderBySpinner.setText(mOrderByNames[which]);
						break;
					case MODE_PROVINCE:// 省份
						mProvinceCheckedItem = which;
						mProvinceName = mProvinceNames[which];
						mProvinceSpinner.setText(mProvinceName);
						AccentZSharedPreferences.setProvinceName(BaseSpinnerDataActivity.this, mProvinceNames[which]);
						// The province id is taken from the parallel array at the tapped index.
						String id = mProvincesIds[which];
						AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "province_name_id", which);
						// Resets the city, area and school indices and their cached responses and
						// names, so no value from the previous province survives.
						mCityCheckedItem = -1;
						mSchoolCheckedItem = -1;
						mAreaCheckedItem = -1;
						mCityResult = null;
						mCityNames =null;
						//清空省市地区学校保存的数据
						AccentZSharedPreferences.setResponse(BaseSpinnerDataActivity.this, null);
						AccentZSharedPreferences.setCityName(BaseSpinnerDataActivity.this, null);
						AccentZSharedPreferences.setAreaResponse(BaseSpinnerDataActivity.this, null);
						AccentZSharedPreferences.setAreaName(BaseSpinnerDataActivity.this, null);
						AccentZSharedPreferences.setschoolResponse(BaseSpinnerDataActivity.this, null);
						AccentZSharedPreferences.setSchoolName(BaseSpinnerDataActivity.this, null);
						AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "city_name_id", -1);
						AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "school_name_id", -1);
						// For this id, the city and area get a fixed label and are locked.
						// Built-in city and school JSON is cached so the school dialog works
						// without a fetch. Since "60" is at index 0 of mProvincesIds, which is 0
						// here, and the stored city and area indices match mCityCheckedItem and
						// mAreaCheckedItem.
						if (id.equals("60")) {// 如果选的是口语一百,该机构禁用其他选城市和地区
							mCityCheckedItem = 0;
							mSchoolCheckedItem = -1;
							mAreaCheckedItem = 0;
							AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "city_name_id", which);
							AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "area_name_id", which);
							mCitySpinner.setText("口语100"); 
							mAreaSpinner.setText("口语100");
							mCitySpinner.setEnabled(false);
							mAreaSpinner.setEnabled(false);
							AccentZSharedPreferences.setCityName(BaseSpinnerDataActivity.this, "口语100");
							AccentZSharedPreferences.setAreaName(BaseSpinnerDataActivity.this, "口语100");

							// Built-in school list using the info array of id, name and url that
							// the school parser reads.
							String schooljson ="{'info':[{'id':'demo1','name':'演示域','url':'http://main.speakportal.example/'}," +
									"{'id':'demo0','name':'口语100小学演示域','url':'http://main.speakportal.example/'}," +
									"{'id':'ky100zxx','name':'口语100中小学','url':'http://s025.speakportal.example/'}," +
									"{'id':'teacher','name':'教师','url':'http://main.speakportal.example/'}," +
									"{'id':'kouyu100','name':'口语100自主空间','url':'http://s025.speakportal.example/'}," +
									"{'id':'hextxx','name':'示例学堂','url':'http://s036.speakportal.example/'}]}";
							// A single-city list. The area response was cleared above and is not
							// replaced, so no area data is cached for this province.
							String cityjson = "{'info':[{'id':501,'name':'口语100市'}]}";
							AccentZSharedPreferences.setResponse( BaseSpinnerDataActivity.this, cityjson);
							AccentZSharedPreferences.setschoolResponse(BaseSpinnerDataActivity.this, schooljson);
						}else {
							// Any other province re-enables the lower pickers, fetches its cities
							// and blanks the dependent labels.
							mCitySpinner.setEnabled(true);
							mAreaSpinner.setEnabled(true);
							// The province id becomes the task's cityId, which doInBackground
							// passes to getCities. Nothing happens if a task is still running.
							loadCities(id, showChoiceItem);
							mCitySpinner.setText("");
							mSchoolSpinner.setText("");
							mAreaSpinner.setText("");
						}
						mUserNameEditText.setText("");
						mPasswordEditText.setText("");
						break;
					case MODE_CITY:// 城市
						
						mCityCheckedItem = which;
						AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "city_name_id", which);
						// Reparses the cached city response because mCityResult may have been
						// cleared. If parsing fails, only the index and the stored preference
						// change.
						mCityResult = Commutil.useJsonReader(AccentZSharedPreferences.getResponse(BaseSpinnerDataActivity.this), CityResult.class);
						if (mCityResult!=null) {
							mCityNames = mCityResult.getCityNames();// 获取到城市名字数组
							mCitySpinner.setText(mCityNames[which]);
							AccentZSharedPreferences.setCityName(BaseSpinnerDataActivity.this,
									mCityNames[which]);
							getCityIds = mCityResult.getCityIds();
							String city_id = getCityIds[which];
							mSchoolCheckedItem=-1;
							mAreaCheckedItem=-1;
							mAreaResult = null;
							mAreaNames = null;
							AccentZSharedPreferences.setAreaResponse(BaseSpinnerDataActivity.this, null);
							// The city id is stored so the area tap can pass it as the first
							// argument of loadSchools.
							AccentZSharedPreferences.setCityId(BaseSpinnerDataActivity.this,city_id);
							AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "school_name_id", -1);
							AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "area_name_id", -1);
							// Fetches areas for this city. The area index and cached area data
							// were reset just above.
							loadAera(city_id, showChoiceItem);		
							mSchoolSpinner.setText("");
							mAreaSpinner.setText("");
							mUserNameEditText.setText("");
							mPasswordEditText.setText("");
						}
						break;
					case MODE_AREA:// 地区
						mAreaCheckedItem = which;
						AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "area_name_id", which);
						// Reads the area list cached by the last area fetch. When it is missing or
						// cannot be parsed, the toast asks the user to reselect province and city.
						mAreaResult = Commutil.useJsonReader(AccentZSharedPreferences.getAreaResponse(BaseSpinnerDataActivity.this), AreaResult.class);
						if (mAreaResult==null) {
							ToastUtils.show(getApplicationContext(), "请返回重新切换省市试试~");
							return;
						}
						mAreaNames = mAreaResult.getAreaNames();
						mAreaSpinner.setText(mAreaNames[which]);
						AccentZSharedPreferences.setAreaName(BaseSpinnerDataActivity.this,
								mAreaNames[which]);
						getAreaIds = mAreaResult.getAreaIds();
						String area_id = getAreaIds[which];
						mSchoolCheckedItem = -1;
						AccentZSharedPreferences.setIntSharedPreInfo(BaseSpinnerDataActivity.this, "school_name_id", -1);
						// Passes the stored city id and the tapped area id. The task sends them as
						// the two parameters of getSchools.
						loadSchools(AccentZSharedPreferences.getCityId(BaseSpinnerDataActivity.this), area_id, showChoiceItem);
						mSchoolSpinner.setText("");
						mUserNameEditText.setText("");
						mPasswordEditText.setText("");
						break;
					default:
						break;
					}
					// Any exception from dismissing is ignored.
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
			};
			// checkedItem preselects the stored index, and -1 preselects nothing.
			mBuilder.setSingleChoiceItems(items, checkedItem, listener);
		}

		// Any exception while creating or showing the dialog is swallowed, so no dialog appears.
		try {
			mBuilder.create();
			mBuilder.setCancelable(true);
			mBuilder.show();
		} catch (Exception e) {
		}
	}

	protected boolean checkDatas(int mode) {
		return checkDatas(mode, "");
	}

	/**
	 * 校验学校、城市、地区的数据是否可用
	 * 
	 * @return
	 */
	protected boolean checkDatas(int mode, String bookId) {
		// Reports whether the cached data for school, city or area can be parsed, and fills the
		// name arrays as a side effect. Any other mode returns false.
		boolean hasData = false;
		switch (mode) {
		case MODE_SCHOOL:
			// Requires a cached city response before it reads the cached school response. If the
			// school JSON does not parse, the result is false.
			if (AccentZSharedPreferences.getResponse(this) != null) {
				String getschoolResponse = AccentZSharedPreferences.getschoolResponse(this);
				mSchoolResult = Commutil.useJsonReader(getschoolResponse, SchoolResult.class);
				if (mSchoolResult == null) {
				} else {
					mSchoolNames = mSchoolResult.getSchollNames();
					mSchoolUrls = mSchoolResult.getUrls();
					mSchoolIds = mSchoolResult.getIds();
					hasData = true;
				}
			}
			break;
		/**
		 * 选择城市的时候用
		 */
		case MODE_CITY:// 获取城市数据
			// An existing mCityResult counts as data without reparsing. A province tap nulls it,
			// which forces a reread of the new cache.
			if (mCityResult == null) {
				if (AccentZSharedPreferences.getResponse(this) != null) {
					String response = AccentZSharedPreferences.getResponse(this);
					mCityResult = Commutil.useJsonReader(response, CityResult.class);
					if (mCityResult==null) {
						ToastUtils.show(getApplicationContext(), "请重新切换省市，再尝试下。");
					}else {
						mCityNames = mCityResult.getCityNames();
						hasData = true;
					}
				}
			}else {
				hasData = true;
			}
			break;
			/**
			 * 选择地区时使用
			 */
		case MODE_AREA:// 获取地区数据
			// Same rule as for cities: a non-null mAreaResult is reused, and a city tap nulls it
			// to force a reread.
			if (mAreaResult == null) {
				if (AccentZSharedPreferences.getAreaResponse(this) != null) {
					String areaResponse = AccentZSharedPreferences.getAreaResponse(this);
					mAreaResult = Commutil.useJsonReader(areaResponse, AreaResult.class);
					if (mAreaResult==null) {
						ToastUtils.show(getApplicationContext(), "请重新切换省市，再尝试下。");
					}else {
					mAreaNames = mAreaResult.getAreaNames();
					hasData = true;
					}
				}
			}else {
				hasData = true;
			}
			
			break;
		}
		return hasData;
	}

	protected void loadSchools(String id1,String id2, boolean showChoiceItem) {
		// Returns without loading while a previous task is still running, so only one fetch is in
		// flight.
		if (!AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)){
			return;
		} else {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, MODE_SCHOOL);
			mGetSpinnerDataTask.setLoadingStr(getString(R.string.loading_schools));
			mGetSpinnerDataTask.setLoadingStr("正在加载学校中...");
			mGetSpinnerDataTask.setShowProgress(true);
			// id1 goes to provinceId and id2 to AraeId. doInBackground passes them in that order
			// to getSchools.
			mGetSpinnerDataTask.setProvinceId(id1);
			mGetSpinnerDataTask.setAreaId(id2);
			mGetSpinnerDataTask.setShowChoiceItem(showChoiceItem);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}
	/**
	 * 根据城市加载地区
	 */
	protected void loadAera(String id, boolean showChoiceItem) {
		// Skipped while another task runs. The city id arrives as id and is sent to getArea
		// through AraeId.
		if (!AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)){
			return;
		} else {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, MODE_AREA);
			mGetSpinnerDataTask.setLoadingStr("正在加载地区中...");
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setAreaId(id);
			mGetSpinnerDataTask.setShowChoiceItem(showChoiceItem);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}
	protected void loadCities(String cityId, boolean showChoiceItem) {
		// Skipped while another task runs. The given id is sent to getCities.
		if (!AsyncTaskUtil.isAsyncTaskFinished(mGetSpinnerDataTask)){
			return;
		} else {
			mGetSpinnerDataTask = new GetSpinnerDataTask(this, MODE_CITY);
			mGetSpinnerDataTask.setLoadingStr(getString(R.string.loading_cities));
			mGetSpinnerDataTask.setShowProgress(true);
			mGetSpinnerDataTask.setCityId(cityId);
			mGetSpinnerDataTask.setShowChoiceItem(showChoiceItem);
			mGetSpinnerDataTask.setCancelAble(false);
			mGetSpinnerDataTask.execute();
		}
	}
	/**
	 * These reset only the local index and label. Cached responses and preferences are left as
	 * they are.
	 */
	protected void onProvinceChanged() {
		mSchoolCheckedItem = -1;
		mSchoolSpinner.setText("");
	}
	protected void onCityChanged() {
		mCityCheckedItem = -1;
		mCitySpinner.setText("");
	}

	protected void onBookChanged() {
		mLessonCheckedItem = -1;
		mLessonSpinner.setText("");
	}

	protected void onSchoolChanged() {
		mSchoolCheckedItem = -1;
		mSchoolSpinner.setText("");
	}

	/**
	 * Fetches one level of the location chain for its mode. doInBackground makes the request,
	 * caches the processed JSON in preferences and parses it. onTaskSuccess then stores the parsed
	 * result, names, ids and URLs in the activity fields.
	 */
	protected class GetSpinnerDataTask extends BaseAsyncTask {

		private int mode;
		private String cityId;
		private String provinceId;
		/**
		 * Holds the city id for MODE_AREA requests and the area id for MODE_SCHOOL requests.
		 */
		private String AraeId;
		private String response;

		public void setProvinceId(String pid) {
			provinceId = pid;
		}
		public void setCityId(String pid) {
			cityId = pid;
		}
		public void setAreaId(String pid) {
			AraeId = pid;
		}
		public void setShowChoiceItem(boolean showChoiceItem) {
		}

		public GetSpinnerDataTask(Context context, int mode) {
			super(context);
			this.mode = mode;
		}

		public GetSpinnerDataTask(Context context, int mode, String bookId) {
			this(context, mode);
		}

		@Override
		protected com.raltadex.accentz2.data.result.Result doInBackground(Void... params) {
			// Returned unchanged for any mode other than school, city or area.
			com.raltadex.accentz2.data.result.Result result = com.raltadex.accentz2.data.result.Result.httpUnknowError;
			try {
				switch (mode) {
				case MODE_SCHOOL:
					System.out.println("MODE_SCHOOL============="+response);
					response = HttpRequestManager.getInstance().getSchools(
							provinceId, AraeId);
					// The processed JSON is what gets cached, so checkDatas and the tap handlers
					// later parse exactly the text parsed here.
					response=CommonUtil.getRealJson(response);
					AccentZSharedPreferences.setschoolResponse(BaseSpinnerDataActivity.this, response);
					result = Commutil.useJsonReader(response, SchoolResult.class);
					break;
				case MODE_CITY:// 城市
					response = HttpRequestManager.getInstance().getCities(cityId);
					System.out.println("MODE_CITY============="+response);
					response=CommonUtil.getRealJson(response);
					AccentZSharedPreferences.setResponse(BaseSpinnerDataActivity.this, response);
					result = Commutil.useJsonReader(response, CityResult.class);
					break;
				case MODE_AREA:
					System.out.println("MODE_AREA============="+response);
					response = HttpRequestManager.getInstance().getArea(
							AraeId);
					response=CommonUtil.getRealJson(response);
					AccentZSharedPreferences.setAreaResponse(BaseSpinnerDataActivity.this, response);
					result = Commutil.useJsonReader(response, AreaResult.class);
					break;
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A connect timeout maps to httpTimeOutError. Any other exception maps to
				// httpHostError. Both dismiss the progress indicator before returning.
				result = com.raltadex.accentz2.data.result.Result.httpTimeOutError;
				dismissProgress();
				return result;
			} catch (Exception e1) {
				e1.printStackTrace();
				result = com.raltadex.accentz2.data.result.Result.httpHostError;
				dismissProgress();
				return result;
			}
			return result;
		}

		@Override
		protected void onTaskSuccess(com.raltadex.accentz2.data.result.Result result) {
			// Each cast relies on doInBackground having parsed with the class that matches the
			// same mode.
			int mode =this.mode;
			switch (mode) {
			case MODE_SCHOOL:
				mSchoolResult = (SchoolResult) result;
				mSchoolNames = mSchoolResult.getSchollNames();
				mSchoolUrls = mSchoolResult.getUrls();
				mSchoolIds = mSchoolResult.getIds();
				break;
			case MODE_CITY:// 获取城市列表
				mCityResult = (CityResult) result;
				mCityNames = mCityResult.getCityNames();
				getCityIds = mCityResult.getCityIds();
				break;
			case MODE_AREA:
				mAreaResult = (AreaResult) result;
				mAreaNames = mAreaResult.getAreaNames();
				getAreaIds = mAreaResult.getAreaIds();
				break;
			}
		}
		@Override
		protected void onTaskFail() {
			// Failure only closes the progress indicator. The fields keep their previous values.
			dismissProgress();
		}

		@Override
		protected void onTaskFinished() {
			// Closes the progress indicator once the task is over.
			dismissProgress();
		}
	}

	/**
	 * 更新多选后台数据
	 * @param checkItems
	 */
	private void backUpMultiClassData(boolean[] checkItems){
		// With mSearchTotal set, only the KEY_ALL marker is stored. Otherwise the marker is
		// removed and the selected indices are stored comma-joined. For example, true, false, true
		// gives "0,2", and no selection stores an empty string.
		StringBuilder index = new StringBuilder();
		StringBuilder names = new StringBuilder();
		if (mSearchTotal) {
			TTApplication.getInstance().putClassBackupData(KEY_ALL, mActivityName, KEY_ALL);
		} else {
			TTApplication.getInstance().removeClassBackupedData(mActivityName, KEY_ALL);
			for (int i = 0; i < checkItems.length; i++) {
				if (checkItems[i]) {
					index.append(i).append(",");
					names.append(mClassNames[i]).append(",");
				}
			}
			// The trailing comma is trimmed only when at least one index was appended, because
			// deleting from an empty builder would throw.
			if (!TextUtils.isEmpty(index.toString())) {
				index.deleteCharAt(index.length() - 1);
				names.deleteCharAt(names.length() - 1);
			}
			TTApplication.getInstance().putClassBackupData(KEY_ITEMS, mActivityName, index.toString());
		}
	}

}
