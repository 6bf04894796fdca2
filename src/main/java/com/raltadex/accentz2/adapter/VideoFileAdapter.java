/*
 * Lays the caller's list of video Uris out as grid cells, each one a video_file_item whose image
 * is loaded through GlideUtils from the Uri's string form.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

import java.util.List;

/**
 * Grid of the device's videos: each cell shows a still of the video; the item is its Uri.
 */
public class VideoFileAdapter extends MyBaseAdapter<Uri> {

	public VideoFileAdapter(Context context, List<Uri> videos) {
		super(context);
		allData = videos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_file_item, parent, false);
		}
		ImageView thumb = (ImageView) convertView.findViewById(R.id.video_file_thumb);
		// A new load starts on every call, so a recycled cell is given the still for its new
		// position; iv_default is passed as both of GlideUtils's fallback images.
		GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context), getItem(position).toString(), thumb,
				R.drawable.iv_default, R.drawable.iv_default);
		return convertView;
	}
}
