/*
 * Shows the result of a challenge passed in through the launching Intent as a serialized Challenge
 * under CHALLENGE_RESULT. onCreate inflates the layout and binds the views in initView. It then
 * fills the receiver half from the from-side fields and the challenger half from the to-side
 * fields, loading each avatar through GlideUtils. The two scores are compared as floats to mark
 * the winner, or a draw on both sides. onResume and onPause report the page to the analytics agent
 * in matching pairs.
 */
package com.raltadex.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.model.Challenge;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.umeng.analytics.MobclickAgent;

public class ChallengeResultActivity extends FragmentActivity {

    /**
     * Intent extra key under which callers must put a serializable Challenge; onCreate calls
     * methods on it directly, so the extra has to be present.
     */
    public static final String CHALLENGE_RESULT = "challenge_result";


    private Challenge mChallenge;
    private String myAlias;

    ImageView back_imgView;
    TextView title_textView;
    TextView mCourse;
    TextView mUserReceiverScore;
    ImageView mUserReceiverPhoto;
    TextView mUserReceiverName;
    TextView mUserChallengeScore;
    ImageView mUserChallengePhoto;
    TextView mUserChallengeName;
    ImageView mImvReceiverWin;
    ImageView mImvChallengeWin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_challenge_result);

        mChallenge = (Challenge) getIntent().getSerializableExtra(CHALLENGE_RESULT);
        myAlias = AccentZSharedPreferences.getUserName(this);

        // Must run before the listener and setters below, because the view fields stay null until
        // findViewById assigns them.
        initView();

        // 返回
        back_imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCourse.setText(mChallenge.getBookName());
        // The score string is shown as given with the "分" suffix appended, so "85" becomes "85分".
        mUserReceiverScore.setText(mChallenge.getFromScore() + "分");
        // The launcher icon is passed for both fallback drawables that GlideUtils takes for this
        // load.
        GlideUtils.loadImage(GlideUtils.getRequestManager(this),
                mChallenge.getFromHeadUrl(),
                mUserReceiverPhoto,
                R.drawable.ic_launcher,
                R.drawable.ic_launcher);
        mUserReceiverName.setText(mChallenge.getFromName());

        mUserChallengeScore.setText(mChallenge.getToScore() + "分");
        GlideUtils.loadImage(GlideUtils.getRequestManager(this),
                mChallenge.getToHeadUrl(),
                mUserChallengePhoto,
                R.drawable.ic_launcher,
                R.drawable.ic_launcher);
        mUserChallengeName.setText(mChallenge.getToName());

        mChallenge.getResult();
        // Scores arrive as strings; Float.parseFloat throws on null or non-numeric text, so both
        // must be numbers such as "85" or "90.5".
        float fromScore = Float.parseFloat(mChallenge.getFromScore());
        float toScore = Float.parseFloat(mChallenge.getToScore());
        // With from "85" and to "90.5" the to side wins and only the challenger badge gets
        // challenge_win; equal scores put challenge_draw on both badges, and the losing badge is
        // left as the layout set it.
        if (toScore > fromScore) {
            mImvChallengeWin.setBackgroundResource(R.drawable.challenge_win);
        } else if (toScore < fromScore) {
            mImvReceiverWin.setBackgroundResource(R.drawable.challenge_win);
        } else {
            mImvChallengeWin.setBackgroundResource(R.drawable.challenge_draw);
            mImvReceiverWin.setBackgroundResource(R.drawable.challenge_draw);
        }

    }

    /**
     * Binds the layout views and sets the title; the receiver views later show from-side data and
     * the challenge views show to-side data.
     */
    private void initView() {
        back_imgView = (ImageView) findViewById(R.id.back_imgView);
        title_textView = (TextView) findViewById(R.id.title_textView);
        title_textView.setText(getString(R.string.challengeResults));

        mCourse = (TextView) findViewById(R.id.txt_ChallengeResultActivity_course);
        mUserReceiverScore = (TextView) findViewById(R.id.txt_challengeResultActivity_userReceiverScore);
        mUserReceiverPhoto = (ImageView) findViewById(R.id.imv_challengeResultActivity_userReceiverPhoto);
        mUserReceiverName = (TextView) findViewById(R.id.txt_challengeResultActivity_userReceiverName);

        mUserChallengeScore = (TextView) findViewById(R.id.txt_challengeResultActivity_userChallengeScore);
        mUserChallengePhoto = (ImageView) findViewById(R.id.imv_challengeResultActivity_userChallengePhoto);
        mUserChallengeName = (TextView) findViewById(R.id.txt_challengeResultActivity_userChallengeName);

        mImvReceiverWin = (ImageView) findViewById(R.id.imv_challengeResultActivity_userReceiverWin);
        mImvChallengeWin = (ImageView) findViewById(R.id.imv_challengeResultActivity_userChallengeWin);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent records the periods this page is
        // visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
