/*
 * Callbacks for a drawing surface's creation, resize and destruction, and for the start and end of
 * a redraw.
 */
package com.raltadex.kouyu.view;

public interface OnSurfaceViewListener {
	public void onSurfaceCreated();
	public void onSurfaceChanged(int width, int height, int format);
	public void onSurfaceDestroyed();
	public void onReDrawStart();
	public void onReDrawEnd();
}
