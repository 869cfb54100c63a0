package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The header that the pull-to-refresh container (PullToRefreshBase) shows at the edge being pulled: an indicator
 * image and a sub-header line. The container reports the pull through onPull, pullToRefresh,
 * releaseToRefresh, refreshing and reset; a subclass animates the image in the *Impl hooks.
 */
@SuppressLint("ViewConstructor")
public abstract class LoadingLayoutBase extends FrameLayout {

    /** The direction in which the container scrolls, and so the edge that the header lies along. */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    public final PullToRefreshBase.Mode mode;
    public final Orientation orientation;
    public final ImageView imageView;
    public final TextView subHeaderText;

    /**
     * attrs are the container's styled attributes, if it has any; the image is that of
     * getDefaultDrawableResId().
     */
    public LoadingLayoutBase(Context context, PullToRefreshBase.Mode mode, Orientation orientation, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.orientation = orientation;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(orientation == Orientation.VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        subHeaderText = new TextView(context);
        content.addView(subHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setLoadingDrawable(ContextCompat.getDrawable(context, getDefaultDrawableResId()));
        reset();
    }

    public final void setLoadingDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        onLoadDrawable(drawable);
    }

    public final void reset() {
        onResetImpl();
    }

    public abstract int getDefaultDrawableResId();

    public abstract void onLoadDrawable(Drawable imageDrawable);

    public abstract void onPullImpl(float scaleOfLayout);

    public abstract void onPullFlipImpl();

    public abstract void onPullReleaseImpl();

    public abstract void onRefreshingImpl();

    public abstract void onResetImpl();
}
