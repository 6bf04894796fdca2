/*
 * List adapter for a table of numbered attempts. It always reports ContestantsActivity.MAX_COUNT
 * rows, fills the first ones from the AuditionsScoreModle list and shows "--" placeholders in the
 * rest. Each filled row shows the ordinal, a rounded score, the check time and a status label.
 * Several passes in a row overwrite the score's text, colour and size and the status, so later
 * blocks win. The isMock flag switches the status to a numeric complete_state mapping, and it
 * keeps some scores that normal mode replaces with "--".
 */
package com.raltadex.accentz2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.accentz2.auditions.ContestantsActivity;
import com.raltadex.accentz2.model.AuditionsScoreModle;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.kouyu.R;

import java.util.Locale;

/**
 * 考生列表适配器
 *
 */
public class ContestantsAdapter extends MyBaseAdapter<AuditionsScoreModle> {
    /**
     * In mock mode complete_state holds codes 0 to 6, mapped to labels below, and the -1 and
     * zero-score checks do not blank the score.
     */
    boolean isMock;

    public ContestantsAdapter(Context cont, boolean isMock) {
        super(cont);
        this.isMock = isMock;
    }

    /**
     * The row count is fixed whatever the data size; positions past the end of the list get
     * placeholder rows.
     */
    @Override
    public int getCount() {
        return ContestantsActivity.MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubHolder subView;
        if (convertView == null) {
            subView = new SubHolder();
            convertView = inflater.inflate(R.layout.layout_contestants, parent, false);

            subView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            subView.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            subView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            subView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(subView);
        } else {
            subView = (SubHolder) convertView.getTag();
        }
        if (position < getListData().size()) {
            AuditionsScoreModle tempBean = getListData().get(position);

            // An empty score shows a small grey "--". Otherwise the score is parsed and rounded to
            // no decimals, so "84.6" becomes "85", and a score that does not parse falls back to
            // "--".
            if (TextUtils.isEmpty(tempBean.score)) {
                subView.tv_score.setText("--");
                subView.tv_score.setTextSize(14);
                subView.tv_score.setTextColor(Color.parseColor("#999999"));
            } else {
                subView.tv_score.setVisibility(View.GONE);
                subView.tv_score.setVisibility(View.VISIBLE);
                String score = "--";
                try {
                    score = String.format(Locale.getDefault(), "%.0f", Double.valueOf(tempBean.score));
                } catch (Exception e) {
                }

                subView.tv_score.setText(score);
                subView.tv_score.setTextSize(30);
                subView.tv_score.setTextColor(0xFFFFFF00);
            }

            // checkTimestamp must parse as a long or Long.valueOf throws; an empty formatted
            // result shows "--".
            String value = SimpleDateUtil.convert2String(Long.valueOf(tempBean.checkTimestamp),
                    SimpleDateUtil.TIME_FORMAT_CN);
            subView.tv_time.setText(TextUtils.isEmpty(value) ? "--" : value);
            // For terminalType "0" the label is only "quit midway" for -1, otherwise "uploaded".
            // Other terminals also show "not completed" for an empty score, and "not uploaded"
            // when either upload result is "0".
            if (tempBean.terminalType.equals("0")) {
                if (tempBean.complete_state.equals("-1")) {//中途退出
                    subView.tv_state.setText("中途退");
                } else {
                    subView.tv_state.setText("已上传");
                }
            } else {
                if (tempBean.complete_state.equals("-1")) {//中途退出
                    subView.tv_state.setText("中途退");
                } else if (TextUtils.isEmpty(tempBean.score)) {
                    subView.tv_state.setText("未完成");
                } else if (tempBean.uploadScoreResult.equals("0") || tempBean.uploadAudioResult.equals("0")) {
                    subView.tv_state.setText("未上传");
                } else {
                    subView.tv_state.setText("已上传");
                }

            }
            // Five colour bands: non-numeric, 85 and above, 70 up to 85, above 0 and below 60, and
            // a final branch. The final branch takes 60 up to 70, zero and negatives, so 65 gets
            // the same colour as 0.
            if (!isNumber(tempBean.score)) {
                subView.tv_score.setText("--");
                subView.tv_score.setTextColor(Color.parseColor("#999999"));
            } else if (Double.valueOf(tempBean.score) >= 85) {
                subView.tv_score.setTextColor(Color.parseColor("#1fbb7b"));
            } else if (Double.valueOf(tempBean.score) >= 70 && Double.valueOf(tempBean.score) < 85) {
                subView.tv_score.setTextColor(Color.parseColor("#f27935"));
            } else if (Double.valueOf(tempBean.score) < 60 && Double.valueOf(tempBean.score) > 0) {
                subView.tv_score.setTextColor(Color.parseColor("#889999"));
            } else {
                subView.tv_score.setTextColor(Color.parseColor("#f6245a"));

            }

            // A midway exit (-1) or a zero score overrides the above with small grey text and a
            // fixed label. Outside mock mode the score also becomes "--".
            if (tempBean.complete_state.equals("-1")) {
                subView.tv_score.setTextSize(14);
                subView.tv_score.setTextColor(Color.parseColor("#999999"));
                subView.tv_state.setText("中途退");
                if (!isMock) {
                    subView.tv_score.setText("--");
                }

            } else if (isNumber(tempBean.score) && Double.valueOf(tempBean.score) == 0) {
                subView.tv_score.setTextSize(14);
                subView.tv_score.setTextColor(Color.parseColor("#999999"));
                subView.tv_state.setText("未完成");
                if (!isMock) {
                    subView.tv_score.setText("--");

                }

            }
            // In mock mode the status comes from complete_state codes 0 to 6, and any other code
            // keeps the label set above. The score is blanked when it is non-numeric or negative,
            // or when it is zero and the state is not "0", so a finished attempt can show 0.
            if (isMock) {
                if ("0".equals(tempBean.complete_state)) {
                    subView.tv_state.setText("完成");
                } else if ("1".equals(tempBean.complete_state)) {
                    subView.tv_state.setText("未考");
                } else if ("2".equals(tempBean.complete_state)) {
                    subView.tv_state.setText("考试中");
                } else if ("3".equals(tempBean.complete_state)) {
                    subView.tv_state.setText("中途退");
                } else if ("4".equals(tempBean.complete_state)) {
                    subView.tv_state.setText("未提交");
                } else if ("5".equals(tempBean.complete_state)) {
                    subView.tv_state.setText("打分中");
                } else if ("6".equals(tempBean.complete_state)) {
                    subView.tv_state.setText("故障");
                }

                if (!isNumber(tempBean.score)) {
                    subView.tv_score.setText("--");
                } else if (Double.valueOf(tempBean.score) < 0) {
                    subView.tv_score.setText("--");
                } else if (Double.valueOf(tempBean.score) == 0) {
                    if (!"0".equals(tempBean.complete_state)) {
                        subView.tv_score.setText("--");
                    }
                }
            }
        } else {
            subView.tv_score.setTextSize(14);
            subView.tv_state.setText("--");
            subView.tv_time.setText("--");
            subView.tv_score.setText("--");
            subView.tv_score.setTextColor(Color.parseColor("#999999"));
        }
        // Numbering starts at 1, so position 0 prints as the first attempt.
        subView.tv_num.setText("第" + changeNum(position + 1) + "次");
        return convertView;
    }


    /**
     * True when Double.valueOf accepts the string; null and empty strings give false through the
     * caught exception.
     */
    private static boolean isNumber(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps 1 to 10 to Chinese numerals; any other value, such as 11, is printed in digits.
     */
    private String changeNum(int num) {
        String s = "";
        if (num == 1) {
            s = "一";
        } else if (num == 2) {
            s = "二";
        } else if (num == 3) {
            s = "三";
        } else if (num == 4) {
            s = "四";
        } else if (num == 5) {
            s = "五";
        } else if (num == 6) {
            s = "六";
        } else if (num == 7) {
            s = "七";
        } else if (num == 8) {
            s = "八";
        } else if (num == 9) {
            s = "九";
        } else if (num == 10) {
            s = "十";
        } else {
            s = num + "";
        }
        return s;
    }


    static class SubHolder {
        TextView tv_num;
        TextView tv_score;
        TextView tv_state;
        TextView tv_time;
    }

}
