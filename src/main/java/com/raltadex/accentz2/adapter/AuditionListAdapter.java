/*
 * Shows a list of dubbing matches, one row each with the match name, a type name from DubbingUtil
 * and a start-to-end date range. Rows are recycled through a SubView holder whose fields
 * ButterKnife fills from the row layout. The inflater and the item list come from MyBaseAdapter.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.kazeik.bean.AuditionsListBean;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.kouyu.R;

public class AuditionListAdapter extends MyBaseAdapter<AuditionsListBean.DmsItemBean> {
    public AuditionListAdapter(Context cont) {
        super(cont);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubView subView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_addition_item, parent, false);
            subView = new SubView(convertView);
            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        // Items are cast to DmsItemBean, so the base class list must hold only that type.
        AuditionsListBean.DmsItemBean itemBean = (AuditionsListBean.DmsItemBean) getListData().get(position);
        subView.tv_itemName.setText(itemBean.matchName);
        subView.tv_itemType.setText(DubbingUtil.getDubbingMatchTypeName(itemBean.type));
        // Both times are shown as stored, with no formatting, joined by a dash.
        subView.tv_itemDate.setText(itemBean.startTime+"—"+itemBean.endTime);
        return convertView;
    }

    static class SubView {
        @InjectView(R.id.tv_itemName)
        TextView tv_itemName;
        @InjectView(R.id.tv_itemType)
        TextView tv_itemType;
        @InjectView(R.id.tv_itemDate)
        TextView tv_itemDate;

        /**
         * Injection runs once per inflated row; recycled rows reuse the holder kept in the view
         * tag.
         */
        SubView(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
