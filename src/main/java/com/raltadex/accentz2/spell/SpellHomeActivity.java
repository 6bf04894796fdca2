/*
 * Screen for the spell match. It requests the current match for the stored domain and student id,
 * parses the JSON reply into a SpellMatchStartModle, and shows one of several layouts based on
 * status, matchStatus and gameFinished. The clickable views close the screen, open the matching
 * game screen, open ranking or history pages in a web view, or send the request again. Data loads
 * once through initData, and again on refresh or when a new intent asks for it.
 */
package com.raltadex.accentz2.spell;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.GameWordsActivity;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.SpellMatchStartModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.MyWebActivity;
import com.raltadex.im.db.DbManage;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

public class SpellHomeActivity extends BaseActivity {

    @InjectView(R.id.spell_back)
    Button spell_back;
    @InjectView(R.id.iv_report)
    ImageView iv_report;
    @InjectView(R.id.ll_center)
    LinearLayout ll_center;
    @InjectView(R.id.center_tv_miaoshu)
    TextView center_tv_miaoshu;
    @InjectView(R.id.refresh_btn)
    Button refresh_btn;
    @InjectView(R.id.ll_spell_content)
    LinearLayout ll_spell_content;
    @InjectView(R.id.tv_title_martch)
    TextView tv_title_martch;
    @InjectView(R.id.tv_details_martch)
    TextView tv_details_martch;
    @InjectView(R.id.not_start)
    TextView not_start;
    @InjectView(R.id.have_match_frist)
    TextView have_match_frist;
    @InjectView(R.id.tv_grade_paiming)
    TextView tv_grade_paiming;
    @InjectView(R.id.join_math_statu)
    TextView join_math_statu;
    @InjectView(R.id.start_marth)
    Button start_marth;

    /**
     * Null until the first successful reply; the ranking click checks for this.
     */
    SpellMatchStartModle spellMatchStartModle=null;

    /**
     * Both strings are appended to by setll_spell_content and fillDateTo, and are cleared in
     * onNewIntent before a reload.
     */
    String martch_details="";
    String paiming_info="";

    /**
     * One handler serves all five clickable views and picks the action by view id. The Intent
     * created at the top is used only by the start_marth case.
     */
    @OnClick({R.id.spell_back,R.id.join_math_statu,R.id.start_marth,R.id.iv_report,R.id.refresh_btn})
    public void onEvent(View v){
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.spell_back:
                this.finish();
                break;
            case R.id.join_math_statu:
                if(spellMatchStartModle!=null) {
                    //进入 拼写比赛排名详情
                    Intent intent_mySpace1 = new Intent(this,MyWebActivity.class);
                    // The web page URL is the school URL followed by the domain, then the ranking
                    // action with the student id and match id as query parameters.
                    String url=  AccentZSharedPreferences.getSchoolUrl(this) + AccentZSharedPreferences.getDomain(this) + "/gotoSpellingBettleScoreByMatchIdForH5.action?studentId=" + AccentZSharedPreferences.getStuId(this)+"&matchId="+spellMatchStartModle.matchId;
                    intent_mySpace1.putExtra("intent_url",url);
                    startActivity(intent_mySpace1);
                }
                break;
            case R.id.start_marth:
                // gameMode "0" opens GameWordsActivity flagged as a match; any other mode opens
                // SpellDicationAcitivity and also passes the allowed play count. Both receive the
                // match name with "@@@" turned back into an apostrophe.
                if("0".equals(spellMatchStartModle.gameMode)) {
                    intent.setClass(this, GameWordsActivity.class);
                    intent.putExtra("matchID", spellMatchStartModle.matchId);
                    intent.putExtra("isMatch",true);
                    intent.putExtra("timeMath",spellMatchStartModle.gameTime);
                    intent.putExtra("MatchName", spellMatchStartModle.workName.replaceAll("@@@","'"));
                   startActivity(intent);
                }else{
                    intent.setClass(this, SpellDicationAcitivity.class);
                    intent.putExtra("matchID", spellMatchStartModle.matchId);
                    intent.putExtra("timeMath",spellMatchStartModle.gameTime);
                    intent.putExtra("MatchName", spellMatchStartModle.workName.replaceAll("@@@","'"));
                    intent.putExtra("playTimes", spellMatchStartModle.playTimes);
                    startActivity(intent);
                }
                break;
            case R.id.iv_report:

                //进入我的拼写比赛
                Intent intent_mySpace=new Intent(SpellHomeActivity.this,MyWebActivity.class);
               String url= AccentZSharedPreferences.getSchoolUrl(this) + AccentZSharedPreferences.getDomain(this) + "/gotoSpellingBettleWorkListForH5.action?studentId=" + AccentZSharedPreferences.getStuId(this);
                intent_mySpace.putExtra("intent_url",url);
                startActivity(intent_mySpace);
                break;
            case R.id.refresh_btn:
                getData();
                break;


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
       // setIntent keeps getIntent current. Only an intent with isAginSpell set to true clears the
       // accumulated texts and reloads.
       if(intent.getBooleanExtra("isAginSpell",false)){
            martch_details="";
            paiming_info="";
            getData();
        }
    }

    @Override
    public void initWeight() {
    }

    @Override
    public void initBundleData() {
    }

