/*
 * Maps document info ids to page addresses, in text and 64-bit form, together with a page number
 * and a display number. Cursor2Data builds a DocumentPageInfo from a row fetched with COLUMNS, and
 * the base adapter's mDB, Get and GetList do the database work. Each lookup or delete adds a
 * filter only for a positive argument and joins the filters with AND.
 */
package com.rallavio.lib.data.page;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.rallavio.lib.data.document.DBCursorDataAdapter;

import java.util.ArrayList;

/*
* Reads and writes DocumentPageInfo rows of the Document_Page_Map table.
* 이 class 는 Document_Page_Map table 의 DocumentPageInfo 를 읽고 쓰는 class 이다.
* */
public class DBPageInfoAdapter extends DBCursorDataAdapter {
    private static final String documentPageMapTableName = "Document_Page_Map";

    /**
     * Positions match the COLUMNS order, and Cursor2Data reads each field by them.
     */
    public static final String IDX = "Idx";                                                         public static final int IDX_INDEX = 0;
    public static final String DOCUMENT_INFO_IDX = "Document_Info_Idx";                             public static final int DOCUMENT_INFO_IDX_INDEX = 1;
    public static final String PAGE_ADDRESS = "Page_Address";                                       public static final int PAGE_ADDRESS_INDEX = 2;
    public static final String PAGE_ADDRESS64 = "Page_Address64";                                   public static final int PAGE_ADDRESS64_INDEX = 3;
    public static final String PAGE_NUMBER = "Page_Number";                                         public static final int PAGE_NUMBER_INDEX = 4;
    public static final String PAGE_DISPLAY_NUMBER = "Page_Display_Number";                         public static final int PAGE_DISPLAY_NUMBER_INDEX = 5;

    public final static String[] COLUMNS = {IDX, DOCUMENT_INFO_IDX, PAGE_ADDRESS,
            PAGE_ADDRESS64, PAGE_NUMBER, PAGE_DISPLAY_NUMBER};

    public DBPageInfoAdapter(Context context) {
        super(context);
    }

    /**
     * The cursor must have been opened with COLUMNS, since every field is read by fixed index.
     */
    @Override
    public DocumentPageInfo Cursor2Data(Cursor cursor) {
        DocumentPageInfo data = new DocumentPageInfo();

        data.Idx = cursor.getInt(IDX_INDEX);
        data.Document_Info_Idx = cursor.getInt(DOCUMENT_INFO_IDX_INDEX);
        data.Page_Address = cursor.getString(PAGE_ADDRESS_INDEX);
        data.Page_Address64 = cursor.getLong(PAGE_ADDRESS64_INDEX);
        data.Page_Number = cursor.getInt(PAGE_NUMBER_INDEX);
        data.Page_Display_Number = cursor.getInt(PAGE_DISPLAY_NUMBER_INDEX);

        return data;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails without throwing. When an
     * exception is caught and dropped, the method returns 0. Idx is not supplied.
     */
    public long Add(DocumentPageInfo pageInfo) {
        long result = 0;

        try {
            ContentValues value = new ContentValues();
            value.put(DOCUMENT_INFO_IDX, pageInfo.Document_Info_Idx);
            value.put(PAGE_ADDRESS, pageInfo.Page_Address);
            value.put(PAGE_ADDRESS64, pageInfo.Page_Address64);
            value.put(PAGE_NUMBER, pageInfo.Page_Number);
            value.put(PAGE_DISPLAY_NUMBER, pageInfo.Page_Display_Number);

            result =  mDB.insert(documentPageMapTableName, null, value);
        }
        catch (Exception e) {
        }

        return result;
    }

    /**
     * Removes all mappings of one document and returns true only if at least one row was deleted.
     * A non-positive id leaves the where text empty, so the delete is not limited to one document.
     */
    public boolean Delete(int document_info_idx) {
        ArrayList<String> whereArray = new ArrayList<String>();
        ArrayList<String> argsArray = new ArrayList<String>();

        if (document_info_idx > 0) {
            whereArray.add(DOCUMENT_INFO_IDX + "=?");
            argsArray.add(Integer.toString(document_info_idx));
        }

        String where = TextUtils.join(" AND ", whereArray);
        String[] args = new String[argsArray.size()];
        args = argsArray.toArray(args);

        return mDB.delete(documentPageMapTableName, where, args) > 0;
    }

    /**
     * Both filters are optional. A non-positive page_address64 matches any address of the
     * document, and the result is cast from the base Get.
     */
    public DocumentPageInfo Get(int document_info_idx, long page_address64) {
        ArrayList<String> whereArray = new ArrayList<String>();
        ArrayList<String> argsArray = new ArrayList<String>();

        if (document_info_idx > 0) {
            whereArray.add(DOCUMENT_INFO_IDX + "=?");
            argsArray.add(Integer.toString(document_info_idx));
        }

        if (page_address64 > 0) {
            whereArray.add(PAGE_ADDRESS64 + "=?");
            argsArray.add(Long.toString(page_address64));
        }

        String where = TextUtils.join(" AND ", whereArray);
        String[] args = new String[argsArray.size()];
        args = argsArray.toArray(args);

        return (DocumentPageInfo) Get(documentPageMapTableName, COLUMNS, where, args, null, null, null);
    }

    /**
     * Lists one document's mappings sorted by orderByColumn, with no order type given. A
     * non-positive id applies no filter.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<DocumentPageInfo> GetList(int document_info_idx, String orderByColumn) {
        ArrayList<String> whereArray = new ArrayList<String>();
        ArrayList<String> argsArray = new ArrayList<String>();

        if (document_info_idx > 0) {
            whereArray.add(DOCUMENT_INFO_IDX + "=?");
            argsArray.add(Integer.toString(document_info_idx));
        }

        String where = TextUtils.join(" AND ", whereArray);
        String[] args = new String[argsArray.size()];
        args = argsArray.toArray(args);

        ArrayList<DocumentPageInfo> list = (ArrayList<DocumentPageInfo>) GetList(documentPageMapTableName, COLUMNS, where, args, null, null,
                orderByColumn, null);

        return list;
    }
}
