package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container: holds one refreshable view and, when the user drags it past its start
 * (or end) and lets go far enough, tells the listener (g.b for the start, g.a for the end) and
 * stays refreshing until k() is called.
 */
public abstract class ln1<T extends View> extends LinearLayout {

    /** Which edges may be pulled. */
    public enum d {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** Told when a pull is released: b for a pull from the start, a for a pull from the end. */
    public interface g<V extends View> {
        void b(ln1<V> refreshView);

        void a(ln1<V> refreshView);
    }

    public final T refreshableView;
    public d mode = d.PULL_FROM_START;
    public g<T> listener;
    public boolean refreshing;
    public final int touchSlop;
    public float downY;
    public boolean pulling;

    public ln1(Context context, AttributeSet attrs) {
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

    public void setMode(d mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(g<T> listener) {
        this.listener = listener;
    }

    /** Ends the refresh that a pull started. */
    public void k() {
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
        if (refreshing || listener == null || mode == d.DISABLED) {
            return false;
        }
        boolean fromStart = dy > 0 && (mode == d.PULL_FROM_START || mode == d.BOTH) && atStart();
        boolean fromEnd = dy < 0 && (mode == d.PULL_FROM_END || mode == d.BOTH) && atEnd();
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
                    listener.b(this);
                } else {
                    listener.a(this);
                }
            }
        }
        return true;
    }
}
