/*
 * Binds the Repeat items of a speaking exam to list rows, and the row's position decides which
 * layout it gets. Row 0 shows the group name as text. Row 1 shows the group description, either as
 * a clickable image built from repeat.dir or as text. Every later row shows the body title, as an
 * image under the activity's examDir or as formatted text, plus a selected or unselected
 * highlight. Child views are looked up once per inflated row and cached in a holder kept in the
 * view's tag. Each position branch sets the visibility of all four sections, so a recycled row
 * never keeps another position's layout.
 */
package com.raltadex.test.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.test.SpeakExamActivity;
import com.raltadex.test.model.Repeat;
import com.raltadex.ycode.utils.StringUtils;

import java.util.List;

public class RepeatAdapter extends MyBaseAdapter<Repeat>
{
    /**
     * Typed as SpeakExamActivity rather than Context because getView calls its displayImage and
     * reads its mExamContent.
     */
    private SpeakExamActivity mContext;

    public RepeatAdapter(SpeakExamActivity context, List<Repeat> repeats)
    {
        // The resource id passed to the superclass is 0 because getView inflates list_item_repeat
        // itself.
        super(context, 0, repeats);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RepeatViewHolder viewHolder;
        // Only a fresh row pays for inflation and findViewById. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_repeat, parent, false);
            viewHolder = new RepeatViewHolder();

            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_repeat_title);

            viewHolder.tv_speakExam_groupName = (TextView) convertView
                    .findViewById(R.id.tv_speakExam_groupName);
            // 对话类题型说明
            viewHolder.tv_speakExam_groupDesc = (TextView) convertView
                    .findViewById(R.id.tv_speakExam_groupDesc);
            // 朗读短文标题的图片
            viewHolder.iv_repeat_title = (ImageView) convertView
                    .findViewById(R.id.iv_repeat_title);
            viewHolder.ivRecoding = (ImageView) convertView
                    .findViewById(R.id.iv_repeat_recoding);
            viewHolder.iv_speakExam_groupImage = (ImageView) convertView
                    .findViewById(R.id.iv_speakExam_groupImage);
            viewHolder.llyItemContainer = (LinearLayout) convertView
                    .findViewById(R.id.lly_item_container);
            viewHolder.repeat_zhengwen = (LinearLayout) convertView
                    .findViewById(R.id.repeat_zhengwen);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (RepeatViewHolder) convertView.getTag();
        }
        Repeat repeat = getItem(position);
        if (position == 0)
        {// 第一条是试卷习题内容
            viewHolder.repeat_zhengwen.setVisibility(View.GONE);

            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);

            viewHolder.tv_speakExam_groupName.setVisibility(View.VISIBLE);
            // The result is written back into the model, so later binds of this row see the
            // already converted text. Because replace is idempotent, this does no harm, e.g.
            // "Listen###30s" becomes "Listen" and "30s" on two lines.
            repeat.groupName = repeat.groupName.replace("###", "\n");
            viewHolder.tv_speakExam_groupName.setText(repeat.groupName);

        } else if (position == 1)
        {// 第二条是对话类题型说明
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            viewHolder.repeat_zhengwen.setVisibility(View.GONE);

            // The field on Repeat is spelled groupDec.
            String groupDesc = repeat.groupDec;

            // Null or empty keeps every group section hidden, so row 1 shows nothing.
            if (TextUtils.isEmpty(groupDesc))
            {
                viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
                viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);

            } else if (groupDesc.endsWith(".png") || groupDesc.endsWith(".jpg"))
            {// 以文件结尾
                // Takes the last three characters as the file type, e.g. "q1.png" (length 6) gives
                // substring(3, 6) = "png".
                String type = TextUtils.substring(groupDesc,
                        groupDesc.length() - 3, groupDesc.length());
                if (TextUtils.equals(type, "png")
                        || TextUtils.equals(type, "jpg"))
                {
                    viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
                    viewHolder.iv_speakExam_groupImage
                            .setVisibility(View.VISIBLE);

                    // The directory and file name are joined with no separator added. The value is
                    // final so the click listener below can capture it.
                    final String imgUrl = repeat.dir + groupDesc;

                    GlideUtils.loadImageWhitoutError(
                            GlideUtils.getRequestManagerBycxt(mContext),
                            imgUrl, viewHolder.iv_speakExam_groupImage);
                    // A new listener is set on every bind and replaces the old one, so a recycled
                    // image view opens the URL of its current row.
                    viewHolder.iv_speakExam_groupImage
                            .setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    mContext.displayImage(imgUrl);

                                }
                            });

                } else
                {
                    viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                    viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
                    groupDesc = groupDesc.replace("###", "\n");
                    viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
                }
            } else
            {
                viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
                viewHolder.tv_speakExam_groupDesc.setVisibility(View.VISIBLE);
                // Plain-text description with "###" turned into line breaks. Unlike groupName,
                // only the local copy changes.
                groupDesc = groupDesc.replace("###", "\n");
                viewHolder.tv_speakExam_groupDesc.setText(groupDesc);
            }

        } else
        {
            viewHolder.repeat_zhengwen.setVisibility(View.VISIBLE);
            viewHolder.tv_speakExam_groupDesc.setVisibility(View.GONE);
            viewHolder.iv_speakExam_groupImage.setVisibility(View.GONE);
            viewHolder.tv_speakExam_groupName.setVisibility(View.GONE);
            /** ------------------------正文设置开始--------------------------------------------- */
            if (isImgResourse(repeat.title))
            {
                viewHolder.iv_repeat_title.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setVisibility(View.GONE);
                // 题目是图片资源
                GlideUtils.loadImageWhitoutError(
                        GlideUtils.getRequestManagerBycxt(mContext),
                        mContext.mExamContent.examDir + repeat.title,
                        viewHolder.iv_repeat_title);
            } else
            {
                viewHolder.iv_repeat_title.setVisibility(View.GONE);
                viewHolder.tvTitle.setVisibility(View.VISIBLE);

                // 题目是字符串资源
                String titleStirng = StringUtils
                        .formatExamTitle(repeat.title);
                viewHolder.tvTitle.setText(titleStirng);
            }
            /** ------------------------正文设置结束--------------------------------------------- */

            if (repeat.isSelected)
            {
                viewHolder.ivRecoding.setVisibility(View.VISIBLE);
                viewHolder.llyItemContainer.setBackgroundColor(mContext
                        .getResources().getColor(R.color.test_item_selected_bg));
                viewHolder.tvTitle
                        .setTextColor(mContext.getResources().getColor(
                                R.color.test_item_selected));
            } else
            {
                viewHolder.ivRecoding.setVisibility(View.GONE);
                viewHolder.llyItemContainer
                        .setBackgroundColor(mContext.getResources().getColor(
                                R.color.test_item_unselected_bg));
                viewHolder.tvTitle.setTextColor(mContext.getResources()
                        .getColor(R.color.test_item_unselected));
            }
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated list_item_repeat row. It lives in that row's tag.
     */
    private class RepeatViewHolder
    {

        private TextView tvTitle;// 正文文字标题
        private ImageView ivRecoding;
        private LinearLayout llyItemContainer;

        private TextView tv_speakExam_groupName;// 试卷习题内容(例如：指令和答题时间)
        private TextView tv_speakExam_groupDesc;// 问答类图文题型说明
        private ImageView iv_speakExam_groupImage;// 问答类图文题型说明左侧图片

        private ImageView iv_repeat_title;// 正文图片标题
        private LinearLayout repeat_zhengwen;// 引文

    }

}
