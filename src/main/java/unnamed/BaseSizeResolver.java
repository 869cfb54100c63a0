package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * The size an image is wanted at for a view: the size the view is laid out to, or the fixed size
 * its layout params ask for. The view is held weakly; once it is gone every size is 0.
 */
public class BaseSizeResolver {
    public final Reference<View> viewRef;

    public BaseSizeResolver(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public View getView() {
        return viewRef.get();
    }

    public int getMaxWidth() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return pick(view.getWidth(), params == null ? 0 : params.width);
    }

    public int getMaxHeight() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return pick(view.getHeight(), params == null ? 0 : params.height);
    }

    public ViewSize getSize() {
        return new ViewSize(getMaxWidth(), getMaxHeight());
    }

    /** The laid-out size if there is one, else the fixed one (MATCH_PARENT and WRAP_CONTENT are negative). */
    public static int pick(int laidOut, int fixed) {
        if (laidOut > 0) {
            return laidOut;
        }
        return fixed > 0 ? fixed : 0;
    }
}
