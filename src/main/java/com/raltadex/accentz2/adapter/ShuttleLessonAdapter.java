/*
 * Renders each lesson as one line of text, and prefixes a not-purchased marker for lessons whose
 * isEx is 1 while the pay state is 0.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.ShuttleLessonBean;
import com.raltadex.kouyu.R;

public class ShuttleLessonAdapter extends MyBaseAdapter<ShuttleLessonBean.DefinedLessonItemBean> {

    public void setPayState(int payState) {
        this.payState = payState;
    }

    /**
     * Starts at 0 until setPayState is called, so lessons with isEx 1 show the marker by default.
     */
    private int payState;

    public ShuttleLessonAdapter(Context cont) {
        super(cont);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SubView subView;
        try {
            if (convertView == null) {
                subView = new SubView();
                convertView = inflater.inflate(R.layout.text_sing_item, parent, false);
                subView.tv_item = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(subView);
            } else {
                subView = (SubView) convertView.getTag();
            }
            final ShuttleLessonBean.DefinedLessonItemBean temp = getListData().get(position);
            if (temp != null) {
                // For a non-null item, both branches set the text, so a marker from a recycled row
                // never carries over to another lesson.
                if (temp.isEx == 1 && payState == 0) {
                    subView.tv_item.setText("【未购买】" + temp.cname);
                } else {
                    subView.tv_item.setText(temp.cname);
                }
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    static class SubView {
        TextView tv_item;
    }
}
