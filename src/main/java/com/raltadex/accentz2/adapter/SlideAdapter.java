/*
 * Backs a list of NotepadWords that mixes two row kinds: items with a non-null reviewCount become
 * header rows showing that count, and the rest become content rows wrapped in a SlidingDeleteView.
 * getView binds each content row and stores its SlidingDeleteView, bottom layout and CheckBox back
 * onto the item, so code holding the item can reach the row it was last bound to. The delete and
 * reviewed controls all report to the single OnDeleteListener with the row position. CheckBox
 * changes go to the onCheckItemClickListener and are copied into the item's isChecked. setDatas
 * swaps the list and redraws.
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.model.NotepadWords;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.NotepadImageLoader;
import com.raltadex.accentz2.util.XListViewField;
import com.raltadex.accentz2.view.SlidingDeleteView;
import com.raltadex.kouyu.R;

import java.util.List;

public class SlideAdapter extends BaseAdapter {
	private Context context;
	/** 定义一个监听 */
	private SlidingDeleteView.OnSlideListener onSlideListener;

	/**
	 * Held by reference, not copied; it must be non-null because getCount, getItem and getView
	 * read it directly.
	 */
	private List<NotepadWords> mMessageItems;

	// 获取图片
	private NotepadImageLoader imageLoader;
	/** Type item */
	private static final int TYPE_TAG = 0;
	/**
	 * Types count up from 0, so TYPE_CONTENT is 1 and TYPE_COUNT is 2. ListView keeps a separate
	 * pool of recycled views for each type, so a reused convertView is always of the same kind as
	 * the position being bound.
	 */
	private static final int TYPE_CONTENT = TYPE_TAG + 1;
	private static final int TYPE_COUNT = TYPE_CONTENT + 1;
	/**
	 * Scratch value, overwritten on each getView call.
	 */
	private int currentType;
	private LayoutInflater mInflater;
	/**
	 * Stays null until setOnCheckItemClickListener is called, and it is invoked without a null
	 * check, so it has to be set before a user toggles a checkbox.
	 */
	private onCheckItemClickListener mCheckListener = null;
	private OnDeleteListener onDeleteListen;

	public SlideAdapter(Context context, List<NotepadWords> messageItems,
			SlidingDeleteView.OnSlideListener onSlideListener,
			OnDeleteListener onDeleteListen) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mMessageItems = messageItems;
		this.onSlideListener = onSlideListener;
		this.onDeleteListen = onDeleteListen;
		this.imageLoader = new NotepadImageLoader(context);
	}


	/**
	 * Replaces the list reference and triggers a full rebind.
	 */
	public void setDatas(List<NotepadWords> messageItems) {
		this.mMessageItems = messageItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list yields 0 on either branch.
		return mMessageItems.isEmpty() ? 0 : mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 判断条目是什么类型
		if (mMessageItems.get(position).reviewCount == null) {
			return TYPE_CONTENT;
		} else {
			return TYPE_TAG;
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NotepadWords item = mMessageItems.get(position);

		currentType = getItemViewType(position);
		if (TYPE_CONTENT == currentType) {
			SlidingDeleteView slideView;
			ViewHolder holder;
			// A null convertView means no row of this type can be reused, so a new one is built;
			// otherwise the holder saved in the tag is reused.
			if (convertView == null) {
				slideView = (SlidingDeleteView) convertView;
				View itemView = mInflater.inflate(
						R.layout.notepad_list_item, null);
				// The inflated item layout becomes the content of a new SlidingDeleteView. The
				// holder is built from the SlidingDeleteView, so its findViewById calls search
				// through that content.
				slideView = new SlidingDeleteView(context);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(onSlideListener);

				slideView.setTag(holder);
				convertView = slideView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These references move with recycling: when the row is rebound to another position,
			// the newer item also points at the same views.
			item.slideView = (SlidingDeleteView) convertView;
			item.mItemBottomLayout = holder.xlist_item_bottom_view;
			item.mItemCheckBox = holder.mChecked;
			// Runs on every bind, so a reused row does not keep the slid state of the item it
			// showed before.
			item.slideView.shrinkByFast();
			imageLoader.DisplayImage(item.img, holder.hideImg);
			// Each item remembers whether its bottom panel is open, and the arrow image is chosen
			// to match.
			if (item.isItemBottomLayoutOpen) {
				item.mItemBottomLayout.setVisibility(View.VISIBLE);
				holder.upDown.setImageResource(R.drawable.b_push);
			} else {
				item.mItemBottomLayout.setVisibility(View.GONE);
				holder.upDown.setImageResource(R.drawable.b_pull);
			}
			// XListViewField.isEdt is a shared edit-mode flag. In edit mode the checkbox replaces
			// the up/down arrow on every content row.
			if (XListViewField.isEdt) {
				item.mItemCheckBox.setVisibility(View.VISIBLE);
				holder.upDown.setVisibility(View.GONE);
			} else {
				item.mItemCheckBox.setVisibility(View.GONE);
				holder.upDown.setVisibility(View.VISIBLE);
			}

			// All four controls send the same callback. The receiver tells them apart by the
			// clicked view, and the position comes from this bind, which is why the listeners are
			// set again each time.
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDeleteListen.onDelete(v, position);
				}
			});

			holder.review.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDeleteListen.onDelete(v, position);
				}
			});
			holder.delBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDeleteListen.onDelete(v, position);
				}
			});

			holder.reviewBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDeleteListen.onDelete(v, position);
				}
			});
			// The previous listener is cleared and the stored state applied before registering, so
			// binding a recycled row does not report a check change.
			item.mItemCheckBox.setOnCheckedChangeListener(null);
			item.mItemCheckBox.setChecked(item.isChecked);
			item.mItemCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							mCheckListener.onCheckItemClick(buttonView,
									position, isChecked);
							// Writes back through the current list by position, so the state
							// survives recycling and is restored on the next bind.
							mMessageItems.get(position).isChecked = isChecked;
						}
					});
			holder.vh_sentence.setText(Commutil
					.replaceContent(item.sentence));

			holder.title.setText(item.wordEN);
			holder.msg.setText(item.time);
			holder.vh_reference.setText("出处:" + item.reference);
			holder.mWordsCn.setText(item.wordCN);
			// This is the same CheckBox as item.mItemCheckBox and already holds this value, so the
			// state does not change and the listener is not triggered.
			holder.mChecked.setChecked(item.isChecked);
		} else if (TYPE_TAG == currentType) {
			TagViewHolder tagViewHolder;
			// A header row only needs its single TextView, kept in a TagViewHolder.
			if (convertView == null) {
				tagViewHolder = new TagViewHolder();
				View tagView = mInflater.inflate(
						R.layout.notepad_list_item_tag, null);
				// 获取相应的列表项控件对象
				tagViewHolder.wordsBookTag = (TextView) tagView
						.findViewById(R.id.my_words_book_tag);

				// 设置holder到tagView
				tagView.setTag(tagViewHolder);
				convertView = tagView;
			} else {
				tagViewHolder = (TagViewHolder) convertView.getTag();
			}

			tagViewHolder.wordsBookTag.setText("复习次数：" + item.reviewCount);
		}
		return convertView;
	}

	// 复习次数标签项Holder
	private static class TagViewHolder {
		public TextView wordsBookTag;
	}

	/**
	 * Caches the views of one content row so binding does not repeat the findViewById lookups.
	 */
	private static class ViewHolder {

		public TextView title, del, review, msg, vh_sentence, vh_reference,
				mWordsCn;
		public ImageView upDown;
		public RelativeLayout xlist_item_bottom_view;
		public CheckBox mChecked;
		public Button delBtn, reviewBtn;
		public ImageView hideImg;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.title);
			upDown = (ImageView) view.findViewById(R.id.my_book_item_up_dowm);
			msg = (TextView) view.findViewById(R.id.msg);
			this.xlist_item_bottom_view = (RelativeLayout) view
					.findViewById(R.id.item_botttom_content);
			mChecked = (CheckBox) view.findViewById(R.id.word_book_item_check);
			hideImg = (ImageView) view.findViewById(R.id.hide_img);
			del = (TextView) view.findViewById(R.id.delete);
			review = (TextView) view.findViewById(R.id.reviewed);
			vh_reference = (TextView) view
					.findViewById(R.id.notepadword_reference);
			vh_sentence = (TextView) view
					.findViewById(R.id.notepadword_sentence);
			delBtn = (Button) view.findViewById(R.id.notepadword_reviewed_btn);
			reviewBtn = (Button) view.findViewById(R.id.notepadword_del_btn);
			mWordsCn = (TextView) view.findViewById(R.id.notepad_words_cn);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// 获取当前类型
		int type = getItemViewType(position);
		// Type 0 is TYPE_TAG, so header rows cannot be clicked or selected. Content rows keep the
		// default behaviour.
		return type == 0 ? false : super.isEnabled(position);
	}

	/**
	 * Must be called before checkboxes can be toggled (see mCheckListener).
	 */
	public void setOnCheckItemClickListener(onCheckItemClickListener l) {
		mCheckListener = l;
	}

	public interface onCheckItemClickListener {
		public void onCheckItemClick(View v, int position, boolean isChecked);
	}

	public interface OnDeleteListener {
		public void onDelete(View v, int position);
	}
}
