/*
 * Binds the grade records shown by MyGradesActivity to list rows and handles the two icons on each
 * row. getView picks the tag label, score text, colour and pass or fail text from each record's
 * resultType and stored score string, and builds fresh click listeners for the upload and report
 * icons. The upload paths zip the answer file when needed and hand it to the static
 * SendPostMessage or SendPostMessageRead helpers; answer-card types are instead rebuilt from
 * stored XML and sent as one HTTP request. The constructor registers this adapter's upload-result
 * listeners with those helpers. When a result arrives, the listeners use the clickposition,
 * readType and static sSaveTime values set at click time to find the row, write the new status,
 * score and id to the database and to the list entry, and redraw.
 */
package com.raltadex.accentz2.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.util.Base64;
import com.raltadex.accentz2.MyGradesActivity;
import com.raltadex.accentz2.PayAcitivityNew;
import com.raltadex.accentz2.ResultActivity;
import com.raltadex.accentz2.ResultActivityDic;
import com.raltadex.accentz2.data.database.UserLogDBManage;
import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.kazeik.bean.Score;
import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.accentz2.model.UserLog;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.MyWebActivity;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.emchat.utils.CommonUtils;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.model.ScoreList;
import com.raltadex.test.model.TestScoreResult;
import com.raltadex.test.util.RoundCornerProgressBar;
import com.raltadex.test.util.SendPostMessage;
import com.raltadex.test.util.SendPostMessageRead;
import com.raltadex.test.util.ZipUtils;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.raltadex.ycode.utils.FileUtils;
import com.raltadex.ycode.utils.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import renreno.answercardreader.activities.CheckAnswerActivity;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("deprecation")
@TargetApi(11)
public class MyScoreListAdapter extends BaseAdapter {
    /**
     * The owning activity; besides being the context, it supplies the upload state of a record,
     * the upload and pass/fail dialogs, the re-fetch of scores and the database handles the
     * listeners save into.
     */
    MyGradesActivity mContext;
    /**
     * Local store of answer-card data, looked up by a record's userName; after a successful card
     * submission it is also told the record was submitted.
     */
    MsgDbHelper helper;
    /**
     * Set by each icon click and read later by the upload-result listener to choose logging, reply
     * parsing and the type saved; a trailing "a" (as in "9a" or "10a") marks a video exam.
     */
    String readType = "";
    /**
     * Overwritten for every row bound in getView, so it only holds the state of the row currently
     * being bound.
     */
    String upLoadState;
    /**
     * Row index of the last clicked icon; the asynchronous upload listeners update whatever entry
     * sits at this index when their reply arrives, so the list should keep the same order until
     * then.
     */
    int clickposition;
    /**
     * One HttpUtils shared by all requests; each request sets timeouts on this shared instance,
     * and those settings stay in force for later requests that do not set their own.
     */
    HttpUtils utils;
    /**
     * Holds the records in display order; setmScoreList replaces it, and the upload listeners
     * change its entries in place.
     */
    private List<ScoreResult> mScoreList = new ArrayList<ScoreResult>();
    private LayoutInflater mLayoutInflate;
    private int sendtrueorfalse = 0;//取消按钮点击状态
    /**
     * The dialog created by upLoading; its buttons dismiss it through this field, so it always
     * refers to the most recently opened upload dialog.
     */
    private Dialog dialog = null;

    /**
     * Registers both upload-result listeners here, once per adapter, so results of uploads started
     * from any row come back to this adapter.
     */
    public MyScoreListAdapter(MyGradesActivity context) {
        this.mContext = context;
        mLayoutInflate = LayoutInflater.from(mContext);
        helper = new MsgDbHelper(context);
        upLoadSuccessListener();
        upLoadReadSuccessListener();
        utils = new HttpUtils();
    }

