/*
 * Binds downloadable lessons of a book into list rows, each with a title and a state button, and
 * reads each lesson's status from the local database every time a row is bound. A row with status
 * 2 offers a download, and a row with status 1 opens the lesson in AllActivity or offers deletion.
 * A download tap starts two requests on one HttpUtils. The shared handler field blocks further
 * downloads while it is set. When the package request completes, the field is cleared, the file is
 * unpacked into the database and the list is rebound. matchState and item are only stored and
 * returned through their accessors here.
 */
package com.raltadex.accentz2.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltadex.accentz2.auditions.ShuttleBookActivity;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleBookBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

public class ShuttleBookAdapter extends MyBaseAdapter<ShuttleBookBean.PhoneLessonFormListBean> {
    /**
     * Kept as the concrete activity because dialogs, toasts, preferences, the database and the
     * activity launch all use it.
     */
    ShuttleBookActivity context;
    MatchStateBean matchState = null;
    ShuttleItemBean.ShuttleItem item = null;

    public MatchStateBean getMatchState() {
        return matchState;
    }

    public void setMatchState(MatchStateBean matchState) {
        this.matchState = matchState;
    }

    public ShuttleItemBean.ShuttleItem getItem() {
        return item;
    }

    public void setItem(ShuttleItemBean.ShuttleItem item) {
        this.item = item;
    }

    public ShuttleBookAdapter(ShuttleBookActivity cont) {
        super(cont);
        context = cont;
    }

