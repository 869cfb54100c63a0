package unnamed;

import android.view.View;
import android.view.animation.Animation;

import bms.main.R;

/**
 * The cleaner page's turning scan icon. When both scans have ended the animation is cancelled, and
 * its end turns the scan button into the clean button.
 */
public class CleanAnimationListener implements Animation.AnimationListener {
    public final CleanerFragment fragment;

    public CleanAnimationListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.scanText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        CleanerFragment.refreshTotalSize(fragment);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.scanIcon.clearAnimation();
        fragment.scanText.setText(fragment.getStringSafe(R.string.cleaner_title));
        fragment.scanText.setVisibility(View.VISIBLE);
    }
}
