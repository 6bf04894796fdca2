// Stand-in for the Easemob chat SDK's VideoCallEngine (not served): the device's video-call
// engine. A plain stand-in: it keeps the view and sizes it is given; no call runs here, so the
// camera frames handed in are dropped.
package com.easemob.video;

import android.view.SurfaceView;

public class VideoCallEngine {
	private static VideoCallEngine instance;

	private SurfaceView surfaceView;
	private int width, height, fps;

	public static synchronized VideoCallEngine getInstance() {
		if (instance == null) {
			instance = new VideoCallEngine();
		}
		return instance;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public void setResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void onWindowResize(int w, int h, int fps) {
		this.width = w;
		this.height = h;
		this.fps = fps;
	}

	public void processPreviewData(int rotation, int camera, byte[] data) {
	}
}
