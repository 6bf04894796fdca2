/*
 * Shows the result screen after a dubbing work is uploaded: the work name, the user's name and
 * avatar, a star rating from the upload score, and a footer whose visibility and texts depend on a
 * stored dubbing type. The upload result arrives as a serialized UpServerBack extra, and initData
 * dereferences it. Sharing to QQ, Qzone or WeChat takes two steps. First, onClick remembers the
 * tapped view id and asks the server for a transcoded video by work id. Then onNetSuccess, on a
 * non-empty address, builds a VoiceItem and a share model and dispatches on the remembered id.
 */
package com.raltadex.ycode.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.dubbing.ShareUtil;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.model.WebShareModel;
import com.raltadex.accentz2.plaza.ShareActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.DubbingUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.im.view.CircleImageView;
import com.raltadex.kouyu.CoRecordActivity;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.bean.UpServerBack;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布作品成功
 */

public class ReleaseActivity extends BaseActivity implements View.OnClickListener
{
    public static final String      TAG = "ReleaseActivity";
    private TextView                tvTitle;
    private ImageView               back;
    private CircleImageView         userPhoto;
    private TextView                userName;
    private RatingBar               commentBar;
    /**
     * Upload result taken from the "upback" extra; initData, the share request and retutnItem all
     * dereference it.
     */
    private UpServerBack            serverBack;
    private PlazeBean.VoiceItemMore itemMore;
    private RelativeLayout          hwSuccess_reLayout; //作业上传成功尾部
    private TextView                lookHwRecord_tv;    //查看作业尾部
    private TextView                hint_submitSuccess_tv; //提示作业上报成功尾部
    public static final String KEY_record  = "record";   //sp自定义key值
    /**
     * Rebuilt from serverBack on each successful transcoding response before the share model is
     * made from it.
     */
    private               VoiceItem shareItem;
    /**
     * Written on every click in onClick and read by shareDubbing only when the transcoding
     * response arrives, so a click on another view in between changes the target platform or, for
     * a view without a share case, drops the share.
     */
    private               int       clickShareViewId;

    @Override
    public void initLayout()
    {
        MyLog.i(TAG, "initLayout()");
        setContentView(R.layout.activity_release);
    }

    @Override
    public void initBundleData()
    {
        MyLog.i(TAG, "initBundleData()");
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, and nothing here checks for
        // it.
        serverBack = (UpServerBack) intent.getSerializableExtra("upback");

    }

    @Override
    public void initWeight()
    {
        MyLog.i(TAG, "initWeight()");
        tvTitle = (TextView) findViewById(R.id.tv_title_text);
        back = (ImageView) findViewById(R.id.home_sm);
        userPhoto = (CircleImageView) findViewById(R.id.imv_slidingMenuFragment_myPhoto);
        userName = (TextView) findViewById(R.id.tv_user_name);
        commentBar = (RatingBar) findViewById(R.id.seekbar_company_star);
        hwSuccess_reLayout = (RelativeLayout) findViewById(R.id.hwSuccess_reLayout);
        lookHwRecord_tv = (TextView) findViewById(R.id.look_homeWork_record_tv);
        hint_submitSuccess_tv = (TextView) findViewById(R.id.hint_submitSuccess_tv);

        back.setOnClickListener(this);
        lookHwRecord_tv.setOnClickListener(this);
        findViewById(R.id.shareQQFriends_tView).setOnClickListener(this);
        findViewById(R.id.shareQzone_tView).setOnClickListener(this);
        findViewById(R.id.shareWeChatFriends_tView).setOnClickListener(this);//微信朋友
        findViewById(R.id.shareWeChatMoments_tView).setOnClickListener(this);
        findViewById(R.id.shareSchool_tView).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setVisibility(View.GONE);
    }

