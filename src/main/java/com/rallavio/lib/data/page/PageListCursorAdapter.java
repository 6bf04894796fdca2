/*
 * Feeds a list of PageData to list widgets through BaseAdapter. Count and item lookups read the
 * list directly, a null list counts as empty, and an item's id is simply its position.
 */
package com.rallavio.lib.data.page;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PageListCursorAdapter extends BaseAdapter {

    private static final String TAG = "BookListCursorAdapter";
    private static final boolean DEBUG = false;

    /**
     * Static, so the inflater and context are shared by all instances, and each new adapter
     * replaces them.
     */
    private static LayoutInflater inflater = null;

    private ArrayList<Integer> positions = null;
    private static Context context;
    private List<PageData> pages;

    public PageListCursorAdapter(Context context, List<PageData> pages) {

        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pages = pages;
    }

    public int getCount() {

        int count = 0;

        if (null != pages) {
            count = pages.size();
        }
        return count;
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    public Object getItem(int position) {

        Object o = null;
        if (null != pages) {
            try {
                o = pages.get(position);
            } catch (IndexOutOfBoundsException ex) {

            }

        }
        return o;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear search for the first page whose Idx matches, returning its position or -1 if none
     * does. Unlike getCount, this method needs pages to be non-null.
     */
    public int getPosition(int page_data_idx) {
        int i = 0;
        int ret = -1;
        for (PageData e : pages) {
            if(e.Idx == page_data_idx) {
                ret = i;
                Log.d(TAG, "[DEVX] page.Idx: " + e.Idx + " page_data_idx: " + page_data_idx);
                break;
            }
            i++;
        }
        return ret;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        return null;
    }


}
