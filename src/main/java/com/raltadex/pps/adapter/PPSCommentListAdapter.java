/*
 * Adapts one comment page for an expandable list: each entry of the held item's message list is a
 * group row, and that entry's reply list supplies the child rows. The activity supplies the data
 * through setGroupData and also receives every button action: reply, delete, load replies and
 * collapse. Each group row tracks whether it is opened through the entry's isOpen flag. The
 * adapter toggles that flag from its own buttons and reads it back on the next bind. groupChoice
 * remembers the group last acted on, so the activity can read it later through getGroupChoice.
 */
package com.raltadex.pps.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.RoundImageView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.model.PPSCommentItem;
import com.raltadex.pps.model.PPSCommentReplyItem;
import com.raltadex.pps.ui.PPSCommentActivity;
import com.raltadex.pps.util.GlideUtils;
import com.bumptech.glide.Glide;

/**
 * Group and child rows share one layout and one view holder type. Children differ only by
 * indentation and the controls they hide.
 */
public class PPSCommentListAdapter extends BaseExpandableListAdapter {

    PPSCommentActivity context;
    LayoutInflater inflater;

    PPSCommentItem groupData;

    /**
     * Group position last touched by a load-replies, group-reply or child-delete tap. It starts at
     * 0 and is never cleared.
     */
    private int groupChoice;

    public int getGroupChoice() {
        return groupChoice;
    }

    public PPSCommentListAdapter(PPSCommentActivity commendListActivity) {
        this.context = commendListActivity;
        inflater = LayoutInflater.from(commendListActivity);


    }


    /**
     * Replacing the data redraws the whole list because notifyDataSetChanged runs right after the
     * assignment.
     */
    public void setGroupData(PPSCommentItem group) {
        this.groupData = group;
        this.notifyDataSetChanged();
    }

    public PPSCommentItem getGroupData() {
        return this.groupData;
    }

