/*
 * Lazily created, process-wide holder of a single ExamDatabaseHelper.
 */
package com.raltadex.test.model;

import android.content.Context;

import com.raltadex.test.db.ExamDatabaseHelper;

public class ExamInfoManage {
	private static ExamInfoManage sExamInfoManage;
	public ExamDatabaseHelper mDatabaseHelper;

	private ExamInfoManage(Context context) {
		mDatabaseHelper = new ExamDatabaseHelper(context);
	}

	/**
	 * Only the first call's Context builds the helper. Later calls return the same instance and
	 * ignore c.
	 */
	public static ExamInfoManage get(Context c) {
		if (sExamInfoManage == null) {
			sExamInfoManage = new ExamInfoManage(c);
		}
		return sExamInfoManage;
	}

}
