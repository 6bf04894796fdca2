/*
 * Validates a login attempt and resolves the chosen school, city and province before the login
 * goes ahead. tryLogin reads the user name and password fields, restores the province, city, area
 * and school indexes saved in shared preferences, and checks them in a fixed order. It returns
 * false after prompting with a toast plus a chooser dialog or input focus. On success it looks up
 * IDs and names from cached JSON responses and saves the indexes back. Any exception also yields
 * false.
 */
package com.raltadex.accentz2;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;

import com.raltadex.accentz2.data.result.CityResult;
import com.raltadex.accentz2.data.result.SchoolResult;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.google.gson.Gson;

public class BaseLoginActivity extends BaseListDataActivity {

	public static final String USER_ID = "user_id";

	public static final String USER_NAME = "user_name";
	public static final String KEY_PREVIOUS_ID = "previous_id_";
	public static final String KEY_CITY_ID = "city_id_";
	public static final String USER_PASSWORD = "user_pwd";
	public static final String USER_HAS_LOGIN = "has_login";
	public static final String USER_AUTOLOGIN = "auto_login";

	protected CheckBox mAutoLoginCheckBox;
	protected Button mLoginButton;


	/**
	 * isLogin decides whether an empty password blocks the attempt; with false, only the user name
	 * is required.
	 */
	protected boolean tryLogin(boolean isLogin) {
		boolean flag = true;
		try {
			mUserName = mUserNameEditText.getText().toString();
			if (mPasswordEditText != null) {
				mUserPwd = mPasswordEditText.getText().toString();
			}
			mProvinceCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(
					this, "province_name_id");
			mCityCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(
					this, "city_name_id");
			mSchoolCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(
					this, "school_name_id");

			mAreaCheckedItem = AccentZSharedPreferences.getIntSharedPreInfo(
					this, "area_name_id");
			AccentZSharedPreferences.setLoginName(this, mUserName);

			// The entered password must be compared with the stored one before setLoginPwd
			// overwrites it; a changed password clears the feedback state.
			if (mUserPwd != null
					&& !mUserPwd.equals(AccentZSharedPreferences
					.getUserPwd(this))) {
				AccentZSharedPreferences.clearFeedbackState(this);
			}
			AccentZSharedPreferences.setLoginPwd(this, mUserPwd);

			// For this province name all indexes are forced to 0, and later the names are read
			// from preferences instead of the lookup tables.
			if (mProvinceName.equals("口语100")) {
				mProvinceCheckedItem = 0;
				mCityCheckedItem = 0;
				mSchoolCheckedItem = 0;
				mAreaCheckedItem = 0;
			}
			// If any of the four indexes is -10, all four are reset to 0; -1 is left alone and
			// means not selected.
			if (mProvinceCheckedItem == -10
					|| mCityCheckedItem == -10
					|| mSchoolCheckedItem == -10
					|| mAreaCheckedItem == -10) {
				mProvinceCheckedItem = 0;
				mCityCheckedItem = 0;
				mSchoolCheckedItem = 0;
				mAreaCheckedItem = 0;
			}
			// Checks run in the order province, city, area, school, user name, password; only the
			// first failure is reported, and dialogs 6, 8, 9 and 1 select the missing item.
			if (mProvinceCheckedItem == -1) {
				ToastUtils.show(this, "请选择学校信息");
				showChooseDialog(6);
				flag = false;
			} else if (mCityCheckedItem == -1) {
				ToastUtils.show(this, "请选择城市信息");
				showChooseDialog(8);
				flag = false;
			} else if (mAreaCheckedItem == -1) {
				ToastUtils.show(this, "请选择区县信息");
				showChooseDialog(9);
				flag = false;
			} else if (mSchoolCheckedItem == -1) {
				ToastUtils.show(this, "请选择学校信息");
				showChooseDialog(1);
				flag = false;
			} else if (TextUtils.isEmpty(mUserName)
					&& !TextUtils.isEmpty(mUserPwd)) {
				ToastUtils.show(this, "请输入用户名");
				flag = false;
			} else if (TextUtils.isEmpty(mUserName) ) {
				ToastUtils.show(this, "请输入用户信息");
				mUserNameEditText.requestFocus();
				Commutil.showKey(this);
				flag = false;
			} else if (isLogin &&TextUtils.isEmpty(mUserPwd) ) {
				ToastUtils.show(this, "请输入密码");
				mPasswordEditText.requestFocus();
				Commutil.showKey(this);
				flag = false;
			} else {

				if (mProvinceName.equals("口语100")) {
					mSchoolName = AccentZSharedPreferences.getSchoolName(this);
					mCityName = AccentZSharedPreferences.getCityName(this);
					mAreaName = AccentZSharedPreferences.getAreaName(this);
				} else {
					// The stored province index selects both the ID and the name from the parallel
					// arrays.
					mProvinceId = mProvincesIds[mProvinceCheckedItem];
					mProvinceName = mProvinceNames[mProvinceCheckedItem];
					if (mSchoolResult == null) {
						mSchoolResult = (SchoolResult) Commutil.useJsonReader(
								AccentZSharedPreferences.getschoolResponse(this),
								SchoolResult.class);
					}
					if (mSchoolResult != null) {
						mSchoolNames = mSchoolResult.getSchollNames();
						// An index above the length returns false at once; any other out-of-range
						// access below is caught by the outer handler and also returns false.
						if (mSchoolCheckedItem > mSchoolNames.length) {
							return false;
						}
						mSchoolId = mSchoolResult.getSchool(mSchoolCheckedItem)
								.getId();
						mSchoolName = mSchoolNames[mSchoolCheckedItem];
					}
					// With no city name yet, the city index is saved and the city list is parsed
					// from the cached response.
					if (mCityName == null) {
						AccentZSharedPreferences.setIntSharedPreInfo(this,
								"city_name_id",
								mCityCheckedItem);
						Gson gson = new Gson();
						mCityResult = (CityResult) Commutil.useJsonReader(
								AccentZSharedPreferences.getResponse(this),
								CityResult.class);
					}
					if (mCityResult == null) {
						mCityResult = (CityResult) Commutil.useJsonReader(
								AccentZSharedPreferences.getResponse(this),
								CityResult.class);
					}
					if (mCityResult != null) {
						mCityId = mCityResult.getCity(mCityCheckedItem).getId();
						mCityNames = mCityResult.getCityNames();
						mCityName = mCityNames[mCityCheckedItem];

					}
				}

				// Province, city and school indexes are written back, but the area index is not.
				AccentZSharedPreferences.setIntSharedPreInfo(this,
						"province_name_id",
						mProvinceCheckedItem);
				AccentZSharedPreferences.setIntSharedPreInfo(this,
						"city_name_id", mCityCheckedItem);
				AccentZSharedPreferences.setIntSharedPreInfo(this,
						"school_name_id",
						mSchoolCheckedItem);
			}
		} catch (Exception e) {
			// Any failure, such as a missing view or unparsable cached JSON, returns false without
			// a toast.
			return false;
		}
		return flag;
	}

}
