/*
 * Fills micro-course homework rows from a list of MicroCourseWorkModle records. getView reuses a
 * recycled row through the ViewHolder kept in the view's tag and writes the book, dates,
 * requirement, lesson and completion state. Tapping the lesson opens MicroCourseVideoActivity for
 * a result. Tapping the requirement can open a dialog with the full text through
 * showHomeWorkContent.
 */
package com.raltadex.accentz2.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltadex.accentz2.MicroCourseVideoActivity;
import com.raltadex.accentz2.model.MicroCourseWorkModle;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.kouyu.R;

import java.util.List;

public class MicroCourseWorkAdapter extends BaseAdapter {
    /**
     * The list is stored as given, with no copy, and a null list gives zero rows.
     */
    private List<MicroCourseWorkModle> workList;

    /**
     * It has to be an Activity and not just a Context, because the lesson click calls
     * startActivityForResult on it.
     */
    private Activity mActivity;

    public MicroCourseWorkAdapter(Activity activity, List<MicroCourseWorkModle> workModles) {
        mActivity = activity;
        workList = workModles;

    }

    @Override
    public int getCount() {
        return (workList == null) ? 0 : workList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is read first so that both click listeners below close over this row's
        // record; position must be less than getCount.
        final MicroCourseWorkModle work = workList.get(position);
        ViewHolder holder;
        // A row is inflated only when there is none to recycle, and its holder is kept in the tag
        // so later calls skip the view lookups.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_microcourse, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
         // An exception while filling the row is caught and ignored, and the row is returned with
         // whatever was set before the exception.
         try {
             holder.tvBook.setText(work.bookName);
             String createTime = work.createTime;
             String endTime = work.endTime;
             holder.tvStartTime.setText(SimpleDateUtil.getDayDiff(createTime));
             holder.tvEndTime.setText("截止时间:" + endTime);
             holder.tvRequire.setText("要求: " + work.workReq);
             holder.tvLesson.setText(work.videoName);
             // A workComplete of 0 means the work is open, which shows blue lesson text, 0/1 and a
             // hidden completed icon. Any other value, for example 1, shows grey text, 1/1 and the
             // icon. Both branches set all three, so a recycled row never keeps the state of its
             // previous record.
             if (work.workComplete == 0) {
                 holder.tvLesson.setTextColor(Color.parseColor("#168bff"));
                 holder.tvCount.setText("0/1");
                 holder.iscomplete.setVisibility(View.GONE);
             } else {
                 holder.tvLesson.setTextColor(Color.parseColor("#666666"));
                 holder.tvCount.setText("1/1");
                 holder.iscomplete.setVisibility(View.VISIBLE);
             }
            // The listeners are set again on every call and replace those of the record this
            // recycled view showed before.
            holder.tvLesson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MicroCourseVideoActivity.class);
                    intent.putExtra("microcourse", work);
                    // The record travels as the extra microcourse, and 333 is the request code
                    // this activity receives in onActivityResult.
                    mActivity.startActivityForResult(intent, 333);
                }
            });
             holder.tvRequire.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     TextView contentTv = (TextView) v;
                     // only show the full requirement when the text spans several lines
                     if (contentTv.getLineCount() >= 2) {
                         showHomeWorkContent(work.workReq);
                     }
                 }
             });
         } catch (Exception e) {
         }
        return convertView;
    }

    /**
     * For a null or empty requirement this shows a short toast. Otherwise it shows an untitled
     * dialog with scrolling text and one button that dismisses it.
     */
    private void showHomeWorkContent(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActivity, "该条作业没有作业要求!", Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = new Dialog(mActivity, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The back key closes the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.tipdialog);
            TextView title = (TextView) dialog.findViewById(R.id.tip_title);
            title.setText("作业要求");
            TextView text_content = (TextView) dialog.findViewById(R.id.tip_tv);
            text_content.setText(content);
            text_content.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView tv_btn = (TextView) dialog.findViewById(R.id.tip_btn);
            tv_btn.setText("确定");
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
        }
    }
    /**
     * The ButterKnife.inject call in the constructor fills the annotated fields from the row view
     * once, when the row is inflated.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_title)
        TextView tvTitle;
        @InjectView(R.id.tv_startTime)
        TextView tvStartTime;
        @InjectView(R.id.tv_endTime)
        TextView tvEndTime;
        @InjectView(R.id.iscomplete)
        ImageView iscomplete;
        @InjectView(R.id.tv_book)
        TextView tvBook;
        @InjectView(R.id.ic_work_complete)
        ImageView icWorkComplete;
        @InjectView(R.id.tv_lesson)
        TextView tvLesson;
        @InjectView(R.id.tv_require)
        TextView tvRequire;
        @InjectView(R.id.tv_count)
        TextView tvCount;
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
