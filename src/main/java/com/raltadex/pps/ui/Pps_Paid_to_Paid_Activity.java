/*
 * Shows an uploaded photo with three suggested descriptions plus a fourth row, and lets the user
 * pick one before requesting a reference recording. The item from the launching intent drives
 * everything. initWeight loads its image and starts a Handler chain that reveals the prompt and
 * the options one step per second. onClick stores the chosen text in upSuccItem.selectString and
 * enables the submit button. The submit sends the choice under the tag
 * getPaipaisWorksStandardTone, and onNetSuccess reformats the returned word list, downloads the
 * sound to teacher.mp3, then opens Pps_to_Said_Activity with the item.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.UpSuccItem;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.pps.util.PPSImageUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.LinkedList;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

public class Pps_Paid_to_Paid_Activity extends BaseActivity {

    /**
     * File name appended to PPSConstants.PATH_PPS_RECODE. initWeight deletes any old copy, and
     * downloadFile writes the downloaded sound there.
     */
    public static final String teacherMp3 = "teacher.mp3";

    /**
     * All view fields are package-private so that the generated injector in this package can
     * assign them; they are valid only between inject and reset.
     */
    @InjectView(R.id.home_sm)
    ImageView homeSm;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    @InjectView(R.id.tv_title_text)
    TextView tvTitleText;
    @InjectView(R.id.title_line)
    TextView titleLine;
    @InjectView(R.id.top)
    RelativeLayout top;
    @InjectView(R.id.bt_preview_pic)
    Button btPreviewPic;
    @InjectView(R.id.preview_pic)
    ImageView previewPic;
    @InjectView(R.id.ll_jieshi)
    LinearLayout llJieshi;
    @InjectView(R.id.tv_jieshi)
    TextView tvJieshi;
    @InjectView(R.id.rb_choice_1)
    TextView tvChoice1;
    @InjectView(R.id.rb_choice_2)
    TextView tvChoice2;
    @InjectView(R.id.rb_choice_3)
    TextView tvChoice3;
    @InjectView(R.id.rb_choice_4)
    TextView tvChoice4;
    @InjectView(R.id.rl_choice_1)
    RelativeLayout rbChoice1;
    @InjectView(R.id.rl_choice_2)
    RelativeLayout rbChoice2;
    @InjectView(R.id.rl_choice_3)
    RelativeLayout rbChoice3;
    @InjectView(R.id.rl_choice_4)
    RelativeLayout rbChoice4;
    @InjectView(R.id.iv_choice_1)
    ImageView ivChoice1;
    @InjectView(R.id.iv_choice_2)
    ImageView ivChoice2;
    @InjectView(R.id.iv_choice_3)
    ImageView ivChoice3;
    @InjectView(R.id.iv_choice_4)
    ImageView ivChoice4;
    @InjectView(R.id.bt_say_say)
    Button btSaySay;
    @InjectView(R.id.iv_change_1)
    ImageView ivChange1;
    @InjectView(R.id.iv_change_2)
    ImageView ivChange2;
    @InjectView(R.id.iv_change_3)
    ImageView ivChange3;
    @InjectView(R.id.iv_change_4)
    ImageView ivChange4;

    /**
     * Received in initBundleData and mutated in place (selectString, noun, tv_noun), then passed
     * on as the result extra to the description and recording screens.
     */
    UpSuccItem upSuccItem ;
    File tempfile;
    String result;

    /**
     * Each case schedules the next what value 1000 ms later, so steps 1 to 6 land at about 1 to 6
     * seconds after initWeight posts 1. Because only the previous step schedules the next,
     * stopping any step stops all later ones.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    llJieshi.setVisibility(View.VISIBLE);
                    tvJieshi.setText("这个照片我看看...唔...好像是...");
                    handler.sendEmptyMessageDelayed(2,1000);
                    break;
                case 2:
                    rbChoice1.setVisibility(View.VISIBLE);
                    ivChange1.setVisibility(View.VISIBLE);
                    // The option texts come from first, sencond and third of upSuccItem, so those
                    // must already be filled when cases 2 to 4 run.
                    tvChoice1.setText("A:  "+upSuccItem.first);
                    handler.sendEmptyMessageDelayed(3,1000);
                    break;
                case 3 :
                    rbChoice2.setVisibility(View.VISIBLE);
                    ivChange2.setVisibility(View.VISIBLE);
                    tvChoice2.setText("B:  "+upSuccItem.sencond);
                    handler.sendEmptyMessageDelayed(4,1000);
                    break;
                case 4 :
                    rbChoice3.setVisibility(View.VISIBLE);
                    ivChange3.setVisibility(View.VISIBLE);
                    tvChoice3.setText("C:  "+upSuccItem.third);
                    handler.sendEmptyMessageDelayed(5,1000);
                    break;
                case 5:
                    tvJieshi.setText("你看看对么，不对请纠正我哟~");
                    handler.sendEmptyMessageDelayed(6,1000);
                    break;
                case 6 :
                    // Case 6 reveals only the fourth row; ivChange4 is never made visible here.
                    rbChoice4.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };
    /**
     * Set by onNetSuccess from the reply's result and soundUrl fields. Both are null after a parse
     * failure, which downloadFile treats as an error.
     */
    String state;
    String soundUrl ;
    @Override
    public void initWeight() {
        // Needs upSuccItem from initBundleData; a null item or null localPath throws here.
        tempfile = new File(upSuccItem.localPath);
        // Makes the preview square, with its side taken from the first value returned by
        // Commutil.getScreenSize.
        PPSImageUtil.squareImageView(previewPic, Commutil.getScreenSize(this)[0]);
        GlideUtils.loadImageNoCache(GlideUtils.getRequestManager(this), tempfile, previewPic, R.drawable.iv_default, R.drawable.iv_default);
        tvTitleText.setText("拍拍说");
        handler.sendEmptyMessageDelayed(1,1000);
        // Clears any earlier choice so the submit button stays disabled and grey until onClick
        // calls isEnableClick.
        upSuccItem.selectString = "";
        btSaySay.setEnabled(false);
        btSaySay.setBackgroundColor(Color.parseColor("#bbbbbb"));
        // mkdirs creates the recording folder along with any missing parents; its result is not
        // checked.
        File file = new File(PPSConstants.PATH_PPS_RECODE);
        if(!file.exists()){
            file.mkdirs();
        }
        // Removes teacher.mp3 left from an earlier run, so the file present later is the one this
        // screen downloads.
        if(new File(PPSConstants.PATH_PPS_RECODE+teacherMp3).exists()){
            new File(PPSConstants.PATH_PPS_RECODE+teacherMp3).delete();
        }

    }

    @Override
    protected void onResume() {
        // When returning from another screen, if the stored choice equals the fixed phrase also
        // tested in isEnableClick, the submit button is disabled and greyed again.
        if("我有更好的描述".equals(upSuccItem.selectString)){
            btSaySay.setEnabled(false);
            btSaySay.setBackgroundColor(Color.parseColor("#bbbbbb"));
        }
        super.onResume();
    }

    /**
     * Only ever enables the button. For any choice other than the fixed phrase, the button becomes
     * enabled and blue; for that phrase, its state is left as it was.
     */
    private void isEnableClick(){
        if(!"我有更好的描述".equals(upSuccItem.selectString)){
            btSaySay.setEnabled(true);
            btSaySay.setBackgroundColor(Color.parseColor("#538fff"));
        }
    }

    @Override
    public void initBundleData() {
        // The launching intent must carry a Serializable UpSuccItem under the key UpSuccItem;
        // without it upSuccItem is null and initWeight fails.
        upSuccItem = (UpSuccItem) getIntent().getSerializableExtra("UpSuccItem");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.restart_pic_act);
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        // Only the reply to the request from initMyData is handled; other tags are ignored.
        if ("getPaipaisWorksStandardTone".equals(tag)) {
            try{
                // getString throws when result, soundUrl or word is missing. The outer catch then
                // nulls state and soundUrl, so downloadFile reports the failure.
                JSONObject jsonObject = new JSONObject(result);
                state = jsonObject.getString("result");
                soundUrl = jsonObject.getString("soundUrl");
                upSuccItem.noun = jsonObject.getString("word");
                MyLog.e("WXT","类名==="+"Pps_Paid_to_Paid_Activi"+"==="+"方法名==="+"onNetSuccess: ==="+upSuccItem.noun);
                try{
                    // Items split on " & " are kept while the running text plus the trimmed item
                    // stays under 20 characters, each followed by " , ". An item that does not fit
                    // is skipped, but a later shorter one may still fit. Example: "cat & dog &
                    // bird" gives running lengths 6, 12 and 19, so all three are kept as "cat ,
                    // dog , bird , ".
                    String[]  nounArray = upSuccItem.noun.split(" & ");
                    String tempNoun ="";
                    for (int i=0;i<nounArray.length;i++){
                        if((tempNoun.length()+nounArray[i].trim().length())<20){
                            tempNoun = tempNoun+nounArray[i]+" , ";
                        }
                    }
                    upSuccItem.noun = tempNoun;
                    // Drops the trailing separator and turns the last " , " into " & ": "cat , dog
                    // , bird" splits at index 9 into "cat , dog" and " , bird", giving "cat , dog
                    // & bird". With one item such as "cat", lastIndexOf is -1, substring throws,
                    // the inner catch swallows it, and noun stays "cat". If no item fit, tempNoun
                    // is empty and noun becomes empty.
                    if(upSuccItem.noun.endsWith(" , ")){
                        upSuccItem.noun = upSuccItem.noun.substring(0, (upSuccItem.noun.length() - 3)).trim();
                        String first = upSuccItem.noun.substring(0,upSuccItem.noun.lastIndexOf(" , "));
                        String sencond= upSuccItem.noun.substring(upSuccItem.noun.lastIndexOf(" , "),upSuccItem.noun.length());
                        sencond = sencond.replace(" , ", " & ");
                        upSuccItem.noun = first+sencond;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // tv_noun mirrors noun after reformatting, including a partial result left behind
                // by the inner catch.
                upSuccItem.tv_noun = upSuccItem.noun;
            }catch (Exception e){
                e.printStackTrace();
                state =  null;
                soundUrl =null;
            }
            // Called for both outcomes; the null check in downloadFile chooses between downloading
            // and an error toast.
            downloadFile(soundUrl,state);
        }
    }

    private void downloadFile(String soundUrl, String state) {
        // Both values only need to be non-null; the content of state is not checked. The progress
        // dialog opened by initMyData is closed on every path, either in a callback or directly in
        // the else branch.
        if(soundUrl!=null&&state!=null){
            ShowDialogUtil.showProress(this, "加载中...");
            // The xUtils download targets PATH_PPS_RECODE plus teacher.mp3 with resume and
            // auto-rename both off, so the saved file keeps that fixed name.
            utils.download(soundUrl,
                    PPSConstants.PATH_PPS_RECODE+teacherMp3,
                    false,
                    false,
                    new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            ShowDialogUtil.closeProgress();
                            // The next screen opens only after the file has been saved, carrying
                            // upSuccItem with the noun and tv_noun set above.
                            startActivity(new Intent(Pps_Paid_to_Paid_Activity.this,Pps_to_Said_Activity.class).putExtra("result",upSuccItem));
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ShowDialogUtil.closeProgress();
                            Toast.makeText(getApplicationContext(),"获取数据失败，请检查网络",Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);

                        }
                    });
        }else{
            ShowDialogUtil.closeProgress();
            Toast.makeText(getApplicationContext(),"获取数据失败，请检查网络",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onNetError(String tag, HttpException error, String msg) {
        // Closes the dialog from initMyData for any tag, but only the standard-tone request gets
        // the network error toast.
        ShowDialogUtil.closeProgress();
        if ("getPaipaisWorksStandardTone".equals(tag)) {//获取录音url
            Toast.makeText(getApplicationContext(),"获取数据失败，请检查网络",Toast.LENGTH_LONG).show();
        }
    }
    @OnClick({R.id.home_sm, R.id.rl_choice_1, R.id.iv_change_1, R.id.rl_choice_2, R.id.iv_change_2, R.id.rl_choice_3, R.id.iv_change_3, R.id.rl_choice_4, R.id.bt_preview_pic,R.id.bt_say_say})
   public void  onClick(View view){
        // Handles the ten ids wired by the injector. Rows A to D store the choice, move the
        // pps_select icon to the tapped row and may enable submit. The change icons 1 to 3 store
        // their option and open PaidSaidDescriptionActivity without touching the icons or the
        // button.
        switch (view.getId()) {
            case R.id.home_sm:
                MyDialogUtils.showTipDialog(this,this.getResources().getString(R.string.pps_exit_tishi));
                break;
            case R.id.rl_choice_1://选项A
                upSuccItem.selectString = upSuccItem.first;
                ivChoice1.setImageResource(R.drawable.pps_select);
                ivChoice2.setImageResource(R.drawable.pps_no_select);
                ivChoice3.setImageResource(R.drawable.pps_no_select);
                ivChoice4.setImageResource(R.drawable.pps_no_select);
                isEnableClick();
                break;
            case R.id.iv_change_1://说明A
                upSuccItem.selectString = upSuccItem.first;
                startActivity(new Intent(this,PaidSaidDescriptionActivity.class).putExtra("result",upSuccItem));
                break;
            case R.id.rl_choice_2://选项B
                ivChoice1.setImageResource(R.drawable.pps_no_select);
                ivChoice2.setImageResource(R.drawable.pps_select);
                ivChoice3.setImageResource(R.drawable.pps_no_select);
                ivChoice4.setImageResource(R.drawable.pps_no_select);
                upSuccItem.selectString = upSuccItem.sencond;
                isEnableClick();
                break;
            case R.id.iv_change_2://说明B
                upSuccItem.selectString = upSuccItem.sencond;
                startActivity(new Intent(this,PaidSaidDescriptionActivity.class).putExtra("result",upSuccItem));
                break;
            case R.id.rl_choice_3://选项C
                ivChoice1.setImageResource(R.drawable.pps_no_select);
                ivChoice2.setImageResource(R.drawable.pps_no_select);
                ivChoice3.setImageResource(R.drawable.pps_select);
                ivChoice4.setImageResource(R.drawable.pps_no_select);
                upSuccItem.selectString = upSuccItem.third;
                isEnableClick();
                break;
            case R.id.iv_change_3://说明C
                upSuccItem.selectString = upSuccItem.third;
                startActivity(new Intent(this,PaidSaidDescriptionActivity.class).putExtra("result",upSuccItem));
                break;
            case R.id.rl_choice_4://选项D 为自己输入，跳转到下一页
                // Row D takes its text from the tvChoice4 view itself rather than from upSuccItem,
                // and after selecting it also opens the description screen.
                upSuccItem.selectString = tvChoice4.getText().toString();
                ivChoice1.setImageResource(R.drawable.pps_no_select);
                ivChoice2.setImageResource(R.drawable.pps_no_select);
                ivChoice3.setImageResource(R.drawable.pps_no_select);
                ivChoice4.setImageResource(R.drawable.pps_select);
                isEnableClick();
                startActivity(new Intent(this,PaidSaidDescriptionActivity.class).putExtra("result",upSuccItem));
                break;
            case R.id.bt_preview_pic://跳到拍照上传页
                ((AccentZApplication)getApplication()).addActivityForpps(this);
                // This activity is registered with the application before the upload screen
                // starts; it is not finished here.
                startActivity(new Intent(this, PaitSaidPicUpActivity.class));
                break;
            case R.id.bt_say_say://提交所选描述
                initMyData();
                break;
        }
    }


    //点击返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and shows the exit dialog instead of closing the
        // screen; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyDialogUtils.showTipDialog(this,this.getResources().getString(R.string.pps_exit_tishi));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //提交所选描述到服务器，获取标准语音
    private void initMyData() {
        // The dialog stays up until onNetSuccess, through downloadFile, or onNetError closes it.
        ShowDialogUtil.showProress(this, "加载中...");
        LinkedList<String> values = new LinkedList<String>();
        // The request parameters go in the order stuId, domain, then the chosen text.
        values.add(AccentZSharedPreferences.getStuId(this));//stuId
        values.add(AccentZSharedPreferences.getDomain(this));//domain
        // Apostrophes in the choice are replaced with @@@ before sending, so "don't" becomes
        // "don@@@t". selectString must not be null here; initWeight sets it to empty at the start.
        values.add(upSuccItem.selectString.replace("'","@@@"));
        // The reply comes back through onNetSuccess or onNetError with this same tag.
        requestGetNetData("getPaipaisWorksStandardTone", values, false);
    }
    @Override
    protected void onDestroy() {
        // Removes a still-queued first step of the reveal chain. This stops the whole chain only
        // if it has not yet begun, since each later step is scheduled by the one before.
        handler.removeMessages(1);
        super.onDestroy();
    }
}
