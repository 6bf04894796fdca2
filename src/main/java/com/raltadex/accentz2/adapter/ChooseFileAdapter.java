/*
 * List adapter that shows one row per FileItemBean: a text line built from the item's path, and an
 * icon that shows whether the item is marked as chosen. Each row keeps a ViewHolder that
 * ButterKnife fills once, when the row is first inflated.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.model.FileItemBean;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.utils.StringUtils;

public class ChooseFileAdapter extends MyBaseAdapter<FileItemBean> {

    public ChooseFileAdapter(Context cont) {
        super(cont);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder is stored as the
        // view's tag, so reused rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_imgtext, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileItemBean item=getListData().get(position);
        holder.tv_body.setText(StringUtils.replaceStr(item.path));
        holder.tv_body.setTextColor(Color.BLACK);
        // Both branches set the image, so a recycled row never keeps the previous item's state.
        if (item.isChoose){
            holder.iv_choose.setImageResource(R.drawable.ic_choose_selected);
        }else{
            holder.iv_choose.setImageResource(R.drawable.ic_choose_unselected);
        }

        return convertView;
    }


    static class ViewHolder {
        @InjectView(R.id.iv_img)
        ImageView iv_choose;
        @InjectView(R.id.tv_body)
        TextView tv_body;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

}
