/*
 * Shows and posts comments for one dubbing record, which arrives as the intent extra "data"; the
 * activity finishes without it. getCommendList loads top-level comments in pages of commentStep
 * into temp.data, and these show as groups of an ExpandableListView with a footer image for
 * loading more. getSecondCommendList fetches the replies to one parent and stores them under the
 * adapter's chosen group. sendMsg treats text starting with the "回复@" prefix, which the
 * replayMsgToOne methods insert, as a reply to sendItem, and any other text as a new top-level
 * comment. A successful comment or delete reloads page 1, while a successful reply reloads only
 * that parent's replies.
 */
package com.raltadex.accentz2.plaza;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.CommentListAdapter;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.CommentListBean;
import com.raltadex.accentz2.kazeik.bean.SubCommentItem;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.view.ContainsEmojiEditText;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommendListActivity extends BaseActivity implements
		View.OnClickListener {

	ContainsEmojiEditText et_comment;
	VoiceItem item;
	CommentListBean temp;
	ExpandableListView expandable;
	CommentListAdapter adapter;
	int chooiceIndex;
	/**
	 * Page counter, starting at 1. It resets to 1 on a full reload and increases by one per
	 * load-more.
	 */
	int commentStart = 1;
	int commentStep = 10;
	ImageView iv_loadMore;
	boolean isLoading = false;
	CommentListBean.CommentItem sendItem;

	@SuppressLint("InlinedApi")
	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText("评论");
		findViewById(R.id.upload_lessons).setVisibility(View.GONE);
		temp = new CommentListBean();
		temp.data = new LinkedList<CommentListBean.CommentItem>();
		iv_loadMore = new ImageView(this);
		// A fixed id so that onClick can recognize the footer through case 0xaaaf.
		iv_loadMore.setId(0xaaaf);
		iv_loadMore.setImageResource(R.drawable.load);
		iv_loadMore.setOnClickListener(this);
		iv_loadMore.setPadding(0, 20, 0, 20);
		findViewById(R.id.btn_send).setOnClickListener(this);
		expandable = (ExpandableListView) findViewById(R.id.exl_user_comment);
		adapter = new CommentListAdapter(this);
		expandable.addFooterView(iv_loadMore);
		expandable.setAdapter(adapter);
		expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming group clicks stops taps from toggling groups, so groups open only
				// through expandGroupForIndex.
				return true;
			}
		});
		et_comment = (ContainsEmojiEditText) findViewById(R.id.et_comments);
	}

	/**
	 * 关闭子评论
	 */
	public void downPage(int index) {
		expandable.collapseGroup(index);
	}

	/**
	 * 外部开启子评论列表
	 */
	public void expandGroupForIndex(int groupIndex) {
		expandable.expandGroup(groupIndex);
	}

	/**
	 * 发送评论
	 */
	private void sendComments(String comments, boolean isVideo) {
		Commutil.hideKey(this);
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(AccentZSharedPreferences.getDomain(this));
		bodyList.add(comments);
		bodyList.add(AccentZSharedPreferences.getStuId(this));
		bodyList.add(AccentZSharedPreferences.getAlias(this));
		String videoName = item.cname;
		if (!TextUtils.isEmpty(videoName))
			videoName = videoName.replaceAll("'", "`");
		if (isVideo) {
			bodyList.add(item.dubbingUserId);
			bodyList.add(item.id);
			bodyList.add("-1");
			bodyList.add(videoName);
			requestGetNetData("saveCommentsForPhone", bodyList);
		} else {
			// sendItem is set only by the replayMsgToOne methods. Text typed with the prefix by
			// hand, without choosing a comment, reaches this branch with sendItem null.
			if (sendItem != null) {
				bodyList.add(sendItem.senderId);
				bodyList.add(sendItem.dubbingRecoedId);
				bodyList.add(sendItem.id);
				bodyList.add(videoName);
				bodyList.add(sendItem.receiverName);
				bodyList.add("-1");
				requestGetNetData("saveReplyMessageForPhone", bodyList);
			} else {
				ToastUtils.show(this, "回复失败，请稍后重试");
			}
		}
	}

	@Override
	public void initBundleData() {
		item = (VoiceItem) getIntent().getSerializableExtra("data");
		if (item == null) {
			ToastUtils.show(this, "初始化数据失败，请重试");
			finish();
		}
	}

	/**
	 * 一级评论点击回复
	 */
	public synchronized void replayMsgToOne(CommentListBean.CommentItem item) {
		Commutil.showKey(this);
		// Remembered here so that sendComments and the reply-success handler know which comment is
		// being answered.
		sendItem = item;
		et_comment.setUndelContent("");
		et_comment.setText("回复@" + sendItem.senderName + ": ");
		et_comment.setUndelContent("回复@" + sendItem.senderName + ": ");
		et_comment.setSelection(et_comment.getText().toString().length());
		et_comment.requestFocus();
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
	}

	/**
	 * 二级评论回复
	 */
	public void replayMsgToOne(int groupIndex, int childIndex) {
		Commutil.showKey(this);
		// The reply target is the parent group item, not the child, so the request uses the
		// parent's ids; only the displayed name comes from the child.
		sendItem = temp.data.get(groupIndex);
		SubCommentItem.SubCommentItemBean subItem = temp.data.get(groupIndex).subItem
				.get(childIndex);
		et_comment.setUndelContent("");
		et_comment.setText("回复@" + subItem.senderName + ": ");
		et_comment.setUndelContent("回复@" + subItem.senderName + ": ");
		et_comment.setSelection(et_comment.getText().toString().length());
		et_comment.requestFocus();
		et_comment.setFocusable(true);
		et_comment.setFocusableInTouchMode(true);
	}

	int groupIndex;
	int childIndex;
	boolean isGroup;

	/**
	 * 删除评论
	 */
	public synchronized void deleteReplayMsg(String msgId, int group,
			int child, boolean bg) {
		et_comment.setUndelContent("");
		et_comment.setText("");
		// Stored when a delete starts. On success the whole list is reloaded from page 1.
		groupIndex = group;
		childIndex = child;
		isGroup = bg;
		LinkedList<String> body = new LinkedList<String>();
		body.add(msgId);
		requestGetNetData("deleteDubbingMessageForPhone", body);
	}

	/**
	 * 获取评论列表
	 */
	private synchronized void getCommendList(boolean load) {
		// A fresh load empties temp.data before requesting page 1. A load-more keeps the list, and
		// for example goes from page 2 to page 3.
		if (!load) {
			commentStart = 1;
			if (temp != null && temp.data != null)
				temp.data.clear();
		} else
			commentStart++;
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(item.id);
		bodyList.add(AccentZSharedPreferences.getDomain(this));
		bodyList.add(commentStart + "");
		bodyList.add(commentStep + "");
		requestGetNetData("getDubbingRecordMessageForPhone", bodyList);
	}

	/**
	 * 获取二级评论列表
	 */
	public void getSecondCommendList(String parentId) {
		LinkedList<String> bodyList = new LinkedList<String>();
		bodyList.add(parentId);
		bodyList.add(AccentZSharedPreferences.getDomain(this));
		requestGetNetData("getReplaytoMessageForPhone", bodyList);
	}

	@Override
	public void initData() {
		getCommendList(false);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_commentlist);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		if (tag.equals("saveCommentsForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("result");
				switch (resultCode) {
				case 1:
					et_comment.setUndelContent("");
					et_comment.setText("");
					ToastUtils.show(this, "评论成功");
					getCommendList(false);
					break;
				case 0:
					ToastUtils.show(this, "评论失败");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (tag.equals("saveReplyMessageForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("result");
				switch (resultCode) {
				case 1:
					et_comment.setUndelContent("");
					et_comment.setText("");
					ToastUtils.show(this, "评论成功");
					// Reloads only the replies of the parent the reply was filed under.
					getSecondCommendList(sendItem.id);
					break;
				case 0:
					ToastUtils.show(this, "评论失败");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (tag.equals("deleteDubbingMessageForPhone")) {
			try {
				JSONObject obj = new JSONObject(result);
				int resultCode = obj.optInt("result");
				if (resultCode == 1) {
					ToastUtils.show(this, "删除成功");
					getCommendList(false);
				} else
					ToastUtils.show(this, "删除失败");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (tag.equals("getDubbingRecordMessageForPhone")) {
			CommentListBean commBean = gson.fromJson(result,
					CommentListBean.class);
			if (commBean == null || commBean.data == null
					|| commBean.data.isEmpty()) {
				// An empty first page shows the no-data image, and an empty later page shows the
				// no-more image. Both remove the footer's click listener, so load-more stops until
				// a fresh load re-arms it.
				if (commentStart == 1)
					iv_loadMore.setImageResource(R.drawable.nodata);
				else
					iv_loadMore.setImageResource(R.drawable.nomoredata);
				iv_loadMore.setOnClickListener(null);
				iv_loadMore.setVisibility(View.VISIBLE);
				adapter.setGroupData(temp);
			} else {
				iv_loadMore.setVisibility(View.VISIBLE);
				for (int i = 0; i < commBean.data.size(); i++)
					temp.data.addLast(commBean.data.get(i));
				// This checks the accumulated total, not the page size. For example, a first page
				// of 7 hides the footer. Pages of 10 and then 3 give 13, so the footer stays
				// clickable, and the next tap gets an empty page and shows the no-more image.
				if (temp.data.size() < 10)
					iv_loadMore.setVisibility(View.GONE);
				else if (temp.data.size() >= 10) {
					iv_loadMore.setVisibility(View.VISIBLE);
					iv_loadMore.setOnClickListener(this);
					iv_loadMore.setImageResource(R.drawable.load);
				} else
					iv_loadMore.setVisibility(View.VISIBLE);
				adapter.setGroupData(temp);
			}
		} else if (tag.equals("getReplaytoMessageForPhone")) {
			SubCommentItem subCommBean = gson.fromJson(result,
					SubCommentItem.class);
			if (subCommBean == null || subCommBean.data == null
					|| subCommBean.data.isEmpty()) {
				return;
			}
			// Replies go to the group the adapter reports as chosen. An empty reply list returns
			// early and leaves that group unchanged.
			temp.data.get(adapter.getGroupChoice()).subItem = subCommBean.data;
			if (!subCommBean.data.isEmpty()) {
				temp.data.get(adapter.getGroupChoice()).isOpen = true;
				expandGroupForIndex(adapter.getGroupChoice());
			}
			adapter.setGroupData(temp);
		}
	}

	@Override
	public void onNetError(String tag, HttpException exception, String message) {
		ToastUtils.show(this, "数据加载失败，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0xaaaf:
			getCommendList(true);
			break;
		case R.id.home_sm:
			finish();
			break;
		case R.id.btn_send:
			sendMsg();
			break;
		}
	}

	/**
	 * 发送评论
	 */
	private void sendMsg() {
		Commutil.hideKey(this);
		String commentValue = et_comment.getText().toString();
		boolean flag = true;
		// Reply text carries the "回复@name: " prefix. The colon found here is taken as the end of
		// the prefix, and only the text after it is checked for emptiness.
		if (commentValue.startsWith("回复@")) {
			flag = false;
			int index = commentValue.indexOf(":");
			String s_temp = commentValue.substring(index + 1,
					commentValue.length());
			// Deletes the typed part from the field, leaving the prefix. commentValue still holds
			// the full text, prefix included, and that full text is what gets sent.
			et_comment.getText().delete(index + 1, commentValue.length());
			if (TextUtils.isEmpty(s_temp.replace("\n", "").trim())) {
				ToastUtils.show(this, "评论内容不能为空");
				return;
			}
		} else {
			// A new top-level comment resets paging to page 1.
			commentStart = 1;
			commentValue = commentValue.replace("\n", "").trim();
			if (TextUtils.isEmpty(commentValue)) {
				ToastUtils.show(this, "评论内容不能为空");
				return;
			}
		}
		// For example, "回复@A: hi\n" is sent as "回复@A: hi", with newlines removed, outer spaces
		// trimmed and single quotes turned into backticks.
		commentValue = commentValue.replace("\n", "").trim()
				.replace("'", "`").trim();
		sendComments(commentValue, flag);
	}
}
