/*
 * Both children are measured to the full height: the menu to menuWidth, the body to the full
 * width. In layout the menu stays at 0, and the body's left edge moves to the menu's width while
 * open is true. scrollLeft and scrollRight only set open and relayout, so the switch is immediate,
 * with no slide.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Side menu host: child 0 is the menu, child 1 the body (sliding_body). The menu lies under the
 * left part of the screen, all but a 60 dp strip; the body covers it and moves right to show it.
 */
public class SlidingMenuView extends ViewGroup {

	/** true while the menu shows **/
	public boolean open;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示侧边栏 **/
	public void scrollLeft() {
		open = true;
		requestLayout();
	}

	/** 隐藏侧边栏 **/
	public void scrollRight() {
		open = false;
		requestLayout();
	}

	int menuWidth(int width) {
		// For example, width 480 at density 1.5: 60 dp is 90 px, so the menu is 390 px wide.
		// Adding 0.5f rounds to the nearest pixel.
		return width - (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), h);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		// The children come in this order, so the body is drawn after the menu and over it.
		View body = getChildAt(1);
		menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		int left = open ? menu.getMeasuredWidth() : 0;
		body.layout(left, 0, left + body.getMeasuredWidth(), body.getMeasuredHeight());
	}
}
