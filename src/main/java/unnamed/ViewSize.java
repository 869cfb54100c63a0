package unnamed;

import android.widget.ImageView;

/**
 * A width and height in pixels; 0 where it is not known.
 */
public class ViewSize {
    public final int width;
    public final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The image view's laid-out size, or else its maxWidth and maxHeight where they are bounded.
     */
    public static ViewSize fromImageView(ImageView view) {
        return new ViewSize(BaseSizeResolver.pick(view.getWidth(), bounded(view.getMaxWidth())),
                BaseSizeResolver.pick(view.getHeight(), bounded(view.getMaxHeight())));
    }

    public static int bounded(int max) {
        return max < Integer.MAX_VALUE ? max : 0;
    }
}
