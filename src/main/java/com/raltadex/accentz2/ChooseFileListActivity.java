/*
 * Shows the device's external videos in a grid and lets the user preview one in another app or
 * pick it for upload. onCreate shows a progress dialog and posts run to handler; run calls
 * requestVideos, which builds a content Uri per video id and then sends message 0. handleMessage
 * closes the progress dialog and installs the adapter. Grid clicks open the choice dialog only
 * when the "type" extra equals VIDEO. Upload stores the Uri in the static viewdioUri, copies the
 * position extra into MyAdapter.onclickPostion, and finishes with RESULT_OK.
 */
package com.raltadex.accentz2;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.accentz2.adapter.VideoFileAdapter;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.kouyu.R;

import java.util.ArrayList;

/**
 * 从本地视频中选择要上传的视频
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChooseFileListActivity extends BaseActivity {
    @InjectView(R.id.gv_grid)
    GridView listView;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_confirm)
    TextView tv_confirm;
    /**
     * The "type" value under which grid clicks open the choice dialog. Any other value ignores
     * clicks.
     */
    public static final int VIDEO = 2;
    int state;
    private static final String LOADER_EXTRA_URI = "loader_extra_uri";
    private static final String LOADER_EXTRA_PROJECT = "loader_extra_project";

    public static final String[] PROJECT_PHOTO = {
            MediaStore.Images.Media._ID,
    };
    public static final String[] PROJECT_VIDEO = {
            MediaStore.Video.VideoColumns._ID,
    };
    public static final String[] PROJECT_FILE = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,};

    /**
     * Static, so the picked video's Uri stays readable after this activity finishes.
     */
    public static Uri viewdioUri;

    public static final int PHOTO = 1;

    private static final String IMAGE_FILE_NAME = "Temp.jpg";
    public static final int CODE_VIDEO_REQUEST = 0xaa;

    /**
     * Stays null if the query returns no cursor, and then no adapter is installed.
     */
    private ArrayList<Uri> arrayList = null;


    VideoFileAdapter adapter;
    private int CHOOSE_STATE;
    /**
     * The "position" extra, default 0. The upload button passes it to MyAdapter.onclickPostion.
     */
    private int position;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosefile);
        ButterKnife.inject(this);
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        state = getIntent().getIntExtra("type", 0);

        position = getIntent().getIntExtra("position", 0);

        tv_title.setText("选择视频");
        ShowDialogUtil.showProress(this, "数据加载中。");
        // Posting defers the query until after onCreate returns, and it then runs on the main
        // thread that handler is bound to.
        handler.post(run);
    }

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            requestVideos(false);
        }
    };
    private VideoFileAdapter videoFileAdapter;
    /**
     * Built in a field initializer on the main thread, so it uses the main looper. Every message,
     * whatever its what value, closes the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShowDialogUtil.closeProgress();
            if (arrayList != null) {
                videoFileAdapter = new VideoFileAdapter(ChooseFileListActivity.this, arrayList);
                listView.setAdapter(videoFileAdapter);
            }
        }
    };
    /**
     * 查询本地视频，生成各视频的Uri列表
     */
    private void requestVideos(boolean isRestart) {
        // A null projection returns all columns, but only _ID is read.
        final Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);

        if (cursor != null) {
            arrayList = new ArrayList<Uri>();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                // Appends the row id to the base video Uri, so id 42 gives the base Uri followed
                // by /42.
                Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                arrayList.add(uri);
            }
            cursor.close();
        }
        // Sent even when the cursor is null, so the progress dialog is always closed.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnItemClick(R.id.gv_grid)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (state == VIDEO) {
            // The cast needs the adapter's items to be Uris, as they are in the list built by
            // requestVideos.
            Uri object = (Uri) parent.getAdapter().getItem(position);
            showChooseDialog(object);
        }
    }

    /**
     * 选择上传或预览视频
     */
    public void showChooseDialog(final Uri uri) {

        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.layout_popwindow_upload);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_xiangce = (TextView) dialog.findViewById(R.id.tv_xiangce);
        TextView tv_paizhao = (TextView) dialog.findViewById(R.id.tv_paizhao);

        tv_paizhao.setText("预览");
        tv_xiangce.setText("上传");

        tv_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
                viewdioUri = uri;
                // This position is the activity field from the intent extra, not the tapped grid
                // index.
                MyAdapter.onclickPostion = position;
                Intent it = new Intent();
                it.setClass(ChooseFileListActivity.this, PicViedoWorkActivity.class);
                setResult(RESULT_OK, it);
                finish();
            }
        });
        tv_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent openVideo = new Intent(Intent.ACTION_VIEW);
                openVideo.setDataAndType(uri, "video/*");
                startActivity(openVideo);
            }
        });
        dialog.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending message 0 and any unrun run, so neither runs after the activity is
        // destroyed.
        handler.removeMessages(0);
        handler.removeCallbacks(run);
        super.onDestroy();
    }
}
