/*
 * Callback contract with two notifications: a found linker code, and a document folder together
 * with its ResourceState.
 */
package com.raltadex.kouyu.peninfo;

public interface OnResouceLoadCompleteListener {

	//资源加载状态
	enum ResourceState {

		/**
		 * 新内容
		 */
		CONTENTS_NEW,

		/**
		 * 覆盖原有内容
		 */
		CONTENTS_REPLACE,

		/**
		 * 资源损坏
		 */
		CONTENTS_CORRUPTED
	}

	void onFindedLinkerInfo(String mCode);

	void onFindedDocumentInfo(String mDocFolder, ResourceState result);


}
