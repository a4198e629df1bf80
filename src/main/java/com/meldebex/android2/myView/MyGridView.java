/*
 * Passes every touch the grid sees on its way to a cell to the detector, without taking the stream
 * from the cell.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid page of a ViewFlipper. Touches that go to its cells reach the detector here, so a fling
 * over a cell still turns the page; the rest reach it through the grid's OnTouchListener.
 */
public class MyGridView extends GridView {

	GestureDetector detector;

	public MyGridView(Context context) {
		super(context);
	}

	public void setGestureDetector(GestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no detector set, touches pass through as in a plain GridView.
		if (detector != null) {
			detector.onTouchEvent(ev);
		}
		// super decides interception, so cell taps and scrolling still work; the detector only
		// watches.
		return super.onInterceptTouchEvent(ev);
	}
}
