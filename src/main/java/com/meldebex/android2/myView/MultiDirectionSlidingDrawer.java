/*
 * Lays out two children along one axis. handlePos picks the handle's offset for the open or closed
 * state. onMeasure sizes the content to fill what the handle and topOffset leave, and onLayout
 * places the content right against the handle. open and close only flip mOpened and request
 * layout. The animate variants first work out the distance between the two states and start a 300
 * ms TranslateAnimation covering it.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.meldebex.android2.R;

/**
 * A drawer of two children named by its attributes: the handle and the content. direction is
 * where it opens to (rightToLeft, bottomToTop, leftToRight, topToBottom). Closed, only the handle
 * shows at the edge; open, the handle sits topOffset from the far edge with the content next to it.
 * Tapping the handle opens or closes it. The state changes at once; the slide is only drawn.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * handleId and contentId name children found in onFinishInflate. Both must exist, or the click
	 * listener and measuring meet null.
	 */
	int direction, handleId, contentId, bottomOffset, topOffset;
	boolean animateOnClick;
	View mHandle, mContent;
	boolean mOpened;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		// An unset direction means 1, a vertical direction with the content after the handle.
		direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 1);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		bottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		topOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		animateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(handleId);
		mContent = findViewById(contentId);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (animateOnClick) {
					if (mOpened) animateClose(); else animateOpen();
				} else {
					if (mOpened) close(); else open();
				}
			}
		});
	}

	boolean vertical() {
		// Directions 1 and 3 work with heights and the y axis; the others work with widths and x.
		return direction == 1 || direction == 3;
	}

	/** leftToRight and topToBottom: the content lies before the handle **/
	boolean contentFirst() {
		return direction == 2 || direction == 3;
	}

	/** the handle's offset along the axis **/
	int handlePos(boolean opened) {
		int size = vertical() ? getHeight() : getWidth();
		int handleSize = vertical() ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
		if (contentFirst()) {
			// For example, direction 3 with height 800, handle 50, topOffset 20 and bottomOffset
			// 0: opened gives 730 with the content above it from 0; closed gives 0 with the
			// content off the top.
			return opened ? size - handleSize - topOffset : -bottomOffset;
		}
		// For example, direction 1 with the same sizes: opened gives 20 with the content from 70
		// to 800; closed gives 750 with the content below the view. bottomOffset pushes the closed
		// handle further out.
		return opened ? topOffset : size - handleSize + bottomOffset;
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void open() {
		mOpened = true;
		requestLayout();
	}

	public void close() {
		mOpened = false;
		requestLayout();
	}

	public void animateOpen() {
		// This is the distance from the open spot back to the closed one, e.g. 750 - 20 = 730 for
		// direction 1. handlePos takes the state as an argument, so the distance can be worked out
		// before open() changes mOpened.
		int from = handlePos(false) - handlePos(true);
		open();
		slide(from);
	}

	public void animateClose() {
		int from = handlePos(true) - handlePos(false);
		close();
		slide(from);
	}

	void slide(int from) {
		for (View v : new View[] { mHandle, mContent }) {
			// Each view is drawn offset by from and moves to 0, the place the next layout gives.
			// Handle and content get the same offset, so they stay together.
			TranslateAnimation a = vertical() ? new TranslateAnimation(0, 0, from, 0)
					: new TranslateAnimation(from, 0, 0, 0);
			a.setDuration(300);
			v.startAnimation(a);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (vertical()) {
			// The content gets the full size minus the handle and topOffset on the axis (e.g. 800
			// - 50 - 20 = 730) and the full size across it. bottomOffset is not taken off.
			height -= mHandle.getMeasuredHeight() + topOffset;
		} else {
			width -= mHandle.getMeasuredWidth() + topOffset;
		}
		mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int p = handlePos(mOpened);
		int hw = mHandle.getMeasuredWidth(), hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth(), ch = mContent.getMeasuredHeight();
		if (vertical()) {
			// The handle is centred across the axis; the content starts at 0 across it, at its
			// measured size.
			int left = (getWidth() - hw) / 2;
			mHandle.layout(left, p, left + hw, p + hh);
			int top = contentFirst() ? p - ch : p + hh;
			mContent.layout(0, top, cw, top + ch);
		} else {
			int top = (getHeight() - hh) / 2;
			mHandle.layout(p, top, p + hw, top + hh);
			int left = contentFirst() ? p - cw : p + hw;
			mContent.layout(left, 0, left + cw, ch);
		}
	}
}
