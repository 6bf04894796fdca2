/*
 * Shows a list of answer strings, one row per item, with its one-based question number on the left
 * and the string on the right. Rows reuse inflated views through a SubView holder stored in the
 * view tag.
 */
package renreno.answercardreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import java.util.LinkedList;

public class ScanResultAdapter extends BaseAdapter {

	LinkedList<String> allValue = null;

	Context context;

	public ScanResultAdapter(Context cxt) {
		context = cxt;
	}

	public void setAllValue(LinkedList<String> allValue) {
		// Keeps the caller's list itself rather than a copy, so clearAllValue also empties the
		// caller's list.
		this.allValue = allValue;
		this.notifyDataSetChanged();
	}

	public LinkedList<String> getAllValue() {
		return this.allValue;
	}

	public void clearAllValue() {
		if (allValue != null && !allValue.isEmpty()) {
			allValue.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (allValue != null && !allValue.isEmpty()) {
			return allValue.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return allValue.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubView subView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_mini, parent, false);
			subView = new SubView();
			subView.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			subView.tv_right = (TextView) convertView
					.findViewById(R.id.tv_right);
			convertView.setTag(subView);
		} else {
			subView = (SubView) convertView.getTag();
		}

		// Position 0 is labelled as question 1.
		subView.tv_left.setText("第" + (position + 1) + "题");
		
		subView.tv_right.setText(allValue.get(position));

		return convertView;
	}

	static class SubView {
		TextView tv_left, tv_right;
	}
}
