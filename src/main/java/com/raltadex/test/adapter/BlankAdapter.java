/*
 * Binds a list of Blank items to rows of a fill-in-the-blank exercise. Row 0 shows the group name.
 * Row 1 shows the group description, either as text or as a tappable image. Every later row shows
 * a title above an EditText for the answer. Each EditText keeps its current row position in its
 * tag. A watcher attached once per inflated view reads that tag and calls cacheData, which stores
 * the text on the Blank and in allKValue, keyed by the blank's id. getAllDaan returns that map.
 */
package com.raltadex.test.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.SpeakExamActivity;
import com.raltadex.test.model.Blank;

import java.util.LinkedHashMap;
import java.util.List;

public class BlankAdapter extends BaseAdapter {

	private List<Blank> blanks;
	private SpeakExamActivity context;
	private int mSerialNumber;

	public BlankAdapter(SpeakExamActivity context, List<Blank> blanks, int serialNumber) {
		this.context = context;
		this.blanks = blanks;
		allKValue = new LinkedHashMap<String, String>();
		mSerialNumber = serialNumber;
	}

	@Override
	public int getCount() {
		return blanks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return blanks.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.blank_item, parent, false);
			holder = new ViewHolder();

			holder.titel = (TextView) convertView.findViewById(R.id.title);
			holder.et_text = (EditText) convertView.findViewById(R.id.et_edittext);
			holder.iv_group_dec = (ImageView) convertView.findViewById(R.id.iv_group_dec);
			// The tag is refreshed again when a view is recycled, so the single watcher always
			// writes to the row currently bound, not the row the view was created for.
			holder.et_text.setTag(position);
			holder.et_text.addTextChangedListener(new CustTextWatch(holder) {

				@Override
				public void afterTextChanged(Editable s, ViewHolder holder) {
					int p = (int) holder.et_text.getTag();
					cacheData(s.toString(), p);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.et_text.setTag(position);
		}
		setTite(position, holder);

		return convertView;
	}

	/**
	 * TextWatcher that forwards only afterTextChanged, together with the holder captured when the
	 * view was inflated; the holder stays the same for the view's whole life.
	 */
	private abstract class CustTextWatch implements TextWatcher {
		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder holder) {
			mViewHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);
	}

	private class ViewHolder {
		TextView titel;
		EditText et_text;
		ImageView iv_group_dec;
	}

	/**
	 * Answers keyed by blank id; the LinkedHashMap keeps them in the order each id was first
	 * entered.
	 */
	LinkedHashMap<String, String> allKValue;
	Blank blank;

	public LinkedHashMap<String, String> getAllDaan() {
		return allKValue;
	}

	void cacheData(String str, int p) {
		Log.d(">>>>>>>>>>>>>>>>>>>>>", str + "  " + p);
		// setText on an EditText fires its watcher, so binding rows 2 and up also passes the
		// stored info through here. Those rows get entries even before the user types. A cleared
		// field is kept as an empty string, not removed.
		if (p <= blanks.size()) {
			blank = blanks.get(p);
			blank.setInfo(str);
			blanks.set(p, blank);
			allKValue.put(blanks.get(p).id, TextUtils.isEmpty(str) ? "" : str);
		}

	}

	private void setTite(int position, ViewHolder holder) {

		if (position == 0) {
			holder.et_text.setVisibility(View.GONE);
			holder.titel.setVisibility(View.VISIBLE);
			holder.iv_group_dec.setVisibility(View.GONE);
			// The "###"→newline replacement is written back into the Blank, so later bindings of
			// row 0 find no markers left to replace.
			blanks.get(position).groupName = blanks.get(position).groupName.replace("###", "\n");
			holder.titel.setText(blanks.get(position).groupName);
		} else if (position == 1) {
			String groupDesc = blanks.get(position).groupDec;
			holder.et_text.setVisibility(View.GONE);
			if (TextUtils.isEmpty(groupDesc)) {
				holder.titel.setVisibility(View.GONE);
				holder.iv_group_dec.setVisibility(View.GONE);
			} else {
				// For a description ending in .png or .jpg, the image URL is the Blank's dir
				// followed by the description, so dir "a/" and "b.png" give "a/b.png". Tapping the
				// image passes that URL to the activity's displayImage.
				if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
					String type = TextUtils.substring(groupDesc, groupDesc.length() - 3, groupDesc.length());// 获取文件的类型
					if (TextUtils.equals(type, "png") || TextUtils.equals(type, "jpg")) {
						holder.titel.setVisibility(View.GONE);
						holder.iv_group_dec.setVisibility(View.VISIBLE);
						final String imgUrl = blanks.get(position).dir + groupDesc;
						GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(this.context), imgUrl, holder.iv_group_dec);
						holder.iv_group_dec.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								context.displayImage(imgUrl);

							}
						});
					} else {
						holder.titel.setVisibility(View.VISIBLE);
						holder.iv_group_dec.setVisibility(View.GONE);
						groupDesc = groupDesc.replace("###", "\n");
						holder.titel.setText(groupDesc);
					}
				} else {
					holder.iv_group_dec.setVisibility(View.GONE);
					holder.titel.setVisibility(View.VISIBLE);
					groupDesc = groupDesc.replace("###", "\n");
					holder.titel.setText(groupDesc);
				}

			}
		} else {
			holder.et_text.setVisibility(View.VISIBLE);
			holder.titel.setVisibility(View.VISIBLE);
			holder.iv_group_dec.setVisibility(View.GONE);
			String tltiles = blanks.get(position).title;
			// A trailing "###" is trimmed before the remaining markers become newlines, so
			// "Q1###A###" shows as "Q1\nA" with no empty last line.
			if (tltiles.endsWith("###")) {
				tltiles = tltiles.substring(0, tltiles.length() - 3);
			}
			holder.titel.setText(tltiles.replace("###", "\n"));
			holder.et_text.setText(blanks.get(position).info);
		}

	}

}
