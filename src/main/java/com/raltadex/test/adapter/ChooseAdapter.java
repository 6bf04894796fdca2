/*
 * Renders one group of multiple-choice questions as list rows. Position 0 shows the group name,
 * position 1 shows the group description as text or as a tappable image, and each later position
 * shows a numbered question with up to five text or image options. getView binds each Choose into
 * a recycled row through ChooseViewHolder, and ivSwitch or tvSwitch mark the chosen option from
 * the item's check letter. Tapping an option indicator writes the letter back into that Choose and
 * calls notifyDataSetChanged, so the next getView pass redraws the selection from the data rather
 * than from the views.
 */
package com.raltadex.test.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.SpeakExamActivity;
import com.raltadex.test.model.Choose;

import java.util.List;

public class ChooseAdapter extends ArrayAdapter<Choose> {

	/**
	 * Prefix joined to option file names to build image URLs for image-type questions; the group
	 * image at position 1 uses the item's own dir instead.
	 */
	private String mBaseUrl;
	/**
	 * Offset for question numbering; see the title line for how it combines with the position.
	 */
	private int mSerialNumber;

	/**
	 * Typed as SpeakExamActivity rather than a plain Context so image taps can call its
	 * displayImage.
	 */
	private SpeakExamActivity mContext;

	public ChooseAdapter(SpeakExamActivity context, List<Choose> chooses, String baseUrl, int serialNumber) {
		// Resource id 0 is passed because getView inflates list_item_choose itself instead of
		// letting ArrayAdapter create views.
		super(context, 0, chooses);
		mBaseUrl = baseUrl;
		mContext = context;
		mSerialNumber = serialNumber;

	}

