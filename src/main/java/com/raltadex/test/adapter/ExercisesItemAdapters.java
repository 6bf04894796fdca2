/*
 * Adapts a single Group to a one-row list: the row shows the group name, with "###" turned into
 * line breaks, above a nested ExpendedListView filled by an ExercisesItemAdapterss built from the
 * group's chooses and the given path.
 */
package com.raltadex.test.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.customview.ExpendedListView;
import com.raltadex.test.model.Group;

public class ExercisesItemAdapters extends BaseAdapter {

	Group groap;

	Activity activity;

	LayoutInflater inflater;

	ExercisesItemAdapterss exercisesItemAdapterss;

	/**
	 * Shared across getView calls and overwritten each time, so it holds only the holder of the
	 * row bound most recently.
	 */
	ViewHolder holder = null;

	String path;

	public ExercisesItemAdapters(Group groap, Activity activity, String path) {
		super();
		this.groap = groap;
		this.activity = activity;
		inflater = (LayoutInflater) activity

		.getSystemService("layout_inflater");
		this.path = path;
	}

	/**
	 * There is always one row, so getItem and getItemId ignore position.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return groap;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.smalltitlelayout, null);

			holder.tvtitle = (TextView) convertView
					.findViewById(R.id.tv_Smalltitless);

			holder.exercise = (ExpendedListView) convertView
					.findViewById(R.id.lv_smalltitle);

			holder.exercise.setFocusable(false);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String str = groap.groupName.toString().trim().replaceAll("###", "\n");
		holder.tvtitle.setText("" + str);

		// A new nested adapter is created on every bind, so the nested list is rebuilt from
		// groap.chooses each time the row is drawn.
		exercisesItemAdapterss = new ExercisesItemAdapterss(groap.chooses,
				activity, path);

		holder.exercise.setAdapter(exercisesItemAdapterss);

		return convertView;
	}

	public final class ViewHolder {

		public TextView tvtitle;
		public ExpendedListView exercise;
	}
}
