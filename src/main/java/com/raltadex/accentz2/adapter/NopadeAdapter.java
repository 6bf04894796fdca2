/*
 * Binds NotepadWords entries into swipeable NopadeItem rows. Each row can expand a bottom panel on
 * tap, slide open a side menu, or show a checkbox while the static XListViewField.isEdt is set.
 * getView writes the bound row's panel, checkbox and arrow views back into the NotepadWords entry,
 * so openBottom and closeBottom can change them later without rebinding. openedItem holds the row
 * whose menu is swiped open, and allItemMap finds the row for a position. Reviewed and delete
 * actions go to OnDeleteListener with the clicked view id; checkbox changes go to the
 * onCheckItemClickListener.
 */
package com.raltadex.accentz2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.model.NotepadWords;
import com.raltadex.accentz2.util.NotepadImageLoader;
import com.raltadex.accentz2.util.XListViewField;
import com.raltadex.accentz2.view.NopadeItem;
import com.raltadex.accentz2.view.NopadeListView;
import com.raltadex.kouyu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class NopadeAdapter extends BaseAdapter {
	private List<NotepadWords> mMessageItems;
	private Context mContext;
	private LayoutInflater mLayoutInflate;
	private NotepadImageLoader imageLoader;
	/** 侧滑处理 */
	private NopadeItem openedItem;
	private NopadeListView mListView;
	/**
	 * Maps each position to the row view last bound there; rows are recycled, so one view can sit
	 * under several positions, and old entries are never removed.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, NopadeItem> allItemMap = new HashMap<Integer, NopadeItem>();
	private OnDeleteListener onDeleteListen;
	
	private onCheckItemClickListener mCheckListener = null;

	

	public NopadeAdapter(ArrayList<NotepadWords> msgList, Context mContext,
			NopadeListView mListView, OnDeleteListener onDeleteListen) {
		this.mMessageItems = msgList;
		this.mContext = mContext;
		this.mListView = mListView;
		this.onDeleteListen = onDeleteListen;

		mLayoutInflate = LayoutInflater.from(mContext);
		imageLoader = new NotepadImageLoader(mContext);
	}

	/**
	 * Animates the swiped-open row closed; openedItem itself is cleared later, in
	 * onScrollFinished, once the row reports that it is closed.
	 */
	private void closeMenu() {
		if (openedItem != null) {
			openedItem.smoothCloseMenu();
		}
	}

	/**
	 * Replaces the backing list by reference and redraws every row.
	 */
	public void setDatas(List<NotepadWords> msgList) {
		mMessageItems = msgList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the NopadeItem row view recorded for the position, not the NotepadWords entry,
		// and null for a position never bound.
		return allItemMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NotepadWords nopadeItem = mMessageItems.get(position);

		final NopadeItem itemView;
		NopadeContentHolder contentHolder;
		// A new row wraps the inflated layout in a NopadeItem, and the holder is tagged on that
		// wrapper so a recycled convertView can be cast straight back.
		if (convertView == null) {
			itemView = new NopadeItem(mContext);
			View view = mLayoutInflate.inflate(R.layout.notepad_list_item,
					parent, false);
			itemView.setContainView(view);
			contentHolder = new NopadeContentHolder(itemView);
			itemView.setTag(contentHolder);
			convertView = itemView;
		} else {
			itemView = (NopadeItem) convertView;
			contentHolder = (NopadeContentHolder) convertView.getTag();
		}

		// 记录该位置的item
		allItemMap.put(position, itemView);
		// 下标底部布局
		nopadeItem.mItemBottomLayout = contentHolder.vh_nopadeBottomView;
		// 删除单选框
		nopadeItem.mItemCheckBox = contentHolder.mChecked;
		// 向上向下开关
		nopadeItem.mImgArrow = contentHolder.upDown;

		// 缩略图
		imageLoader.DisplayImage(nopadeItem.img, contentHolder.hideImg);
		
		// The expanded flag lives in the data entry, so a recycled view gets the right panel
		// visibility and arrow: b_push when open, b_pull when closed.
		if (nopadeItem.isItemBottomLayoutOpen) {
			mMessageItems.get(position).mItemBottomLayout.setVisibility(View.VISIBLE);
			contentHolder.upDown.setImageResource(R.drawable.b_push);
		} else {
			mMessageItems.get(position).mItemBottomLayout.setVisibility(View.GONE);
			contentHolder.upDown.setImageResource(R.drawable.b_pull);
		}
		// Edit mode swaps the arrow for the delete checkbox on every row.
		if(XListViewField.isEdt){
			nopadeItem.mItemCheckBox.setVisibility(View.VISIBLE);
			contentHolder.upDown.setVisibility(View.GONE);
		}else{
			nopadeItem.mItemCheckBox.setVisibility(View.GONE);
			contentHolder.upDown.setVisibility(View.VISIBLE);
		}
		
		// 点击事件
		contentHolder.vh_nopadeFontView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(XListViewField.isEdt){
					// Flips the stored state first, reports it, then shows it on the checkbox.
					mMessageItems.get(position).isChecked = !mMessageItems.get(position).isChecked;
					mCheckListener.onCheckItemClick(nopadeItem.mItemCheckBox, position, mMessageItems.get(position).isChecked);
					nopadeItem.mItemCheckBox.setChecked(mMessageItems.get(position).isChecked);
				}else{
					// While a side menu is open, a tap does nothing. Otherwise only one panel
					// stays expanded: if any is open, the tap closes all of them, even on another
					// row, and a second tap is needed to open this one. E.g. with row 2 open, a
					// tap on row 5 closes row 2 and leaves row 5 closed.
					if (openedItem!=null) {
					
					}else{
						if (isHavaeOpenBottom()) {
							closeBottom();
						} else {
							openBottom(position);
						}
					}
				}
			}
		});

		// Each button passes its own view id as select, which is how OnDeleteListener tells the
		// reviewed action from delete.
		contentHolder.mBtnReviewed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteListen.onDelete(v, position, v.getId());
			}
		});

		contentHolder.mBtnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteListen.onDelete(v, position, v.getId());

			}
		});
		
		nopadeItem.mItemCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reports the new state, then stores it in the entry so getView can restore it
				// when the row is rebound.
				mCheckListener.onCheckItemClick(buttonView, position, isChecked);
				mMessageItems.get(position).isChecked = isChecked;
			}
		});

		itemView.setOnStateChangedListener(new NopadeItem.IOnStateChangedListener() {

			@Override
			public void onStateChanged(boolean isOpen) {
				// Only an opening is handled: the previously open row is closed, this position's
				// row becomes openedItem, and the list is marked as having an open row.
				if (isOpen) {
					closeMenu();
					openedItem = allItemMap.get(position);
					mListView.isItemOpened = true;
				}
			}

			@Override
			public void onMenuClicked(NopadeItem itemView, View menu, int itemId) {
				// The menu closes before the action is forwarded, with the menu id as select.
				itemView.closeMenu();
				switch (itemId) {
				case R.id.tv_yifuxi:
					onDeleteListen.onDelete(menu, position, itemId);
					break;
				case R.id.tv_delete:
					onDeleteListen.onDelete(menu, position, itemId);
					break;
				default:
					break;
				}
			}

			@Override
			public void onTouchDown(NopadeItem item) {
				closeMenu();
			}

			@Override
			public boolean isEnableOpen() {
				// Swiping open is allowed only when no row menu is open, no bottom panel is
				// expanded and edit mode is off.
				return openedItem != null || isHavaeOpenBottom() || XListViewField.isEdt ? false : true;
			}

			@Override
			public void onScrollFinished(boolean currState) {
				// A row that finishes scrolling closed clears openedItem, so another row can be
				// swiped open.
				if (!currState) {
					openedItem = null;
				}
			}
		});

		// 修改类容
		setFontColor(nopadeItem.wordEN, nopadeItem.sentence, contentHolder.vh_sentence);
		contentHolder.vh_nopadeContent.setText(nopadeItem.wordEN);
		contentHolder.msg.setText(nopadeItem.time);
		contentHolder.vh_reference.setText("出处："+ nopadeItem.reference);
		// This runs with the checkbox listener already attached, so a recycled checkbox whose
		// state differs also reports through mCheckListener during binding.
		contentHolder.mChecked.setChecked(nopadeItem.isChecked);
		contentHolder.vh_wordsCN.setText(nopadeItem.wordCN);
		contentHolder.vh_wordsTime.setText(nopadeItem.reviewCount);

		return convertView;
	}

	// 判断是否有已展开的底部布局
	public boolean isHavaeOpenBottom() {
		// Scans every entry without stopping at the first match; the result is true if any entry
		// is expanded.
		boolean flag = false;
		int length = mMessageItems.size();
		for (int i = 0; i < length; i++) {
			if (mMessageItems.get(i).isItemBottomLayoutOpen) { // 只要有一个被打开，就可以认为在有打开的状态
				flag = true;
			}
		}
		return flag;
	}

	// 关闭
	public void closeBottom() {
		// Changes the views of each expanded entry directly, without notifyDataSetChanged; those
		// view fields were set when the entry was bound in getView.
		int length = mMessageItems.size();
		for (int i = 0; i < length; i++) {
			NotepadWords msg = mMessageItems.get(i);
			if (msg.isItemBottomLayoutOpen) {
				mMessageItems.get(i).isItemBottomLayoutOpen = false;
				mMessageItems.get(i).mItemBottomLayout
						.setVisibility(View.GONE);
				mMessageItems.get(i).mImgArrow
						.setImageResource(R.drawable.b_pull);
			}
		}
	}

	// 打开
	public void openBottom(int position) {
		// The position must already have been bound, since its mItemBottomLayout and mImgArrow are
		// assigned in getView.
		mMessageItems.get(position).isItemBottomLayoutOpen = true;
		mMessageItems.get(position).mItemBottomLayout
				.setVisibility(View.VISIBLE);
		mMessageItems.get(position).mImgArrow
				.setImageResource(R.drawable.b_push);
	}

	// 删除和已复习
	public interface OnDeleteListener {
		/**
		 * index is the row position; select is a view id, either a button id or the menu id
		 * tv_yifuxi or tv_delete.
		 */
		public void onDelete(View view, int index, int select);
	}

	// 侧滑后的view二次封装
	class NopadeContentHolder {
		public TextView vh_nopadeContent; // 侧滑上面显示单词
		public RelativeLayout vh_nopadeFontView; // 侧滑上面view
		public RelativeLayout vh_nopadeBottomView; // 底部view，默认隐藏，点击后打开
		public ImageView upDown; // 上下图标
		public TextView msg;
		public TextView del; // 删除
		public TextView review; // 已复习
		public CheckBox mChecked;
		public ImageView hideImg;// 缩略图
		public TextView vh_reference; // 出处
		public TextView vh_sentence; // 例句
		public Button mBtnReviewed; // 已复习
		public Button mBtnDel; // 删除
		public TextView vh_wordsCN;// 翻译内容
		public TextView vh_wordsTime;// 复习次数

		/**
		 * Looks the views up in the NopadeItem wrapper, which holds the inflated notepad_list_item
		 * layout.
		 */
		NopadeContentHolder(View view) {
			vh_nopadeContent = (TextView) view.findViewById(R.id.title);
			vh_nopadeFontView = (RelativeLayout) view
					.findViewById(R.id.show_content);
			vh_nopadeBottomView = (RelativeLayout) view
					.findViewById(R.id.item_botttom_content);
			upDown = (ImageView) view.findViewById(R.id.my_book_item_up_dowm);
			msg = (TextView) view.findViewById(R.id.msg);
			mChecked = (CheckBox) view.findViewById(R.id.word_book_item_check);
			hideImg = (ImageView) view.findViewById(R.id.hide_img);
			del = (TextView) view.findViewById(R.id.delete);
			review = (TextView) view.findViewById(R.id.reviewed);
			vh_reference = (TextView) view.findViewById(R.id.notepadword_reference);
			vh_sentence = (TextView) view.findViewById(R.id.notepadword_sentence);
			mBtnReviewed = (Button) view.findViewById(R.id.notepadword_reviewed_btn);
			mBtnDel = (Button) view.findViewById(R.id.notepadword_del_btn);
			vh_wordsCN = (TextView) view.findViewById(R.id.notepad_words_cn);
			vh_wordsTime = (TextView) view.findViewById(R.id.word_times);
		}
	}
	
	// 单词在例句中的起始位置，找不到返回-1
	private int getStart(String word,String newSentence){
			String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；："+
								"”“’。，、？]";
			Pattern p = Pattern.compile(regEx);
			
			String[] subsplit = p.matcher(newSentence).replaceAll(" ").split(" ");
			int i=0;
			int firstStart = 0;
			for(i=0;i<subsplit.length;i++)
			{
			    if (word.equalsIgnoreCase(subsplit[i])) {
			    	break;
				}
			    firstStart = firstStart+subsplit[i].length() + 1;
			}
			
			// The loop ran to the end without a match.
			if (i==subsplit.length) {
				return -1;
			}
		    return firstStart;
	}
	
	/**
	 * 设置tv的特殊颜色字体
	 * 
	 * @param word
	 * @param sentence
	 * @param tv
	 */
	private void setFontColor(String word, String sentence, TextView tv) {
		
		String newSentence = sentence;
		// Stored sentences encode an apostrophe as "@@@"; restoring it before getStart keeps the
		// span offsets on the shown text, e.g. "don@@@t" becomes "don't".
		if (sentence.contains("@@@")) {// @@@还原为单引号
			newSentence = sentence.replaceAll("@@@", "'");
		}
		int start = getStart(word, newSentence);
		// An empty sentence shows a placeholder message instead.
		if (TextUtils.isEmpty(newSentence)) {
			tv.setText("暂无例句");
		} else {
			tv.setText(newSentence);
			// Colors word.length() characters in red, starting at start; SPAN_EXCLUSIVE_EXCLUSIVE
			// keeps text inserted at either edge uncolored.
			if (!TextUtils.isEmpty(word) && -1 != start) {
				int end = word.length();
				SpannableStringBuilder spannable = new SpannableStringBuilder(
						newSentence);
				CharacterStyle span = new ForegroundColorSpan(Color.RED);
				
				spannable.setSpan(span, start, start + end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spannable);
			}
		}
	}
	
	public interface onCheckItemClickListener {
		public void onCheckItemClick(View checkBox, int position,boolean isChecked);
	}
	
	/**
	 * Must be set before any row is tapped in edit mode or its checkbox changes, since
	 * mCheckListener is called without a null check.
	 */
	public void setOnCheckItemClickListener(onCheckItemClickListener checkListener) {
		mCheckListener = checkListener;
	}
}
