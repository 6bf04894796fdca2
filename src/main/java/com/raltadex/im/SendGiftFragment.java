/*
 * Dialog that reports the outcome of sending flowers, styled frameless with a transparent window
 * background. newInstance stores the state and an optional detail text in the arguments, and
 * onCreateView reads them back to choose the text, text colour and icon. On failure it checks
 * connectivity to pick between a network prompt and a no-flowers prompt. The close icon dismisses
 * the dialog.
 */
package com.raltadex.im;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.kouyu.R;

public class SendGiftFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Frameless style combined with the Holo light dialog theme, so the inflated layout
		// supplies the whole visible frame.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
	}
	
	//检测网络连接的情况
	private boolean checkNetworkConnection() {
		// Needs an attached activity; returns true only when an active network exists and reports
		// itself connected, and false when there is none.
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.im_fragment_send_gift, null);
		// Arguments exist only when the fragment was built through newInstance; a directly
		// constructed instance has none and fails here.
		SendGiftState state = (SendGiftState) getArguments().getSerializable("SendGiftState");
		TextView giftState = (TextView) v.findViewById(R.id.send_gift_state);
		ImageView giftStateLogo = (ImageView) v.findViewById(R.id.send_gift_state_logo);
		ImageView closeDialogIcon = (ImageView) v.findViewById(R.id.close_dialog_icon_id);
		//点击关闭弹出框
		closeDialogIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TextView noGiftPrompt = (TextView) v.findViewById(R.id.no_gift_prompt);
		TextView noGiftPromptDetail = (TextView) v.findViewById(R.id.no_gift_prompt_detail);
		// Only SECCESS takes the success branch; FAILURE or a null state shows the failure layout.
		if (state == SendGiftState.SECCESS) {
			giftState.setText(R.string.send_gift_success);
			giftState.setTextColor(getResources().getColor(R.color.black));
			noGiftPrompt.setVisibility(View.GONE);
			giftStateLogo.setImageResource(R.drawable.send_gift_success);
		} else {
			noGiftPrompt.setVisibility(View.VISIBLE);
			if (!checkNetworkConnection()) {
				noGiftPrompt.setText("请检查网络");
			} else {
				noGiftPrompt.setText("您现在无红花或粉花！");
			}
			noGiftPromptDetail.setVisibility(View.GONE);
			// The detail view was hidden just above, but its text is still set from the arguments
			// and may be null.
			String str = (String) getArguments().getSerializable("failureDetail");
			noGiftPromptDetail.setText(str);
			giftState.setText(R.string.send_gift_failure);
			giftState.setTextColor(getResources().getColor(R.color.red));
			giftStateLogo.setImageResource(R.drawable.send_gift_failure);
		}
		// Colour value 0 is fully transparent, so only the layout's own drawing shows behind the
		// content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return v;
	}

	enum SendGiftState {

		SECCESS, FAILURE
	}

	/**
	 * The keys written here must match the ones onCreateView reads; failureDetail may be null.
	 */
	public static SendGiftFragment newInstance(SendGiftState state, String failureDetail) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("SendGiftState", state);
		bundle.putSerializable("failureDetail", failureDetail);
		SendGiftFragment fragment = new SendGiftFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

}
