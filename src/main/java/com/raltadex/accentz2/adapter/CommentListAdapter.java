/*
 * Expandable list adapter over a single CommentListBean: each top-level comment in data is a
 * group, and its subItem list supplies the child rows, which are replies. Both levels use the same
 * row layout and GroupView holder, and each row shows sender, class, time and text. Every row has
 * a reply link, and the current student's own posts also get a delete link; both forward to the
 * CommendListActivity. A group's "more" link stores the group in groupChoice and asks the activity
 * for that comment's replies. The collapse link asks the activity to close the group and clears
 * the item's isOpen flag.
 */
package com.raltadex.accentz2.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.CommentListBean;
import com.raltadex.accentz2.kazeik.bean.SubCommentItem;
import com.raltadex.accentz2.plaza.CommendListActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.RoundImageView;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;

public class CommentListAdapter extends BaseExpandableListAdapter {
    /**
     * Position of the last group whose "more" or reply link was tapped, read through
     * getGroupChoice; it starts at 0.
     */
    private int groupChoice;

    public int getGroupChoice() {
        return groupChoice;
    }

    public CommentListAdapter(CommendListActivity commendListActivity) {
        context = commendListActivity;
        inflater = LayoutInflater.from(commendListActivity);
    }

    CommendListActivity context;
    LayoutInflater inflater;
    /**
     * Null until setGroupData is called. The count methods then report 0, but getGroup and
     * getChildView index it directly.
     */
    CommentListBean groupData;

    /**
     * notifyDataSetChanged makes the list ask again for counts and views, this time against the
     * new bean.
     */
    public void setGroupData(CommentListBean group) {
        this.groupData = group;
        notifyDataSetChanged();
    }

