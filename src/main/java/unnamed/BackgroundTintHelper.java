package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The support background tint of a view: the tint list and mode come from the backgroundTint and
 * backgroundTintMode attributes or the setters, and are applied to whatever background the view
 * holds, again each time it gets a new one.
 */
public class BackgroundTintHelper {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attributeSet,
                androidx.appcompat.R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        try {
            if (a.hasValue(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint)) {
                tintList = a.getColorStateList(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint);
            }
            if (a.hasValue(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                tintMode = parseTintMode(a.getInt(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode, -1));
            }
        } finally {
            a.recycle();
        }
        applySupportBackgroundTint();
    }

    /** The attribute's enum values are those of android:tintMode. */
    public static PorterDuff.Mode parseTintMode(int value) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return null;
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintMode;
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        tintList = colorStateList;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applySupportBackgroundTint();
    }

    public void onSetBackgroundDrawable() {
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        applySupportBackgroundTint();
    }

    /**
     * Tints the current background (a mutated copy, so drawables shared with other views keep their
     * colours) for the view's present state.
     */
    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        if (background == null || (tintList == null && tintMode == null)) {
            return;
        }
        Drawable tinted = DrawableCompat.wrap(background).mutate();
        if (tintList != null) {
            DrawableCompat.setTintList(tinted, tintList);
        }
        if (tintMode != null) {
            DrawableCompat.setTintMode(tinted, tintMode);
        }
        if (tinted.isStateful()) {
            tinted.setState(view.getDrawableState());
        }
    }
}