    /**
     * Returns the reply at childPosition only when the group is flagged hasReply and has a
     * non-empty reply list. Otherwise it returns null rather than throwing. It still assumes a
     * non-null message list and a valid groupPosition.
     */
    @Override
    public Object getChild(final int groupPosition, final int childPosition) {

        if ((groupData != null && !groupData.messageList.isEmpty() && groupData.messageList.get(groupPosition).hasReply)
                && (groupData.messageList.get(groupPosition).replyMessages != null
                && groupData.messageList.get(groupPosition).replyMessages.replayList != null
                && !groupData.messageList.get(groupPosition).replyMessages.replayList.isEmpty())) {
            return groupData.messageList.get(groupPosition).replyMessages.replayList.get(childPosition);

        }
        return null;
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one reply row. It is reached only for indexes below getChildrenCount, so it reads the
     * reply list without the null checks getChild makes.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The holder is created once per inflated view and kept in its tag, so recycled rows skip
        // the findViewById lookups. The packDown view is not looked up here, so tv_down stays null
        // in holders made for children.
        GroupView groupView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_group_item, parent, false);
            groupView = new GroupView();
            groupView.iv_icon = (RoundImageView) convertView.findViewById(R.id.iv_user_comment_icon);
            groupView.tv_info = (TextView) convertView.findViewById(R.id.tv_userInfo);
            groupView.tv_body = (TextView) convertView.findViewById(R.id.tv_comment_body);
            groupView.tv_time = (TextView) convertView.findViewById(R.id.tv_sendTime);
            groupView.tv_more = (TextView) convertView.findViewById(R.id.tv_comment_packUp);
            groupView.tv_send = (TextView) convertView.findViewById(R.id.tv_comment_send);
            groupView.tv_delete = (TextView) convertView.findViewById(R.id.tv_comment_delete);
            convertView.setTag(groupView);
        } else {
            groupView = (GroupView) convertView.getTag();
        }

        final PPSCommentReplyItem.ReplayListBean childBean = groupData.messageList.get(groupPosition).replyMessages.replayList.get(childPosition);
        // replies are indented under their parent comment
        convertView.setPadding(50, 0, 0, 0);

        // The avatar address is built from the stored domain and the sender id rather than taken
        // from the reply. For example, sender 42 maps to a path ending in "/42.jpg".
        String headUrl = "http://head.avatars.example/" + AccentZSharedPreferences.getDomain(context) + "/" + childBean.senderId + ".jpg";


        GlideUtils.loadImage(GlideUtils.getRequestManagerBycxt(context),
                headUrl,
                groupView.iv_icon,
                R.drawable.ic_launcher,
                R.drawable.ic_launcher);

        // A class name of "--" counts as missing, the same as an empty one. Either way only the
        // sender name and two spaces are shown.
        String classInfo = "";
        if (!TextUtils.isEmpty(childBean.senderClassName) && !childBean.senderClassName.equals("--")) {
            classInfo = childBean.senderClassName;
        }
        groupView.tv_info.setText(childBean.senderName + "  " + classInfo);
        groupView.tv_time.setText(childBean.createTime);
        groupView.tv_body.setText(childBean.content);
        // Replies cannot be expanded further, so the load-replies control is always hidden on
        // child rows.
        groupView.tv_more.setVisibility(View.GONE);

        // Listeners are set again on every bind, so a recycled row never keeps the positions of
        // the item it showed before.
        groupView.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.replayMsgToOne(groupPosition, childPosition);
            }
        });
        // The sender id is concatenated onto an empty string, so it can be compared with the
        // stored student id string. The comparison is exact, so a null stored id never matches and
        // the delete control stays hidden.
        if (("" + childBean.senderId).equals(AccentZSharedPreferences.getStuId(context))) {
            groupView.tv_delete.setVisibility(View.VISIBLE);
            groupView.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.checkNetWork()) {
                        // Only the child delete records groupChoice, and only after the network
                        // check passes.
                        groupChoice = groupPosition;
                        context.deleteReplayMsg("" + childBean.id, groupPosition, childPosition);
                    }
                }
            });
        } else {
            groupView.tv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Yields 0 when there is no data or the group is not flagged hasReply, even if a reply list is
     * present. Otherwise it yields the reply list size. Every call writes the count and group
     * position to the log.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;

        if (groupData != null && groupData.messageList != null && !groupData.messageList.isEmpty()) {

            if (groupData.messageList.get(groupPosition).hasReply) {
                if (groupData.messageList.get(groupPosition).replyMessages != null
                        && groupData.messageList.get(groupPosition).replyMessages.replayList != null) {
                    size = groupData.messageList.get(groupPosition).replyMessages.replayList.size();
                }
            }
        }
        Utils.Loge(getClass(), "child size == " + size + " | " + groupPosition);
        return size;
    }

    /**
     * Unlike getGroupCount, this does no null checks and throws if data has not been set.
     */
    @Override
    public Object getGroup(int groupPosition) {

        return groupData.messageList.get(groupPosition);
    }

    /**
     * Empty or missing data gives 0 groups, so the list shows nothing before setGroupData is first
     * called.
     */
    @Override
    public int getGroupCount() {

        return groupData != null && groupData.messageList != null
                && !groupData.messageList.isEmpty()
                ? groupData.messageList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a top-level comment. Its visibility rules run in sequence, and later steps overwrite
     * what earlier steps set on tv_more.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        GroupView groupView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_group_item, parent, false);
            groupView = new GroupView();
            groupView.iv_icon = (RoundImageView) convertView.findViewById(R.id.iv_user_comment_icon);
            groupView.tv_info = (TextView) convertView.findViewById(R.id.tv_userInfo);
            groupView.tv_body = (TextView) convertView.findViewById(R.id.tv_comment_body);
            groupView.tv_time = (TextView) convertView.findViewById(R.id.tv_sendTime);
            groupView.tv_more = (TextView) convertView.findViewById(R.id.tv_comment_packUp);
            groupView.tv_send = (TextView) convertView.findViewById(R.id.tv_comment_send);
            groupView.tv_delete = (TextView) convertView.findViewById(R.id.tv_comment_delete);
            groupView.tv_down = (TextView) convertView.findViewById(R.id.tv_comment_packDown);
            convertView.setTag(groupView);
        } else {
            groupView = (GroupView) convertView.getTag();
        }

        if (groupData != null) {

            final PPSCommentItem.MessageListBean groupItem = groupData.messageList.get(groupPosition);

            // The group avatar comes straight from the item's iconUrl. The launcher icon is used
            // both while loading and on failure.
            Glide.with(context)
                    .load(groupItem.iconUrl)
                    .asBitmap()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(groupView.iv_icon);

            String classInfo = "";
            if (!TextUtils.isEmpty(groupItem.senderClassName) && !groupItem.senderClassName.equals("--")) {
                classInfo = groupItem.senderClassName;
            }
            groupView.tv_info.setText(groupItem.senderName + "  " + classInfo);
            groupView.tv_time.setText(groupItem.createTime);
            groupView.tv_body.setText(groupItem.content);


            // This hasReply setting is only provisional. The replyMessages check and the isOpen
            // block below decide the final state.
            if (groupItem.hasReply) {
                groupView.tv_more.setVisibility(View.VISIBLE);
            } else {
                groupView.tv_more.setVisibility(View.GONE);
            }

            // Tapping load-replies marks the entry opened and asks the activity to expand this
            // group. It also requests the second-level list by the comment id, but only when the
            // network check passes.
            groupView.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.checkNetWork()) {
                        groupChoice = groupPosition;
                        groupItem.isOpen = true;

                        context.expandGroupForIndex(groupChoice);
                        context.getSecondCommendList("" + groupItem.id);
                    }
                }
            });


            groupView.tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupChoice = groupPosition;
                    context.replayMsgToOne(groupPosition);
                }
            });
            // Collapse calls downPage first and only then clears isOpen. It does not check the
            // network.
            groupView.tv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.downPage(groupPosition);
                    groupItem.isOpen = false;
                }
            });

            if (("" + groupItem.senderId).equals(AccentZSharedPreferences.getStuId(context))) {

                //当前用户发布的消息，可删除
                groupView.tv_delete.setVisibility(View.VISIBLE);

                groupView.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context.checkNetWork()) {
                            // A child position of -1 tells deleteReplayMsg that the whole
                            // top-level comment is being removed, not a single reply.
                            context.deleteReplayMsg("" + groupItem.id, groupPosition, -1);
                        }
                    }
                });
            } else {
                groupView.tv_delete.setVisibility(View.GONE);
            }

            // This overrides the hasReply setting: a loaded reply object alone shows the
            // load-replies control.
            if (groupItem.replyMessages != null) {
                groupView.tv_more.setVisibility(View.VISIBLE);
            } else {
                groupView.tv_more.setVisibility(View.GONE);
            }

            // Final state. If the entry is closed, load-replies follows hasReply and collapse is
            // hidden. If it is opened, collapse shows when hasReply is true. Load-replies is
            // hidden only when the group is also expanded; otherwise it keeps the state set by the
            // replyMessages check.
            if (groupItem.isOpen) {
                if (!groupItem.hasReply) {
                    groupView.tv_down.setVisibility(View.GONE);
                } else {
                    groupView.tv_down.setVisibility(View.VISIBLE);
                }
                if (groupItem.hasReply && isExpanded) {
                    groupView.tv_down.setVisibility(View.VISIBLE);
                    groupView.tv_more.setVisibility(View.GONE);
                }
            } else {
                groupView.tv_down.setVisibility(View.GONE);
                if (groupItem.hasReply) {
                    groupView.tv_more.setVisibility(View.VISIBLE);
                } else {
                    groupView.tv_more.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when items are inserted or removed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * View holder shared by group and child rows. tv_down is filled only for group rows.
     */
    static class GroupView {
        RoundImageView iv_icon;
        TextView tv_info;
        TextView tv_body;
        TextView tv_time;
        TextView tv_more;
        TextView tv_delete;
        TextView tv_send;
        TextView tv_down;
    }
}
