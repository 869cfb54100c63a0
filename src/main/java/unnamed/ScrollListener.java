package unnamed;

import com.braverex.util.view.ObservableScrollView;

/**
 * Told by an ObservableScrollView of each scroll, new offsets first.
 */
public interface ScrollListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