    @Override
    public void initData() {
        getData();
    }


    /**
     * The parameters are passed in order: domain first, then student id. onNetSuccess acts only on
     * replies carrying this same tag.
     */
    public  void getData(){
        LinkedList<String> value = new LinkedList<String>();
        value.add(AccentZSharedPreferences.getDomain(this));
        value.add(AccentZSharedPreferences.getStuId(this));
        requestGetNetData("findSpellingBettleMatch", value);
    }


    @Override
    public void initLayout() {
        setContentView(R.layout.actvity_spell_home);
    }

    @Override
    public void onNetSuccess(String TAG, String jsonStr) {
        // Replies with any other tag are ignored. If parsing gives null, fillDateTo does nothing.
        if(TAG.equals("findSpellingBettleMatch")){
            spellMatchStartModle = Commutil.useJsonReader(jsonStr,SpellMatchStartModle.class);
            fillDateTo();
        }
    }

    private void fillDateTo() {
        if(spellMatchStartModle!=null) {
            // Resets the stored spell match data in the local database on every parsed reply,
            // before any view changes.
            DbManage.getInstance(this).resetSpellMatch();
            // A status other than "0" shows the error text with the refresh button. Under status
            // "0": matchStatus "2" shows the details with a not-started note; "0" or "1" shows the
            // no-match text; "3" shows the details and the start button, adding score, ranking and
            // attempt count when gameFinished is "1". Any other matchStatus only hides the center
            // layout.
            if ("0".equals(spellMatchStartModle.status)) {
                hideCenterLayout();
                if("2".equals(spellMatchStartModle.matchStatus)) {
                    //比赛尚未开始
                    setll_spell_content();
                    have_match_frist.setVisibility(View.GONE);
                    not_start.setVisibility(View.VISIBLE);
                    not_start.setText("比赛尚未开始");

                }else if("0".equals(spellMatchStartModle.matchStatus)||"1".equals(spellMatchStartModle.matchStatus)){
                    //当前没有可参加的比赛
                    have_match_frist.setVisibility(View.GONE);
                    ll_center.setVisibility(View.VISIBLE);
                    center_tv_miaoshu.setVisibility(View.VISIBLE);
                    center_tv_miaoshu.setText("当前没有拼词达人秀可以参加");


                }else if("3".equals(spellMatchStartModle.matchStatus)&&"0".equals(spellMatchStartModle.gameFinished)){
                    //有比赛
                    setll_spell_content();
                    have_match_frist.setVisibility(View.VISIBLE);
                    start_marth.setVisibility(View.VISIBLE);

                }else if("3".equals(spellMatchStartModle.matchStatus)&&"1".equals(spellMatchStartModle.gameFinished)){
                    //已参加比赛
                    have_match_frist.setVisibility(View.GONE);
                    setll_spell_content();
                    start_marth.setVisibility(View.VISIBLE);
                    tv_grade_paiming.setVisibility(View.VISIBLE);
                    join_math_statu.setVisibility(View.VISIBLE);
                    paiming_info+="我的成绩："+spellMatchStartModle.score+"\n我的排名："+spellMatchStartModle.ranking+"\n参赛次数："+spellMatchStartModle.gameNum;
                    tv_grade_paiming.setText(paiming_info);
                }
            } else {
                ll_center.setVisibility(View.VISIBLE);
                center_tv_miaoshu.setVisibility(View.VISIBLE);
                refresh_btn.setVisibility(View.VISIBLE);
                center_tv_miaoshu.setText("系统异常，请稍后重试");
            }
        }
    }

    private void hideCenterLayout(){
        ll_center.setVisibility(View.GONE);
        center_tv_miaoshu.setVisibility(View.GONE);
        refresh_btn.setVisibility(View.GONE);
    }

    /**
     * Shows the details block. The title has "@@@" turned into an apostrophe. The lines below give
     * the mode (gameMode "1" is the spelling mode), the time range, and the scoring rule (mode "1"
     * keeps the highest score, otherwise the average).
     */
    private void setll_spell_content(){
        ll_spell_content.setVisibility(View.VISIBLE);
        tv_title_martch.setText(spellMatchStartModle.workName.replaceAll("@@@","'"));
        if ("1".equals(spellMatchStartModle.gameMode)){
            martch_details+="模式：拼写模式\n";
        }else{
            martch_details+="模式：听选模式\n";
        }
        martch_details+="时间："+spellMatchStartModle.startTime+"至"+spellMatchStartModle.endTime+"\n";
        if("1".equals(spellMatchStartModle.mode)) {
            martch_details+="规则：比赛可多次参加，成绩取最高分";
        }else{
            martch_details+="规则：比赛可多次参加，成绩取平均分";
        }
        tv_details_martch.setText(martch_details);
    }


    /**
     * Any request failure, whatever its tag, shows the network error text and the refresh button,
     * which calls getData again.
     */
    @Override
    public void onNetError(String TAG, HttpException e, String arg2) {
        ll_center.setVisibility(View.VISIBLE);
        center_tv_miaoshu.setVisibility(View.VISIBLE);
        refresh_btn.setVisibility(View.VISIBLE);
        center_tv_miaoshu.setText("网络连接异常，请稍后重试");
    }
}
