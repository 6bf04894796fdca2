package com.raltadex.accentz2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button for "get verification code": a click runs the caller's listener, then, if the listener
 * left a length above 0, the button is disabled and counts down ("90" + textAfter) once a second
 * until it shows textBefore and is enabled again. The listener sets the length to 0 to skip the
 * count-down (e.g. on a bad phone number).
 */
public class TimeButton extends Button implements View.OnClickListener {
	/**
	 * Count-down length in milliseconds. 0 or less turns the count-down off.
	 */
	private long lenght = 60 * 1000;
	private String textBefore = "获取验证码";
	private String textAfter = "秒后重新获取";
	private View.OnClickListener mOnClickListener;
	private long remaining;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Counts whole seconds. For example, 60000 shows 60, then 59 after the first tick, and
			// ends after the 60th.
			remaining -= 1000;
			if (remaining <= 0) {
				setText(textBefore);
				setEnabled(true);
			} else {
				setText(remaining / 1000 + textAfter);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself through the real setter. The override below only stores the caller's
		// listener, so every click passes through onClick here.
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		return this;
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null) {
			// Runs first so it can call setLenght(0) and skip the count-down.
			mOnClickListener.onClick(v);
		}
		if (lenght > 0) {
			// A click during a count-down restarts it instead of running two.
			handler.removeCallbacks(tick);
			remaining = lenght;
			setText(remaining / 1000 + textAfter);
			setEnabled(false);
			handler.postDelayed(tick, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticks once the button leaves the window.
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