	/**
	 * Builds or reuses a row and fills it for the given position. Rows are recycled across all
	 * three row kinds, so each branch sets the visibility of every container and header view it
	 * relies on; dropping one of those calls would let a row keep views left visible by another
	 * kind of row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChooseViewHolder viewHolder;
		// First use of this row view: every child is looked up once and the references are cached
		// in a holder attached with setTag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choose, parent, false);
			viewHolder = new ChooseViewHolder();
			viewHolder.llyTvContainer = (LinearLayout) convertView.findViewById(R.id.lly_choose_tvContainer);
			viewHolder.llyIvContainer = (LinearLayout) convertView.findViewById(R.id.lly_choose_ivContainer);

			viewHolder.llyTvItem3Container = (LinearLayout) convertView.findViewById(R.id.lly_choose_tvItem3Container);
			viewHolder.llyTvItem4Container = (LinearLayout) convertView.findViewById(R.id.lly_choose_tvItem4Container);
			viewHolder.llyTvItem5Container = (LinearLayout) convertView.findViewById(R.id.lly_choose_tvItem5Container);

			viewHolder.llyIvItem4Container = (LinearLayout) convertView.findViewById(R.id.lly_choose_ivItem4Container);
			viewHolder.llyIvItem5Container = (LinearLayout) convertView.findViewById(R.id.lly_choose_ivItem5Container);
			viewHolder.lly_choose_ivItem3Container = (LinearLayout) convertView.findViewById(R.id.lly_choose_ivItem3Container);

			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_choose_title);

			viewHolder.tvItem1 = (TextView) convertView.findViewById(R.id.tv_choose_item1);
			viewHolder.tvItem2 = (TextView) convertView.findViewById(R.id.tv_choose_item2);
			viewHolder.tvItem3 = (TextView) convertView.findViewById(R.id.tv_choose_item3);
			viewHolder.tvItem4 = (TextView) convertView.findViewById(R.id.tv_choose_item4);
			viewHolder.tvItem5 = (TextView) convertView.findViewById(R.id.tv_choose_item5);

			viewHolder.ivItem1 = (ImageView) convertView.findViewById(R.id.iv_choose_item1);
			viewHolder.ivItem2 = (ImageView) convertView.findViewById(R.id.iv_choose_item2);
			viewHolder.ivItem3 = (ImageView) convertView.findViewById(R.id.iv_choose_item3);
			viewHolder.ivItem4 = (ImageView) convertView.findViewById(R.id.iv_choose_item4);
			viewHolder.ivItem5 = (ImageView) convertView.findViewById(R.id.iv_choose_item5);

			viewHolder.tvCheckItem1 = (ImageView) convertView.findViewById(R.id.iv_choose_tvCheckItem1);
			viewHolder.tvCheckItem2 = (ImageView) convertView.findViewById(R.id.iv_choose_tvCheckItem2);
			viewHolder.tvCheckItem3 = (ImageView) convertView.findViewById(R.id.iv_choose_tvCheckItem3);
			viewHolder.tvCheckItem4 = (ImageView) convertView.findViewById(R.id.iv_choose_tvCheckItem4);
			viewHolder.tvCheckItem5 = (ImageView) convertView.findViewById(R.id.iv_choose_tvCheckItem5);

			viewHolder.ivCheckItem1 = (ImageView) convertView.findViewById(R.id.iv_choose_ivCheckItem1);
			viewHolder.ivCheckItem2 = (ImageView) convertView.findViewById(R.id.iv_choose_ivCheckItem2);
			viewHolder.ivCheckItem3 = (ImageView) convertView.findViewById(R.id.iv_choose_ivCheckItem3);
			viewHolder.ivCheckItem4 = (ImageView) convertView.findViewById(R.id.iv_choose_ivCheckItem4);
			viewHolder.ivCheckItem5 = (ImageView) convertView.findViewById(R.id.iv_choose_ivCheckItem5);

			viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);
			viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
			viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChooseViewHolder) convertView.getTag();
		}

		final Choose choose = getItem(position);
		// Position 0 is the group header; only the group name view stays visible.
		if (position == 0) {

			viewHolder.llyTvContainer.setVisibility(View.GONE);
			viewHolder.llyIvContainer.setVisibility(View.GONE);

			viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
			viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
			viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setVisibility(View.GONE);
			// The replacement is written back into the item, so later bindings see the newline
			// form; repeating it changes nothing because no "###" remains.
			choose.groupName = choose.groupName.replace("###", "\n");
			viewHolder.tv_speakExam_groupName.setText(choose.groupName);

		} else if (position == 1) {
			// Position 1 is the group description; with an empty description nothing in the row is
			// visible.
			viewHolder.llyTvContainer.setVisibility(View.GONE);
			viewHolder.llyIvContainer.setVisibility(View.GONE);

			viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
			viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
			viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
			viewHolder.tvTitle.setVisibility(View.GONE);

			String groupDesc = choose.groupDec;
			if (TextUtils.isEmpty(groupDesc)) {
				viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
				viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
				viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
			} else {
				// A description ending in .png or .jpg is treated as an image file name. The last
				// three characters give the type ("figure.png" gives "png"), the URL is the item's
				// dir followed by the name, and tapping opens it through displayImage. Any other
				// text is shown with "###" turned into line breaks.
				if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
					String type = TextUtils.substring(groupDesc, groupDesc.length() - 3, groupDesc.length());
					if (TextUtils.equals(type, "png") || TextUtils.equals(type, "jpg")) {
						viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
						viewHolder.iv_speakExam_groupImage.setVisibility(View.VISIBLE);
						final String imgUrl = choose.dir + groupDesc;
						GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_speakExam_groupImage);
						viewHolder.iv_speakExam_groupImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								mContext.displayImage(imgUrl);
							}
						});
					} else {
						viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
						viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
						groupDesc = groupDesc.replace("###", "\n");
						viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
					}

				} else {
					viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
					viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
					groupDesc = groupDesc.replace("###", "\n");
					viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
				}

			}

		} else {
			// Positions 2 and up are questions; both option containers are made visible here, and
			// the isImage check below then hides one of them.
			viewHolder.llyTvContainer.setVisibility(View.VISIBLE);
			viewHolder.llyIvContainer.setVisibility(View.VISIBLE);

			viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
			viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
			viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
			viewHolder.tvTitle.setVisibility(View.VISIBLE);

			// Question rows start at position 2, so the shown number is mSerialNumber + position -
			// 1; with mSerialNumber 5, position 2 is titled "6. " and position 3 is titled "7. ".
			viewHolder.tvTitle.setText((mSerialNumber + position + 1 - 2) + ". " + choose.title);

			if (choose.isImage) {
                /*组选项为图片*/
				viewHolder.llyTvContainer.setVisibility(View.GONE);
				viewHolder.llyIvContainer.setVisibility(View.VISIBLE);

