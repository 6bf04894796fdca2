/*
 * Drives PPSCommentActivity on another student's work: it posts a comment, replies to it, deletes
 * the reply, and checks that blank text is refused. Comments and replies go to the server and come
 * back through the activity's requests. Each step therefore idles the main looper until the
 * ExpandableListView adapter shows the expected group or child count. A reply tap fills the input
 * with a prefix naming the comment's author, and the back arrow returns the comment count in the
 * result intent.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.adapter.PPSCommentListAdapter;
import com.raltadex.pps.model.PPSCommentItem;
import com.raltadex.pps.model.Ppsitem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PPSCommentActivityTest {

    @Test
    public void commentsRepliesAndDeletesAReply() throws Exception {
        String domain = PpsTestSupport.student("3701");
        Ppsitem item = new Ppsitem();
        // The work belongs to 3702 while 3701 is signed in, so 3701 is commenting on someone
        // else's work.
        item.id = Long.parseLong(PpsTestSupport.work(domain, "3702", "Kite", "A red kite"));
        item.userId = 3702;
        item.commentNumber = "0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPSCommentActivity.class).putExtra("ppsitem", item);
        final PPSCommentActivity activity = Robolectric.buildActivity(PPSCommentActivity.class, intent).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.exl_user_comment);
        final PPSCommentListAdapter adapter = (PPSCommentListAdapter) list.getExpandableListAdapter();
        EditText input = (EditText) activity.findViewById(R.id.et_comments);
        // The no-data view shows once the first load has answered; waiting for it keeps that load
        // from racing the comment sent next.
        PpsTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_pps_comment_nodata).getVisibility() == View.VISIBLE);

        input.setText("Nice kite");
        activity.findViewById(R.id.btn_send).performClick();
        PpsTestSupport.idleUntil(() -> adapter.getGroupCount() == 1);
        assertEquals("Nice kite", ((PPSCommentItem.MessageListBean) adapter.getGroup(0)).content);

        // The comment is the signed-in student's own, so the reply prefix names 3701.
        adapter.getGroupView(0, false, null, list).findViewById(R.id.tv_comment_send).performClick();
        assertEquals("回复@3701: ", input.getText().toString());
        // append keeps the prefix, so the reply sent is the prefix followed by Thanks.
        input.append("Thanks");
        activity.findViewById(R.id.btn_send).performClick();
        PpsTestSupport.idleUntil(() -> adapter.getChildrenCount(0) == 1);
        View reply = adapter.getChildView(0, 0, true, null, list);
        assertEquals("回复@3701: Thanks", ((TextView) reply.findViewById(R.id.tv_comment_body)).getText().toString());
        // After a reply is added, its group is expanded so that the reply shows.
        assertEquals(true, list.isGroupExpanded(0));

        reply.findViewById(R.id.tv_comment_delete).performClick();
        PpsTestSupport.idleUntil(() -> adapter.getChildrenCount(0) == 0);
        // The idle re-enables ButterKnife's debounced clicks before the back arrow is tapped.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_title_left).performClick();
        // One comment remains once the reply is deleted, so the count is 1; the default of -1
        // would show that the extra is missing.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(PPSCommentActivity.KEY_COMMENT_COUNT, -1));
    }

    @Test
    public void sendsNoEmptyCommentOrReply() throws Exception {
        String domain = PpsTestSupport.student("3711");
        Ppsitem item = new Ppsitem();
        item.id = Long.parseLong(PpsTestSupport.work(domain, "3711", "Kite", "A red kite"));
        item.userId = 3711;
        item.commentNumber = "0";
        // Student 3712 leaves a comment through the server's message call before the screen opens,
        // so the list starts with one group.
        PpsTestSupport.message("savePaipaisLeaveMessage", domain, "3712", item.id + "", "Nice", "1", "", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPSCommentActivity.class).putExtra("ppsitem", item);
        final PPSCommentActivity activity = Robolectric.buildActivity(PPSCommentActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.exl_user_comment);
        final PPSCommentListAdapter adapter = (PPSCommentListAdapter) list.getExpandableListAdapter();
        EditText input = (EditText) activity.findViewById(R.id.et_comments);
        PpsTestSupport.idleUntil(() -> adapter.getGroupCount() == 1);

        // Text of only spaces and a newline counts as empty and is refused with a toast.
        input.setText(" \n ");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        adapter.getGroupView(0, false, null, list).findViewById(R.id.tv_comment_send).performClick();
        // The reply prefix names 3712, the comment's author; the prefix alone must still be
        // refused as empty.
        assertEquals("回复@3712: ", input.getText().toString());
        // The toasts are cleared so the next assertion can pass only if this second send raises a
        // toast of its own.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
