/*
 * Shows the answer card: a grid with one numbered cell per question, coloured by whether that
 * question is done. It also has back, save-later and upload-now buttons that call back into the
 * hosting ReadActivity. The completion list is sized from ReadActivity.itemNum when the view is
 * created, and refreshAdapter updates it. If any question is unfinished, a confirmation dialog
 * appears before setReadAnswer(1) or setReadAnswer(2) runs.
 */
package com.raltadex.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import java.util.ArrayList;

public class ReadAnswerCardFragment extends Fragment implements View.OnClickListener {
    /**
     * The host activity; every callback casts it to ReadActivity, so this fragment works only
     * inside that activity.
     */
    private Context ctx;
    private GridView gvCard;
    private AnswerCardAdapter adapter;
    /**
     * One flag per question, where the index is the question number minus one.
     */
    private ArrayList<Boolean> list = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ctx = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_answer_card, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_read_title);
        tvTitle.setText(ReadActivity.examName);

        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        TextView tvUploadAfter = (TextView) view.findViewById(R.id.tv_later_upload);
        TextView tvUploadNow = (TextView) view.findViewById(R.id.tv_now_upload);
        tvUploadAfter.setOnClickListener(this);
        tvUploadNow.setOnClickListener(this);

        // Cleared and refilled each time the view is created, which marks every question
        // incomplete again.
        list.clear();
        for (int i = 0; i < ReadActivity.itemNum; i++) {
            list.add(false);
        }
        gvCard = (GridView) view.findViewById(R.id.gv_answerCard);
        adapter = new AnswerCardAdapter();
        gvCard.setAdapter(adapter);
        return view;
    }

    //刷新答题卡
    public void refreshAdapter(int position, boolean isComplete) {
        // The position is 1-based, so question 3 sets index 2. Calls are ignored while the list is
        // still empty, before the view exists.
        if (!list.isEmpty()) {
            list.set(position - 1, isComplete);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ((ReadActivity) ctx).switchPage(0);
                break;
            case R.id.tv_later_upload:
                // With every question done this saves directly; otherwise the user confirms first.
                if (isCompleteAll()) {
                    ((ReadActivity) ctx).setReadAnswer(1);
                } else {
                    showTipDialog("还有小题没有完成，是否确认保存？", 1);
                }
                break;
            case R.id.tv_now_upload:
                if (isCompleteAll()) {
                    ((ReadActivity) ctx).setReadAnswer(2);
                } else {
                    showTipDialog("还有小题没有完成，是否确认上传？", 2);
                }
                break;
            default:
                break;
        }
    }

    //判断所有题目是否做完
    private boolean isCompleteAll() {
        // The card counts as complete when the completed count reaches the list size, so an empty
        // list counts as complete.
        int completeNum = 0;
        for (Boolean aBoolean : list) {
            if (aBoolean) {
                completeNum++;
            }
        }
        return list.size() <= completeNum;
    }

    class AnswerCardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.item_gv_answer_card, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_answerCard_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            boolean isComplete = list.get(position);
            // Done cells get a blue circle with white text, and undone cells a white circle with
            // blue text.
            if (isComplete) {
                holder.tv.setBackgroundResource(R.drawable.bg_circle_blue);
                holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.tv.setBackgroundResource(R.drawable.bg_circle_white);
                holder.tv.setTextColor(Color.parseColor("#538FFF"));
            }
            // The label is 1-based, while the click passes the 0-based position to scrollToItem.
            holder.tv.setText(position + 1 + "");
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ReadActivity) ctx).scrollToItem(position);
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        TextView tv;
    }

    /**
     * Confirm forwards saveOrUpload to setReadAnswer only for 1 or 2; other values just close the
     * dialog.
     */
    private void showTipDialog(String text, final int saveOrUpload) {
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        View tipView = LayoutInflater.from(ctx).inflate(R.layout.layout_read_tip_dialog, null);
        dialog.setView(tipView);

        TextView tvTip = (TextView) tipView.findViewById(R.id.tv_read_tip);
        tvTip.setText(text);

        TextView tvConfirm = (TextView) tipView.findViewById(R.id.tv_read_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (saveOrUpload == 1) {
                    ((ReadActivity) ctx).setReadAnswer(1);
                } else if (saveOrUpload == 2) {
                    ((ReadActivity) ctx).setReadAnswer(2);
                }
            }
        });
        TextView tvCancel = (TextView) tipView.findViewById(R.id.tv_read_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

}
