/*
 * Pen record for the database layer. It holds the serial, name, device address, dates, and a use
 * state that converts to and from the integers 0 and 1.
 */
package com.raltadex.kouyu.peninfo;

import android.text.TextUtils;

import com.raltadex.kouyu.database.ICursorData;

import java.util.Date;

public class PenInfo implements ICursorData {
	public int Idx;
	public String Serial;

	public long Serial64;

	public String Name;

	public String Device_Address;

	public Date Create_Date;

	public Date Modify_Date;

	

	public enum PenState {
		Use,
		Non_Use, ;
		/**
		 * Use gives 1, and every other constant gives 0, which is the inverse of what Parse
		 * accepts.
		 */
		public int toInt() {
			switch (this) {
			case Use:
				return 1;
			case Non_Use:
			default:
				return 0;
			}
		}

		/**
		 * Only 0 and 1 are accepted. Any other value, such as 2, throws IndexOutOfBoundsException.
		 */
		public static PenState Parse(int val) {
			switch (val) {
			case 0:
				return Non_Use;
			case 1:
				return Use;
			default:
				throw new IndexOutOfBoundsException();
			}
		}
	}
	public PenState State;

	/**
	 * <p>
	 * 显示笔名
	 * <p>
	 * 如果笔名为空，显示序列号
	 * 
	 * @return 笔名
	 */
	public String getDisplayName() {
		return TextUtils.isEmpty(Name) ? Serial : Name;
	}
}
