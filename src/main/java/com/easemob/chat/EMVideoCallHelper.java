/*
 * Forwards video-call settings and camera preview frames to the VideoCallEngine singleton, keeping
 * no call state of its own beyond its own single instance.
 */
package com.easemob.chat;

import android.view.SurfaceView;

import com.easemob.video.VideoCallEngine;

/**
 * 视频通话相关接口: 设置 SurfaceView, 分辨率, 窗口大小变化及预览数据处理
 */
public class EMVideoCallHelper{
	private static EMVideoCallHelper instance = null;

	
	private EMVideoCallHelper() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static EMVideoCallHelper getInstance(){
		if (instance == null){
			instance = new EMVideoCallHelper();
		}
		return instance;
	}
	
	public void setSurfaceView(SurfaceView surfaceView) {
		VideoCallEngine.getInstance().setSurfaceView(surfaceView);
	}
	
	public void setResolution(int width, int height) {
		VideoCallEngine.getInstance().setResolution(width, height);
	}
	
	public void onWindowResize(int w, int h, int fps) {
		VideoCallEngine.getInstance().onWindowResize(w, h, fps);
	}
	
	/**
	 * 将摄像头预览数据交给视频通话引擎处理
	 */
	public void processPreviewData(int rotation, int camera,byte[] data) {
		// Each call fetches the engine singleton again rather than caching it.
		VideoCallEngine.getInstance().processPreviewData(rotation,camera,data);
	}

}
