package com.raltadex.accentz2.view;

import android.content.Context;
import android.widget.MediaController;

/**
 * MediaController that lets its screen ask whether the video plays and pause/resume it through
 * the controller, so the controller's own play/pause button stays in step.
 */
public class CustomMediaController extends MediaController {
	private MediaPlayerControl player;

	public CustomMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		// Kept here so this class can query and drive the player itself. While it is null,
		// isPlaying is false and doPauseResume does nothing.
		this.player = player;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/** Pauses a playing video or resumes a paused one, and shows the controller. */
	public void doPauseResume() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		// show() also updates the controller's play/pause button to the new state.
		show();
	}
}
