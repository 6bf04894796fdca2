/*
 * Fills a speaking-exam topic list whose first two rows are headers and whose remaining rows are
 * topic titles. Row 0 shows the group name with each "###" turned into a line break. Row 1 shows
 * the group description, either as a picture loaded through GlideUtils from the item's dir, which
 * opens in the activity's displayImage when tapped, or as text. Every later row shows its title as
 * a picture under the activity's exam folder when it ends in .png or .jpg, and otherwise as text
 * formatted by StringUtils. Each branch sets the visibility of every view itself, since rows are
 * reused across positions.
 */
package com.raltadex.test.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.SpeakExamActivity;
import com.raltadex.test.model.HuaTi;
import com.raltadex.ycode.utils.StringUtils;

import java.util.List;

public class HuaTiAdapter extends MyBaseAdapter<HuaTi> {

    /**
     * Kept as the concrete activity because rows call its displayImage and read
     * mExamContent.examDir.
     */
    private SpeakExamActivity mContext;

    public HuaTiAdapter(SpeakExamActivity context, List<HuaTi> huaTis) {
        // Layout resource 0 is passed because getView inflates list_item_huati itself.
        super(context, 0, huaTis);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HuaTiViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_huati, parent, false);
            viewHolder = new HuaTiViewHolder();

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_huati_title);
            viewHolder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_huati_title);
            viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HuaTiViewHolder) convertView.getTag();
        }

        HuaTi huaTi = getItem(position);
        if (position == 0) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.ivTitle.setVisibility(View.GONE);
            // The replaced text is written back into the item, so later binds find no "###" left
            // and replacing again changes nothing.
            huaTi.groupName = huaTi.groupName.replace("###", "\n");
            viewHolder.tv_speakExam_groupName.setText(huaTi.groupName);
        } else if (position == 1) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.ivTitle.setVisibility(View.GONE);
            String groupDesc = huaTi.groupDec;
            // With no description the row shows nothing, since the title views were hidden just
            // above.
            if (TextUtils.isEmpty(groupDesc)) {
                viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
                viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            } else {
                // A name such as "map.png" takes the picture branch. Its URL is dir and the name
                // joined directly, with no separator added.
                if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
                    String type = TextUtils.substring(groupDesc, groupDesc.length() - 3, groupDesc.length());
                    if (TextUtils.equals(type, "png") || TextUtils.equals(type, "jpg")) {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                        viewHolder.iv_speakExam_groupImage.setVisibility(View.VISIBLE);
                        final String imgUrl = huaTi.dir + groupDesc;
                        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_speakExam_groupImage);

                        // The click listener is set again on each bind of this branch and captures
                        // that bind's URL, so a tap opens the picture loaded last.
                        viewHolder.iv_speakExam_groupImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            // Image titles are recognised by suffix only. For example, "q3.jpg" is loaded from
            // examDir + "q3.jpg", and anything else is shown as text.
            if (isImgResourse(huaTi.title)) {
                viewHolder.tvTitle.setVisibility(View.GONE);
                viewHolder.ivTitle.setVisibility(View.VISIBLE);
                GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), mContext.mExamContent.examDir + huaTi.title, viewHolder.ivTitle);
            } else {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.ivTitle.setVisibility(View.GONE);
                String titleStirng = StringUtils.formatExamTitle(huaTi.title);
                viewHolder.tvTitle.setText(titleStirng);
            }
        }


        return convertView;
    }

    /**
     * Holds the five child views looked up once per inflated row. It is stored as that row's tag.
     */
    private class HuaTiViewHolder {
        private TextView tvTitle;
        private ImageView ivTitle;
        private TextView tv_speakExam_groupName;
        private TextView tv_speakExam_groupDesc;
        private ImageView iv_speakExam_groupImage;
    }
}
