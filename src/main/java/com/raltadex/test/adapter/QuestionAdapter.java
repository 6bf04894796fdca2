/*
 * Fills a speaking-exam question list laid out like the topic list: row 0 shows the group name,
 * row 1 shows the group description as a picture or text, and every later row shows one question.
 * Question rows carry a number that continues from mSerialNumber and show their title as a
 * numbered picture or as numbered formatted text. They also switch background, text colour and the
 * recording icon according to the item's isSelected flag. Header rows hide the question views and
 * question rows hide the header views, because any row may be reused at any position.
 */
package com.raltadex.test.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.SpeakExamActivity;
import com.raltadex.test.model.Question;
import com.raltadex.ycode.utils.StringUtils;

import java.util.List;

public class QuestionAdapter extends MyBaseAdapter<Question> {

    private SpeakExamActivity mContext;

    /**
     * Count that question numbering continues from. With the two header rows, position p is
     * labelled mSerialNumber + p - 1.
     */
    private int mSerialNumber;

    public QuestionAdapter(SpeakExamActivity context, List<Question> questions, int serialNumber) {
        // Layout resource 0 is passed because getView inflates list_item_question itself.
        super(context, 0, questions);
        mContext = context;
        mSerialNumber = serialNumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_question, parent, false);
            viewHolder = new QuestionViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_question_title);
            viewHolder.tv_number  = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_question_title);
            viewHolder.ivRecoding = (ImageView) convertView.findViewById(R.id.iv_question_recoding);
            viewHolder.llyItemContainer = (LinearLayout) convertView.findViewById(R.id.lly_item_container);
            viewHolder.ll_iv_title = (LinearLayout) convertView.findViewById(R.id.ll_iv_title);
            viewHolder.tv_speakExam_groupName = (TextView) convertView.findViewById(R.id.tv_speakExam_groupName);
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView.findViewById(R.id.tv_speakExam_groupDesc);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView.findViewById(R.id.iv_speakExam_groupImage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }
        Question question = getItem(position);
        Utils.Loge(getClass(),mContext.mExamContent.examDir +question.title);
        if (position == 0) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.ivTitle.setVisibility(View.GONE);
            viewHolder.ivRecoding.setVisibility(View.GONE);
            viewHolder.ll_iv_title.setVisibility(View.GONE);
            // The item's groupName is overwritten with the converted text, so once "###" is gone,
            // later binds leave it unchanged.
            question.groupName = question.groupName.replace("###","\n");
            viewHolder.tv_speakExam_groupName.setText(question.groupName);
        } else if (position == 1) {
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.ivTitle.setVisibility(View.GONE);
            viewHolder.ivRecoding.setVisibility(View.GONE);
            viewHolder.ll_iv_title.setVisibility(View.GONE);
            String groupDesc = question.groupDec;
            // An empty or null description leaves every view in the row hidden.
            if (TextUtils.isEmpty(groupDesc)) {
                viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
                viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            } else {
                if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg")) {
                    String type = TextUtils.substring(groupDesc, groupDesc.length() - 3, groupDesc.length());
                    if (TextUtils.equals(type, "png") || TextUtils.equals(type, "jpg")) {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                        viewHolder.iv_speakExam_groupImage.setVisibility(View.VISIBLE);
                        // The description's file name is appended straight to the item's dir to
                        // form the URL, which the tap handler then passes to displayImage.
                        final String imgUrl = question.dir + groupDesc;
                        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), imgUrl, viewHolder.iv_speakExam_groupImage);

                        viewHolder.iv_speakExam_groupImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.displayImage(imgUrl);
                            }
                        });
                    } else {
                        viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                        viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
                        groupDesc = groupDesc.replace("###","\n");
                        viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
                    }
                } else {
                    viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
                    viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                    groupDesc = groupDesc.replace("###","\n");
                    viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
                }
            }
        } else {


            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            // The icon is made visible here, but the isSelected check below sets it again and
            // decides its final state.
            viewHolder.ivRecoding.setVisibility(View.VISIBLE);
            if (isImgResourse(question.title)) {
                viewHolder.tvTitle.setVisibility(View.GONE);
                viewHolder.ll_iv_title.setVisibility(View.VISIBLE);
                viewHolder.ivTitle.setVisibility(View.VISIBLE);
                // Worked example: with mSerialNumber 4, position 2 (the first question) reads "5.
                // " and position 3 reads "6. ". The "+1-2" removes the two header rows.
                viewHolder.tv_number.setText((mSerialNumber+position+1-2) + ". ");
                GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManagerBycxt(mContext), mContext.mExamContent.examDir + question.title, viewHolder.ivTitle);
            } else {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                // ll_iv_title is the container that holds the number and the picture, so it is
                // hidden for text titles. Header rows hide it as well.
                viewHolder.ll_iv_title.setVisibility(View.GONE);
                viewHolder.ivTitle.setVisibility(View.GONE);
                //加上题目编号
                String titleStirng = StringUtils.formatExamTitle(question.title);
                // Uses the same number as picture titles, placed before the formatted text, for
                // example "5. " followed by the title.
                viewHolder.tvTitle.setText((mSerialNumber+position+1-2) + ". " + titleStirng);
            }

            // The item's isSelected flag picks the recording icon state and the colour pair.
            // Selected rows use test_item_selected_bg and test_item_selected; others use the
            // unselected pair.
            if (question.isSelected) {
                viewHolder.ivRecoding.setVisibility(View.VISIBLE);

                viewHolder.llyItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.test_item_selected_bg));
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.test_item_selected));
            } else {
                viewHolder.ivRecoding.setVisibility(View.GONE);

                viewHolder.llyItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.test_item_unselected_bg));
                viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.test_item_unselected));
            }

        }
        return convertView;
    }

    /**
     * Holds the nine child views looked up once per inflated row, including the header views
     * shared with the topic layout. It is stored as that row's tag.
     */
    private class QuestionViewHolder {
        private ImageView ivTitle;
        private ImageView ivRecoding;
        private TextView tvTitle;
        private TextView tv_number;
        private LinearLayout llyItemContainer;
        private LinearLayout ll_iv_title;
        private TextView tv_speakExam_groupName;
        private TextView tv_speakExam_groupDesc;
        private ImageView iv_speakExam_groupImage;
    }
}
