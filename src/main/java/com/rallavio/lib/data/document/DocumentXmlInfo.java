/*
 * Holds the LocalContent entries read from the document info XML and maps a page address to the
 * entry whose start and stop addresses enclose it. PageAddress splits each address into shelf,
 * book and page, and the test depends on how many books the range spans. A single-book range
 * checks the page against both ends, while a multi-book range accepts pages 0 to 107 on every book
 * before the stop book and bounds only the stop book by its stop page. Entries are searched in
 * insertion order, and the first match wins.
 */
package com.rallavio.lib.data.document;

import android.util.Log;

import com.rallavio.lib.util.pageaddress.PageAddress;

import java.util.ArrayList;

public class DocumentXmlInfo
{
    private static final String TAG = "DocumentXmlInfo";

    /**
     * Filled through Add in insertion order; that order decides which entry wins when ranges
     * overlap.
     */
    ArrayList<LocalContent> contents = new ArrayList<LocalContent>();

    /**
     * Accepts any page from 0 through 107 inclusive, whatever the range's own start page is; used
     * for each book of a multi-book range except the stop book.
     */
    private static boolean isMiddlePage(int cPage)
    {
        boolean bRet = false;

        if ( cPage >=0 && cPage <= 107 )
        {
            Log.d(TAG, "[ADP601] middle found page1 !!!" + cPage);
            bRet = true;
        }
        else
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * True for pages 0 through ePage inclusive; applied to a range's stop book, where pages count
     * from 0 rather than from the start page.
     */
    private static boolean isLastPage(int cPage, int ePage)
    {
        boolean bRet = false;

        if ( cPage >=0 && cPage <= ePage )
        {
            Log.d(TAG, "[ADP601] last found page1 !!!" + cPage);
            bRet = true;
        }
        else
        {
            bRet = false;
        }

        return bRet;
    }

    private static boolean isFirstPage(int cPage, int sPage, int ePage)
    {
        boolean bRet = false;

        if ( cPage >= sPage && cPage <= ePage )
        {
            Log.d(TAG, "[ADP601] first found page1 !!!" + cPage);
            bRet = true;
        }
        else
        {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Runs the same shelf, book and page test as GetLocalContentsInfo against a single start and
     * stop pair and returns whether the address falls inside it.
     */
    private boolean isAddressInRange(long ullPageAddress, long ullPageStartAddress, long ullPageStopAddress)
    {
        boolean bRet = false;
        PageAddress pageAddress = new PageAddress(ullPageAddress);
        PageAddress startPageAddress = new PageAddress(ullPageStartAddress);
        PageAddress stopPageAddress = new PageAddress(ullPageStopAddress);

        int nBook = pageAddress.getBook();
        int nPage = pageAddress.getPage();
        int nStartBook = startPageAddress.getBook();
        int nStartPage = startPageAddress.getPage();
        int nStopBook = stopPageAddress.getBook();
        int nStopPage = stopPageAddress.getPage();

        // shelf 체크
        if ( pageAddress.getShelf() == startPageAddress.getShelf() )
        {
            // 범위내 포함여부 체크
            if ( nBook >= nStartBook && nBook <= nStopBook )
            {
                int bookCnt = (nStopBook - nStartBook ) + 1;
                if ( bookCnt == 1 )
                {
                    if ( nPage >= nStartPage && nPage <= nStopPage )
                    {
                        Log.d(TAG, "[ADP601] first found page1 !!!" + nPage);
                        bRet = true;
                    }
                    else
                    {
                        bRet = false;
                    }
                }
                else if ( bookCnt == 2 )
                {
                    if ( nBook == nStartBook )
                        bRet = isMiddlePage(nPage);
                    else if ( nBook == nStartBook+1 )
                        bRet = isLastPage(nPage, nStopPage);
                }
                else if ( bookCnt > 2 )
                {
                    if ( nBook >= nStartBook && nBook < nStopBook )
                        bRet = isMiddlePage(nPage);
                    else if ( nBook == nStopBook )
                        bRet = isLastPage(nPage, nStopPage);
                }
            }
        }

        return bRet;
    }

    public boolean Add(LocalContent content)
    {
        return contents.add(content);
    }

    /**
     * Throws IndexOutOfBoundsException for idx outside 0 to GetCount()-1, as ArrayList.get does.
     */
    public LocalContent Get(int idx)
    {
        return contents.get(idx);
    }

    public int GetCount()
    {
        return contents.size();
    }

    //ullAddress 받아서 해당 document의 contents 정보를 리턴
    public LocalContent GetLocalContentsInfo(long ullAddress)
    {
        LocalContent localContents = null;
        // Not reset for each entry, but it is only ever true when the loop breaks, so each entry
        // starts from false.
        boolean bRet = false;

        for (LocalContent content : contents)
        {
            //ullPageAddress가 속한 document의 start, stop 주소를 얻어옴
            long mStartAddress64 = content.mStartAddress64;
            long mStopAddress64 = content.mStopAddress64;

            PageAddress pageAddress = new PageAddress(ullAddress);
            PageAddress startPageAddress = new PageAddress(mStartAddress64);
            PageAddress stopPageAddress = new PageAddress(mStopAddress64);

            // Only the start address's shelf is compared with the address's shelf; the stop
            // address's shelf takes no part in the test.
            int nBook = pageAddress.getBook();
            int nPage = pageAddress.getPage();
            int nStartBook = startPageAddress.getBook();
            int nStartPage = startPageAddress.getPage();
            int nStopBook = stopPageAddress.getBook();
            int nStopPage = stopPageAddress.getPage();

            // shelf 체크
            if (pageAddress.getShelf() == startPageAddress.getShelf())
            {
                // 범위내 포함여부 체크
                if (nBook >= nStartBook && nBook <= nStopBook)
                {
                    // Number of books the range spans, both ends included: start book 3 and stop
                    // book 5 give 3.
                    int bookCnt = (nStopBook - nStartBook) + 1;
                    // Single book: with start book 3 page 10 and stop book 3 page 20, page 15
                    // matches and page 25 does not.
                    if (bookCnt == 1)
                    {
                        if (nPage >= nStartPage && nPage <= nStopPage)
                        {
                            Log.d(TAG, "[ADP601] first found page1 !!!" + nPage);
                            bRet = true;
                        }
                        else
                        {
                            bRet = false;
                        }
                    }
                    else if (bookCnt == 2)
                    {
                        // Two books: with start book 3 page 50 and stop book 4 page 20, book 3
                        // page 10 matches through isMiddlePage even though it is below the start
                        // page, and book 4 page 25 fails isLastPage.
                        if (nBook == nStartBook)
                            bRet = isMiddlePage(nPage);
                        else if (nBook == nStartBook + 1)
                            bRet = isLastPage(nPage, nStopPage);
                    }
                    else if (bookCnt > 2)
                    {
                        // More than two books: every book from the start book up to but not
                        // including the stop book uses the 0 to 107 rule, and only the stop book
                        // is bounded by nStopPage.
                        if (nBook >= nStartBook && nBook < nStopBook)
                            bRet = isMiddlePage(nPage);
                        else if (nBook == nStopBook)
                            bRet = isLastPage(nPage, nStopPage);
                    }
                }
            }

            // Returns the first matching entry, or null when no entry matches or the list is
            // empty.
            if (bRet)
            {
                localContents = content;
                Log.d(TAG, "GetContentsName() - Contents is founded " + content.mContentName);
                break;
            }
        }

        return localContents;
    }
}
