/*
 * Shows the comments on one PPS item (the Ppsitem passed in the intent) as an expandable list of
 * top-level comments with their replies, and lets the user post a comment, reply to a comment or
 * to a reply, and delete. Every request goes through requestGetNetData with a tag, and
 * onNetSuccess and onNetError dispatch on that tag. The shared temp.messageList is what the
 * adapter displays. The index fields and the two send targets record which group or reply the
 * pending request concerns; they are set before sending and reset to NONE or null once the
 * response is handled. mCount follows successful saves and deletes and is handed back to the
 * caller when the title-left button closes the screen.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.view.ContainsEmojiEditText;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.adapter.PPSCommentListAdapter;
import com.raltadex.pps.model.PPSCommentItem;
import com.raltadex.pps.model.PPSCommentReplyItem;
import com.raltadex.pps.model.Ppsitem;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PPSCommentActivity extends PPSBaseActivity implements View.OnClickListener {

    /**
     * Sentinel meaning no group or child index is selected.
     */
    private static final int NONE = -1;

    /**
     * Extra key under which mCount is returned in the result Intent when the title-left button
     * finishes the activity.
     */
    public static String KEY_COMMENT_COUNT = "comment_count";
    ContainsEmojiEditText et_comment;
    ExpandableListView expandable;
    PPSCommentListAdapter adapter;

    /**
     * The single object given to the adapter; getCommendList clears its messageList and each
     * top-level response appends to it, so the adapter always receives this same instance.
     */
    PPSCommentItem temp;
    /**
     * True while a reply (type "2") save is pending; it decides how save responses, reply
     * responses and error toasts are handled.
     */
    private boolean isReply;

    /**
     * mGroupIndex and mChildIndex mark the group and child touched by a pending reply or delete
     * (only deleteReplayMsg sets the child); mReplyGroupIndex keeps the group last replied to and
     * is never reset after a response.
     */
    private int mGroupIndex = NONE;
    private int mChildIndex = NONE;
    private int mReplyGroupIndex = NONE;
    private Ppsitem mPpsitem;
    /**
     * Reply targets set by replayMsgToOne; when both are null, sendComments posts a new top-level
     * comment. Both are cleared after every save response that parses as JSON.
     */
    PPSCommentReplyItem.ReplayListBean sendChidlItem;
    PPSCommentItem.MessageListBean sendGroupItem;
    private RelativeLayout rlReflash;
    /**
     * Starts at the item's commentNumber; it rises by one on each save success (code 1) and falls
     * by one on each delete success (code 3).
     */
    private int mCount;
    private TextView tvNodata;

    @Override
    public void initWeight() {
        ivTitleLeft.setOnClickListener(this);
        temp = new PPSCommentItem();
        temp.messageList = new LinkedList<PPSCommentItem.MessageListBean>();
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.iv_reflash).setOnClickListener(this);
        expandable = (ExpandableListView) findViewById(R.id.exl_user_comment);
        adapter = new PPSCommentListAdapter(this);
        expandable.setAdapter(adapter);
        expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming every group click stops the header from toggling, so groups open and
                // close only through expandGroupForIndex and downPage.
                return true;
            }
        });
        et_comment = (ContainsEmojiEditText) findViewById(R.id.et_comments);
    }

    /**
     * Collapses group i; used when a delete leaves a group with no replies.
     */
    public void downPage(int i) {
        expandable.collapseGroup(i);
    }

    /**
     * 展开指定的一级评论
     */
    public void expandGroupForIndex(int index) {
        expandable.expandGroup(index);
    }

    /**
     * 发送评论
     */
    private void sendComments(String comments) {
        // Builds positional params: domain, student id, item id, text, type, group id, target id.
        // A new comment sends type "1" with two empty ids. A reply sends "2", the group id, then
        // the reply's id, or the group's id again when replying to the group itself. Example:
        // replying to top-level comment 42 gives ..., "2", "42", "42".
        Commutil.hideKey(this);

        LinkedList<String> params1 = new LinkedList<String>();
        params1.add(AccentZSharedPreferences.getDomain(this));
        params1.add(AccentZSharedPreferences.getStuId(this));
        params1.add(mPpsitem.id + "");
        params1.add(comments);

        //类型 1 为评论，2 为回复
        if (sendGroupItem == null && sendChidlItem == null) {
            isReply = false;
            params1.add("1");
            params1.add("");
            params1.add("");
        } else {
            isReply = true;
            params1.add("2");
            if (sendGroupItem != null) {
                params1.add(sendGroupItem.id + "");
            } else {
                params1.add("");
            }
            if (sendChidlItem != null) {
                params1.add(sendChidlItem.id + "");
            }else {
                params1.add( sendGroupItem.id+ "");
            }
        }
        MyLog.e("WXT", "-----COMMENT-----" + "savePaipaisLeaveMessage" + "****"
                + params1.toString());
        // The non-cancellable dialog is closed by the save response only on code 0 or on error; on
        // success the follow-up list request opens its own dialog and closes it.
        ShowDialogUtil.showProressNotCancel(this, "数据加载中...", false);
        requestGetNetData("savePaipaisLeaveMessage", params1, false);
    }

    @Override
    public void initBundleData() {
        mPpsitem = getIntent().getExtras().getParcelable("ppsitem");
        if (mPpsitem == null) {
            ToastUtils.show(this, getResources().getString(R.string.init_fail));
            finish();
        } else {
            // commentNumber must hold a decimal integer, otherwise parseInt throws
            // NumberFormatException.
            mCount = Integer.parseInt(mPpsitem.commentNumber);
        }
    }

    /**
     * //回复评论中的某一条
     */
    public synchronized void replayMsgToOne(int index) {
        // Both indices point at the tapped group so the reply response knows which group to
        // refresh and expand. The protected prefix is cleared before the text is replaced, set to
        // the new "回复@name: " prefix afterwards, and the cursor is moved to the end.
        Commutil.showKey(this);
        mGroupIndex = index;
        mReplyGroupIndex = index;
        // Sets the group as reply target and clears any child target, so the reply goes to the
        // group itself.
        sendGroupItem = temp.messageList.get(index);
        sendChidlItem = null;
        et_comment.setUndelContent("");
        et_comment.setText("回复@" + sendGroupItem.senderName + ": ");
        et_comment.setUndelContent("回复@" + sendGroupItem.senderName + ": ");
        et_comment.setSelection(et_comment.getText().toString().length());
        et_comment.requestFocus();
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);

    }

    /**
     * //回复评论中的某一条二级评论
     */
    public void replayMsgToOne(int index, int chilIndex) {
        // Same as the group version, but the target is the reply at chilIndex in that group's
        // replayList, so the prefix names the reply's sender and sendComments sends the group id
        // plus the reply's id.
        Commutil.showKey(this);
        mGroupIndex = index;
        mReplyGroupIndex = index;
        sendGroupItem = temp.messageList.get(index);
        sendChidlItem = temp.messageList.get(index).replyMessages.replayList
                .get(chilIndex);
        et_comment.setUndelContent("");
        et_comment.setText("回复@" + sendChidlItem.senderName + ": ");
        et_comment.setUndelContent("回复@" + sendChidlItem.senderName + ": ");
        et_comment.setSelection(et_comment.getText().toString().length());
        et_comment.requestFocus();
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);

    }

    /**
     * 删除评论
     */
    public synchronized void deleteReplayMsg(String id, int supId, int items) {
        // isReply is false and mChildIndex takes items, so the delete response (code 3) reloads
        // either the whole list (child NONE) or only that group's replies. Params use type "3",
        // with empty text and group id and the comment id in the last slot; no progress dialog is
        // shown here.
        isReply = false;
        mGroupIndex = supId;
        mChildIndex = items;
        et_comment.setUndelContent("");
        et_comment.setText("");
        LinkedList<String> params = new LinkedList<String>();
        params.add(AccentZSharedPreferences.getDomain(this));
        params.add(AccentZSharedPreferences.getStuId(this));
        params.add(mPpsitem.id + "");
        params.add("");
        params.add("3");
        params.add("");
        params.add(id);
        requestGetNetData("savePaipaisLeaveMessage", params);
    }

    /**
     * 获取一级评论
     */
    private synchronized void getCommendList() {
        // Clearing before the request means the response appends a fresh copy; the adapter is not
        // told until that response arrives.
        temp.messageList.clear();
        LinkedList<String> params = new LinkedList<String>();
        params.add(mPpsitem.userId + "");
        params.add(AccentZSharedPreferences.getDomain(this));
        params.add(mPpsitem.id + "");
        ShowDialogUtil.showProressNotCancel(this, "数据加载中...", false);
        requestGetNetData("getPaipaisgetLeaveMessage", params, false);
    }

    /**
     * 获取二级评论
     */
    public void getSecondCommendList(String id) {
        // Loads the replies of one top-level comment id; the response attaches them to a group
        // chosen from the index fields or from adapter.getGroupChoice().
        LinkedList<String> params = new LinkedList<String>();
        params.add(id);
        ShowDialogUtil.showProressNotCancel(this, "数据加载中...", false);
        requestGetNetData("getPaipaisgetReplayMessage", params, false);
    }

    @Override
    public void initData() {
        getCommendList();
    }

    @Override
    protected View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.layout_pps_content_comment, null);
        rlReflash = (RelativeLayout) view.findViewById(R.id.rl_reflash);
        tvNodata = (TextView) view.findViewById(R.id.tv_pps_comment_nodata);
        return view;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitleMiddle.setText(R.string.comment);
    }

    @Override
    public void onNetSuccess(String tag, String result) {
        MyLog.e("WXT", "-----COMMENT-----" + tag + "****" + result);
        if (tag.equals("getPaipaisgetLeaveMessage")) {
            ShowDialogUtil.closeProgress();
            rlReflash.setVisibility(View.GONE);
            PPSCommentItem commBean = gson.fromJson(result,
                    PPSCommentItem.class);
            if (commBean != null && commBean.messageList != null
                    && !commBean.messageList.isEmpty()) {
                for (int i = 0; i < commBean.messageList
                        .size(); i++) {
                    // Each avatar address is built from the domain and senderId, and hasReply is
                    // true only when num is greater than zero.
                    commBean.messageList.get(i).iconUrl = "http://head.example/" + AccentZSharedPreferences.getDomain(this) + "/"
                            + commBean.messageList.get(i).senderId + ".jpg";
                    commBean.messageList.get(i).hasReply = (commBean.messageList
                            .get(i).num > 0);
                    temp.messageList.addLast(commBean.messageList.get(i));
                }
                adapter.setGroupData(temp);
                tvNodata.setVisibility(View.GONE);
                expandable.setVisibility(View.VISIBLE);
            } else {
                // With no comments the adapter still gets temp, emptied by getCommendList, and the
                // no-data text replaces the list.
                adapter.setGroupData(temp);
                tvNodata.setVisibility(View.VISIBLE);
                expandable.setVisibility(View.GONE);
            }

        } else if (tag.equals("getPaipaisgetReplayMessage")) {
            ShowDialogUtil.closeProgress();
            PPSCommentReplyItem subCommBean = gson.fromJson(result,
                    PPSCommentReplyItem.class);
            if (subCommBean != null && subCommBean.replayList != null
                    && !subCommBean.replayList.isEmpty()) {
                // After a reply (isReply set, no delete child), the replies go to
                // mReplyGroupIndex, and that group is expanded and marked open if it was closed.
                // Otherwise they go to the group the adapter reports as chosen.
                if (isReply && mChildIndex == NONE) {//回复以后的逻辑
                    temp.messageList
                            .get(mReplyGroupIndex).replyMessages = subCommBean;
                    temp.messageList
                            .get(mReplyGroupIndex).hasReply = true;
                    if (!temp.messageList
                            .get(mReplyGroupIndex).isOpen) {
                        expandGroupForIndex(mReplyGroupIndex);
                        temp.messageList
                                .get(mReplyGroupIndex).isOpen = true;
                    }
                    isReply = false;
                } else {
                    temp.messageList
                            .get(adapter.getGroupChoice()).hasReply = true;
                    temp.messageList
                            .get(adapter.getGroupChoice()).replyMessages = subCommBean;
                }
                adapter.setGroupData(temp);
            } else {
                // An empty reply list after deleting a reply means the group lost its last reply:
                // it is marked as having none and collapsed. In the other case the user is told
                // there are no replies.
                if (!isReply && mChildIndex != NONE) {
                    temp.messageList
                            .get(mGroupIndex).replyMessages = subCommBean;
                    temp.messageList
                            .get(mGroupIndex).hasReply = false;
                    downPage(mGroupIndex);
                    temp.messageList
                            .get(mGroupIndex).isOpen = false;
                } else {
                    ToastUtils.show(PPSCommentActivity.this, getResources()
                            .getString(R.string.comment_noreply));
                    temp.messageList
                            .get(adapter.getGroupChoice()).hasReply = false;
                    temp.messageList
                            .get(adapter.getGroupChoice()).replyMessages = subCommBean;
                }
                adapter.setGroupData(temp);
            }

            // Indices are reset after every reply response, empty or not.
            mGroupIndex = NONE;
            mChildIndex = NONE;
        } else if (tag.equals("savePaipaisLeaveMessage")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Result codes: 0 save failed, 1 save succeeded, 3 delete succeeded, 4 delete
                // failed. Any other code falls through and only clears the send targets.
                int resultCode = jsonObject.optInt("result");
                switch (resultCode) {
                    case 0:
                        ShowDialogUtil.closeProgress();
                        if (isReply) {
                            isReply = false;
                            ToastUtils.show(PPSCommentActivity.this, getResources()
                                    .getString(R.string.comment_reply_fail));
                        } else {
                            ToastUtils.show(PPSCommentActivity.this, getResources()
                                    .getString(R.string.comment_send_fail));
                        }
                        mGroupIndex = NONE;
                        mChildIndex = NONE;
                        break;
                    case 1:
                        mCount++;
                        et_comment.setUndelContent("");
                        et_comment.setText("");
                        if (!isReply) {
                            getCommendList();
                        } else {
                            // Both replayMsgToOne overloads set sendGroupItem; if it is null, the
                            // group is looked up again through mReplyGroupIndex.
                            if (sendGroupItem == null && mReplyGroupIndex != NONE) {
                                sendGroupItem = temp.messageList.get(mReplyGroupIndex);
                            }
                            getSecondCommendList(sendGroupItem.id + "");
                        }
                        break;
                    case 3:
                        mCount--;
                        // A child index of NONE means a top-level comment was deleted, so the
                        // whole list reloads; otherwise only the replies of mGroupIndex are
                        // fetched.
                        if (mChildIndex == NONE) {
                            getCommendList();
                            mGroupIndex = NONE;
                        } else {
                            String groupID = temp.messageList
                                    .get(mGroupIndex).id + "";
                            getSecondCommendList(groupID);
                        }

                        break;
                    case 4:
                        ToastUtils.show(PPSCommentActivity.this, getResources()
                                .getString(R.string.comment_delete_fail));
                        mGroupIndex = NONE;
                        mChildIndex = NONE;
                        break;
                }
                // Clearing here makes the next send a new top-level comment unless a reply target
                // is picked again.
                sendGroupItem = null;
                sendChidlItem = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetError(String tag, HttpException exception, String msg) {
        if (tag.equals("getPaipaisgetLeaveMessage")) {
            ShowDialogUtil.closeProgress();
            ToastUtils.show(PPSCommentActivity.this, getResources().getString(R.string.load_false));
            rlReflash.setVisibility(View.VISIBLE);
        } else if (tag.equals("getPaipaisgetReplayMessage")) {
            ShowDialogUtil.closeProgress();
            ToastUtils.show(PPSCommentActivity.this, getResources().getString(R.string.comment_getreply_fail));
        } else if (tag.equals("savePaipaisLeaveMessage")) {
            ShowDialogUtil.closeProgress();
            // Error toast choice: a pending reply reports a reply failure; else a set mGroupIndex
            // (from deleteReplayMsg) reports a delete failure; else a send failure.
            if (isReply) {
                isReply = false;
                ToastUtils.show(PPSCommentActivity.this, getResources().getString(R.string.comment_reply_fail));
            } else if (mGroupIndex != NONE) {
                ToastUtils.show(PPSCommentActivity.this, getResources().getString(R.string.comment_delete_fail));
            } else {
                ToastUtils.show(PPSCommentActivity.this, getResources().getString(R.string.comment_send_fail));
            }
            mGroupIndex = NONE;
            mChildIndex = NONE;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                sendMsg();
                break;
            // Back returns the adjusted count with RESULT_OK before finishing.
            case R.id.iv_title_left:
                Intent data = new Intent();
                data.putExtra(KEY_COMMENT_COUNT, mCount);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.iv_reflash:
                // Retry reloads only when checkNetWork passes.
                if (checkNetWork()) {
                    getCommendList();
                }
                break;
            default:
                break;
        }
    }

    private void sendMsg() {
        // If Commutil.checkad flags the text, a dialog is shown and the field is rewritten with
        // checkandReplace, without sending. For a reply, the text after the first ':' must be
        // non-blank, and the field is cut back to end at that ':'. The sent text keeps the prefix:
        // "回复@A: hi\n" is sent as "回复@A: hi".
        Commutil.hideKey(this);
        if (checkNetWork()) {
            try {
                String msg = et_comment.getText().toString();
                if (Commutil.checkad(msg, this)) {
                    MyDialogUtils.showOneBtnDialog(this, getResources().getString(R.string.cant_input_your_tishi),
                            null, false);
                    et_comment.setText(Commutil.checkandReplace(msg, this));
                } else {
                    if (msg.startsWith("回复@")) {
                        int index = msg.indexOf(":");
                        String s_temp = msg.substring(index + 1, msg.length());
                        et_comment.getText().delete(index + 1, msg.length());

                        if (TextUtils.isEmpty(s_temp.replace("\n", "")
                                .trim())) {
                            ToastUtils.show(PPSCommentActivity.this, "评论内容不能为空");
                            return;
                        }
                    } else {
                        msg = msg.replace("\n", "").trim();
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show(PPSCommentActivity.this, "评论内容不能为空");
                            return;
                        }
                    }
                    // Newlines are removed, the text is trimmed and apostrophes become backticks
                    // before sending.
                    msg = msg.replace("\n", "").trim().replace("'", "`").trim();
                    sendComments(msg);
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, so nothing is sent.
                e.printStackTrace();
            }
        }
    }
}
