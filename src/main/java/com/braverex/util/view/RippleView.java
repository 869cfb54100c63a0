package com.braverex.util.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Draws expanding, fading circles at centerX, centerY. The size sets only maxRadius, so the centre
 * must be assigned from outside.
 */
public class RippleView extends View {

	public final ArrayList<Ripple> ripples = new ArrayList<>();

	public final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	public AnimatorSet animatorSet;

	public Paint paint;

	/**
	 * Makes startRipple and stopRipple idempotent, so repeated visibility or attach events never
	 * stack extra ripples.
	 */
	public boolean running = false;

	// Centers
	public int centerX;
	public int centerY;

	public int maxRadius;

	/**
	 * Create a Ripple view.
	 *
	 * @param context the context
	 */
	public RippleView(Context context) {
		super(context);
		init();
	}

	/**
	 * Initialize the Ripple view.
	 */
	public final void init() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		animatorSet = new AnimatorSet();

		// Constructors may already start the animation, and the later call from onAttachedToWindow
		// then does nothing.
		if (getVisibility() == VISIBLE) {
			startRipple();
		}
	}

	/**
	 * Start the ripple animation.
	 */
	public final void startRipple() {
		if (!running) {
			// The second ripple starts 300 ms later and at lower opacity.
			ripples.add(new Ripple(0, 0.5f));
			ripples.add(new Ripple(300, 0.4f));
			Collection<Animator> animators = new ArrayList<>();
			for (Ripple ripple : ripples) {
				animators.add(ripple.getAnimator());
			}
			animatorSet.playTogether(animators);
			// The set's duration overrides each child's, which is also 2000 ms.
			animatorSet.setDuration(2000);
			animatorSet.start();
			running = true;
		}
	}

	/**
	 * Stop the ripple animation.
	 */
	public final void stopRipple() {
		if (running) {
			animatorSet.end();
			// Clearing makes onDraw draw nothing. startRipple builds fresh ripples.
			ripples.clear();
			running = false;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRipple();
	}

	@Override
	public void onDetachedFromWindow() {
		stopRipple();
		super.onDetachedFromWindow();
	}

	/**
	 * Draw every ripple.
	 *
	 * @param canvas the canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Ripple ripple : ripples) {
			paint.setAlpha(ripple.getAlpha());
			canvas.drawCircle(centerX, centerY, ripple.getRadius(), paint);
		}
	}

	/**
	 * Compute the maximum ripple radius from the new size.
	 *
	 * @param w    the width
	 * @param h    the height
	 * @param oldw the old width
	 * @param oldh the old height
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For a 200×100 view, maxRadius is 280.
		maxRadius = (int) (Math.max(w, h) * 1.4);
	}

	/**
	 * @param view       the view
	 * @param visibility the visibility
	 */
	@Override
	public void onVisibilityChanged(View view, int visibility) {
		super.onVisibilityChanged(view, visibility);
		if (visibility == VISIBLE) {
			startRipple();
		} else {
			stopRipple();
		}
	}

	/**
	 * @param visibility the visibility
	 */
	@Override
	public void setVisibility(int visibility) {
		// An unchanged visibility does nothing. Start and stop are also reached via
		// onVisibilityChanged, where the running flag absorbs the repeat.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
			if (visibility == VISIBLE) {
				startRipple();
			} else {
				stopRipple();
			}
		}
	}

	/**
	 * Create a RippleView from layout.
	 *
	 * @param context the context
	 * @param attrs the attributes
	 */
	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Create a RippleView from layout.
	 *
	 * @param context the context
	 * @param attrs the attributes
	 * @param defStyleAttr the def style
	 */
	public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Create a RippleView from layout.
	 *
	 * @param context the context
	 * @param attrs the attributes
	 * @param defStyleAttr the style
	 * @param defStyleRes the def style res
	 */
	@TargetApi(21)
	public RippleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * A single ripple driven by an animator on its "time" property.
	 */
	public class Ripple {

		public final ObjectAnimator animator = ObjectAnimator.ofInt(this, "time", 0, 2000);
		public int alpha;
		public float radius;
		public final float alphaScale;

		public Ripple(int delay, float alphaScale) {
			this.alphaScale = alphaScale;
			animator.setStartDelay(delay);
			animator.setDuration(2000);
			// -1 is ValueAnimator.INFINITE.
			animator.setRepeatCount(-1);
		}

		public ObjectAnimator getAnimator() {
			return animator;
		}

		@Keep
		public void setTime(int time) {
			// Only the first 900 ms of each 2000 ms cycle animates. After that the ripple holds
			// near-zero alpha at about maxRadius. At time 450 the radius is half of maxRadius and
			// alpha is 0.5 × 255 × alphaScale, or 63 for scale 0.5.
			if (time <= 900) {
				float normalized = time / 900f;
				alpha = (int) (interpolator.getInterpolation(1f - normalized) * 255f * alphaScale);
				radius = normalized * maxRadius;
			}
			invalidate();
		}

		public int getAlpha() {
			return alpha;
		}

		public float getRadius() {
			return radius;
		}
	}
}
