/*
 * Checks the grades list against scores saved straight into the app database. Each test registers
 * a fresh student on the server, stores that sign-in in shared preferences, saves score rows and
 * opens MyGradesActivity. A listening row is uploaded again from the list through a confirm
 * dialog. A dictation row instead hands off to ResultActivityDic, and its upload outcome must show
 * both on the server and, after a pause and resume, in the list's upload icons. signIn has to run
 * before score, since score reads the user and domain it sets.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My grades: the scores kept on the phone, and the upload of those that did not reach the school
 * (a listening answer again from the list; a dictation's score through its result screen).
 */
@RunWith(RobolectricTestRunner.class)
public class MyGradesTest {

    /**
     * Robolectric's application context, shared by the preferences, the database helper and the
     * activities built in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Student id from the quick register; the refusal test overwrites it with an unregistered id,
     * so score tags rows with whichever id is current.
     */
    private String user;

    @Before
    public void signIn() throws Exception {
        // A fresh domain per run keeps this test's school and student apart from others on the
        // same server.
        String domain = unique("grades");
        // The quick register answers with JSON whose studentId names the new student.
        user = new JSONObject(message("quickRegister", domain, "Amy", "pw1234", "")).getString("studentId");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, user);
        AccentZSharedPreferences.setUserPwd(context, "pw1234");
        ExamTestSupport.appDatabase(context);
    }

    /**
     * Saves one score row for the signed-in student in a fixed book and unit; the owner field
     * joins id and domain with a slash, e.g. id 42 in domain grades1a gives 42/grades1a.
     */
    private void score(String type, String info, String update, String dicScore, String totalChar, String time) {
        DatabaseUtil.saveStudentScore(ExamTestSupport.appDatabase(context), context, 5, 6, "PEP 4", "Unit 2", info, 0,
                update, time, type, dicScore, totalChar, user + "/" + AccentZSharedPreferences.getDomain(context), 1);
    }

    @Test
    public void scoresThatDidNotReachTheSchoolGoUpAgain() throws Exception {
        // A dictation (type 1) scored 80 over 20 characters; its info carries 16, which the result
        // screen shows as good symbols, and the wrong words apple,pear that reach the server.
        score("1", "80/16/4/apple,pear", "SCORE:0;VOICE:0,ALL", "80", "20", "2024-03-01 09:00:00");
        // A listening answer (type 7) saved later, with no dictation score or character count;
        // being newer, it lists first.
        score("7", "hw1&A", "SCORE:0;VOICE:0,ALL", null, null, "2024-03-01 10:00:00");
        ActivityController<MyGradesActivity> c = Robolectric.buildActivity(MyGradesActivity.class).setup();
        MyGradesActivity grades = c.get();
        ListView list = (ListView) grades.findViewById(R.id.my_grades_list);
        // One list row per saved score.
        assertEquals(2, list.getAdapter().getCount());

        // the listening answer (newest first): YES, not uploaded; its report asks to upload it again
        View listening = list.getAdapter().getView(0, null, list);
        // All texts of the row, nested views included.
        List<String> shown = texts(listening);
        assertTrue(shown.toString(), shown.contains("泛视听") && shown.contains("YES"));
        // The upload-status icon stays hidden while the row is not uploaded.
        assertEquals(View.GONE, listening.findViewById(R.id.iv_upload_status).getVisibility());
        listening.findViewById(R.id.iv_report).performClick();
        // The report tap shows a dialog asking to upload again; its positive button starts the
        // upload.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload finishes off the main thread, so this waits until the database's first score
        // reads 已上传 through the activity's own state check.
        idleUntil(() -> "已上传".equals(grades.getUpLoadState(DatabaseUtil.getStudentScore(grades.getMyDatabase(), grades).get(0))));
        // A fresh row view is needed, since the one held above was built before the upload.
        listening = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, listening.findViewById(R.id.iv_upload_status).getVisibility());
        // Once uploaded, the status icon shows and the report button is gone.
        assertEquals(View.GONE, listening.findViewById(R.id.iv_report).getVisibility());

        // the dictation: 80, not uploaded; its upload opens its result, which uploads it
        View dictation = list.getAdapter().getView(1, null, list);
        assertTrue(texts(dictation).contains("听写") && texts(dictation).contains("80"));
        // The dictation does not upload from the list; its button starts ResultActivityDic, and
        // next fails if any other screen starts as well.
        dictation.findViewById(R.id.iv_upload).performClick();
        Intent result = next(grades, ResultActivityDic.class);
        // The upload extra makes the result screen send the score.
        assertTrue(result.getBooleanExtra("upload", false));
        // The result screen is built by hand from that intent, since Robolectric does not launch
        // started activities itself.
        ResultActivityDic dic = Robolectric.buildActivity(ResultActivityDic.class, result).setup().get();
        TextView state = (TextView) dic.findViewById(R.id.result_dic_upload_pro);
        idleUntil(() -> state.getText().toString().equals("成绩上传成功"));
        // 16 comes from the second field of the saved info.
        assertEquals("16", ((TextView) dic.findViewById(R.id.result_goodSymbol)).getText().toString());
        // The server keeps exactly one dictation for this student, with the score and wrong words
        // taken from the saved info.
        JSONArray kept = new JSONArray(post("/screensmanage", "what", "dictation", "userId", user));
        assertEquals(1, kept.length());
        assertEquals("80", kept.getJSONObject(0).getString("score"));
        assertEquals("apple,pear", kept.getJSONObject(0).getString("wrongWords"));

        // The test expects pausing and resuming to reload the list, after which the dictation row
        // shows as uploaded.
        c.pause().resume();
        dictation = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, dictation.findViewById(R.id.iv_upload_status).getVisibility());
    }

    /** A dictation the school does not take (an unknown student) stays "not uploaded" and says so. */
    @Test
    public void aDictationTheSchoolRefusesStaysNotUploaded() throws Exception {
        // An id made up here and never registered, also stored as the sign-in, so the server does
        // not take the score.
        AccentZSharedPreferences.setStuId(context, user = unique("9"));
        // A dictation scored 60 with nothing after the last slash, so no wrong words.
        score("1", "60/6/4/", "SCORE:0;VOICE:0,ALL", "60", "10", "2024-03-02 09:00:00");
        ActivityController<MyGradesActivity> c = Robolectric.buildActivity(MyGradesActivity.class).setup();
        ListView list = (ListView) c.get().findViewById(R.id.my_grades_list);
        // The upload tap on the only row opens the result screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_upload).performClick();
        ResultActivityDic dic = Robolectric.buildActivity(ResultActivityDic.class, next(c.get(), ResultActivityDic.class)).setup().get();
        TextView state = (TextView) dic.findViewById(R.id.result_dic_upload_pro);
        idleUntil(() -> state.getText().toString().equals("成绩上传失败"));
        // The saved row still reads 未上传 after the failed upload.
        assertEquals("未上传", c.get().getUpLoadState(DatabaseUtil.getStudentScore(c.get().getMyDatabase(), c.get()).get(0)));
        c.pause().resume();
        // After a refresh, the row still offers its upload button.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_upload).getVisibility());
    }
}
