/*
 * A ScrollView that, after the base class handles a scroll change, passes it on to an optional
 * ScrollListener set through setScrollViewListener; with no listener it behaves as a plain
 * ScrollView.
 */
package com.braverex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.ScrollListener;

public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScrollListener scrollListener = null;

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			// Passes itself along with the new and old horizontal and vertical offsets.
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setScrollViewListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
