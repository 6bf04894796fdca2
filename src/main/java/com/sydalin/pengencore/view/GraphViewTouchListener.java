/*
 * Turns touch events on a StdGraphView into selection, moving, panning and gesture handling,
 * chosen by the view's single-character mode. On press it records the touch point and clears
 * selections. On each move it adds to or moves the selection, then shifts the view center by half
 * the finger's travel and reports the new center and zoom scale to any scroll listener. Events
 * then go to the gesture listener and, if that does not consume them, to the gesture detector. On
 * release it restores drawing, records undo state and redraws for the select and erase commands.
 */
package com.sydalin.pengencore.view;

import android.view.MotionEvent;
import android.view.View;

import com.sydalin.pengencore.core.GiTransform;
import com.sydalin.pengencore.core.Point2d;
import com.sydalin.pengencore.view.impl.ContextHelper;
import com.rallavio.lib.log.LOG;

final class GraphViewTouchListener implements View.OnTouchListener {
	final StdGraphView graphView;
	GraphViewTouchListener(final StdGraphView graphView) {
		this.graphView = graphView;
	}
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// Stays false unless the gesture listener or detector consumes the event.
		boolean result = false;

		if (graphView.mCoreView == null){
			return false;
		}
		// Drawing stays off for every event until a release outside mode 'P' turns it back on.
		graphView.mGestureListener.setDrawEnable(false);
		int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) {
			graphView.activateView();
			if (graphView.mode != 'P') {
				graphView.mGestureListener.setDrawEnable(false);
			}
			if (graphView.mode == 'M') {
				graphView.lastX = event.getX();
				graphView.lastY = event.getY();
			}
			// Regenerates only when clearing actually removed a selection.
			if (graphView.clearAllSelections(false)){
				graphView.mViewAdapter.regenAll(false);
			}
			// The press point is the starting reference for the pan done on each move.
			graphView.downX = event.getX();
			graphView.downY = event.getY();
		}

		if (action == MotionEvent.ACTION_MOVE){
			if ((graphView.mode == 'S' || graphView.mode == 'E') && graphView.addSelection(event.getX(), event.getY())){
				graphView.mViewAdapter.regenAll(false);
			}
			if (graphView.mode == 'M') {
				// Moves by the offset since the previous event, then rebases lastX and lastY so
				// offsets don't accumulate.
				if (graphView.moveSelection(event.getX() - graphView.lastX, event.getY() - graphView.lastY)){
					graphView.mViewAdapter.regenAll(false);
				}
				graphView.lastX = event.getX();
				graphView.lastY = event.getY();
			}
			// Shift the view center by half of the drag distance since the last event
			Point2d p01 = new Point2d();
			GiTransform xform = graphView.mViewAdapter.cmdView().xform();
			Point2d center = xform.getCenterW();
			float tmpy =  0;
			float tmpx =  0;
			// Example: center (100,100), previous point (50,50), current (30,60) gives wx=20,
			// wy=-10, so the new center is (110,105).
			float wy = graphView.downY - event.getY();
			float wx = graphView.downX - event.getX();
			// While downY is 0 both values stay 0 and the view zooms to the origin.
			if (graphView.downY != 0){
				tmpy = center.getY() - wy/2;
				tmpx = center.getX() + wx/2;
			}
			p01.set(tmpx, tmpy);
			graphView.zoomTo(p01);
			graphView.regenAll();
			// Rebases so the next move measures only its own travel.
			graphView.downY = event.getY();
			graphView.downX = event.getX();
			if (graphView.scrollListener != null){
				graphView.scrollListener.onScroll(tmpx, tmpy);
				graphView.scrollListener.onViewscaler(graphView.getZoomScale());
			}
			LOG.d("StdGraphView", "GetZoomScale: " + graphView.getZoomScale());
		}

		if (!graphView.mLocked && graphView.mGestureEnable){
			graphView.mCoreView.setPenForce(512);
			result |= graphView.mGestureListener.onTouch(v, event);
			// The detector sees the event only if the listener left it unconsumed.
			if (!result) {
				result |= graphView.mGestureDetector.onTouchEvent(event);
			}
		}

		if (action == MotionEvent.ACTION_UP){
			if (graphView.mode != 'P') {
				graphView.mGestureListener.setDrawEnable(true);
			}
			if (graphView.mode == 'E'){
				graphView.clearAllSelections(true);
			}
			if (graphView.mode != 'P' && graphView.mode != 'S'){
				graphView.recordingForUndo(true);
			}
			graphView.recordingForUndo(true);
			LOG.d("StdGraphView", "debug::getCommand() " + ContextHelper.getCommand(graphView.mCreator));
			// Only the select and erase commands get a full redraw on release.
			if (ContextHelper.getCommand(graphView.mCreator).equals("select") || ContextHelper.getCommand(graphView.mCreator).equals("erase")){
				graphView.regenAll();
			}
		}
		
		return result;
	}

}
