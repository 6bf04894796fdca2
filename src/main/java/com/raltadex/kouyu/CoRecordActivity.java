/*
 * Shows a user's dubbing records in two tabs: published records fetched page by page from the
 * server, and unpublished records read from the local record database. The dubbingRecordType extra
 * picks either the user's own records or the cooperative ones, and with them the server action and
 * the local query. The handler field is the hub. Network callbacks post parsed pages to it, and
 * the local-list adapter and the upload utility both receive it. Uploads run as a chain of
 * messages: 7 starts an upload, getZipUrl zips the parts and posts 8, upFile sends the zip, and 17
 * and 18 report progress and the result. The isUp flag is checked at each step so a cancel stops
 * the chain.
 */
package com.raltadex.kouyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.updateDubbingRecordsTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.emchat.applib.controller.RecordManager;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.adapter.LocalDubbingRecordAdapter;
import com.raltadex.ycode.adapter.OnlineDubbingRecordAdapter;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.bean.UpServerBack;
import com.raltadex.ycode.download.AndroidUploadUtil;
import com.raltadex.ycode.ui.RecordUtils;
import com.raltadex.ycode.ui.ReleaseActivity;
import com.raltadex.ycode.utils.FileUtils;
import com.raltadex.ycode.utils.ZipUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CoRecordActivity extends BaseActivity implements
        View.OnClickListener{

    private ImageView back,refresh,refreshM;
    private TextView tvTitle,tvYifabu,tvWeifabu,tvNodata,tvProgress, tvRefreshData;
    private FrameLayout fraYi,fraWei;
    private PullToRefreshListView listViewWei;
    private PullToRefreshListView listViewYi;
    private RelativeLayout relRefresh;
    /**
     * Unpublished local records for the current query. positionAdapter indexes into this list, and
     * the local adapter is given it once in setData.
     */
    private List<Record> listWei = new ArrayList<Record>();
    /**
     * Published records collected across pages; a pull-down refresh or reload from page 0 clears
     * it before new items are added.
     */
    private List<PlazeBean.VoiceItemMore> listYi = new ArrayList<PlazeBean.VoiceItemMore>();
    /**
     * Page index sent as the second request parameter. It is reset to 0 for a fresh load and
     * increased by one after each full page arrives.
     */
    private int first = 0;
    /**
     * Page size sent with every list request; the full-page test in the handler uses the same
     * count, 10.
     */
    private final int onlineRecordNums = 10;
    /**
     * "MyDubbingRecord" selects the user's own records; any other value selects cooperative
     * records. The extra must be present, because later code calls equals on it.
     */
    private String dubbingRecordType;
    private LocalDubbingRecordAdapter weiFabuAdapter;
    private OnlineDubbingRecordAdapter adapter;
    /**
     * Upload task for the current zip, created anew in upFile; cancelling calls forceStop and then
     * cancel(true) on it.
     */
    private AndroidUploadUtil androidUploadUtil;
    /**
     * Progress dialog that the back key cannot dismiss; it is built once in initWeight and reused
     * for every upload.
     */
    private Dialog dialogUp;
    /**
     * When both entries are equal and the first is not zero, cancelling an upload is refused with
     * a toast.
     */
    private float[] reciver = new float[2];
    private Button btnCancle;
    /**
     * True while an upload chain is running. It is set by messages 7 and 2 and cleared on cancel.
     * The zip thread, upFile and progress message 17 read it, and onResume reloads the published
     * list when it is true.
     */
    private boolean isUp = false;
    /**
     * Index in listWei of the record being uploaded, taken from message 7; later steps read the
     * record at this index.
     */
    private int positionAdapter;
    public VoiceItem mItem = null;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_record);
    }

    @Override
    public void initBundleData() {
        dubbingRecordType = getIntent().getStringExtra("dubbingRecordType");
    }

    /**
     * Binds the views and selects the published tab by default. It builds the upload dialog once
     * and registers the pull-to-refresh listeners: pull-down fetches page 0 again, while pull-up
     * fetches page first, which the handler has already advanced past the last full page. The
     * unpublished list has pulling disabled, so its refresh listener does not fire from gestures.
     */
    @Override
    public void initWeight() {
        back = (ImageView) findViewById(R.id.home_sm);
        tvTitle = (TextView) findViewById(R.id.tv_title_text);
        refreshM = (ImageView) findViewById(R.id.refresh_my_record);
        tvYifabu = (TextView) findViewById(R.id.tv_yifabu);
        tvWeifabu = (TextView) findViewById(R.id.tv_weifabu);
        fraYi = (FrameLayout) findViewById(R.id.fra_yifabu);
        fraWei = (FrameLayout) findViewById(R.id.fra_weifabu);
        listViewYi = (PullToRefreshListView) findViewById(R.id.list_view_yifabu);
        listViewWei = (PullToRefreshListView) findViewById(R.id.list_view_weifabu);
        relRefresh = (RelativeLayout) findViewById(R.id.rel_refresh);
        tvRefreshData = (TextView) findViewById(R.id.tv_refresh_data);
        refresh = (ImageView) findViewById(R.id.refresh);
        tvNodata = (TextView) findViewById(R.id.tv_nodata);
        tvYifabu.setTextColor(Color.WHITE);
        tvYifabu.setBackgroundResource(R.drawable.yifabu_press);
        fraYi.setVisibility(View.VISIBLE);
        fraWei.setVisibility(View.GONE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_up_file, null);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        btnCancle = (Button) view.findViewById(R.id.btn_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as handler message 5: cancelling is refused once both reciver values
                // match and are not zero. Otherwise isUp is cleared, so the zip thread and upFile
                // stop, and any running upload task is stopped.
                if(reciver[0] == reciver[1] && reciver[0] != 0){
                    ToastUtils.show(CoRecordActivity.this,"文件已上传到服务器无法取消");
                }else{
                    isUp = false;
                    dialogUp.cancel();
                    ToastUtils.show(CoRecordActivity.this, "已停止上传");
                    if (null != androidUploadUtil) {
                        androidUploadUtil.forceStop();
                        androidUploadUtil.cancel(true);
                        tvProgress.setText(getString(R.string.uping));
                    }
                }
            }
        });
        dialogUp = new Dialog(this, R.style.dialog);
        dialogUp.setContentView(view);
        dialogUp.setCancelable(false);
        tvYifabu.setOnClickListener(this);
        tvWeifabu.setOnClickListener(this);
        back.setOnClickListener(this);
        refreshM.setOnClickListener(this);
        refresh.setOnClickListener(this);
        listViewYi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                first = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        listViewWei.setMode(PullToRefreshBase.Mode.DISABLED);
        listViewWei.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadLocalData();
                weiFabuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Relies on initBundleData and initWeight having run, since it reads dubbingRecordType and
     * tvTitle. It starts the first page request and fills listWei; the local adapter is created
     * later, when the unpublished tab opens.
     */
    @Override
    public void initData() {
        if(dubbingRecordType.equals("MyDubbingRecord")){
            tvTitle.setText("我的配音记录");
        }else{
            tvTitle.setText("合作配音记录");
        }
        requestData();
        loadLocalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an upload chain has started, coming back to this screen switches to the published
        // tab and reloads from page 0. performClick runs onClick, which restyles the tabs and
        // calls checkData(false).
        if(isUp){
            tvYifabu.performClick();
            first = 0;
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        // Both tabs are reset to the unselected style first; the tab case below then highlights
        // only the one that was clicked.
        res();
        switch (v.getId()){
            case R.id.home_sm:
                onBackPressed();
                break;
            case R.id.refresh_my_record:
            case R.id.refresh:
                first = 0;
                requestData();
                break;
            case R.id.tv_yifabu:
                tvYifabu.setTextColor(Color.WHITE);
                tvYifabu.setBackgroundResource(R.drawable.yifabu_press);
                fraYi.setVisibility(View.VISIBLE);
                fraWei.setVisibility(View.GONE);
                refreshM.setVisibility(View.VISIBLE);
                checkData(false);
                break;
            case R.id.tv_weifabu:
                refreshM.setVisibility(View.GONE);
                tvWeifabu.setTextColor(Color.WHITE);
                tvWeifabu.setBackgroundResource(R.drawable.weifabu_press);
                fraWei.setVisibility(View.VISIBLE);
                fraYi.setVisibility(View.GONE);
                relRefresh.setVisibility(View.GONE);
                setData();
                break;
            default:
                break;
        }
    }

    /**
     * 获取本地未发布文件
     */
    private void loadLocalData(){
        // Ends any pull indicator on the unpublished list before it is reloaded. Only a non-empty
        // query result replaces listWei's contents, and callers notify the adapter afterwards.
        listViewWei.onRefreshComplete();
        RecordManager mRecordManager = ((AccentZApplication)getApplication()).getRecordManager();
        List<Record> list;
        if(dubbingRecordType.equals("MyDubbingRecord")){
            list = mRecordManager.getALLRecordEsitPart(
                    AccentZSharedPreferences.getStuId(this));
        }else{
            list = mRecordManager.getCoDubList(
                    AccentZSharedPreferences.getStuId(this));
        }
        if(list.size() > 0){
            listWei.clear();
            listWei.addAll(list);
            tvNodata.setVisibility(View.GONE);
            fraWei.setVisibility(View.VISIBLE);
        }else{
            fraWei.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载配音记录列表数据
     */
    private void requestData() {
        // With no network, only a toast is shown and no request is sent. The parameters are sent
        // in this order: student id, page index and page size. The action name also serves as the
        // tag that onNetSuccess and onNetError match.
        if (!HttpUtil.checkNetworkConnectionState(this)) {
            ToastUtils.show(this, getString(R.string.net_close));
        } else {
            LinkedList<String> lis = new LinkedList<String>();
            lis.add(AccentZSharedPreferences.getStuId(this));
            lis.add(String.valueOf(first));
            lis.add(String.valueOf(onlineRecordNums));
            if(dubbingRecordType.equals("MyDubbingRecord")){
                requestGetNetData("showDubbingRecord", lis);
            }else{
                requestGetNetData("showMyParticipateDubbingRecordCo", lis);
            }
        }
    }

    /**
     * Routes server replies by tag. A list reply with result 1 is sent to the handler as message
     * 1. Any other result, or a parse exception, hides the list and shows the retry panel with a
     * matching text. A praise reply with result 1 passes data.praiseNum to the online adapter; any
     * other result shows the already-praised toast. An upload-status reply goes straight to the
     * local adapter.
     */
    @Override
    public void onNetSuccess(String tag, String result) {
        if (tag.equals("showMyParticipateDubbingRecordCo") || tag.equals("showDubbingRecord")) {
            // 加载配音记录列表
            MyLog.e("配音记录的返回值:",result);
            listViewYi.onRefreshComplete();
            try {
                PlazeBean l = Commutil.useJsonReader(result, PlazeBean.class);
                if (l.result == 1) {
                    handler.sendMessage(handler.obtainMessage(1, l.data));
                } else {
                    fraYi.setVisibility(View.GONE);
                    relRefresh.setVisibility(View.VISIBLE);
                    refresh.setVisibility(View.VISIBLE);
                    tvRefreshData.setText(getString(R.string.load_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                fraYi.setVisibility(View.GONE);
                relRefresh.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.VISIBLE);
                tvRefreshData.setText(getString(R.string.toast_jiexi_failed));
            }
        } else if(tag.equals("ifHasPraiseTodayForPhone")){
            try {
                JSONObject obj = new JSONObject(result);
                int v = obj.optInt("result");
                switch (v) {
                    case 1:
                        JSONObject object = obj.optJSONObject("data");
                        int num = object.optInt("praiseNum");
                        adapter.setChoosePraise(num);
                        ToastUtils.show(this, getString(R.string.toast_zan_success));
                        break;
                    default:
                        ToastUtils.show(this, getString(R.string.toast_zan_yidian));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if("getUploadDubbingStatus".equals(tag)){
            weiFabuAdapter.showResult(result);
        }
    }

    @Override
    public void onNetError(String tag, HttpException error, String message) {
        // A failed list request shows the host-error text and calls checkData(true), which keeps
        // the retry button visible when there is no data.
        if (tag.equals("showMyParticipateDubbingRecordCo") || tag.equals("showDubbingRecord")) {
            listViewYi.onRefreshComplete();
            tvRefreshData.setText(getString(R.string.error_message_http_host));
            checkData(true);
        } else if(tag.equals("ifHasPraiseTodayForPhone")){
            ToastUtils.show(this, getString(R.string.error_message_http_host));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Merges praise and message counts returned under "list" by the activity started with
        // request code 1000. Each returned item updates the first listYi entry whose createTime
        // ends with its createTime. For example, a returned item with createTime T and praiseNum 5
        // sets praiseNum to 5 on the first entry ending in T.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            List<PlazeBean.VoiceItemMore> getList = (List<PlazeBean.VoiceItemMore>) data.getExtras().getSerializable("list");
            if (getList != null) {
                for (int i = 0; i < getList.size(); i++) {
                    for (int j = 0; j < listYi.size(); j++) {
                        if (listYi.get(j).createTime.endsWith(getList.get(i).createTime)) {
                            listYi.get(j).praiseNum = getList.get(i).praiseNum;
                            listYi.get(j).messageNum = getList.get(i).messageNum;
                            break;
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除该条为未发布配音界面的本地配音记录
     * @param tag
     */
    private void deleteAllRecord(String tag){
        // The tag must parse as an integer, otherwise valueOf throws. The database row is deleted
        // first, then the first matching listWei entry is removed and its wav folder deleted; the
        // break is needed because continuing a for-each after remove would throw
        // ConcurrentModificationException.
        int intTag = Integer.valueOf(tag);
        RecordManager mRecordManager = ((AccentZApplication)getApplication()).getRecordManager();
        mRecordManager.deleteRecordByRecordIdDataBase(intTag);
        for(Record r:listWei){
            if(r.getRecordId() == intTag){
                listWei.remove(r);
                FileUtils.delFolder(r.getWavUrl());
                break;
            }
        }
        weiFabuAdapter.notifyDataSetChanged();
        setData();
    }

    /**
     * Creates the local adapter only on first use and hands it listWei. It then shows either the
     * list or the no-data text, depending on whether listWei is empty.
     */
    private void setData(){
        if(weiFabuAdapter == null){
            weiFabuAdapter = new LocalDubbingRecordAdapter(this,handler);
            weiFabuAdapter.setListData(listWei);
            listViewWei.setAdapter(weiFabuAdapter);
        }
        if(listWei.size() > 0){
            tvNodata.setVisibility(View.GONE);
            fraWei.setVisibility(View.VISIBLE);
        }else{
            fraWei.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 还原
     */
    private void res(){
        tvYifabu.setTextColor(Color.parseColor("#2e79f9"));
        tvWeifabu.setTextColor(Color.parseColor("#2e79f9"));
        tvYifabu.setBackgroundResource(R.drawable.yifabu_false);
        tvWeifabu.setBackgroundResource(R.drawable.weifabu_false);
    }

    /**
     * Shows the published list when listYi has items. Otherwise it shows the placeholder panel and
     * makes the retry button visible only when error is true, so an empty result without an error
     * offers no retry.
     */
    private void checkData(boolean error) {
        tvNodata.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        if (listYi.size() > 0) {
            relRefresh.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            fraYi.setVisibility(View.VISIBLE);
        } else {
            relRefresh.setVisibility(View.VISIBLE);
            fraYi.setVisibility(View.GONE);
            if (error) {
                refresh.setVisibility(View.VISIBLE);
            } else {
                refresh.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on the main thread, so every message here runs on the UI thread, including those
     * posted by the zip thread and the upload task.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    /**
                     * 已发布配音数据
                     */
                    List<PlazeBean.VoiceItemMore> l = (List<PlazeBean.VoiceItemMore>) msg.obj;
                    // On a fresh load (page 0), the new page replaces the list instead of being
                    // appended to it.
                    if (first == 0) {
                        listYi.clear();
                    }
                    listYi.addAll(l);

                    if (adapter == null) {
                        adapter = new OnlineDubbingRecordAdapter(CoRecordActivity.this,dubbingRecordType);
                        adapter.setListData(listYi);
                        listViewYi.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // A full page means more may follow. For example, with first 0 a page of 10
                    // items sets first to 1 and allows pull-up; if the next page holds 4 items,
                    // listYi has 14 entries, the last is flagged noData and only pull-down
                    // remains.
                    if (l.size() >= 10) {
                        first++;
                        listViewYi.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        if (listYi.size() > 0) {
                            listYi.get(listYi.size() - 1).noData = 1;
                        }
                        listViewYi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    if (listYi.size() > 0) {
                        fraYi.setVisibility(View.VISIBLE);
                        relRefresh.setVisibility(View.GONE);
                        refresh.setVisibility(View.VISIBLE);
                    } else {
                        fraYi.setVisibility(View.GONE);
                        relRefresh.setVisibility(View.VISIBLE);
                        // The retry button is hidden only when page 0 itself came back empty.
                        if (first == 0) {
                            refresh.setVisibility(View.GONE);
                        }
                        tvRefreshData.setText(getString(R.string.tip_no_record));
                    }
                    break;
                case 2:
                    // Marks an upload chain as active and redraws the unpublished tab from
                    // listWei.
                    isUp = true;
                    weiFabuAdapter.notifyDataSetChanged();
                    setData();
                    break;
                case 18:

                    try {
                        // Dismiss is wrapped so that a failure to dismiss the dialog cannot stop
                        // the result handling below.
                        dialogUp.dismiss();
                    } catch (Exception e) {
                    }
                    String result = (String) msg.obj;//上传文件所的信息 根据这个来做是否发送失败
                    try {
                        UpServerBack back = Commutil.useJsonReader(result, UpServerBack.class);
                        // A result of 0 is treated as success. The image URL, with spaces encoded
                        // as %20, and the record name are read from listWei before deleteAllRecord
                        // removes that entry. The local record is then deleted and ReleaseActivity
                        // opens with the reply, after which this screen finishes.
                        if (back.getResult() == 0) {
                            back.setImgurl(listWei.get(positionAdapter).getImageUrl().replaceAll(" ", "%20"));
                            back.setCname(listWei.get(positionAdapter).getRecordName());
                            deleteAllRecord(weiFabuAdapter.useForDelete);
                            Intent intent = new Intent(CoRecordActivity.this, ReleaseActivity.class);
                            intent.putExtra("upback", back);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.show(CoRecordActivity.this,getString(R.string.upload_py_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    try {
                        dialogUp.dismiss();
                    } catch (Exception e) {
                    }
                    try {
                        // "0" is posted when the record's folder or the zip is missing, and "1"
                        // when none of the part files exist; each shows its own toast.
                        if (((String) msg.obj).equals("0")) {
                            ToastUtils.show(CoRecordActivity.this, getString(R.string.toast_wav_dismis));
                        } else {
                            ToastUtils.show(CoRecordActivity.this, getString(R.string.toast_wav_nofind));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    try {
                        dialogUp.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    isUp = true;
                    tvProgress.setText(getString(R.string.uping));
                    dialogUp.show();
                    // msg.obj must be an Integer index into listWei. Type 11 is first confirmed
                    // with the server through updateDubbingRecordsTask, and only the exact reply
                    // {"result":1} goes on to zipping; every other type is zipped at once.
                    positionAdapter = (Integer) msg.obj;
                    // 类型 11：受邀请的合作配音
                    if(listWei.get(positionAdapter).getRecordType() == 11){
                        MyLog.e("未发布合作配音界面:","受邀请的配音id为"+listWei.get(positionAdapter).getCoDubId());
                        new updateDubbingRecordsTask(CoRecordActivity.this, new OnTaskFinishListener() {

                            @Override
                            protected void onupdateDubbingRecordsTask(String result) {
                                if(result.equals("{\"result\":1}")){
                                    getZipUrl();
                                }else{
                                    Toast.makeText(CoRecordActivity.this,"上传失败，该条合作配音已被别人占用或正在被别人占用。",Toast.LENGTH_SHORT).show();
                                }
                            }

                        }).execute(AccentZSharedPreferences.getStuId(CoRecordActivity.this),listWei.get(positionAdapter).getCoDubId());
                    }else{
                        MyLog.e("未发布合作配音界面:","发邀请的配音");
                        getZipUrl();
                    }
                    break;
                case 8:
                    String zipUrl = (String) msg.obj;
                    // The path of the finished zip from getZipUrl; upFile checks that it exists
                    // and sends it.
                    upFile(zipUrl);
                    break;
                case 17:
                    // arg1 is the upload percentage; at 100 the text switches to the synthesis
                    // message. If isUp has been cleared in the meantime, the upload task is
                    // stopped.
                    tvProgress.setText(String.format(getString(R.string.uping_number), msg.arg1));
                    if (msg.arg1 == 100) {
                        tvProgress.setText(getString(R.string.video_hecheng));
                    }
                    if (!isUp) {
                        androidUploadUtil.forceStop();
                        androidUploadUtil.cancel(true);
                    }
                    break;
                case 5:
                    // Same cancel rule as the dialog button, but without the stopped toast.
                    if(reciver[0] == reciver[1] && reciver[0] != 0){
                        ToastUtils.show(CoRecordActivity.this,"文件已上传到服务器无法取消");
                    }else{
                        isUp = false;
                        dialogUp.cancel();
                        if (null != androidUploadUtil) {
                            androidUploadUtil.forceStop();
                            androidUploadUtil.cancel(true);
                            tvProgress.setText(getString(R.string.uping));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 上传文件
     * @param filepath
     */
    private void upFile(String filepath) {
        // A missing zip shows a toast and posts message 9 with "0". The request is built only
        // while isUp is still true, with the dubbing info and the zip in the body.
        File file = new File(filepath);
        if (!file.exists()) {
            ToastUtils.show(CoRecordActivity.this, getString(R.string.file_get_null));
            handler.sendMessage(handler.obtainMessage(9, "0"));
        } else if (isUp) {
            Record record = listWei.get(positionAdapter);
            List<RecordPart> recordPartList = AccentZApplication.getInstance()
                    .getRecordManager().getRecordPartByRecordId(record.getRecordId());
            String upLoadRecordURL;
            final RequestParams params = new RequestParams();
            params.addBodyParameter("dubbingInfoAll", RecordUtils.dubbingCoInfoAll(this, record, recordPartList));
            params.addBodyParameter("dubbingZip", new File(filepath));
            // Record type picks the endpoint and its extra field. Type 2 sends hwId, type 3 sends
            // invitedState 1 and the partner ids, type 11 sends the cooperative dubbing id, and
            // any other type uses the plain endpoint with no extra field.
            switch (record.getRecordType()) {
                case 2:
                    upLoadRecordURL = AccentZSharedPreferences.getSchoolUrl(this)
                            + "/saveDubbingSoundRecordForPhoneHw.action?";
                    params.addBodyParameter("hwId", record.getHomeworkId());
                    break;
                case 3:
                    upLoadRecordURL = AccentZSharedPreferences.getSchoolUrl(this)
                            + "/saveDubbingSoundRecordForPhoneCo.action?";
                    params.addBodyParameter("invitedState","1");
                    params.addBodyParameter("ids",record.getPartnerIds());
                    break;
                case 11:
                    upLoadRecordURL = AccentZSharedPreferences.getSchoolUrl(this)
                            + "/saveCooperateDubbingForPhoneCo.action?";
                    params.addBodyParameter("dubbingRecoedId", record.getCoDubId());
                    break;
                default:
                    upLoadRecordURL = AccentZSharedPreferences.getSchoolUrl(this)
                            + "/saveDubbingSoundRecordForPhone.action?";
                    break;
            }
            // The upload task reports through this activity's handler; the record type is saved
            // after the task has started.
            androidUploadUtil = new AndroidUploadUtil(upLoadRecordURL, handler, params);
            androidUploadUtil.execute();
            new DubbingSharedPreferencesUtil(this).setDubbingType(record.getRecordType());
        }
    }

    /**
     * Runs on a background thread so that zipping does not block the UI. It reads listWei at
     * positionAdapter, and only part files that exist on disk are added to the zip.
     */
    private void getZipUrl(){
        ToastUtils.show(CoRecordActivity.this, getString(R.string.up_file));
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RecordPart> recordPartList = AccentZApplication.getInstance()
                        .getRecordManager().getRecordPartByRecordId(listWei.get(positionAdapter).getRecordId());
                File zipFile = new File(listWei.get(positionAdapter).getWavUrl());
                List<File> fileList = new ArrayList<>();
                for (int i = 0; i < recordPartList.size(); i++) {
                    File file = new File(recordPartList.get(i).filePath);
                    if (file.exists()) {
                        fileList.add(file);
                    }
                }
                // Posting message 9 here also ends the thread, so neither zipping nor the upload
                // request runs after a failure toast.
                if (!zipFile.exists()) {
                    handler.sendMessage(handler.obtainMessage(9, "0"));
                    return;
                }
                // The zip path drops the last character of wavUrl and adds ".zip"; for example
                // "/sd/rec/12/" becomes "/sd/rec/12.zip".
                String filePath = listWei.get(positionAdapter).getWavUrl().substring(0, listWei.get(positionAdapter).getWavUrl().length() - 1) + ".zip";
                // An empty file list also posts a toast message and ends the thread, so no empty
                // zip is built or uploaded.
                if (fileList.size() == 0) {// 说明所有的文件都是没有的
                    handler.sendMessage(handler.obtainMessage(9, "1"));
                    return;
                }
                try {
                    // A zip IOException is only logged. If it leaves no file, the existence check
                    // in upFile reports the missing zip through message 9.
                    ZipUtils.zipFiles(fileList, filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A cancel during zipping clears isUp, so no upload is started for the finished
                // zip.
                if (isUp) {
                    handler.sendMessage(handler.obtainMessage(8, filePath));
                }
            }
        }).start();
    }
}
