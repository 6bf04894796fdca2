/*
 * Binds a list of drawable resource ids, held as MyBaseAdapter's list data, to image rows. Each
 * row shows the drawable at its position with 20-pixel top and bottom padding, and recycled rows
 * are reused through a tag-stored holder.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltadex.kouyu.R;

import java.util.ArrayList;

public class PlazeIndexAdapter extends MyBaseAdapter<Integer> {

	public PlazeIndexAdapter(Context cont){
		super(cont);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			SubView subView;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_plaze_item,
						parent, false);
				subView = new SubView();
				subView.iv_index = (ImageView) convertView
						.findViewById(R.id.iv_img_item);
				convertView.setTag(subView);
			} else {
				subView = (SubView) convertView.getTag();
			}
			ArrayList<Integer> allRes=(ArrayList<Integer>) getListData();
			subView.iv_index.setPadding(0, 20, 0, 20);
			if(allRes!=null && !allRes.isEmpty()){
				subView.iv_index.setImageResource(allRes.get(position));
			}
		} catch (Exception ignored) {
		}
		return convertView;

	}

	private static class SubView {
		ImageView iv_index;
	}

}