    public CommentListBean getGroupData() {
        return groupData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        SubCommentItem.SubCommentItemBean childBean = null;
        // Returns null when there is no data or when the group has no reply list.
        if (groupData != null && !groupData.data.isEmpty() && groupData.data.get(groupPosition).subItem != null && !groupData.data.get(groupPosition).subItem.isEmpty()) {
            childBean = groupData.data.get(groupPosition).subItem.get(childPosition);
        }
        return childBean;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Child rows reuse the group layout and holder, but they never look up or touch tv_down.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupView groupView;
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
        // Indexes groupData without checks, so it relies on the list asking only for positions
        // that getChildrenCount reported.
        final SubCommentItem.SubCommentItemBean childBean = groupData.data.get(groupPosition).subItem.get(childPosition);

        // The 50-pixel left padding indents replies under their comment; setPadding takes raw
        // pixels, not dp.
        convertView.setPadding(50, 0, 0, 0);
        GlideUtils.loadImage(GlideUtils.getRequestManager(context), childBean.isPrivacy, groupView.iv_icon,
                R.drawable.ic_launcher, R.drawable.ic_launcher);
        // The class suffix stays blank when classRoom is empty or "--". For example, sender A with
        // classRoom "--" shows as "A" followed by two spaces.
        String classInfo = "";
        if (!TextUtils.isEmpty(childBean.classRoom) && !childBean.classRoom.equals("--")) {
            classInfo = childBean.classRoom;
        }
        groupView.tv_info.setText(childBean.senderName + "  " + classInfo);
        groupView.tv_time.setText(childBean.createTime);
        groupView.tv_body.setText(childBean.content);
        // Replies never get the "more" link; it is hidden on every bind because the row may be
        // recycled.
        groupView.tv_more.setVisibility(View.GONE);
        groupView.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.replayMsgToOne(groupPosition, childPosition);
            }
        });
        // Delete is shown only when senderId equals the stored student id, and hidden otherwise,
        // so a recycled row keeps no stale button. A null senderId would make equals throw.
        if (childBean.senderId.equals(AccentZSharedPreferences.getStuId(context))) {
            groupView.tv_delete.setVisibility(View.VISIBLE);
            groupView.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes false with the child position, where the group row passes true and 0.
                    context.deleteReplayMsg(childBean.id, groupPosition, childPosition, false);
                }
            });

        } else {
            groupView.tv_delete.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // Zero children when there is no data or no reply list, so such a group has no rows to
        // show when expanded.
        if (groupData != null && !groupData.data.isEmpty() && groupData.data.get(groupPosition).subItem != null && !groupData.data.get(groupPosition).subItem.isEmpty()) {
            size = groupData.data.get(groupPosition).subItem.size();
        }

        Utils.Loge(getClass(), "child size == " + size + " | " + groupPosition);
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Each null or empty level gives 0, so the list shows nothing before setGroupData is
        // called.
        return groupData != null && groupData.data != null && !groupData.data.isEmpty() ? groupData.data.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupView groupView;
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
            // The collapse link is looked up only in group rows.
            groupView.tv_down = (TextView) convertView.findViewById(R.id.tv_comment_packDown);

            convertView.setTag(groupView);
        } else {
            groupView = (GroupView) convertView.getTag();
        }
        // When groupData is null, the row is returned without being filled.
        if (groupData != null) {

            final CommentListBean.CommentItem groupItem = groupData.data.get(groupPosition);
            GlideUtils.loadImage(GlideUtils.getRequestManager(context), groupItem.isPrivacy, groupView.iv_icon,
                    R.drawable.ic_launcher, R.drawable.ic_launcher);
            String classInfo = "";
            if (!TextUtils.isEmpty(groupItem.classRoom) && !groupItem.classRoom.equals("--")) {
                classInfo = groupItem.classRoom;
            }
            groupView.tv_info.setText(groupItem.senderName + "  " + classInfo);
            groupView.tv_time.setText(groupItem.createTime);
            groupView.tv_body.setText(groupItem.content);
            // A replayto of -2 shows the "more" link. The same test runs again below, after the
            // listeners are set, and the isOpen block after that can still change the result.
            if (groupItem.replayto == -2) {
                groupView.tv_more.setVisibility(View.VISIBLE);
            } else {
                groupView.tv_more.setVisibility(View.GONE);
            }
            groupView.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the activity call, so getGroupChoice already returns this group
                    // during that call.
                    groupChoice = groupPosition;
                    context.getSecondCommendList(groupItem.id);
                }
            });
            groupView.tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupChoice = groupPosition;
                    context.replayMsgToOne(groupItem);
                }
            });

            groupView.tv_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the activity to collapse the group, then marks it closed. On the next
                    // bind the collapse link is hidden, and "more" shows if replies are loaded.
                    context.downPage(groupPosition);
                    groupItem.isOpen = false;
                }
            });
            // Same ownership test as for child rows. Delete is offered only for the current
            // student's own comment, passing true and 0 as the child position.
            if (groupItem.senderId.equals(AccentZSharedPreferences.getStuId(context))) {
                groupView.tv_delete.setVisibility(View.VISIBLE);
                groupView.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.deleteReplayMsg(groupItem.id, groupPosition, 0, true);
                    }
                });
            } else {
                groupView.tv_delete.setVisibility(View.GONE);
            }
            if (groupItem.replayto == -2) {
                groupView.tv_more.setVisibility(View.VISIBLE);
            } else {
                groupView.tv_more.setVisibility(View.GONE);
            }
            // An open group shows the collapse link only if it has replies, and hides "more" when
            // it also has replies and is expanded. A closed group hides the collapse link and
            // shows "more" whenever replies are loaded, even if replayto is not -2.
            if (groupItem.isOpen) {

                if (groupItem.subItem == null || groupItem.subItem.isEmpty()) {
                    groupView.tv_down.setVisibility(View.GONE);
                } else {
                    groupView.tv_down.setVisibility(View.VISIBLE);
                }
                if (groupItem.subItem != null && !groupItem.subItem.isEmpty() && isExpanded) {
                    groupView.tv_down.setVisibility(View.VISIBLE);
                    groupView.tv_more.setVisibility(View.GONE);
                }

            } else {
                groupView.tv_down.setVisibility(View.GONE);
                if (groupItem.subItem != null && !groupItem.subItem.isEmpty()) {
                    groupView.tv_more.setVisibility(View.VISIBLE);
                }
            }

        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list not to rely on the position-based ids after the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected; taps act only through the reply, delete, more and collapse
        // links.
        return false;
    }


    static class GroupView {
        RoundImageView iv_icon;
        TextView tv_info;
        TextView tv_body;
        TextView tv_send;
        TextView tv_delete;
        TextView tv_time;
        TextView tv_more;
        TextView tv_down;
    }


}