				// Image options: the first three slots always get an image request, while slots
				// four and five load only when their file name is non-empty. An empty item3, item4
				// or item5 hides that slot's container, and each shown image opens its full URL
				// through displayImage when tapped.
				GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), mBaseUrl + choose.item1, viewHolder.ivItem1);
				GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), mBaseUrl + choose.item2, viewHolder.ivItem2);
				GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), mBaseUrl + choose.item3, viewHolder.ivItem3);
				final String url1=mBaseUrl+choose.item1;
				viewHolder.ivItem1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.displayImage(url1);
					}
				});
				final String url2=mBaseUrl+choose.item2;
				viewHolder.ivItem2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.displayImage(url2);
					}
				});
				if (choose.item3.equals("")) {
					viewHolder.lly_choose_ivItem3Container.setVisibility(View.GONE);
				} else {
					viewHolder.lly_choose_ivItem3Container.setVisibility(View.VISIBLE);
					final String url3=mBaseUrl+choose.item3;
					viewHolder.ivItem3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.displayImage(url3);
						}
					});

				}

				if (choose.item4.equals("")) {
					viewHolder.llyIvItem4Container.setVisibility(View.GONE);
				} else {
					viewHolder.llyIvItem4Container.setVisibility(View.VISIBLE);
					final String url=mBaseUrl+choose.item4;
					viewHolder.ivItem4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.displayImage(url);
						}
					});
					GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), url, viewHolder.ivItem4);
				}

				if (choose.item5.equals("")) {
					viewHolder.llyIvItem5Container.setVisibility(View.GONE);
				} else {
					viewHolder.llyIvItem5Container.setVisibility(View.VISIBLE);
					final String url=mBaseUrl+choose.item5;
					viewHolder.ivItem5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.displayImage(url);
						}
					});
					GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), url, viewHolder.ivItem5);
				}

			} else {
                /*组选项为文字*/
				viewHolder.llyTvContainer.setVisibility(View.VISIBLE);
				// Text options: options one and two are always shown, while three to five are
				// hidden when their string is empty; every shown string has "###" replaced with a
				// line break.
				viewHolder.llyIvContainer.setVisibility(View.GONE);

				viewHolder.tvItem1.setText(choose.item1.replace("###", "\n"));
				viewHolder.tvItem2.setText(choose.item2.replace("###", "\n"));

				if (choose.item3.equals("")) {
					viewHolder.llyTvItem3Container.setVisibility(View.GONE);
				} else {
					viewHolder.llyTvItem3Container.setVisibility(View.VISIBLE);
					viewHolder.tvItem3.setText(choose.item3.replace("###", "\n"));
				}
				if (choose.item4.equals("")) {
					viewHolder.llyTvItem4Container.setVisibility(View.GONE);
				} else {
					viewHolder.llyTvItem4Container.setVisibility(View.VISIBLE);
					viewHolder.tvItem4.setText(choose.item4.replace("###", "\n"));
				}

				if (choose.item5.equals("")) {
					viewHolder.llyTvItem5Container.setVisibility(View.GONE);
				} else {
					viewHolder.llyTvItem5Container.setVisibility(View.VISIBLE);
					viewHolder.tvItem5.setText(choose.item5.replace("###", "\n"));
				}
			}

			// The stored letter A to E selects exactly one of the five indicators of the active
			// kind, image or text; a null check clears all five, so a recycled row does not show
			// another question's answer.
			if (choose.check != null) {
				if (choose.isImage) {// 如果是图片，则设置背景属性
					switch (choose.check) {
					case "A":
						ivSwitch(viewHolder, true, false, false, false, false);
						break;
					case "B":
						ivSwitch(viewHolder, false, true, false, false, false);
						break;
					case "C":
						ivSwitch(viewHolder, false, false, true, false, false);
						break;
					case "D":
						ivSwitch(viewHolder, false, false, false, true, false);
						break;
					case "E":
						ivSwitch(viewHolder, false, false, false, false, true);
						break;
					}
				} else {
					switch (choose.check) {
					case "A":
						tvSwitch(viewHolder, true, false, false, false, false);
						break;
					case "B":
						tvSwitch(viewHolder, false, true, false, false, false);
						break;
					case "C":
						tvSwitch(viewHolder, false, false, true, false, false);
						break;
					case "D":
						tvSwitch(viewHolder, false, false, false, true, false);
						break;
					case "E":
						tvSwitch(viewHolder, false, false, false, false, true);
						break;
					}
				}
			} else {
				if (choose.isImage) {
					ivSwitch(viewHolder, false, false, false, false, false);
				} else {
					tvSwitch(viewHolder, false, false, false, false, false);
				}
			}

			// One listener serves all ten indicators and maps the text and image indicator of a
			// slot to the same letter. It stores the letter on this row's Choose, captured as
			// final, and calls notifyDataSetChanged so getView reapplies the selection. Listeners
			// are reattached on every bind so that a recycled row writes into its current item
			// rather than the one it showed before.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_choose_tvCheckItem1:
					case R.id.iv_choose_ivCheckItem1:
						choose.check = "A";
						notifyDataSetChanged();
						break;
					case R.id.iv_choose_tvCheckItem2:
					case R.id.iv_choose_ivCheckItem2:
						choose.check = "B";
						notifyDataSetChanged();
						break;
					case R.id.iv_choose_tvCheckItem3:
					case R.id.iv_choose_ivCheckItem3:
						choose.check = "C";
						notifyDataSetChanged();
						break;
					case R.id.iv_choose_tvCheckItem4:
					case R.id.iv_choose_ivCheckItem4:
						choose.check = "D";
						notifyDataSetChanged();
						break;
					case R.id.iv_choose_tvCheckItem5:
					case R.id.iv_choose_ivCheckItem5:
						choose.check = "E";
						notifyDataSetChanged();
						break;
					}
				}
			};

			// 设置监听
			viewHolder.tvCheckItem1.setOnClickListener(listener);
			viewHolder.tvCheckItem2.setOnClickListener(listener);
			viewHolder.tvCheckItem3.setOnClickListener(listener);
			viewHolder.tvCheckItem4.setOnClickListener(listener);
			viewHolder.tvCheckItem5.setOnClickListener(listener);
			viewHolder.ivCheckItem1.setOnClickListener(listener);
			viewHolder.ivCheckItem2.setOnClickListener(listener);
			viewHolder.ivCheckItem3.setOnClickListener(listener);
			viewHolder.ivCheckItem4.setOnClickListener(listener);
			viewHolder.ivCheckItem5.setOnClickListener(listener);
		}

		return convertView;
	}

	/**
	 * Sets the selected state of the five image-mode indicators, one flag per option A to E;
	 * passing all false clears the selection.
	 */
	private void ivSwitch(ChooseViewHolder viewHolder, boolean item1, boolean item2, boolean item3, boolean item4, boolean item5) {
		viewHolder.ivCheckItem1.setSelected(item1);
		viewHolder.ivCheckItem2.setSelected(item2);
		viewHolder.ivCheckItem3.setSelected(item3);
		viewHolder.ivCheckItem4.setSelected(item4);
		viewHolder.ivCheckItem5.setSelected(item5);
	}

	/**
	 * Does the same as ivSwitch for the five text-mode indicators.
	 */
	private void tvSwitch(ChooseViewHolder viewHolder, boolean item1, boolean item2, boolean item3, boolean item4, boolean item5) {
		viewHolder.tvCheckItem1.setSelected(item1);
		viewHolder.tvCheckItem2.setSelected(item2);
		viewHolder.tvCheckItem3.setSelected(item3);
		viewHolder.tvCheckItem4.setSelected(item4);
		viewHolder.tvCheckItem5.setSelected(item5);
	}

	/**
	 * Caches a row's child views so getView binds recycled rows without repeated lookups; the
	 * tvCheck and ivCheck fields are the selection indicators for text and image options.
	 */
	private static class ChooseViewHolder {
		private LinearLayout llyTvContainer;
		private LinearLayout llyIvContainer;

		private LinearLayout llyTvItem3Container;
		private LinearLayout llyTvItem4Container;
		private LinearLayout llyTvItem5Container;

		private LinearLayout llyIvItem4Container;
		private LinearLayout llyIvItem5Container;
		private LinearLayout lly_choose_ivItem3Container;

		private TextView tvTitle;

		private TextView tvItem1;
		private TextView tvItem2;
		private TextView tvItem3;
		private TextView tvItem4;
		private TextView tvItem5;

		private ImageView ivItem1;
		private ImageView ivItem2;
		private ImageView ivItem3;
		private ImageView ivItem4;
		private ImageView ivItem5;

		private ImageView tvCheckItem1;
		private ImageView tvCheckItem2;
		private ImageView tvCheckItem3;
		private ImageView tvCheckItem4;
		private ImageView tvCheckItem5;

		private ImageView ivCheckItem1;
		private ImageView ivCheckItem2;
		private ImageView ivCheckItem3;
		private ImageView ivCheckItem4;
		private ImageView ivCheckItem5;

		/**
		 * Header views, used only by rows 0 and 1.
		 */
		private ImageView iv_speakExam_groupImage;
		private TextView tv_speakExam_groupDesc;
		private TextView tv_speakExam_groupName;
	}

}
