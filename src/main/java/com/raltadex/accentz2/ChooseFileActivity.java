/*
 * Lists document files on external storage and lets the user mark exactly one, then returns to the
 * caller. onCreate reads the "type" and "position" extras. Only type FILE runs requestFile, which
 * queries the media store by file suffix; checkFilePath keeps rows whose file still exists and
 * fills the adapter with them. onItemClick keeps at most one item marked and records it in
 * choosePosition. The confirm button stores that item in the static bean field, copies the
 * position extra into MyAdapter.onclickPostion, and returns RESULT_OK with an Intent that carries
 * no file data.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.raltadex.accentz2.adapter.ChooseFileAdapter;
import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.accentz2.model.FileItemBean;
import com.raltadex.kouyu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("InlinedApi")
public class ChooseFileActivity extends BaseActivity {

    public static final int CHOOSE_DOCUMENT = 0xB2;

    /**
     * The "type" value that triggers the document scan, and the fileType stamped on every bean
     * checkFilePath builds.
     */
    public static final int FILE = 4;
    public static final int AUDIO = 3;
    @InjectView(R.id.list)
    ListView ls_view;
    @InjectView(R.id.btn_upload)
    TextView btn_OK;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    ChooseFileAdapter adapter;
    /**
     * Holds the "type" extra, which defaults to 0. Any value but FILE leaves the list empty and
     * the title unchanged.
     */
    int state;
    int backCode;
    String s_chooseStr;
    /**
     * -1 means nothing is marked. Otherwise it is the index of the marked item in the adapter's
     * list.
     */
    private int choosePosition = -1;

    /**
     * Static, so the confirmed choice stays readable after this activity finishes.
     */
    public static FileItemBean bean;


    /**
     * Comes from the "position" extra, default 0, and is handed to MyAdapter.onclickPostion only
     * on confirm.
     */
    private int workIdPositions = -1;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);

        ButterKnife.inject(this);
        tvRight.setVisibility(View.GONE);
        adapter = new ChooseFileAdapter(this);
        ls_view.setAdapter(adapter);

        state = getIntent().getIntExtra("type", 0);

        workIdPositions = getIntent().getIntExtra("position", 0);

        switch (state) {
            case FILE:
                //获取手机中的文档
                requestFile();
                tvTitle.setText("选择文档");
                break;
        }
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A negative value means no item is marked, so the button only shows a prompt.
                if (choosePosition >= 0) {
                    final ArrayList<FileItemBean> beanlist = (ArrayList<FileItemBean>) adapter.getListData();
                    if (beanlist == null || beanlist.size() == 0) {
                        Toast.makeText(getApplicationContext(), "您没有可以上传的文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // choosePosition was set by onItemClick against this same adapter list, so it
                    // indexes the marked bean.
                    bean = beanlist.get(choosePosition);

                    MyAdapter.onclickPostion = workIdPositions;

                    Intent it = new Intent();
                    it.setClass(ChooseFileActivity.this, PicViedoWorkActivity.class);
                    setResult(RESULT_OK, it);
                    finish();

                } else
                    Toast.makeText(getApplicationContext(), "请先选择文件", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 扫描SD卡中的文件
     */
    String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
    /**
     * Matching is done on the stored file path column, not on a display name.
     */
    String flag = MediaStore.Files.FileColumns.DATA;

    private void requestFile() {
        // Each of the eight LIKE patterns is a suffix match. For example, /sdcard/a.docx matches
        // only %.docx, because %.doc needs the path to end in .doc.
        Cursor c2 = getContentResolver().query(
                Uri.parse("content://media/external/file"),
                projection,
                flag + " like ? or " + flag + " like ? or " + flag + " like ? or " +
                        flag + " like ? or " + flag + " like ? or " + flag + " like ? or " + flag + " like ? or " +
                        flag + " like ?",
                new String[]{"%.txt", "%.doc", "%.xls", "%.ppt", "%.docx", "%.xlsx", "%.pptx", "%.pdf"},
                null);


        ArrayList<FileItemBean> all = checkFilePath(c2, FILE);
        // An empty result leaves the adapter as it was, so the list shows nothing.
        if (all != null && all.size() != 0) {
            adapter.setListData(all);
        }
    }

    /**
     * Walks every row from the first, builds a bean of the given type for each path, and keeps
     * only those whose file exists. It closes the cursor and returns an empty list, never null,
     * when the cursor is null or has no rows.
     */
    private ArrayList<FileItemBean> checkFilePath(Cursor cursor, int type) {
        ArrayList<FileItemBean> allStr = new ArrayList<FileItemBean>();
        if (cursor != null && cursor.moveToFirst()) {
            int dataindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            do {
                String path = cursor.getString(dataindex);
                FileItemBean bean = new FileItemBean();
                bean.fileType = type;
                bean.path = path;
                File file = new File(path);
                // Media-store rows can outlive their files, so paths with no file on disk are
                // dropped.
                if (file.exists()) {
                    allStr.add(bean);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return allStr;
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<FileItemBean> temp = (ArrayList<FileItemBean>) adapter.getListData();
        if (temp != null) {
            for (int i = 0; i < temp.size(); ++i) {
                if (i == position) {
                    if (temp.get(i).isChoose) {
                        temp.get(i).isChoose = false;
                        choosePosition = -1;
                    } else {
                        // Clears the earlier mark first, so two items are never marked at once.
                        if (choosePosition != -1) {
                            if (temp.get(choosePosition).isChoose) {
                                temp.get(choosePosition).isChoose = false;
                            }
                        }
                        temp.get(i).isChoose = true;
                        choosePosition = position;
                    }
                }
            }
        }
        // Redraws the rows so the changed marks show.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Scans the entries one by one and returns the key of the first value whose path equals
     * o.path, or -1 if none matches. HashMap order is not fixed, so with duplicate paths the key
     * returned can vary. A value with a null path throws NullPointerException.
     */
    public static int keyString(HashMap<Integer, FileItemBean> map, FileItemBean o) {
        int key = -1;
        Iterator<Map.Entry<Integer, FileItemBean>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, FileItemBean> entry = (Map.Entry<Integer, FileItemBean>) iter.next();
            FileItemBean val = (FileItemBean) entry.getValue();
            if (val.path.equals(o.path)) {
                key = (Integer) entry.getKey();
                break;
            }
        }
        return key;
    }
}