    @Override
    public void initData()
    {
        MyLog.i(TAG, "initData()");
        tvTitle.setText(serverBack.getCname());
        userName.setText(AccentZSharedPreferences.getStuName(this));
        // The upload score is turned into a star count by DubbingUtil before it reaches the
        // RatingBar.
        commentBar.setRating(DubbingUtil.getStarsByFloatScore(serverBack.getScore()));
        //加载用户头像
        String headurl = "http://head.avatars.example/"
                + AccentZSharedPreferences.getDomain(this) + "/"
                + AccentZSharedPreferences.getStuId(this) + ".jpg";
        GlideUtils.loadImage(GlideUtils.getRequestManager(this), headurl, userPhoto, R.drawable.ic_launcher, R.drawable.ic_launcher);
        // The type comes from the dubbing preferences that onDestroy clears; it is read here and
        // again in onClick rather than kept in a field.
        int dubbingType = new DubbingSharedPreferencesUtil(this).getDubbingType();
        // Types 2, 3, 11 and any unlisted value show the footer with their own label and hint;
        // only type 4 hides it. Types 3 and 11 share the cooperation label but differ in hint, and
        // a value such as 7 falls to default and shows the default dubbing texts.
        switch (dubbingType) {
            case 2://普通作业
                hwSuccess_reLayout.setVisibility(View.VISIBLE);
                lookHwRecord_tv.setText(getString(R.string.dubbingRecord_homeWork));
                hint_submitSuccess_tv.setText(getString(R.string.hint_submitSuccess));

                break;
            case 3://作业合作
                hwSuccess_reLayout.setVisibility(View.VISIBLE);
                lookHwRecord_tv.setText(getString(R.string.dubbingRecord_cooperation));
                hint_submitSuccess_tv.setText(getString(R.string.hint_submitSuccess_co));

                break;
            case 4:
                hwSuccess_reLayout.setVisibility(View.GONE);
                break;
            case 11://作业合作接配音
                hwSuccess_reLayout.setVisibility(View.VISIBLE);
                lookHwRecord_tv.setText(getString(R.string.dubbingRecord_cooperation));
                hint_submitSuccess_tv.setText(getString(R.string.hint_submitSuccess_co_accept));
                break;
            default:
                hwSuccess_reLayout.setVisibility(View.VISIBLE);
                lookHwRecord_tv.setText(getString(R.string.dubbingRecord_default));
                hint_submitSuccess_tv.setText(getString(R.string.hint_submitSuccess_dubbingDefault));
                break;
        }
    }

