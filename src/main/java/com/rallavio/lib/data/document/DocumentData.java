/*
 * Holds one note document record as public fields, with an enum that converts its state to and
 * from the stored codes 1 to 3. The static helpers derive a backup name from Document_Name plus
 * the current date, and a restore name by cutting a name back to its first underscore-separated
 * part.
 */
package com.rallavio.lib.data.document;

import android.content.Context;

import com.rallavio.lib.data.base.ICursorData;
import com.rallavio.lib.util.PGDate;

import java.util.Date;

public class DocumentData implements ICursorData {
	/**
	 * 노트정보 ID
	 */
	public int Idx;
	/**
	 * 노트 이름
	 */
	public String Document_Name;
	/**
	 * 연결된 펜 ID
	 */
	public int Pen_Info_Idx;
	/**
	 * 노트정보 ID
	 */
	public int Document_Info_Idx;
	/**
	 * 노트정보 생성일
	 */
	public Date Create_Date;
	/**
	 * 노트정보 수정일
	 */
	public Date Modify_Date;
	/**
	 * 문서 State
	 */
	public DocumentState Document_State;
	/**
	 * Evernote_Guid
	 */
	public String Evernote_Guid;

	/**
	 * 문서 상태 (normal / backup / tag)
	 */
	public enum DocumentState {
		Normal, Backup, Tag;

		/**
		 * Codes outside 1 to 3 throw IndexOutOfBoundsException rather than falling back to a
		 * default state.
		 */
		public static DocumentState Parse(int state) {
			switch (state) {
				case 1: return Normal;
				case 2: return Backup;
				case 3: return Tag;
				default: throw new IndexOutOfBoundsException();
			}
		}

		public final int toInt() {
			switch (this) {
				case Normal:
					return 1;
				case Backup:
					return 2;
				case Tag:
					return 3;
				default:
					return 1;
			}
		}
	}

	public static String getBackupName(Context context, DocumentData document_data) {
		String document_name = null;
		if (document_data != null) {
			document_name = String.format("%s_%s.bak", document_data.Document_Name, PGDate.getDate(PGDate.DATE_FORMAT_1));
		}
		return document_name;
	}

	/**
	 * Keeps only the text before the first underscore, e.g. Lecture_<date>.bak gives Lecture. A
	 * document name that itself contains an underscore loses everything after it as well. Null
	 * data gives null.
	 */
	public static String getRestoreName(Context context, DocumentData document_data) {
		String document_name = null;
		if (document_data != null) {
			String[] splitBackupName = document_data.Document_Name.split("_");
			document_name = String.format("%s", splitBackupName[0]);
		}
		return document_name;
	}
}
