/*
 * Pull-to-refresh loading header whose image turns half a circle in onPullFlipImpl and turns back
 * in onPullReleaseImpl. The constructor builds both rotations once from the mode. onLoadDrawable
 * squares and centres the image through a matrix, turned by a fixed angle chosen from mode and
 * orientation. The reset and refreshing hooks clear any rotation and switch the sub-header text on
 * or off.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class PullFlipLoadingLayout extends LoadingLayoutBase {

    public final Animation flipAnimation, reverseFlipAnimation;

    public PullFlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, Orientation orientation, TypedArray attrs) {
        super(context, mode, orientation, attrs);

        // The sign sets the direction of the turn: -180 for PULL_FROM_START, 180 for every other
        // mode.
        final int rotateAngle = mode == PullToRefreshBase.Mode.PULL_FROM_START ? -180 : 180;

        flipAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        flipAnimation.setDuration(150);
        // Keeps the end angle after the 150 ms run, so the image stays flipped until the reverse
        // rotation or clearAnimation replaces it.
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        reverseFlipAnimation.setDuration(150);
        reverseFlipAnimation.setFillAfter(true);
    }

    @Override
    public void onLoadDrawable(Drawable imageDrawable) {
        if (null != imageDrawable) {
            final int dHeight = imageDrawable.getIntrinsicHeight();
            final int dWidth = imageDrawable.getIntrinsicWidth();

            /* Size the ImageView to a square of the drawable's larger side */

            final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // A square box keeps the whole image inside the view after a 90 or 270 degree turn.
            // For a 40x24 drawable the box is 40x40, the shift below is (0, 8), and the turn is
            // taken about (20, 20).
            lp.width = lp.height = Math.max(dHeight, dWidth);
            imageView.requestLayout();

            imageView.setScaleType(ImageView.ScaleType.MATRIX);

            final Matrix matrix = new Matrix();
            matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
            matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    public void onPullImpl(float scaleOfLayout) {
        // NO-OP
    }

    @Override
    public void onPullFlipImpl() {
        imageView.startAnimation(flipAnimation);
    }

    @Override
    public void onPullReleaseImpl() {
        // getAnimation returns the flip only between a flip and a clear, so a release with no flip
        // before it plays no reverse turn.
        if (flipAnimation == imageView.getAnimation()) {
            imageView.startAnimation(reverseFlipAnimation);
        }
    }

    @Override
    public void onResetImpl() {
        imageView.clearAnimation();
        imageView.setVisibility(View.VISIBLE);
        subHeaderText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshingImpl() {
        imageView.clearAnimation();
        subHeaderText.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getDefaultDrawableResId() {
        return PullRefreshResources.default_ptr_flip;
    }

    private float getDrawableRotationAngle() {
        float angle = 0f;
        // Chosen by the position of the mode in its enum
        switch (mode.ordinal()) {
            // Reordering the mode enum silently changes which case applies here. Any ordinal
            // without a case keeps 0 degrees.
            case 2:
                if (orientation == Orientation.HORIZONTAL) {
                    angle = 90f;
                } else {
                    angle = 180f;
                }
                break;
            case 1:
                if (orientation == Orientation.HORIZONTAL) {
                    angle = 270f;
                }
                break;
            default:
        }

        return angle;
    }

}
