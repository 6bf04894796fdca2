/*
 * Exercises the screens around one plaza work against a seeded backend. Lily has two works of a
 * clip, scored 80 and 60, and Tom has one, scored 75; Tom is the signed-in user. Each test opens a
 * screen with open, which puts at most one serializable extra on the intent, then waits with
 * idleUntil for the screen's asynchronous load before asserting. voiceItem and itemMore build
 * those extras from Lily's first work and the clip. The sharing test chains two screens:
 * ChooseStudentActivity's result is delivered to ShareActivity as the reply to the picker it
 * starts.
 */
package com.raltadex.accentz2.plaza;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.PlazeBean;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.kouyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static com.raltadex.accentz2.FeaturesBackend.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One work of the plaza and what hangs on it: its page, its dubber's works, the same clip's, comments, shares. */
@RunWith(RobolectricTestRunner.class)
public class PlazaWorksTest {

    /**
     * All three works are uploaded through this action on the same clipId.
     */
    private static final String UPLOAD = "saveDubbingSoundRecordForPhone.action";
    private String domain, clipId, lily, tom, lilyWork;

    @Before
    public void works() throws Exception {
        domain = school();
        lily = student(domain, "Lily");
        tom = student(domain, "Tom");
        clipId = clip(domain, "Happy Birthday");
        // Only the first work's id is kept: it is the work that the page, comment and share tests
        // open.
        lilyWork = work(UPLOAD, clipId, lily, 80);
        work(UPLOAD, clipId, lily, 60);
        work(UPLOAD, clipId, tom, 75);
        // Tom is signed in, so the praise, the comment and the share are his acts on Lily's work.
        signIn(tom, domain, "tom");
    }

    @Test
    public void theWorkPageShowsItAndTakesAPraise() throws Exception {
        UserVoiceActivity screen = open(UserVoiceActivity.class, "data", voiceItem());
        final TextView title = screen.findViewById(R.id.tv_userName);
        // Both the clip title and hisBean must be in before the size is read. The 2 asserted below
        // is the number of Lily's works.
        idleUntil(() -> "Happy Birthday".equals(title.getText().toString()) && screen.hisBean != null);
        assertEquals(2, screen.hisBean.data.size());
        final TextView praise = screen.findViewById(R.id.tv_zan);
        praise.performClick();
        // The praise is read back from the view's text, which must become "1" after Tom's click.
        idleUntil(() -> "1".equals(praise.getText().toString()));
    }

    @Test
    public void theDubbersOtherWorks() throws Exception {
        // HisVoiceActivity takes its VoiceItemMore under the "userId" key, while SameVoiceActivity
        // takes it under "data".
        HisVoiceActivity screen = open(HisVoiceActivity.class, "userId", itemMore(lily));
        // Two entries are expected, Lily's works at 80 and 60, and the first is checked to be
        // hers.
        idleUntil(() -> screen.data.size() == 2);
        assertEquals(lily, screen.data.get(0).dubbingUserId);
    }

    @Test
    public void otherStudentsWorksOfTheSameClip() throws Exception {
        SameVoiceActivity screen = open(SameVoiceActivity.class, "data", itemMore(lily));
        // One entry is expected: Tom's 75, the one work of clipId by someone other than Lily,
        // whose item is passed.
        idleUntil(() -> screen.data.size() == 1);
        assertEquals(tom, screen.data.get(0).dubbingUserId);
    }

    @Test
    public void aCommentIsSentAndListed() throws Exception {
        CommendListActivity screen = open(CommendListActivity.class, "data", voiceItem());
        // a user sends once the first load of the comments (数据加载中..) has ended: its answer closes the
        // shared loading dialog and lets it go (a dialog left by an earlier screen may still count as showing)
        idleUntil(() -> ShowDialogUtil.pd == null);
        ((EditText) screen.findViewById(R.id.et_comments)).setText("Nice voice");
        screen.findViewById(R.id.btn_send).performClick();
        // The sent comment is read back from the screen's temp list once it holds one entry. Its
        // sender must be the signed-in Tom.
        idleUntil(() -> screen.temp.data.size() == 1);
        assertEquals("Nice voice", screen.temp.data.get(0).content);
        assertEquals(tom, screen.temp.data.get(0).senderId);
    }

    @Test
    public void aWorkIsSharedWithChosenSchoolmates() throws Exception {
        ChooseStudentActivity choose = open(ChooseStudentActivity.class, null, null);
        // The list must exist and hold one row before the choice icon is tapped. That row is Lily,
        // as the id read from the result shows.
        idleUntil(() -> choose.findViewById(R.id.ls_view) != null
                && ((android.widget.ListView) choose.findViewById(R.id.ls_view)).getAdapter().getCount() == 1);
        choose.findViewById(R.id.iv_choice).performClick();
        choose.findViewById(R.id.upload_lessons).performClick();
        ShadowActivity chosen = Shadows.shadowOf(choose);
        // Result code 1 and the "ids" extra form the answer that ShareActivity receives further
        // down.
        assertEquals(1, chosen.getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ShareStudent> ids = (ArrayList<ShareStudent>) chosen.getResultIntent().getSerializableExtra("ids");
        assertEquals(lily, String.valueOf(ids.get(0).uid));

        ShareActivity share = open(ShareActivity.class, "item", voiceItem());
        share.findViewById(R.id.iv_choice).performClick();
        Intent next = Shadows.shadowOf(share).getNextStartedActivity();
        // The chooser's result intent is handed to share as the reply, with result code 1, to the
        // intent share has just started.
        Shadows.shadowOf(share).receiveResult(next, 1, chosen.getResultIntent());
        share.findViewById(R.id.btn_share).performClick();
        // The wait ends when the share screen is finishing, the sign that sending went through.
        idleUntil(share::isFinishing);
    }

    private VoiceItem voiceItem() {
        VoiceItem item = new VoiceItem();
        item.id = lilyWork;
        item.cname = "Happy Birthday";
        item.dubbingUserId = lily;
        item.realName = "Lily";
        return item;
    }

    private PlazeBean.VoiceItemMore itemMore(String userId) {
        PlazeBean.VoiceItemMore item = new PlazeBean.VoiceItemMore();
        item.dubbingUserId = userId;
        item.dubbingInfoId = clipId;
        item.domain = domain;
        item.userName = "Lily";
        item.cname = "Happy Birthday";
        return item;
    }

    /**
     * Builds the screen through its full setup with an explicit intent. A null key puts no extra,
     * for screens that need none.
     */
    static <T extends Activity> T open(Class<T> screen, String key, Serializable extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(key, extra);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
