/*
 * Tracks raw Y between touch events and turns drags into two gestures. At the top, the header's
 * height grows with the drag; at the end of the list, upward drag adds to pullUp. On release,
 * onTouchEvent decides whether to call the listener. The refreshing and loading flags block
 * repeats until the host calls stopRefresh or stopLoadMore. Every event still goes on to ListView,
 * so normal scrolling keeps working.
 */
package com.meldebex.android2.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldebex.android2.R;

/**
 * A list with its own pull-down header (release past its height: onRefresh) and load-more footer
 * (pull up at the end and release, or tap it: onLoadMore). The header is the list's first header
 * view, added in the constructor.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();
		void onLoadMore();
	}

	IXListViewListener listener;
	View headerContent, headerArrow, headerProgress, footer, footerContent, footerProgress;
	TextView headerHint, footerHint;
	/**
	 * 60 dp in pixels. It is the header height a refresh needs and keeps while it runs, and twice
	 * the pull-up distance a load needs.
	 */
	int headerHeight;
	boolean refreshing, loading, pullLoad, footerAdded;
	/**
	 * -1 means no drag is under way. pullUp adds up upward movement while the last row shows.
	 */
	float lastY = -1, pullUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed to height 0, so the list looks plain until pulled.
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added on the first setAdapter only, so calling setAdapter again adds no
		// second footer.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	/** false hides the footer: no more to load **/
	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights, from pushing back up, are clamped to 0.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
		headerArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: lp.height > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	void startLoadMore() {
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footerHint.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// If a stream's DOWN did not reach this view (lastY is still -1), tracking starts from the
		// first event seen, so dy is never measured from -1.
		if (action == MotionEvent.ACTION_DOWN || lastY == -1) {
			lastY = ev.getRawY();
			pullUp = 0;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = headerContent.getLayoutParams().height;
			if (getFirstVisiblePosition() == 0 && (dy > 0 || shown > 0) && !refreshing) {
				// The drag is damped. For example, 216 px of finger travel opens the header by 120
				// px.
				setHeaderHeight(shown + (int) (dy / 1.8f));
				// Keeps row 0, the header, at the top while it grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && dy < 0 && pullLoad) {
				// dy is negative going up, so pullUp grows. For example, with headerHeight 90 px,
				// more than 45 px of travel shows the ready hint.
				pullUp -= dy;
				if (!loading) {
					footerHint.setText(pullUp > headerHeight / 2 ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			if (!refreshing && headerContent.getLayoutParams().height > 0) {
				// With headerHeight 90, a header at 100 starts a refresh and stays at 90 until
				// stopRefresh; a header at 80 just closes. Without a listener, the header always
				// closes.
				if (headerContent.getLayoutParams().height > headerHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// This is checked on every release. startLoadMore still refuses while loading, when
			// pullLoad is off, or when there is no listener.
			if (pullUp > headerHeight / 2) {
				startLoadMore();
			}
			pullUp = 0;
		}
		return super.onTouchEvent(ev);
	}
}