    /**
     * Handle of the running metadata download, shared by every row. While it is non-null, a
     * download tap in any row is refused until cancelHandler clears it.
     */
    HttpHandler<File> handler;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the download callbacks, which run later, can still update this row's progress
        // bar and button.
        final SubView subView;
        try {
            if (convertView == null) {
                subView = new SubView();
                convertView = inflater.inflate(R.layout.activity_course_download_item, parent, false);
                subView.tv_item = (TextView) convertView.findViewById(R.id.lesson_item_text);
                subView.btn_state = (Button) convertView.findViewById(R.id.btn_lesson_items);
                subView.pb_progress = (ProgressBar) convertView.findViewById(R.id.course_download_pb_process);
                convertView.setTag(subView);
            } else {
                subView = (SubView) convertView.getTag();
            }
            final ShuttleBookBean.PhoneLessonFormListBean temp = getListData().get(position);
            // The status is queried on every bind rather than cached, so notifyDataSetChanged
            // after an unpack or a delete is enough to redraw the new state. A value other than 1
            // or 2 leaves the button background as the recycled view had it.
            int tempInt = DbManage.getInstance(context).getDbHelper().getLessonStatus(temp.phoneLessonId, temp.webBookId);
            if (temp != null) {
                subView.tv_item.setText(temp.cname);

                if (tempInt == 2) {
                    subView.btn_state.setBackgroundResource(R.drawable.ic_test_download);
                } else if (tempInt == 1) {
                    subView.btn_state.setBackgroundResource(R.drawable.ic_test_delete);
                }
            }
            // Captured once per bind, so both listeners act on the status seen at bind time, and a
            // row must be rebound before a tap reflects a change.
            final int lessonStatus = tempInt;
            subView.tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lessonStatus == 2) {
                        ToastUtils.show(context, "请先下载");
                    } else if (lessonStatus == 1) {
                        // The book and lesson ids go into preferences before launching, because
                        // the intent itself carries only the two extras below.
                        AccentZSharedPreferences.setAuditionBookID(context, temp.webBookId);
                        AccentZSharedPreferences.setAuditionsLessonID(context, temp.phoneLessonId);
                        Intent in1 = new Intent(context, AllActivity.class);
                        Bundle bl = new Bundle();
                        in1.putExtra("adutions", true);
                        in1.putExtra("moren", "gendu");
                        context.startActivity(in1);

                    }
                }
            });
            subView.btn_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lessonStatus == 2) {
                        // The tap only shows the wait toast while an earlier download still holds
                        // the handler.
                        if (handler != null) {
                            ToastUtils.show(context, "当前有任务正在下载中，请稍候");
                            return;
                        }

                        HttpUtils utils = new HttpUtils();
                        final String log2Url = "http://downloads.example/wavMetaLog/" + temp.phoneLessonId + ".zip";
                        final String log2Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/raltadex/accentz/zip/" + temp.phoneLessonId + ".zip";
                        System.out.println("log2Url==================" + log2Url);
                        File file = new File(log2Path);
                        // Any file already at the target path is removed before the request
                        // starts.
                        if (file.exists()) {
                            file.delete();
                        }
                        // Its handle is kept in handler, and both of its callbacks only log, so
                        // this request does not change the row's UI.
                        handler = utils.download(log2Url, log2Path, true, false, new RequestCallBack<File>() {
                            @Override
                            public void onFailure(HttpException exception, String msg) {

                                Utils.Loge(this.getClass(), msg + " | " + exception.getMessage());
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> arg0) {
                                Utils.Loge(this.getClass(), "dna l ");
                            }
                        });


                        // The message is built from a fixed list of fields that includes the app
                        // version code and the MAC address, with the lesson id last. It is sent as
                        // the msg query parameter.
                        String postString = CommonUtil.createSendInfo(null, new String[]{"42",
                                "" + AccentZSharedPreferences.getVersioncode(context), "102",
                                AccentZSharedPreferences.getMacAddress(context), "DES_KEY_PLACEHOLDER", "MD5_KEY_PLACEHOLDER",
                                "downloadEncryptedById", temp.phoneLessonId + ""});
                        String url = "http://downloads.example/estore/webinterface/webcall.action?msg=" + postString;

                        System.out.println("电脑url课程包==============" + url);

                        // The file name joins "all", the book id and the lesson id with no
                        // separator. For example, book 7 and lesson 12 give all712 in the package
                        // directory.
                        final String projectZip = CommonUtil.SDCARD_PACKAGE_DIC + File.separator
                                + "all" + temp.webBookId + temp.phoneLessonId;
                        utils.download(url, projectZip, new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> arg0) {
                                ToastUtils.show(context, "下载成功");
                                subView.pb_progress.setVisibility(View.GONE);
                                subView.btn_state.setBackgroundResource(R.drawable.ic_test_delete);
                                // Cancels the metadata download if it is still running and clears
                                // handler, so any row can start a new download.
                                cancelHandler();
                                initLessonPackage(projectZip, temp);
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                ToastUtils.show(context, "下载失败，请重试");
                                subView.pb_progress.setVisibility(View.GONE);
                                subView.btn_state.setBackgroundResource(R.drawable.ic_test_download);
                                // Failure also clears handler, so the user can retry immediately.
                                cancelHandler();
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                // Example: 512 of 2048 bytes gives a ratio of 0.25, which becomes
                                // 25 percent.
                                double ratio = (double) current / total;
                                int percent = (int) (ratio * 100);
                                subView.pb_progress.setProgress(percent);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                subView.pb_progress.setVisibility(View.VISIBLE);
                                subView.btn_state.setBackgroundResource(R.drawable.ic_test_download);
                            }
                        });
                    } else if (lessonStatus == 1) {
                        // A status-1 tap asks before deleting; other status values do nothing.
                        showDeleteDialog(temp);
                    }
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Does nothing when no download is held. Otherwise it cancels the download and nulls the
     * field, which reopens downloads for every row.
     */
    private void cancelHandler() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }

    /**
     * Unpacks the downloaded package through the database helper, using the device MAC address,
     * book id and lesson id. On success it saves the book's lessons, marks this lesson status 1 so
     * its row shows the delete button, and rebinds the list. A null result shows the unavailable
     * dialog instead.
     */
    protected void initLessonPackage(String projectZip, ShuttleBookBean.PhoneLessonFormListBean temp) {
        Book unpackAuditionsPackagebook;
        unpackAuditionsPackagebook = DbManage.getInstance(context).getDbHelper().unpackAuditionsPackage(projectZip, AccentZSharedPreferences.getMacAddress(context), temp.webBookId, temp.phoneLessonId);
        if (unpackAuditionsPackagebook != null) {
            DbManage.getInstance(context).getDbHelper().saveAllLessons(context, (ArrayList) unpackAuditionsPackagebook.lessons, temp.webBookId);

            DbManage.getInstance(context).getDbHelper().updateLessonStatus(temp.phoneLessonId, temp.webBookId, 1);
            notifyDataSetChanged();
        } else {
            showCreatDialog();
        }
    }

    /**
     * Tells the user the courseware package cannot be used.
     */
    private void showCreatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("课件包暂不可用，请重新下载，或到网站端完成比赛。");
        builder.setPositiveButton("退出", null);
        builder.setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation, then deletes the lesson from the database and rebinds, so the row
     * reads its status again.
     */
    private void showDeleteDialog(final ShuttleBookBean.PhoneLessonFormListBean curLesson) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(R.string.lesson_notice1);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DbManage.getInstance(context).getDbHelper().deleteLesson(curLesson.phoneLessonId, curLesson.webBookId);
                notifyDataSetChanged();

            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Row view holder stored as the view's tag, so a recycled row reuses its looked-up views.
     */
    static class SubView {
        TextView tv_item;
        Button btn_state;
        ProgressBar pb_progress;
    }
}
