/*
 * Holds a list of LocalContent ranges and finds the one that contains a given 64-bit page address.
 * PageAddress splits each address into segment, shelf, book and page. A match needs the same
 * segment and shelf as the range start and a book between the start and stop books. The page is
 * then checked by one of three helpers, chosen by how many books the range spans. The first
 * matching entry, in insertion order, wins.
 */
package com.raltadex.kouyu.document;

import android.util.Log;

import com.raltadex.kouyu.stroke.PageAddress;
import com.raltadex.kouyu.xml.LocalContent;

import java.util.ArrayList;

public class DocumentXmlInfo {
	private static final String TAG = "DocumentXmlInfo";
	ArrayList<LocalContent> mArrayLocalContent;
	
	public DocumentXmlInfo() {
		mArrayLocalContent = new ArrayList<LocalContent>();
	}

	public boolean Add(LocalContent localContent) {
		return mArrayLocalContent.add(localContent);
	}

	public LocalContent Get(int idx) {
		return mArrayLocalContent.get(idx);
	}

	public int GetCount() {
		return mArrayLocalContent.size();
	}

	/**
	 * 获取页面所属的教材
	 */
	public LocalContent GetLocalContentsInfo(long ullAddress) {
		// Stays null when no range matches, so an unknown page yields null.
		LocalContent localContents = null;
		for (LocalContent lc : mArrayLocalContent) {
			if (IsSupportedAddress(ullAddress, lc.mStartAddress64,
					lc.mStopAddress64)) {
				localContents = lc;
				Log.d(TAG, "[601_DOC] GetContentsName() - Contents is founded "
						+ lc.mContentName);
				break;
			}
		}
		return localContents;
	}

	/**
	 * 判断页面是否在指定的区域范围内
	 */
	private boolean IsSupportedAddress(long ullPageAddress,
			long ullPageStartAddress, long ullPageStopAddress) {
		PageAddress pageAddr = new PageAddress(ullPageAddress);
		PageAddress pageStartAddr = new PageAddress(ullPageStartAddress);
		PageAddress pageStopAddr = new PageAddress(ullPageStopAddress);

		int nBook = pageAddr.getBook();
		int nPage = pageAddr.getPage();

		int nBookStart = pageStartAddr.getBook();
		int nPageStart = pageStartAddr.getPage();

		int nBookStop = pageStopAddr.getBook();
		int nPageStop = pageStopAddr.getPage();

		// Only the start address's segment and shelf are compared; those of the stop address are
		// not read.
		if (pageAddr.getSegment() != pageStartAddr.getSegment()) {
			return false;
		}
		if (pageAddr.getShelf() != pageStartAddr.getShelf()) {
			return false;
		}

		// Book start & stop
		if ((nBook < nBookStart) || (nBook > nBookStop)) {
			return false;
		}

		// 区域跨越的册数
		int total = nBookStop - nBookStart + 1;

		if (total == 1) {
			return compareFisrtPage(nPage, nPageStart, nPageStop);
		} else if (total == 2) {
			// With a range from book 3 page 10 to book 4 page 20, book 3 page 5 goes through
			// compareMiddlePage and passes. Book 4 page 25 fails compareLastPage because 25 > 20.
			if (nBook == nBookStart) {
				return compareMiddlePage(nPage, nPageStart, nPageStop);
			} else if (nBook == nBookStart + 1) {
				return compareLastPage(nPage, nPageStart, nPageStop);
			}
		} else if (total > 2) {
			// The start book also takes this branch, so its pages are not checked against the
			// start page.
			if ((nBook >= nBookStart) && (nBook < nBookStop)) {
				return compareMiddlePage(nPage, nPageStart, nPageStop);
			} else if (nBook == nBookStop) {
				return compareLastPage(nPage, nPageStart, nPageStop);
			}
		}

		return false;

	}
	/**
	 * 第一本记录的页
	 */
	private boolean compareFisrtPage(int cPage, int sPage, int ePage) {
		if ((cPage >= sPage) && (cPage <= ePage)) {
			Log.d(TAG, "[ADP601] first found page1 !!!" + cPage);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 多册中间的本. 端点的书的部分页逻辑
	 */
	private boolean compareMiddlePage(int cPage, int sPage, int ePage) {
		// The sPage and ePage arguments are not used here; any page from 0 to 107 inclusive
		// passes.
		if ((cPage >= 0) && (cPage <= 107)) {
			Log.d(TAG, "[ADP601] middle found page1 !!!" + cPage);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 最后一本的逻辑
	 */
	private boolean compareLastPage(int cPage, int sPage, int ePage) {
		if ((cPage >= 0) && (cPage <= ePage)) {
			Log.d(TAG, "[ADP601] last found page1 !!!" + cPage);
			return true;
		} else {
			return false;
		}
	}
}
