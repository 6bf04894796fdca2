/*
 * Lists exam book names from a given List<ExamBook>, one TextView row per book, showing each "@"
 * in a name as an apostrophe.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltadex.accentz2.model.ExamBook;
import com.raltadex.kouyu.R;

import java.util.List;

public class FanTingBookAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference rather than copied, and read by getCount, getItem and getView.
     */
    private List<ExamBook> mFanTingBookArr;

    public FanTingBookAdapter(Context context, List<ExamBook> fantingArr) {
        mFanTingBookArr = fantingArr;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFanTingBookArr.size();
    }

    @Override
    public Object getItem(int position) {
        return mFanTingBookArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        if (v == null) {
            vh = new ViewHolder();
            v = mInflater.inflate(R.layout.fanting_book_item, parent ,false);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        // The name view is looked up on every bind, for new and recycled rows alike.
        vh.mBookName = (TextView) v.findViewById(R.id.fanting_book_item);


        ExamBook fanTingBookBean = mFanTingBookArr.get(position);
        // replaceAll treats "@" as a regex that matches itself literally, so "Tom@s" shows as
        // "Tom's".
        vh.mBookName.setText(fanTingBookBean.bookName.replaceAll("@", "'"));

        return v;

    }


    class ViewHolder {
        TextView mBookName;
    }
}