    @Override
    public void onNetSuccess(String tag, String result)
    {
        MyLog.i(TAG, "onNetSuccess()");
        MyLog.i(TAG, "tag=" + tag);
        MyLog.i(TAG, "result=" + result);
        // Only the transcoding tag is handled; responses for other tags are just logged.
        if (tag.equals("dubbingTranscodingForPhone")) {
            String videoUrl = "";
            try {
                JSONObject obj = new JSONObject(result);
                // The address is taken only when "result" is 1; optInt gives 0 for a missing
                // field, so such a response leaves the address empty and ends in the error toast.
                if (obj.optInt("result") == 1) {
                    videoUrl = obj.optString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.show(this, "视频地址请求出错,请稍后重试");
            }
            // The address only decides whether sharing goes on; the share model is built from
            // serverBack, not from it.
            if (TextUtils.isEmpty(videoUrl))
                ToastUtils.show(this, "视频地址请求出错,请稍后重试");
            else {
                setTrue();
                shareItem = retutnItem(serverBack);
                WebShareModel webShareModel = ShareUtil.getDubbingShareModel(this, shareItem);
                shareDubbing(webShareModel);
            }
        }
    }

    /**
     * WeChat friends and moments differ only in the boolean passed; the school id and any other id
     * match no case and nothing is shared.
     */
    private void shareDubbing(WebShareModel webShareModel)
    {
        switch (clickShareViewId) {
            case R.id.shareQQFriends_tView:   //QQ好友
                ShareUtil.shareQQFriends(this, webShareModel);
                break;
            case R.id.shareQzone_tView://QQ空间
                ShareUtil.shareQzone(this, webShareModel);
                break;
            case R.id.shareWeChatFriends_tView://微信朋友
                ShareUtil.shareWeChat(this, webShareModel, false);
                break;
            case R.id.shareWeChatMoments_tView://微信朋友圈
                ShareUtil.shareWeChat(this, webShareModel, true);

                break;
        }
    }

    @Override
    public void onNetError(String tag, final HttpException arg0,
                           final String arg1)
    {
        MyLog.i(TAG, "onNetError()");
        MyLog.i(TAG, "tag=" + tag);
        MyLog.i(TAG, "arg0=" + arg0);
        MyLog.i(TAG, "arg1=" + arg1);
        if (tag.equals("dubbingTranscodingForPhone")) {
            ToastUtils.show(this, "视频地址请求出错,请稍后重试");
        }
    }

    @Override
    public void onClick(View v)
    {
        MyLog.i(TAG, "onClick()");
        // Stored before the switch for every view, including back and the record button, so it
        // always holds the last tapped id.
        clickShareViewId = v.getId();
        switch (v.getId()) {
            case R.id.home_sm:
                onBackPressed();
                break;
            case R.id.look_homeWork_record_tv: //查看作业
                // Types 3 and 11 open the cooperation record list; every other type, including 2
                // and 4, opens the user's own records, both in CoRecordActivity with a different
                // "dubbingRecordType" extra.
                int dubbingType = new DubbingSharedPreferencesUtil(this).getDubbingType();
                switch (dubbingType) {
                    case 3://作业合作
                    case 11://作业合作接配音
                        Intent intent = new Intent(this, CoRecordActivity.class);
                        intent.putExtra("dubbingRecordType", "cooperationDubbingRecord");//当前界面是为了显示合作作业记录
                        startActivity(intent);
                        break;
                    default:
                        Intent Mrecord = new Intent(this, CoRecordActivity.class);
                        Mrecord.putExtra("dubbingRecordType", "MyDubbingRecord");//当前界面是为了显示我的作业记录
                        startActivity(Mrecord);
                        break;
                }
                // Closing this page after starting the record screen leads to onDestroy, which
                // clears the stored dubbing data.
                finish();
                break;
            case R.id.shareQQFriends_tView:
            case R.id.shareQzone_tView:
            case R.id.shareWeChatFriends_tView://微信朋友
            case R.id.shareWeChatMoments_tView://微信朋友圈
                // All four platform buttons share this path: request a transcoded video for the
                // work id, then share from onNetSuccess once the server answers.
                flv2Mp4(serverBack.getId());
                break;
            // School sharing needs no transcoded address, so the VoiceItem is built at once and
            // passed as the "item" extra.
            case R.id.shareSchool_tView:
                Intent share_intt = new Intent(this, ShareActivity.class);
                share_intt.putExtra("item", retutnItem(serverBack));
                startActivity(share_intt);
                break;
        }
    }

    /**
     * An empty or null work id, or no network, shows a toast and sends no request, so no share
     * follows.
     */
    private void flv2Mp4(String playId)
    {
        if (TextUtils.isEmpty(playId))
            ToastUtils.show(this, "数据加载异常，请检查网络");
        else if (HttpUtil.checkNetworkConnectionState(this)) {
            LinkedList<String> body = new LinkedList<String>();
            body.add(playId);
            // This tag is the one onNetSuccess and onNetError match on; the body holds only the
            // work id.
            requestGetNetData("dubbingTranscodingForPhone", body);
        } else {
            ToastUtils.show(this, getString(R.string.net_close));
        }
    }

    @Override
    protected void onDestroy()
    {
        // After this screen closes, whether by back, the record button or the system, the dubbing
        // type read by initData and onClick is gone.
        MyLog.e(TAG, "onDestroy()\t清除保存在本地的配音数据");
        DubbingSharedPreferencesUtil dubbingSpU = new DubbingSharedPreferencesUtil(this);
        dubbingSpU.clear();
        super.onDestroy();
    }

    /**
     * Copies the fields a share needs into a new VoiceItem; the real name comes from the stored
     * student name rather than the server result, and imgUrl doubles as the share icon.
     */
    private VoiceItem retutnItem(UpServerBack upServerBack)
    {
        Utils.Loge(getClass(), upServerBack.toString());
        VoiceItem voiceItem = new VoiceItem();
        voiceItem.cname = upServerBack.getCname();
        voiceItem.createTime = upServerBack.getCreateTime();
        voiceItem.dubbingInfoId = upServerBack.getDubbingInfoId();
        voiceItem.dubbingUserId = upServerBack.getDubbingUserId();
        voiceItem.id = upServerBack.getId();
        voiceItem.imgUrl = upServerBack.getImgurl();
        voiceItem.realName = AccentZSharedPreferences.getStuName(this);
        voiceItem.shareIcon = upServerBack.getImgurl();
        Utils.Loge(getClass(), voiceItem.toString() + "  =========== ");
        return voiceItem;
    }
}
