package unnamed;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Fades a freshly loaded image in.
 */
public class ImageAnimator {
    public static void fadeIn(ImageView imageView, int durationMillis) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(durationMillis);
        imageView.startAnimation(fade);
    }
}