    /**
     * 设置成绩列表数据集合
     *
     * @param scores 成绩列表
     */
    public void setmScoreList(List<ScoreResult> scores) {
        // Keeps the given list itself rather than a copy, so later in-place edits by the listeners
        // act on the caller's list too.
        mScoreList = scores;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mScoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return mScoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Binds one row in three steps: reuse or create the cached views, reset every view whose
     * visibility later branches change, then fill text and colours by resultType and attach new
     * icon listeners that capture this position and record.
     */
    @SuppressLint("InflateParams") @Override public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated without a parent and its child views are cached in a ViewHolder
        // kept as the view's tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = mLayoutInflate.inflate(R.layout.score_item, null);
            holder = new ViewHolder();
            holder.bName = (TextView) convertView.findViewById(R.id.bookname_sm);
            holder.lName = (TextView) convertView.findViewById(R.id.lessonname_sm);
            holder.time = (TextView) convertView.findViewById(R.id.time_sm);
            holder.uploadStatus = (ImageView) convertView.findViewById(R.id.iv_upload_status);
            holder.firstimg = (TextView) convertView.findViewById(R.id.tingliorgendu);
            holder.score_content = (LinearLayout) convertView.findViewById(R.id.score_content);
            holder.score = (TextView) convertView.findViewById(R.id.scoe_sm);
            holder.score_s = (TextView) convertView.findViewById(R.id.score_score);
            holder.score_total = (TextView) convertView.findViewById(R.id.score_total);
            holder.total_content = (LinearLayout) convertView.findViewById(R.id.total_content);
            holder.result_content = (RelativeLayout) convertView.findViewById(R.id.score_result_content);
            holder.score_result = (TextView) convertView.findViewById(R.id.score_result);
            holder.ivReport = (ImageView) convertView.findViewById(R.id.iv_report);
            holder.ivUpload = (ImageView) convertView.findViewById(R.id.iv_upload);

            // The holder is stored in the adapter field, not a local, because
            // getTuwenHomeWorkSatus writes into the same field while this row is being bound.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 重置默认显示状态
        holder.uploadStatus.setVisibility(View.GONE);
        holder.score_content.setVisibility(View.GONE);
        holder.score_s.setVisibility(View.VISIBLE);
        holder.score.setVisibility(View.VISIBLE);
        holder.lName.setVisibility(View.VISIBLE);
        holder.result_content.setVisibility(View.GONE);
        holder.score_result.setVisibility(View.VISIBLE);
        holder.total_content.setVisibility(View.GONE);
        holder.score_total.setVisibility(View.VISIBLE);
        holder.ivReport.setVisibility(View.VISIBLE);
        holder.ivUpload.setVisibility(View.VISIBLE);
        holder.ivReport.setImageResource(R.drawable.ic_score_report);

        // Final so the click listeners created below can use the record bound here rather than
        // whatever the row shows later.
        final ScoreResult sco = mScoreList.get(position);
        MyLog.e("我的成绩界面实体类:", sco.toString());

        // Names are stored with '@' where an apostrophe belongs, so it is swapped back for display
        // only; a null name leaves the recycled text in place.
        if (sco.bookName != null) {
            holder.bName.setText(sco.bookName.replaceAll("@", "'"));
        }

        if (sco.lessonName != null) {
            holder.lName.setText(sco.lessonName.replaceAll("@", "'"));
        }

        holder.time.setText(sco.time);
        // Asked fresh from the activity for each row; the string "已上传" is the uploaded state
        // compared against throughout this method and the click handlers.
        upLoadState = mContext.getUpLoadState(sco);
        MyLog.e("我的成绩上传状态", upLoadState);
        // Either scoreupdate "100" or the uploaded state marks the row uploaded: the badge appears
        // and the upload icon is hidden.
        if (sco.scoreupdate.equals("100") || upLoadState.equals("已上传")) {
            holder.uploadStatus.setVisibility(View.VISIBLE);
            holder.ivUpload.setVisibility(View.GONE);
        }

        // Default colour bands for totalScore: 85 and up, 70 to 84, below 60, with 60 to 69
        // falling through to the last colour; a score of 65 takes the final else branch.
        if (sco.totalScore >= 85) {
            holder.score.setTextColor(Color.parseColor("#1fbb7b"));//蓝绿色
        } else if (sco.totalScore >= 70 && sco.totalScore < 85) {
            holder.score.setTextColor(Color.parseColor("#f27935"));
        } else if (sco.totalScore < 60) {
            holder.score.setTextColor(Color.parseColor("#889999"));   //深灰色
        } else {
            holder.score.setTextColor(Color.parseColor("#f6245a"));
        }

        // A record with no resultType is shown as homework ("作业") with its integer totalScore.
        if (sco.resultType == null) {
            holder.score_content.setVisibility(View.VISIBLE);
            holder.score.setText("" + sco.totalScore);
            holder.firstimg.setBackgroundResource(R.drawable.tag_repeat);
            holder.firstimg.setText("作业");
        } else {
            // Dictation ("1"): dicScore is parsed when it is neither empty nor the text "null",
            // which leave num at 0; any other non-numeric value makes Integer.parseInt throw. A
            // value of -99 shows "Done" in grey instead of a number.
            if (sco.resultType.equalsIgnoreCase("1")) {
                holder.score_content.setVisibility(View.VISIBLE);
                int num = 0;
                if (!sco.dicScore.equals("null") && !TextUtils.isEmpty(sco.dicScore)) {
                    num = Integer.parseInt(sco.dicScore);
                }
                if (num == -99) {
                    holder.score.setText("Done");
                } else {
                    holder.score.setText(sco.dicScore);
                }

                holder.firstimg.setBackgroundResource(R.drawable.tag_write);
                holder.firstimg.setText("听写");
                // Same bands as above applied to num, except that negative values are sorted out:
                // -99 gets its own grey, and any other negative falls to the last colour, as does
                // 60 to 69.
                if (num >= 85) {
                    holder.score.setTextColor(Color.parseColor("#1fbb7b"));//蓝绿色
                } else if (num >= 70 && num < 85) {
                    holder.score.setTextColor(Color.parseColor("#f27935"));
                } else if (num >= 0 && num < 60) {
                    holder.score.setTextColor(Color.parseColor("#889999"));   //深灰色
                } else if (num == -99) {
                    holder.score.setTextColor(Color.parseColor("#666666"));// 灰色
                } else {
                    holder.score.setTextColor(Color.parseColor("#f6245a"));
                }
            } else if (sco.resultType.equalsIgnoreCase("25") || sco.resultType.equalsIgnoreCase("26")) {
                //25看词选图，26单词听选
                holder.score_content.setVisibility(View.VISIBLE);
                int num = 0;
                if (!sco.dicScore.equals("null") && !TextUtils.isEmpty(sco.dicScore)) {
                    num = Integer.parseInt(sco.dicScore);
                }
                if (num == -99) {
                    holder.score.setText("Done");
                } else {
                    holder.score.setText(sco.dicScore);
                }
                if (sco.resultType.equalsIgnoreCase("25")) {
                    holder.firstimg.setBackgroundResource(R.drawable.tag_write);
                    holder.firstimg.setText("看词选图");
                } else {
                    holder.firstimg.setBackgroundResource(R.drawable.tag_write);
                    holder.firstimg.setText("单词听选");
                }
                if (num >= 85) {
                    holder.score.setTextColor(Color.parseColor("#1fbb7b"));//蓝绿色
                } else if (num >= 70 && num < 85) {
                    holder.score.setTextColor(Color.parseColor("#f27935"));
                } else if (num >= 0 && num < 60) {
                    holder.score.setTextColor(Color.parseColor("#889999"));   //深灰色
                } else if (num == -99) {
                    holder.score.setTextColor(Color.parseColor("#666666"));// 灰色
                } else {
                    holder.score.setTextColor(Color.parseColor("#f6245a"));
                }
            } else if (sco.resultType.equalsIgnoreCase("-11") ||
                    sco.resultType.equalsIgnoreCase("-12") ||
                    sco.resultType.equalsIgnoreCase("13")) {
                holder.score_content.setVisibility(View.VISIBLE);
                holder.score.setText("" + sco.totalScore);
                holder.firstimg.setBackgroundResource(R.drawable.tag_repeat);
                holder.firstimg.setText("跟读");
            } else if (sco.resultType.equalsIgnoreCase("-9")) {
                holder.firstimg.setBackgroundResource(R.drawable.tag_repeat);
                holder.firstimg.setText("跟读");
                holder.result_content.setVisibility(View.VISIBLE);
                if (sco.totalScore >= AccentZSharedPreferences.getPassScore(mContext)) {
                    holder.score_result.setText("过");
                    holder.score_result.setTextColor(Color.parseColor("#8DCD28"));   //嫩绿色
                } else {
                    holder.score_result.setText("不过");
                    holder.score_result.setTextColor(Color.parseColor("#FF6E6D"));//红色
                }
            } else if (sco.resultType.equalsIgnoreCase("4")) {
                holder.result_content.setVisibility(View.VISIBLE);
                if (sco.totalScore >= 70) {
                    holder.score_result.setText("录(过)");
                    holder.score_result.setTextColor(Color.parseColor("#8DCD28"));   //嫩绿色
                } else {
                    holder.score_result.setText("录(不过)");
                    holder.score_result.setTextColor(Color.parseColor("#FF6E6D"));//红色
                }
                holder.firstimg.setBackgroundResource(R.drawable.tag_repeat);
                holder.firstimg.setText("跟读");
            } else if (sco.resultType.equalsIgnoreCase("5")) {
                holder.result_content.setVisibility(View.VISIBLE);
                if (sco.totalScore >= 70) {
                    holder.score_result.setText("领(过)");
                    holder.score_result.setTextColor(Color.parseColor("#8DCD28"));   //嫩绿色
                } else {
                    holder.score_result.setText("领(不过)");
                    holder.score_result.setTextColor(Color.parseColor("#FF6E6D"));//红色
                }
                holder.firstimg.setBackgroundResource(R.drawable.tag_repeat);
                holder.firstimg.setText("跟读");
            } else if (sco.resultType.equalsIgnoreCase("7")) {
                // info must hold at least one '&'; the part after the first '&' is the verdict,
                // where "A" shows YES and "B" shows NO.
                String[] value = sco.info.split("&");
                holder.firstimg.setBackgroundResource(R.drawable.tag_fanshiting);
                holder.firstimg.setText("泛视听");
                holder.score.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The report icon is hidden once uploaded, and the upload icon is always hidden
                // for this type since uploading is offered through the report icon's dialog
                // instead.
                if (upLoadState.equals("已上传")) {
                    holder.ivReport.setVisibility(View.GONE);
                }
                holder.ivUpload.setVisibility(View.GONE);
                holder.ivReport.setImageResource(R.drawable.completeno);
                holder.result_content.setVisibility(View.VISIBLE);
                if ("A".equals(value[1])){
                    holder.score_result.setText("YES");
                    holder.score_result.setTextColor(Color.parseColor("#8DCD28"));   //嫩绿色
                }else if ("B".equals(value[1])){
                    holder.score_result.setText("NO");
                    holder.score_result.setTextColor(Color.parseColor("#FF6E6D"));//红色
                }
            } else if (sco.resultType.equalsIgnoreCase("8")) {
                holder.ivReport.setImageResource(R.drawable.ic_answer);
                double scoreInt = -1; // 当前分数
                double totalScoreInt = -1; // 总分
                if (sco.totalChar.contains("&")) {
                    MyLog.e("GAX", "类名===MyScoreListAdapter===方法名===getView: 听力成绩" + sco.totalChar);
                    String[] scoreAndtotal = sco.totalChar.split("&");// 1.5&3.5 当前分数&总分
                    if (!TextUtils.isEmpty(sco.totalChar) && !sco.totalChar.equals("none") && !sco.totalChar.equals("null")) {
                        scoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(scoreAndtotal[0])));
                        totalScoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(scoreAndtotal[1])));
                    }
                    String score = String.valueOf(scoreInt);
                } else {
                    String s = sco.totalChar;
                    if (!TextUtils.isEmpty(s) && !s.equals("none") && !s.equals("null")) {
                        // 四舍五入保留一位小数
                        scoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(s)));
                    }
                    String score = String.valueOf(scoreInt);
                }

                holder.score_content.setVisibility(View.VISIBLE);
                if (scoreInt == StringUtils.TO_DOUBLE_EXCEPTION) {
                    holder.score_s.setVisibility(View.GONE);
                    holder.score.setText("异常");
                    holder.score.setTextColor(Color.parseColor("#FF6E6D"));
                } else if (scoreInt == -1) {
                    holder.score_s.setVisibility(View.GONE);
                    holder.score.setText("未上传");
                    holder.score.setTextColor(Color.parseColor("#FF6E6D"));
                } else {
                    // A score above a known total is capped at the total and a negative one raised
                    // to 0, so "25&20" shows 20.0 and "-3&20" shows 0.0.
                    if (totalScoreInt >= 0 && scoreInt > totalScoreInt) {
                        // 当前分数超过总分，将当前分数--->总分
                        scoreInt = totalScoreInt;
                    }
                    if (scoreInt < 0) {
                        // 当前分数<0分，显示为0分
                        scoreInt = 0;
                    }
                    // The format is chosen by the length of the decimal text: "9.5" (3 characters)
                    // goes through two_blank, "12.5" (4) through one_blank, and "100.0" (5) is
                    // shown as is.
                    String s = String.valueOf(scoreInt);
                    if (s.length() == 3) {
                        String str = mContext.getResources().getString(R.string.two_blank, s);
                        holder.score.setText(str);
                        holder.score.setTextColor(Color.parseColor("#FFBE52"));
                    } else if (s.length() == 4) {
                        String str = mContext.getResources().getString(R.string.one_blank, s);
                        holder.score.setText(str);
                        holder.score.setTextColor(Color.parseColor("#FFBE52"));
                    } else {
                        holder.score.setText(s);
                        holder.score.setTextColor(Color.parseColor("#FFBE52"));
                    }
                }
                // The total block is shown unless the total is negative, which covers both a lone
                // score and a missing total; the same length rule picks its format.
                holder.total_content.setVisibility(View.VISIBLE);
                if (totalScoreInt < 0) {
                    holder.total_content.setVisibility(View.GONE);
                } else if (String.valueOf(totalScoreInt).length() == 3) {
                    String str = mContext.getResources().getString(
                            R.string.two_blank, String.valueOf(totalScoreInt));
                    holder.score_total.setText(str);
                } else if (String.valueOf(totalScoreInt).length() == 4) {
                    String str = mContext.getResources().getString(
                            R.string.one_blank, String.valueOf(totalScoreInt));
                    holder.score_total.setText(str);
                } else {
                    holder.score_total.setText("" + totalScoreInt);
                }
                holder.firstimg.setBackgroundResource(R.drawable.tag_listen);
                holder.firstimg.setText("听力");


            } else if (sco.resultType.equalsIgnoreCase("9") || sco.resultType.equals("10")) {
                double scoreInt = -1; // 当前分数
                double totalScoreInt = -1; // 总分

                // Video exams have no answer report, so the report icon is hidden instead of
                // switched to the answer icon.
                if (sco.isVideoExam) {
                    holder.ivReport.setVisibility(View.GONE);
                } else {
                    holder.ivReport.setImageResource(R.drawable.ic_answer);
                }
                String scoreLevel = "";
                if (sco.totalChar.contains("&")) {
                    String[] scoreAndtotal = sco.totalChar.split("&");// 1.5&3.5 当前分数&总分
                    if (!TextUtils.isEmpty(sco.totalChar) && !sco.totalChar.equals("none")) {
                        scoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(scoreAndtotal[0])));
                        totalScoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(scoreAndtotal[1])));
                        if (scoreAndtotal.length > 2) {
                            scoreLevel = scoreAndtotal[2];
                        }
                    }
                    String score = String.valueOf(scoreInt);
                } else {
                    String s = sco.totalChar;
                    if (!TextUtils.isEmpty(s) && !s.equals("none")) {
                        // 四舍五入保留一位小数
                        scoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(s)));
                    }
                    String score = String.valueOf(scoreInt);
                }

                holder.score_content.setVisibility(View.VISIBLE);
                holder.total_content.setVisibility(View.VISIBLE);

                // When a level is present it is shown alone, with neither the score suffix nor the
                // total.
                if (!TextUtils.isEmpty(scoreLevel)){
                    holder.score.setTextColor(Color.parseColor("#FDBB4E"));
                    holder.score_s.setVisibility(View.GONE);
                    holder.score.setText(scoreLevel);
                    holder.total_content.setVisibility(View.GONE);
                } else {
                    // For an uploaded record a negative score means grading is pending: type 10 at
                    // -2 or below shows "批阅中", anything else "待打分"; so "-2&100" shows "批阅中" for
                    // type 10 but "待打分" for type 9.
                    if (upLoadState.equals("已上传")) {
                        holder.score.setTextColor(Color.parseColor("#FFBE52"));
                        if (scoreInt < 0) {
                            holder.score_s.setVisibility(View.GONE);
                            if (scoreInt <= -2 && (sco.resultType.equals("10"))) {
                                holder.score.setText("批阅中");
                            } else {
                                holder.score.setText("待打分");
                            }
                            holder.total_content.setVisibility(View.GONE);
                        } else {
                            // The score is capped at a known total, but unlike type 8 a negative
                            // value never reaches here because it was handled above.
                            if (totalScoreInt >= 0 && scoreInt > totalScoreInt) {
                                // 当前分数超过总分，将当前分数--->总分
                                scoreInt = totalScoreInt;
                            }
                            String s = String.valueOf(scoreInt);
                            if (s.length() == 3) {
                                String str = mContext.getResources().getString(R.string.two_blank, s);
                                holder.score.setText(str);
                            } else if (s.length() == 4) {
                                String str = mContext.getResources().getString(R.string.one_blank, s);
                                holder.score.setText(str);
                            } else {
                                holder.score.setText(s);
                            }
                        }

                    } else {
                        // Records not yet uploaded show "未上传" in place of any stored number and
                        // hide the total.
                        holder.score_s.setVisibility(View.GONE);
                        holder.score.setText("未上传");
                        holder.score.setTextColor(Color.parseColor("#FF6E6D"));
                        holder.total_content.setVisibility(View.GONE);
                    }
                }

                // This only hides the total for a negative value or sets its text; whether it is
                // visible was already decided by the branches above, so a hidden total stays
                // hidden.
                if (totalScoreInt < 0) {
                    holder.total_content.setVisibility(View.GONE);
                } else if (String.valueOf(totalScoreInt).length() == 3) {
                    String str = mContext.getResources().getString(
                            R.string.two_blank, String.valueOf(totalScoreInt));
                    holder.score_total.setText(str);
                } else if (String.valueOf(totalScoreInt).length() == 4) {
                    String str = mContext.getResources().getString(
                            R.string.one_blank, String.valueOf(totalScoreInt));
                    holder.score_total.setText(str);
                } else {
                    holder.score_total.setText("" + totalScoreInt);
                }

                // INVISIBLE rather than GONE keeps the lesson name's space in the layout for mock
                // exams.
                if (sco.resultType.equals("10")) {
                    holder.lName.setVisibility(View.INVISIBLE);
                } else {
                    holder.lName.setVisibility(View.VISIBLE);
                }

                holder.firstimg.setBackgroundResource(R.drawable.tag_speak);
                if (sco.resultType.equals("10")) {
                    holder.firstimg.setText("模考");
                } else {
                    holder.firstimg.setText("听说");
                }

            } else if (sco.resultType.equals("14") || sco.resultType.equals("11")) {
                int num;
                if (!sco.dicScore.equals("null") && !TextUtils.isEmpty(sco.dicScore)) {
                    num = Integer.parseInt(sco.dicScore);
                } else {
                    num = 0;
                }
                holder.score_content.setVisibility(View.VISIBLE);
                holder.score.setText(sco.dicScore);
                // The uploaded badge itself was already made visible above for "100"; this only
                // swaps in the uploaded image.
                if (sco.scoreupdate.equals("100")) {
                    holder.uploadStatus.setImageResource(R.drawable.isupload);
                }
                holder.firstimg.setBackgroundResource(R.drawable.tag_listen);
                holder.firstimg.setText("听力");
                if (num >= 85) {
                    holder.score.setTextColor(Color.parseColor("#FFBE52"));
                } else if (num >= 70 && num < 85) {
                    holder.score.setTextColor(Color.parseColor("#FFBE52"));
                } else if (num < 60) {
                    holder.score.setTextColor(Color.parseColor("#8DCD28"));
                } else {
                    holder.score.setTextColor(Color.parseColor("#FF6E6D"));
                }
            } else if (sco.resultType.equals("20")) {
                holder.score_content.setVisibility(View.VISIBLE);
                holder.score.setText("" + sco.totalScore);
                holder.score.setTextColor(Color.parseColor("#FFBE52"));
                holder.uploadStatus.setImageResource(R.drawable.isupload);
                //单词测试结果
                holder.firstimg.setBackgroundResource(R.drawable.tag_word);
                holder.ivReport.setVisibility(View.GONE);
                holder.ivUpload.setVisibility(View.GONE);
                holder.firstimg.setText("单词");
            } else if (sco.resultType.equals("2")) {
                //2——跟读
                holder.score_content.setVisibility(View.VISIBLE);
                holder.score.setTextColor(Color.BLACK);
                holder.score.setText("" + sco.totalScore);
                holder.firstimg.setBackgroundResource(R.drawable.tag_repeat);
                holder.firstimg.setText("跟读");
            } else if (sco.resultType.equals("22")) {
                //22阅读表现题上传成绩
                double scoreInt = -1; // 当前分数
                double totalScoreInt = -1; // 总分
                holder.ivReport.setImageResource(R.drawable.ic_answer);
                String scoreLevel = "";
                if (sco.totalChar.contains("&")) {
                    String[] scoreAndtotal = sco.totalChar.split("&");// 1.5&3.5 当前分数&总分
                    if (!TextUtils.isEmpty(sco.totalChar) && !sco.totalChar.equals("none")) {
                        scoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(scoreAndtotal[0])));
                        totalScoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(scoreAndtotal[1])));
                        if (scoreAndtotal.length > 2) {
                            scoreLevel = scoreAndtotal[2];
                        }
                        String score = String.valueOf(scoreInt);
                    }
                } else {
                    String s = sco.totalChar;
                    if (!TextUtils.isEmpty(s) && !s.equals("none")) {
                        // 四舍五入保留一位小数
                        scoreInt = Double.parseDouble(String.format("%.1f", StringUtils.toDoule2(s)));
                    }
                    String score = String.valueOf(scoreInt);
                }

                holder.score_content.setVisibility(View.VISIBLE);
                holder.total_content.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(scoreLevel)){
                    holder.score.setTextColor(Color.parseColor("#FDBB4E"));
                    holder.score_s.setVisibility(View.GONE);
                    holder.score.setText(scoreLevel);
                    holder.total_content.setVisibility(View.GONE);
                } else {
                    if (upLoadState.equals("已上传")) {
                        holder.score.setTextColor(Color.parseColor("#FFBE52"));
                        if (scoreInt < 0) {
                            holder.score_s.setVisibility(View.GONE);
                            if (scoreInt <= -2 && (sco.resultType.equals("10"))) {
                                holder.score.setText("批阅中");
                            } else {
                                holder.score.setText("待打分");
                            }
                            holder.total_content.setVisibility(View.GONE);
                        } else {
                            if (totalScoreInt >= 0 && scoreInt > totalScoreInt) {
                                // 当前分数超过总分，将当前分数--->总分
                                scoreInt = totalScoreInt;
                            }
                            String s = String.valueOf(scoreInt);
                            if (s.length() == 3) {
                                String str = mContext.getResources().getString(R.string.two_blank, s);
                                holder.score.setText(str);
                            } else if (s.length() == 4) {
                                String str = mContext.getResources().getString(R.string.one_blank, s);
                                holder.score.setText(str);
                            } else {
                                holder.score.setText(s);
                            }
                        }

                    } else {
                        holder.score_s.setVisibility(View.GONE);
                        holder.score.setText("未上传");
                        holder.score.setTextColor(Color.parseColor("#FF6E6D"));
                        holder.total_content.setVisibility(View.GONE);
                    }
                }




                // As for the speaking types, this only hides a negative total or formats its text;
                // visibility was set by the branch above.
                if (totalScoreInt < 0) {
                    holder.total_content.setVisibility(View.GONE);
                } else if (String.valueOf(totalScoreInt).length() == 3) {
                    String str = mContext.getResources().getString(
                            R.string.two_blank, String.valueOf(totalScoreInt));

                    holder.score_total.setText(str);
                } else if (String.valueOf(totalScoreInt).length() == 4) {
                    String str = mContext.getResources().getString(
                            R.string.one_blank, String.valueOf(totalScoreInt));

                    holder.score_total.setText(str);
                } else {
                    holder.score_total.setText("" + totalScoreInt);
                }

                holder.firstimg.setBackgroundResource(R.drawable.tag_read);
                holder.firstimg.setText("阅读");
            } else if ("21".equals(sco.resultType)) {
                // Micro-video rows show a status rather than a score, filled in by
                // getTuwenHomeWorkSatus through the shared holder field.
                holder.uploadStatus.setImageResource(R.drawable.isupload);
                //21微视频
                getTuwenHomeWorkSatus(sco);
                holder.firstimg.setBackgroundResource(R.drawable.tag_video);
                holder.firstimg.setText("微视频");
            } else if ("24".equals(sco.resultType)) {
                holder.firstimg.setBackgroundResource(R.drawable.tag_fanshiting);
                //24. 老师微课
                holder.firstimg.setText("老师微课");
                holder.score.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (upLoadState.equals("已上传")) {
                    holder.ivReport.setVisibility(View.GONE);
                }
                holder.ivUpload.setVisibility(View.GONE);
                holder.ivReport.setImageResource(R.drawable.completeno);
                holder.result_content.setVisibility(View.VISIBLE);
                String[] value = sco.info.split("&");
                holder.result_content.setVisibility(View.VISIBLE);
                if ("A".equals(value[1])){
                    holder.score_result.setText("YES");
                    holder.score_result.setTextColor(Color.parseColor("#8DCD28"));   //嫩绿色
                }else if ("B".equals(value[1])){
                    holder.score_result.setText("NO");
                    holder.score_result.setTextColor(Color.parseColor("#FF6E6D"));//红色
                }
            } else {
                // Any other type only sets the score text; score_content was reset to GONE above
                // and stays hidden.
                holder.score.setText("" + sco.totalScore);
            }
        }

        // A new listener is attached on every bind so it captures this row's position and record;
        // the upload state is read again at click time because it may have changed since the row
        // was drawn.
        holder.ivUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recorded before any upload starts so the asynchronous result listener can find
                // this row afterwards.
                clickposition = position;
                String newUploadState = mContext.getUpLoadState(mScoreList.get(position));
                // Records with no type have nothing to upload from here and open the result screen
                // instead.
                if (sco.resultType == null) {
                    readType = "";
                    Intent in = new Intent(mContext,
                            ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("score_result", sco);
                    in.putExtra("activity", "scoreManger");
                    in.putExtras(b);
                    mContext.startActivity(in);
                } else {
                    // Types 4, 5 and 2 pass readType "0", "1" and "2" to the activity's upload
                    // dialog, and only while the state is known and not yet uploaded.
                    if (sco.resultType.equalsIgnoreCase("4")) {
                        readType = "0";
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            mContext.isUploadDialog(sco, readType);
                        }

                    } else if (sco.resultType.equalsIgnoreCase("5")) {
                        readType = "1";
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            mContext.isUploadDialog(sco, readType);
                        }

                    } else if (sco.resultType.equalsIgnoreCase("2")) {
                        //2,跟读
                        readType = "2";
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            mContext.isUploadDialog(sco, readType);
                        }

                    } else if (sco.resultType.equalsIgnoreCase("7")) {

                        // The confirm button resubmits the answers through the activity; the
                        // cancel button has no listener and only closes the dialog.
                        readType = "7";
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            // 泛视听成绩使用
                            ShowDialogUtil.showAlertDialog(mContext, "提示", "泛视听成绩上传", "重新上传", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mContext.submitAnswerTask(sco);

                                }
                            }, "取消上传", null);
                        }

                    } else {
                        // sSaveTime is static and set before the upload so the result listener can
                        // save under this record's time. Video exams get an "a" suffix on
                        // readType, and a non-VIP type 9 record tied to a lesson is first checked
                        // for remaining upload quota with code "2".
                        if (sco.resultType.equalsIgnoreCase("9") || sco.resultType.equals("10")) {
                            SendPostMessage.sSaveTime = sco.time;
                            if (sco.isVideoExam) {
                                readType = sco.resultType + "a";
                            } else {
                                readType = sco.resultType;
                            }
                            if (sco.lessonId > 0 && !Commutil.isVipForCs_Danc_Dubbing(mContext)
                                    && sco.resultType.equalsIgnoreCase("9")) {
                                Verification_Can_Upload("2", sco);
                            } else {
                                upLoading(sco);
                            }

                        } else if (sco.resultType.equalsIgnoreCase("8")) {

                            // Listening exams use quota code "1" before the same non-VIP check,
                            // then upload through the progress dialog.
                            SendPostMessage.sSaveTime = sco.time;
                            readType = "8";
                            if (sco.lessonId > 0 && !Commutil.isVipForCs_Danc_Dubbing(mContext)) {
                                Verification_Can_Upload("1", sco);
                            } else {
                                showDialogprogress(sco);
                            }

                        } else if (sco.resultType.equalsIgnoreCase("-9")) {
                            readType = "";
                            // The activity's dialog receives "9" for type -9, while readType is
                            // cleared.
                            mContext.isUploadDialog(sco, "9");
                        } else if (sco.resultType.equalsIgnoreCase("1")) {
                            readType = "";
                            // Dictation records are uploaded from the dictation result screen,
                            // opened with the upload flag set.
                            Intent in = new Intent(mContext,
                                    ResultActivityDic.class);
                            Bundle b = new Bundle();
                            b.putSerializable("score_result", sco);
                            in.putExtra("activity", "scoreManger");
                            in.putExtra("upload", true);
                            in.putExtras(b);

                            mContext.startActivity(in);
                        } else if (sco.resultType.equalsIgnoreCase("11")
                                || sco.resultType.equalsIgnoreCase("14")) {

                            // pageInfo holds the paper XML at index 0, the card number at 1 and
                            // the comma-separated answers at 2; a missing or empty list ends the
                            // click silently.
                            ArrayList<String> pageInfo = helper.getPageInfo(sco.userName);
                            if (pageInfo == null || pageInfo.isEmpty())
                                return;
                            ArrayList<String> ls = new ArrayList<>();
                            ExamBean exam = decodeXml(pageInfo.get(0));

                            if (exam == null){
                                ToastUtils.show(mContext, "数据获取失败");
                            }else {
                                exam.selectId = sco.userName;
                                // examType drops the first character of resultType, so "11"
                                // becomes "1" and "14" becomes "4".
                                exam.examType = sco.resultType.substring(1, sco.resultType.length());
                                String answer = pageInfo.get(2);
                                if (!TextUtils.isEmpty(answer)) {
                                    // The last character of the answer string is cut before
                                    // splitting, so "A,B,C," gives A, B and C.
                                    String[] temp = answer.substring(0, answer.length() - 1).split(",");
                                    for (int i = 0; i < temp.length; i++) {
                                        ls.add(temp[i]);
                                    }
                                    //判断上传状态为102，且网络可用，才能点击提交
                                    if (sco.scoreupdate.equals("102")) {
                                        if (Commutil.getNetWorkState(mContext) != 0) {
                                            updateAnswer(pageInfo.get(1), exam, ls);
                                        }else {
                                            ToastUtils.show(mContext, "提交失败，请检查网络");
                                        }
                                    }
                                }
                            }

                        } else if (sco.resultType.equals("22")) {
                            // Reading uses its own static save time and quota code "4", then
                            // uploads through upLoadRead.
                            SendPostMessageRead.sSaveTime = sco.time;
                            readType = sco.resultType;
                            if (sco.lessonId > 0 && !Commutil.isVipForCs_Danc_Dubbing(mContext)) {
                                Verification_Can_Upload("4", sco);
                            } else {
                                upLoadRead(sco);
                            }
                        } else {
                            // Remaining types open the result screen with the upload flag, leaving
                            // the upload to that screen.
                            Intent in = new Intent(mContext,
                                    ResultActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("score_result", sco);
                            in.putExtra("activity", "scoreManger");
                            in.putExtra("upload", true);
                            in.putExtras(b);

                            mContext.startActivity(in);
                        }
                    }
                }
            }

        });

        // The report icon shows or explains the result instead of uploading, except that types 7,
        // -9, 4 and 5 fall back to the upload dialog while not yet uploaded.
        holder.ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickposition = position;
                String newUploadState = mContext.getUpLoadState(mScoreList.get(position));
                if (sco.resultType == null) {
                    readType = "";
                    Intent in = new Intent(mContext,
                            ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("score_result", sco);
                    in.putExtra("activity", "scoreManger");
                    in.putExtras(b);
                    mContext.startActivity(in);
                } else if (sco.resultType.equalsIgnoreCase("7")) {
                    //7,泛视听
                    readType = "7";
                    if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                        // 泛视听成绩使用
                        ShowDialogUtil.showAlertDialog(mContext, "提示", "泛视听成绩上传", "重新上传", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mContext.submitAnswerTask(sco);
                            }
                        }, "取消上传", null);
                    }
                } else if (sco.resultType.equals("11") || sco.resultType.equals("14")) {
                    // Same lookup as the upload path; here a record still at "102" is told its
                    // sheet is not uploaded, otherwise the check screen opens with the parsed
                    // paper and answers.
                    ArrayList<String> pageInfo = helper.getPageInfo(sco.userName);
                    if (pageInfo == null || pageInfo.isEmpty()) {
                        return;
                    }
                    ArrayList<String> ls = new ArrayList<>();
                    ExamBean exam = decodeXml(pageInfo.get(0));
                    if (exam == null){
                        ToastUtils.show(mContext, "数据获取失败");
                    }else {
                        exam.selectId = sco.userName;
                        exam.examType = sco.resultType.substring(1, sco.resultType.length());
                        String answer = pageInfo.get(2);
                        if (!TextUtils.isEmpty(answer)) {
                            String[] temp = answer.substring(0, answer.length() - 1).split(",");
                            for (int i = 0; i < temp.length; i++) {
                                ls.add(temp[i]);
                            }

                            if (sco.scoreupdate.equals("102")) {
                                ToastUtils.show(mContext, "答卷未上传");
                            } else {
                                Intent intt = new Intent(mContext, CheckAnswerActivity.class);
                                intt.putExtra("allValue", ls);
                                intt.putExtra("exam", exam);
                                intt.putExtra("success", true);
                                intt.putExtra("stuNum", pageInfo.get(1));
                                mContext.startActivity(intt);
                            }
                        }
                    }

                } else {
                    // Dictation and the two word-picture types open the dictation result screen
                    // regardless of upload state.
                    if (sco.resultType.equalsIgnoreCase("1") || sco.resultType.equalsIgnoreCase("25") ||
                            sco.resultType.equalsIgnoreCase("26")) {
                        readType = "";
                        Intent in = new Intent(mContext,
                                ResultActivityDic.class);
                        Bundle b = new Bundle();
                        b.putSerializable("score_result", sco);
                        in.putExtra("activity", "scoreManger");
                        in.putExtras(b);
                        mContext.startActivity(in);
                    } else if (sco.resultType.equalsIgnoreCase("-11")
                            || sco.resultType.equalsIgnoreCase("-12")
                            || sco.resultType.equalsIgnoreCase("13")) {
                        Intent in = new Intent(mContext,
                                ResultActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("score_result", sco);
                        in.putExtra("activity", "scoreManger");
                        in.putExtras(b);
                        mContext.startActivity(in);
                    } else if (sco.resultType.equalsIgnoreCase("-9")) {
                        readType = "";
                        // An uploaded -9 record gets the activity's pass or fail dialog using the
                        // preference pass mark; otherwise, including an empty state, the upload
                        // dialog opens.
                        if (!TextUtils.isEmpty(newUploadState) && newUploadState.equals("已上传")) {
                            if (sco.totalScore >= AccentZSharedPreferences.getPassScore(mContext)) {
                                mContext.showReciteNoDialog(true, -9);
                            } else {
                                mContext.showReciteNoDialog(false, -9);
                            }
                        } else {
                            mContext.isUploadDialog(sco, "9");
                        }
                    } else if (sco.resultType.equalsIgnoreCase("4")) {
                        // For 4 and 5, a known not-uploaded state opens the upload dialog;
                        // anything else, including an empty state, shows pass or fail against 70.
                        readType = "0";
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            mContext.isUploadDialog(sco, readType);
                        } else {
                            if (sco.totalScore >= 70) {
                                mContext.showReciteNoDialog(true, 4);
                            } else {
                                mContext.showReciteNoDialog(false, 4);
                            }
                        }

                    } else if (sco.resultType.equalsIgnoreCase("5")) {
                        readType = "1";
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            mContext.isUploadDialog(sco, readType);
                        } else {
                            if (sco.totalScore >= 70) {
                                mContext.showReciteNoDialog(true, 5);
                            } else {
                                mContext.showReciteNoDialog(false, 5);
                            }
                        }

                    } else if (sco.resultType.equalsIgnoreCase("8")) {
                        //听力考试
                        SendPostMessage.sSaveTime = sco.time;
                        readType = "8";
                        // The web answer report opens only after upload and once getScore gives 0
                        // or more; a pending negative score only shows a wait message.
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            Toast.makeText(mContext, "请先上传", Toast.LENGTH_SHORT).show();
                        } else {
                            int scoreInt = getScore(sco);
                            if (scoreInt < 0) {
                                Toast.makeText(mContext, "请等待打分完成后查看", Toast.LENGTH_SHORT).show();
                            } else {
                                String urlString = getUrlH5(sco);
                                Intent intent = new Intent(mContext, MyWebActivity.class);
                                intent.putExtra("intent_url", urlString);
                                mContext.startActivity(intent);
                            }
                        }

                    } else if (sco.resultType.equalsIgnoreCase("9") || sco.resultType.equals("10")) {
                        // Speaking and mock exams use the same rules as listening, and set the
                        // static save time and readType as the upload icon does.
                        SendPostMessage.sSaveTime = sco.time;
                        if (sco.isVideoExam) {
                            readType = sco.resultType + "a";
                        } else {
                            readType = sco.resultType;
                        }
                        if (!TextUtils.isEmpty(newUploadState) && !newUploadState.equals("已上传")) {
                            Toast.makeText(mContext, "请先上传", Toast.LENGTH_SHORT).show();
                        } else {

                            int scoreInt = getScore(sco);
                            if (scoreInt < 0) {
                                Toast.makeText(mContext, "请等待打分完成后查看", Toast.LENGTH_SHORT).show();
                            } else {
                                String urlString = getUrlH5(sco);
                                Intent intent = new Intent(mContext, MyWebActivity.class);
                                intent.putExtra("intent_url", urlString);
                                mContext.startActivity(intent);
                            }

                        }
                    } else if (sco.resultType.equalsIgnoreCase("2")) {
                        //2.跟读
                        new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_launcher)
                                .setTitle("提示").setMessage("" + sco.totalScore)
                                .setPositiveButton("确定", null).show();
                    } else if (sco.resultType.equals("22")) {
                        //22阅读表现
                        SendPostMessageRead.sSaveTime = sco.time;
                        readType = sco.resultType;
                        // The reading answer page is opened with fixed exam type 4 and dicScore as
                        // the score id, and only after upload.
                        if (!TextUtils.isEmpty(newUploadState) && newUploadState.equals("已上传")) {
                            String urlString = AccentZSharedPreferences.getSchoolUrl(mContext)
                                    + AccentZSharedPreferences.getDomain(mContext)
                                    + "/gotoExamAnswerForH5.action?examType=" + 4
                                    + "&studentId=" + AccentZSharedPreferences.getStuId(mContext)
                                    + "&scoreId=" + sco.dicScore;
                            Intent intentDictionary = new Intent(mContext, MyWebActivity.class);
                            intentDictionary.putExtra("intent_url", urlString);
                            mContext.startActivity(intentDictionary);
                        } else if (TextUtils.isEmpty(newUploadState) || !newUploadState.equals("已上传")) {
                            Toast.makeText(mContext, "请上传后查看答案！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Reads and writes the adapter's holder field, so it is only meaningful when called from
     * getView after that row's holder is set. Status codes in totalChar clear the score text,
     * except "6" which shows the transcode failure text in red.
     */
    private void getTuwenHomeWorkSatus(ScoreResult sco) {
        // A row with an empty book name gets a placeholder title.
        if (holder.bName.getText().equals("")) {
            holder.bName.setText("命题名称");
        }
        holder.score_content.setVisibility(View.VISIBLE);
        holder.score_s.setVisibility(View.GONE);
        holder.ivReport.setVisibility(View.GONE);
        holder.ivUpload.setVisibility(View.GONE);
        if ("2".equals(sco.totalChar)) {
            holder.score.setText("");
        } else if ("3".equals(sco.totalChar)) {
            holder.score.setText("");
        } else if ("4".equals(sco.totalChar)) {
            holder.score.setText("");
        } else if ("5".equals(sco.totalChar)) {
            holder.score.setText("");
        } else if ("6".equals(sco.totalChar)) {
            holder.score.setText("转码失败");
            holder.score.setTextColor(android.graphics.Color.RED);
        } else {
            holder.score.setText("");
        }
    }

    /**
     * 提交答卷
     *
     * @param cardNum
     * @param exam
     * @param ls
     */
    private void updateAnswer(final String cardNum, final ExamBean exam, final ArrayList<String> ls) {
        // A mismatched card number ends here with a dialog showing the expected id, so nothing is
        // sent.
        if (!cardNum.equals(AccentZSharedPreferences.getStuId(mContext))) {
            ShowDialogUtil.showAlertDialog(mContext, "提示", "你的准考证号是：" + AccentZSharedPreferences.getStuId(mContext) + "，与答题卡上已填涂的不匹配，请重新扫描答题卡", "确定");
            return;
        }

        ArrayList<Score> allScore = new ArrayList<>();
        for (int i = 0; i < exam.allGroup.size(); i++) {
            ExamBean.Group tempGroup = exam.allGroup.get(i); // 大组
            for (int j = 0; j < tempGroup.chooseList.size(); j++) {
                //小题
                ExamBean.Choose choose = tempGroup.chooseList.get(j);
                Score tempScore = new Score();
                tempScore.groupId = tempGroup.id;
                tempScore.groupType = tempGroup.groupType;
                tempScore.titleId = choose.choose_id;
                tempScore.answer = choose.answer;
                tempScore.score = choose.score;
                allScore.add(tempScore);
            }
        }

        // A matching answer (case ignored) keeps the key's score; a different one gets score "0"
        // and the student's answer. With key "A" worth "2", a student "a" keeps 2 while "B" is
        // stored as B with 0.
        for (int i = 0; i < allScore.size(); i++) {
            if (!allScore.get(i).answer.equalsIgnoreCase(ls.get(i))) {
                allScore.get(i).score = "0";
                allScore.get(i).answer = ls.get(i);
            }
        }
        Gson gson = new Gson();
        String data = gson.toJson(allScore);

        // The fields are packed into a single message string by CommonUtil.createSendInfo and sent
        // as the msg query parameter.
        String info = CommonUtil.createSendInfo(
                mContext,
                new String[]{
                        "42",
                        "122",
                        "102",
                        "70:f3:95:c4:21:2d",
                        "23h2",
                        "2fd1",
                        "submitCardAnswer",
                        AccentZSharedPreferences.getDomain(mContext),
                        AccentZSharedPreferences.getStuId(mContext),
                        exam.examType,
                        exam.examId,
                        exam.selectId,
                        Base64.encode(data.getBytes())
                });
        String url;
        // With no school URL in preferences the request goes to the default service address.
        if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
            url = "http://estore.service.example/webinterface/webcall.action?";
        } else {
            url = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action?";
        }
        // The progress dialog opened here is closed in both onFailure and onSuccess.
        ShowDialogUtil.showProress(mContext, "答卷上传中");
        url = url + "msg=" + info;
        // These settings stay on the shared HttpUtils and apply to later requests that do not set
        // their own.
        utils.configCurrentHttpCacheExpiry(100);
        utils.configTimeout(20000);
        utils.configSoTimeout(20000);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowDialogUtil.closeProgress();
                ToastUtils.show(mContext, "答卷上传失败");
            }

            @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Only status 0 in the reply means the answer sheet was taken; any other reply is
                // a failed upload and the record stays unsubmitted.
                int status;
                try {
                    status = new JSONObject(arg0.result).optInt("status");
                } catch (Exception e) {
                    status = -1;
                }
                if (status != 0) {
                    // The failure path is reused so the progress dialog closes and the same
                    // failure toast shows.
                    onFailure(null, arg0.result);
                    return;
                }
                // The stored record is marked submitted, scores are re-fetched from the activity,
                // and the check screen opens for request code 100.
                helper.updatePcHomeWorkId(exam.selectId, 1);
                ToastUtils.show(mContext, "答卷上传成功");
                mContext.getMyScores(); //重新获取成绩
                ShowDialogUtil.closeProgress();
                Intent intt = new Intent(mContext, CheckAnswerActivity.class);
                intt.putExtra("allValue", ls);
                intt.putExtra("exam", exam);
                intt.putExtra("stuNum", cardNum);
                intt.putExtra("success", true);
                mContext.startActivityForResult(intt, 100);
            }

        });
    }

    /**
     * 解析试卷xml
     *
     * @param content
     * @return
     */
    private ExamBean decodeXml(String content) {
        ExamBean exam;
        try {
            //获取一个pull解析器
            XmlPullParser parser = Xml.newPullParser();
            //然后用一个输入流来设置要解析的xml文件
            parser.setInput(new StringReader(content));
            //第一个事件
            int event = parser.getEventType();
            exam = new ExamBean();
            ExamBean.Group group = null;
            ExamBean.Choose choose = null;
            boolean isChoose = false;

            //解析到结束条件，结束解析
            while (event != XmlPullParser.END_DOCUMENT) {
                //当前节点名
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: //开始标签
                        // nextText reads the element's text and moves the parser to its end tag,
                        // so these leaf elements never reach the END_TAG branch.
                        if ("examId".equals(nodeName))//ID
                            exam.examId = parser.nextText();
                        else if ("examName".equals(nodeName))//名称
                            exam.examName = parser.nextText();
                        else if ("examBookName".equals(nodeName))//书名
                            exam.examBookName = parser.nextText();
                        else if ("examType".equals(nodeName))//类型
                            exam.examType = parser.nextText();
                        else if ("groupList".equals(nodeName))//大题列表
                            exam.allGroup = new ArrayList<>();
                        else if ("group".equals(nodeName))//一个大题
                            group = new ExamBean.Group();
                        else if ("id".equals(nodeName))//ID
                        {
                            // The same "id" element name is used at both levels, and isChoose, set
                            // between a choose's start and end tags, decides whether it belongs to
                            // the choice or to its group.
                            if (isChoose)//小题ID
                                choose.choose_id = parser.nextText();
                            else
                                group.id = parser.nextText();
                        } else if ("groupType".equals(nodeName))//类型
                            group.groupType = parser.nextText();
                        else if ("chooseList".equals(nodeName))
                            group.chooseList = new ArrayList<>();
                        else if ("choose".equals(nodeName)) {
                            isChoose = true;
                            choose = new ExamBean.Choose();
                        } else if ("showId".equals(nodeName))
                            choose.showId = parser.nextText();
                        else if ("answer".equals(nodeName))
                            choose.answer = parser.nextText();
                        else if ("score".equals(nodeName))
                            choose.score = parser.nextText();
                        break;
                    case XmlPullParser.END_TAG://结束标签
                        // Completed objects are appended only at their end tags and the references
                        // cleared, so a field seen outside an open group or choose fails with a
                        // null reference.
                        if ("group".equals(nodeName)) {
                            exam.allGroup.add(group);
                            group = null;
                        } else if ("choose".equals(nodeName)) {
                            group.chooseList.add(choose);
                            isChoose = false;
                            choose = null;
                        }
                        break;
                }
                //解析下一个节点
                event = parser.next();
            }
        } catch (Exception e) {
            ToastUtils.show(mContext, "处理数据出错");
            e.printStackTrace();
            exam = null;
        }
        return exam;
    }

    /**
     * 判断还有没有次数上传
     *
     * @param examtype //上传类型
     */
    private void Verification_Can_Upload(final String examtype, final ScoreResult sco) {
        // Callers check VIP status too; for a VIP student this method does nothing at all.
        if (!Commutil.isVipForCs_Danc_Dubbing(mContext)) {
            ShowDialogUtil.showProress(mContext, "加载中...");
            String base64str = CommonUtil.createSendInfo(mContext, new String[]{"42", AccentZSharedPreferences.getVersioncode(mContext) + "", "102",
                    AccentZSharedPreferences.getMacAddress(mContext), "23h2", "2fd1", "getUploadExamStatusV2", AccentZSharedPreferences.getDomain(mContext),
                    AccentZSharedPreferences.getStuId(mContext), sco.lessonId + "", examtype, sco.bookId + ""});
            String url;
            if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
                url = "http://estore.service.example/webinterface/webcall.action?";
            } else {
                url = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action?";
            }
            url = url + "msg=" + base64str;
            MyLog.e("WXT", "类名===MyScoreListAdaptr===方法名===Verification_Can_Upload: 链接" + url);
            // The 8-second timeout stays on the shared HttpUtils for later requests that do not
            // set their own.
            utils.configTimeout(8000);
            utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    MyLog.e("WXT", "类名===MyScoreListAdapter===方法名===onSuccess: " + responseInfo.result);
                    try {
                        ShowDialogUtil.closeProgress();
                        JSONObject result = new JSONObject(responseInfo.result);
                        int state = result.optInt("status");
                        if (state == 0) {

                            if (examtype.equalsIgnoreCase("2")) {
                                //2,上传成绩
                                upLoading(sco);
                            } else if (examtype.equalsIgnoreCase("1")) {
                                //1，听力考试上传
                                showDialogprogress(sco);
                            } else if (examtype.equalsIgnoreCase("4")) {
                                //4，阅读上传
                                upLoadRead(sco);
                            }
                        } else if (state == -2) {
                            Toast.makeText(mContext, "数据异常，请稍后重试", Toast.LENGTH_LONG).show();

                        } else if (state == -1) {
                            // Speaking uploads use their own pay prompt text; the other codes
                            // share the general homework prompt.
                            if (examtype.equals("2")) {
                                MyDialogUtils.showNeedPayDialog(mContext,
                                        mContext.getResources().getString(R.string.no_vip_prompt_homework_listenspeak), DialogClickListener);
                            } else {
                                MyDialogUtils.showNeedPayDialog(mContext,
                                        mContext.getResources().getString(R.string.no_vip_prompt_homework), DialogClickListener);
                            }
                        } else {
                            Toast.makeText(mContext, "系统异常，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "解析失败，请稍后重试", Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    MyLog.e("WXT", "类名===MyScoreListAdapter===方法名===onFailure: " + e.getMessage());
                    ShowDialogUtil.closeProgress();
                    Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();

                }
            });
        }
    }





    /**
     * Used by the pay prompt: closes it and opens the payment screen.
     */
    View.OnClickListener DialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyDialogUtils.closePayDialog();
            Intent intent = new Intent(mContext, PayAcitivityNew.class);
            mContext.startActivity(intent);
        }
    };

    /**
     * 听力考试结果上传对话框
     *
     * @param sco
     */
    @SuppressLint("InlinedApi") private void showDialogprogress(final ScoreResult sco) {

        String filePath = sco.info;//获取文件的路径
        final File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.show(mContext, "文件已被删除，不可再上传!");
        } else {
            SendPostMessage.filePath = sco.info;
            final int size = FileOperateUtils.jisuandaxiao(filePath);
            final String domain = AccentZSharedPreferences.getDomain(mContext);
            View v = mLayoutInflate.inflate(R.layout.sendingmsdialoglayout, null);
            final RoundCornerProgressBar progressBar = (RoundCornerProgressBar) v.findViewById(R.id.rcpb);
            final TextView message = (TextView) v.findViewById(R.id.tv_sengdingmessage);
            final Button sureorback = (Button) v.findViewById(R.id.btn_sureorback);
            final Button btn_agin = (Button) v.findViewById(R.id.btn_agin);
            final Button btnViewNow = (Button) v.findViewById(R.id.btn_viewNow);
            // 屏蔽物理返回键
            DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                // The back key is consumed on its first press event so the dialog cannot be
                // dismissed mid-upload; only the close button closes it.
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                    android.R.style.Theme_Holo_Light_Dialog);
            Dialog dialogprogress = builder.create();
            // The dialog is shown before setContentView because the custom layout replaces the
            // content of the created dialog after show.
            dialogprogress.show();
            dialogprogress.setContentView(v);
            dialogprogress.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
            dialogprogress.setCanceledOnTouchOutside(false);
            dialogprogress.setOnKeyListener(keylistener);
            // The retry and view buttons start hidden; sendms receives them along with the
            // message, progress bar and close button.
            btn_agin.setVisibility(View.GONE);
            btnViewNow.setVisibility(View.GONE);
            SendPostMessage.sendms(file, domain, file.getName(), ""
                    + size, "http://examscore.upload.example/examscore/SimplUploadFileServlet", message, sureorback, progressBar, btn_agin,btnViewNow, false, AccentZSharedPreferences.getVersioncode(mContext));
            userActionRecordTingli(sco, "“我的成绩”页，上传考试结果");
            sureorback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (sendtrueorfalse == 0) {
                        if (dialogprogress != null)
                            try {
                                dialogprogress.dismiss();
                            } catch (Exception e) {
                            }
                    } else {
                        try {
                            dialogprogress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            });
            btn_agin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Retry repeats the same upload with the same file and size, hides itself
                    // again, resets the cancel state and restores the close button's cancel text.
                    SendPostMessage.sendms(file, domain, file.getName(), ""
                            + size, "http://examscore.upload.example/examscore/SimplUploadFileServlet", message, sureorback, progressBar, btn_agin,btnViewNow, false, AccentZSharedPreferences.getVersioncode(mContext));
                    btn_agin.setVisibility(View.GONE);
                    sendtrueorfalse = 0;
                    sureorback.setText("取消");
                    userActionRecordTingli(sco, "“我的成绩”页,重新上传考试结果");
                }
            });

        }
    }

    /**
     * 上传阅读
     *
     * @param sco
     */
    private void upLoadRead(ScoreResult sco) {
        String filePath = sco.info;//获取文件的路径
        if (!filePath.contains(".zip")) {
            try {
                sco.info = ZipUtils.zip(filePath, Environment.getExternalStorageDirectory() + "/kouyu100/exam/" + AccentZSharedPreferences.getStuId(mContext) + "/");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set before the upload so the reading result listener deletes this file afterwards.
        SendPostMessageRead.filePath = sco.info;
        File file = new File(sco.info);
        if (!file.exists()) {
            ToastUtils.show(mContext, "文件已被删除，不可再上传!");
        } else {
            final int size = FileOperateUtils.jisuandaxiao(sco.info);
            SendPostMessageRead.upload(mContext, "http://examscore.upload.example/examscore/SimplUploadFileServlet", sco.info, AccentZSharedPreferences.getDomain(mContext), file.getName(), ""
                    + size, AccentZSharedPreferences.getVersioncode(mContext));
        }
    }

    /**
     * Holder of the row currently being bound; getView sets it and getTuwenHomeWorkSatus reads it.
     */
    ViewHolder holder;

    /**
     * Uploads a speaking or mock exam answer: it checks the network and the stored path, zips a
     * non-zip path into the exam folder as upLoadRead does, then starts the upload and opens a
     * dialog that SendPostMessage updates through the views passed in. Each failure before the
     * upload logs the reason through getUserLog.
     */
    private void upLoading(ScoreResult sco) {
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            Toast.makeText(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            getUserLog("我的成绩页上传考试结果失败，网络异常", sco, 1);
        } else {
            String filePath = sco.info;  //获取文件的路径
            if (filePath == null || filePath.trim().equals("")) {
                ToastUtils.show(mContext, "文件已被删除，不可再上传!");
                getUserLog("我的成绩页上传-文件已被删除，不可上传", sco, 1);
            } else {
                if (!filePath.contains(".zip")) {
                    try {
                        sco.info = ZipUtils.zip(filePath, Environment.getExternalStorageDirectory() + "/kouyu100/exam/" + AccentZSharedPreferences.getStuId(mContext) + "/");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SendPostMessage.filePath = sco.info;
                File file = new File(sco.info);
                if (!file.exists()) {
                    ToastUtils.show(mContext, "文件已被删除，不可再上传!");
                    getUserLog("我的成绩页上传-文件已被删除，不可上传", sco, 1);
                } else {
                    final int size = FileOperateUtils.jisuandaxiao(sco.info);
                    final LinearLayout llyCancel;
                    View view = mLayoutInflate.inflate(R.layout.dialog_test_upload, null, false);
                    final RoundCornerProgressBar proUpload = (RoundCornerProgressBar) view.findViewById(R.id.pro_test_upload);
                    final Button btnReUpload = (Button) view.findViewById(R.id.btn_test_reUpload);
                    final Button btnConfirm = (Button) view.findViewById(R.id.btn_test_confirm);
                    Button btnCancel = (Button) view.findViewById(R.id.btn_test_cancel);
                    final TextView tvUploadHint = (TextView) view.findViewById(R.id.tv_test_uploadHint);
                    llyCancel = (LinearLayout) view.findViewById(R.id.lly_test_cancel);
                    final TextView tvLine = (TextView) view.findViewById(R.id.tv_line);
                    // The flag passed is true only for mock exams (type "10").
                    SendPostMessage.upload("http://examscore.upload.example/examscore/SimplUploadFileServlet", sco.info, AccentZSharedPreferences.getDomain(mContext), file.getName(), ""
                            + size, proUpload, tvUploadHint, llyCancel, btnConfirm, btnReUpload, tvLine, sco.resultType.equals("10"), AccentZSharedPreferences.getVersioncode(mContext));

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {

                                // Retry hides the cancel and confirm controls, logs the retry and
                                // repeats the same upload.
                                case R.id.btn_test_reUpload:
                                    llyCancel.setVisibility(View.GONE);
                                    btnConfirm.setVisibility(View.GONE);
                                    getUserLog("我的成绩页重新上传", sco, 1);
                                    SendPostMessage.upload("http://examscore.upload.example/examscore/SimplUploadFileServlet", sco.info, AccentZSharedPreferences.getDomain(mContext), file.getName(), ""
                                            + size, proUpload, tvUploadHint, llyCancel, btnConfirm, btnReUpload, tvLine, sco.resultType.equals("10"), AccentZSharedPreferences.getVersioncode(mContext));
                                    break;
                                // Cancel stores the record as not uploaded, with the
                                // "SCORE:0;VOICE:0,ALL" marker and "none" for score id and score
                                // under this record's time, then closes the dialog.
                                case R.id.btn_test_cancel:
                                    SendPostMessage.saveDataToDatabase(mContext.getMyDatabase(), mContext, false,
                                            sco.bookId, sco.lessonId, sco.bookName, sco.lessonName,
                                            "SCORE:0;VOICE:0,ALL", sco.resultType, "none", "none", sco.time, -1);
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    break;
                                case R.id.btn_test_confirm:
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                        }
                    };
                    btnReUpload.setOnClickListener(listener);
                    btnConfirm.setOnClickListener(listener);
                    btnCancel.setOnClickListener(listener);

                    // The back key's first press event is consumed, so the dialog can only be
                    // closed through its buttons.
                    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
                    builder.setOnKeyListener(keylistener);
                    dialog = builder.create();
                    // Cancelable is set, but with back consumed and outside touches ignored the
                    // buttons remain the way out.
                    dialog.setCancelable(true);
                    dialog.show();
                    dialog.setContentView(view);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);

                }
            }
        }
    }

    /**
     * Handles the result of an upload started through SendPostMessage. It finds the row by
     * clickposition, takes its current id, score and status as defaults and replaces them from the
     * reply when the reply reports status 0. It then saves under the static sSaveTime, updates the
     * row and redraws; a failed upload saves the not-uploaded marker instead.
     */
    private void upLoadSuccessListener() {
        SendPostMessage.OnUpLoadSuccess loadSuccess = new SendPostMessage.OnUpLoadSuccess() {
            @Override
            public void isUpLoadSuccess(boolean isSuccess, String socreResultJson) {
                ShowDialogUtil.closeProgress();
                MyLog.e("我的成绩上传状态:::", isSuccess ? "成功" : "失败");
                if (isSuccess) {
                    boolean isVideo = false;
                    // The video suffix is removed so the checks below see plain "9" or "10", and
                    // put back before saving so the stored type keeps it.
                    if ("9a".equals(readType)) {
                        readType = "9";
                        isVideo = true;
                    }
                    if ("10a".equals(readType)) {
                        readType = "10";
                        isVideo = true;
                    }
                    if (readType.equals("8")) {
                        userActionRecordTingli(mScoreList.get(clickposition), "上传考试结果成功");
                    } else if (readType.equals("9") || readType.equals("10")) {
                        getUserLog("我的成绩页上传考试结果成功", mScoreList.get(clickposition), 1);
                    }
                    String scoreId = mScoreList.get(clickposition).dicScore;
                    String score = mScoreList.get(clickposition).totalChar;
                    String upLoadStatus = mScoreList.get(clickposition).scoreupdate;
                    if (!TextUtils.isEmpty(socreResultJson)) {
                        Gson gson = new Gson();
                        // Listening replies, and rows still carrying the not-uploaded marker, are
                        // read as one TestScoreResult; other replies as a ScoreList, whose first
                        // entry is used.
                        if (readType.equals("8") || mScoreList.get(clickposition).scoreupdate.equals("SCORE:0;VOICE:0,ALL")) {
                            TestScoreResult scoreResult = gson.fromJson(socreResultJson, TestScoreResult.class);
                            if (scoreResult != null && scoreResult.status == 0) {
                                scoreId = scoreResult.scoreId + "";
                                // A mock exam stores -2 as its score whatever the reply says, so
                                // with total 100 the row gets "-2&100" and, once uploaded, shows
                                // "批阅中"; other types store "score&total".
                                score = (readType.equals("10") ? "-2" : String.valueOf(scoreResult.score)) + "&" + scoreResult.totalScore;
                                upLoadStatus = "SCORE:1;VOICE:ALL,0";
                                // A score of -1 or -2 in the reply means grading is not finished;
                                // the values are still saved and the answer file is still deleted.
                                if (scoreResult.score == -1 || scoreResult.score == -2) {
                                    ToastUtils.show(mContext, "判卷未完成,请稍候再试");
                                }
                                deleteAnswerFile(SendPostMessage.filePath);
                            } else {
                                ToastUtils.show(mContext, "服务器异常,请稍候再试");
                            }
                        } else {
                            ScoreList scoreList = gson.fromJson(socreResultJson, ScoreList.class);
                            if (scoreList != null && scoreList.status == 0 && scoreList.scoreList != null && !scoreList.scoreList.isEmpty()) {
                                scoreId = scoreList.scoreList.get(0).scoreId + "";
                                score = scoreList.scoreList.get(0).score + "&" + scoreList.scoreList.get(0).totalScore;
                                upLoadStatus = "SCORE:1;VOICE:ALL,0";
                                if (scoreList.scoreList.get(0).score == -1 || scoreList.scoreList.get(0).score == -2) {
                                    ToastUtils.show(mContext, "判卷未完成,请稍候");
                                }
                                deleteAnswerFile(SendPostMessage.filePath);
                            } else if (scoreList.status != 0) {
                                ToastUtils.show(mContext, "上传考试结果成功");
                            }
                        }
                    }
                    if (isVideo) {
                        readType = readType + "a";
                    }
                    // Saved under sSaveTime with empty book and lesson fields, and the in-memory
                    // row is updated to match before redrawing.
                    SendPostMessage.saveDataToDatabase(mContext.getMyDatabase(), mContext, false, 0, 0,
                            "", "", upLoadStatus, readType, scoreId, score, SendPostMessage.sSaveTime,
                            -1);
                    mScoreList.get(clickposition).scoreupdate = upLoadStatus;
                    mScoreList.get(clickposition).totalChar = score;
                    mScoreList.get(clickposition).dicScore = scoreId;
                    notifyDataSetChanged();
                } else {
                    //上传失败，保存未上传状态到本地数据库
                    SendPostMessage.saveDataToDatabase(mContext.getMyDatabase(), mContext, false, 0, 0,
                            "", "", "SCORE:0;VOICE:0,ALL", readType, "none",
                            "none", SendPostMessage.sSaveTime, -1);
                    if (readType.equals("8")) {
                        userActionRecordTingli(mScoreList.get(clickposition), "上传考试结果失败，网络异常");
                    }
                    if (readType.equals("9") || readType.equals("10") || "9a".equals(readType) || "10a".equals(readType)) {
                        getUserLog("我的成绩页上传考试结果失败，网络异常", mScoreList.get(clickposition), 1);
                    }
                }
            }
        };
        SendPostMessage.setOnUpLoadSuccessListener(loadSuccess);
    }

    /**
     * Handles reading uploads through SendPostMessageRead. On success it saves type "22" under the
     * reading save time with the reply's id and "score&total" when the reply status is 0, or the
     * row's current values otherwise, then updates the row and deletes the answer file either way.
     * A failed upload changes nothing here.
     */
    private void upLoadReadSuccessListener() {
        SendPostMessageRead.OnUpLoadSuccess loadSuccess = new SendPostMessageRead.OnUpLoadSuccess() {
            @Override
            public void isUpLoadSuccess(boolean isSuccess, String socreResultJson) {
                if (isSuccess) {
                    String scoreId = mScoreList.get(clickposition).dicScore;
                    String score = mScoreList.get(clickposition).totalChar;
                    String upLoadStatus = mScoreList.get(clickposition).scoreupdate;
                    if (!TextUtils.isEmpty(socreResultJson)) {
                        TestScoreResult scoreResult = Commutil.useJsonReader(socreResultJson, TestScoreResult.class);
                        if (scoreResult != null && scoreResult.status == 0) {
                            scoreId = scoreResult.scoreId + "";
                            score = scoreResult.score + "&" + scoreResult.totalScore;
                            upLoadStatus = "SCORE:1;VOICE:ALL,0";
                        } else {
                            ToastUtils.show(mContext, "服务器异常，请稍后重试。");
                        }
                    } else {
                        ToastUtils.show(mContext, "服务器异常，请稍后重试。");
                    }
                    SendPostMessageRead.saveDataToDatabase(mContext.getDatabase(), mContext, false, 0, 0,
                            "", "", upLoadStatus, "22", scoreId, score, SendPostMessageRead.sSaveTime,
                            -1);
                    mScoreList.get(clickposition).scoreupdate = upLoadStatus;
                    mScoreList.get(clickposition).totalChar = score;
                    mScoreList.get(clickposition).dicScore = scoreId;
                    notifyDataSetChanged();
                    deleteAnswerFile(SendPostMessageRead.filePath);
                }
            }
        };
        SendPostMessageRead.setOnUpLoadSuccessListener(loadSuccess);
    }

    /**
     * 答卷上传成功后删除压缩包及对应目录
     *
     * @param filePath
     */
    private void deleteAnswerFile(String filePath) {
        try {
            if (filePath != null && filePath.length() > 0) {
                String folder = null;
                FileUtils.deleteFile(filePath);
                if (filePath.contains(".zip")) {
                    int endIndex = filePath.lastIndexOf(".");
                    folder = filePath.substring(0, endIndex);
                }
                FileUtils.delFolder(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the record's score as a whole number for the report checks, using the first part of
     * "score&total", so "12.7&20" gives 13. Empty or "none" returns -1, which callers treat as not
     * yet scored.
     */
    private int getScore(ScoreResult sco) {
        int scoreInt = -1; // 当前分数
        if (!TextUtils.isEmpty(sco.totalChar) && !sco.totalChar.equals("none")) {
            if (sco.totalChar.contains("&")) {
                String[] scoreAndtotal = sco.totalChar.split("&");// 1.5&3.5 当前分数&总分
                //四舍五入取整
                scoreInt = Integer.parseInt(new DecimalFormat("0").format(StringUtils.toDoule2(scoreAndtotal[0])));
            } else {
                scoreInt = Integer.parseInt(new DecimalFormat("0").format(StringUtils.toDoule2(sco.totalChar)));
            }
        }
        return scoreInt;
    }

    /**
     * Builds the web answer report address from the school URL and domain in preferences; examType
     * is "1" for listening and "2" otherwise, and isWiFi is "1" only when the network state is 2.
     * A type 8 record on network state 2 gets examType=1 and isWiFi=1.
     */
    private String getUrlH5(ScoreResult sco) {
        String scoreId = sco.dicScore;
        String studentId = AccentZSharedPreferences.getStuId(mContext);
        String examType;
        // 1:听力
        // 2:其他
        if (sco.resultType.equalsIgnoreCase("8")) {
            examType = "1";
        } else {
            examType = "2";
        }
        String isWiFi;
        // 2:wifi
        // 其他:Gprs
        if (Commutil.getNetWorkState(mContext) == 2) {
            isWiFi = "1";
        } else {
            isWiFi = "2";
        }
        String schoolUrl = AccentZSharedPreferences.getSchoolUrl(mContext);
        String urlString = schoolUrl
                + AccentZSharedPreferences.getDomain(mContext)
                + "/gotoExamAnswerForH5.action?"
                + "scoreId=" + scoreId
                + "&studentId=" + studentId
                + "&examType=" + examType
                + "&isWiFi=" + isWiFi;
        return urlString;
    }

    /***
     * 根据不同resultType记录用户日志
     */
    public void getUserLog(String errmsg, ScoreResult sco, int state) {
        try {
            UserLog userLog = new UserLog();
            if (state == 0) {
                userLog.content = Commutil.GetFollowMode(sco.resultType) + "完成跟读《" + AccentZSharedPreferences.getBookName(mContext) + "》-" + sco.lessonName + "," + errmsg;
            } else {
                userLog.content = Commutil.GetFollowMode(sco.resultType) + "《" + sco.bookName + "》-" + sco.lessonName + "," + errmsg;
            }
            userLog.date = DateTimeUtils.getCurrentDate4();
            UserLogDBManage.getInstance(mContext).saveUserLog(userLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 听力考试
     */
    private void userActionRecordTingli(ScoreResult sco, String str) {
        UserLog userLog = new UserLog();
        userLog.content = "听力测试; " + " 《" + sco.bookName.replaceAll("@", "'") + "》" + " - " + sco.lessonName + ";  " + str;
        userLog.date = DateTimeUtils.getCurrentDate4();
        UserLogDBManage.getInstance(mContext).saveUserLog(userLog);
        LogUtils.i(userLog.content + userLog.date);
    }

    /**
     * Caches one row's views; getView resets and refills them on every bind.
     */
    static class ViewHolder {
        TextView bName; // 书名
        TextView lName; // 课名
        TextView time;
        ImageView uploadStatus; // 是否上传
        /**
         * Type tag of the row, given both a background and a label by getView.
         */
        TextView firstimg;

        LinearLayout score_content; // 分数布局
        TextView score; // 分数
        /**
         * Score suffix, hidden when the score view shows a status or level text instead of a
         * number.
         */
        TextView score_s;
        LinearLayout total_content;
        TextView score_total; // 总分
        RelativeLayout result_content; // result部分总布局
        TextView score_result; // 结果

        ImageView ivReport;//查看报告
        ImageView ivUpload;//上传按钮
    }

}
