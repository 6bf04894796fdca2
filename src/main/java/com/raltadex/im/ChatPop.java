/*
 * Popup offering copy and delete for one chat message, identified by its list position. The
 * constructor inflates the layout and hides the copy action when type is TYPE_DELETE. Clicks pass
 * the stored position to the hosting ChatActivity and then close the popup. showLikeQuickAction
 * places it next to an anchor view, above or below depending on the section argument.
 */
package com.raltadex.im;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltadex.im.emchat.activity.ChatActivity;
import com.raltadex.kouyu.R;

/**
 * 消息的复制/删除弹窗
 * 
 *
 */
public class ChatPop extends PopupWindow implements OnClickListener {
	private Activity context;
	private TextView copy,delete;
	private View view;
	/**
	 * Index of the message the actions apply to; passed back unchanged to ChatActivity.
	 */
	private int position;
	private int type;//1有copy,0只有delete
	public static final int TYPE_DELETE=0;
	public static final int TYPE_DELETE_COPY=1;
	public static final int UPPER_HALF=0;
	public static final int LOWER_HALF=1;
	
	
	/**
	 * context must be a ChatActivity, because onClick casts it to reach the copy and delete
	 * handlers.
	 */
	public ChatPop(int position, Activity context, int type) {
		this.context = context;
		this.position=position;
		this.type=type;
		initPop();
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPop() {
		view = LayoutInflater.from(context).inflate(R.layout.im_chat_pop, null);
		setContentView(view);
		
		initViewAndAction();
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		// Focus, touch and outside-touch settings, together with the transparent background set
		// below, let a tap outside close the popup.
		this.setTouchable(true);
		// 设置点击PopWindow外部的View消失
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 初始化view及actions
	 */
	private void initViewAndAction() {
		copy = (TextView) view.findViewById(R.id.copy);
		delete = (TextView) view.findViewById(R.id.delete);
		
		// Any type other than TYPE_DELETE keeps copy visible, not only TYPE_DELETE_COPY.
		if (type==TYPE_DELETE) {
			copy.setVisibility(View.GONE);
		}
		copy.setOnClickListener(this);
		delete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.copy:
			((ChatActivity)context).copyMessageText(position);
			dismiss();
			break;
		case R.id.delete:
			((ChatActivity)context).deleteMessage(position);
			dismiss();
			break;
		}
	}
	
    /**
     * 显示像QuickAction一样从某个View显示的弹窗
     * @param anchor 某个View的信息
     * @param xOffset x偏移量
     * @param yOffset y偏移量
     * @param section 显示于View的上部还是下部
     */
    public void showLikeQuickAction(View anchor, int xOffset, int yOffset, int section) {
    	int[] location = new int[2];
    	anchor.getLocationOnScreen(location);
    	Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    	// Measuring the content first gives the height needed to place the popup above the anchor.
    	view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	int rootWidth = view.getMeasuredWidth();
    	int rootHeight = view.getMeasuredHeight();
        //获得屏幕宽度
    	int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        int popupY  = 0;
        int popupX = (screenWidth-rootWidth)/2 + xOffset;
        int aboveY = anchorRect.top - rootHeight + yOffset;
        // The x position used is the anchor's left edge plus xOffset.
        popupX=anchorRect.left + xOffset;
        // Worked example: anchor top at 400 on screen, anchor height 120, popup height 80;
        // UPPER_HALF gives y 520, just below the anchor, and any other section gives y 320, just
        // above it.
        if (section == UPPER_HALF) {
        	popupY=anchorRect.top + anchor.getMeasuredHeight();
        } else {
        	popupY = anchorRect.top - rootHeight;
        }
		// NO_GRAVITY makes x and y absolute screen coordinates measured from the top-left.
		showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
    }
	
	
}
