package com.raltadex.accentz2.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

/**
 * MediaController with a full-screen button at its right edge; a tap on it runs the listener
 * that the screen sets (it switches the orientation) and keeps the controller shown.
 */
public class FullScreenMediaController extends MediaController {
	private View.OnClickListener onFullScreenListener;

	public FullScreenMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	public void setOnFullScreenListener(View.OnClickListener listener) {
		onFullScreenListener = listener;
	}

	@Override
	public void setAnchorView(View view) {
		// The controller builds its own views here, so the button is added after them.
		super.setAnchorView(view);
		// Each call adds one more button, placed after the views that super created.
		ImageButton fullScreen = new ImageButton(getContext());
		fullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
		// Colour 0 is fully transparent, so only the icon shows.
		fullScreen.setBackgroundColor(0);
		fullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onFullScreenListener != null) {
					onFullScreenListener.onClick(v);
				}
				// Restarts the controller's auto-hide delay from this tap.
				show();
			}
		});
		// Gravity works here because MediaController is a FrameLayout. Right and top put the
		// button over its own controls.
		addView(fullScreen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
	}
}
