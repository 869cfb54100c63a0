/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of Chris Banes'
 * Android-PullToRefresh 2.1.1 (Maven Central serves it only as an apklib source bundle, not a jar):
 * the members that the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container: holds one refreshable view and, when the user drags it past its start
 * (or end) and lets go far enough, tells the listener (onPullDownToRefresh for the start, onPullUpToRefresh for the end) and
 * stays refreshing until onRefreshComplete() is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** Told when a pull is released, from the start or from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public final T refreshableView;
    public Mode mode = Mode.PULL_FROM_START;
    public OnRefreshListener2<T> listener;
    public boolean refreshing;
    public final int touchSlop;
    public float downY;
    public boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Ends the refresh that a pull started. */
    public void onRefreshComplete() {
        refreshing = false;
        refreshableView.setTranslationY(0);
    }

    public boolean atStart() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !refreshableView.canScrollVertically(-1);
    }

    public boolean atEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public boolean canPull(float dy) {
        if (refreshing || listener == null || mode == Mode.DISABLED) {
            return false;
        }
        boolean fromStart = dy > 0 && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && atStart();
        boolean fromEnd = dy < 0 && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && atEnd();
        return fromStart || fromEnd;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            pulling = Math.abs(dy) > touchSlop && canPull(dy);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            refreshableView.setTranslationY(dy / 2);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            refreshableView.setTranslationY(0);
            if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) / 2 > getHeight() / 8) {
                refreshing = true;
                if (dy > 0) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            }
        }
        return true;
    }
}
