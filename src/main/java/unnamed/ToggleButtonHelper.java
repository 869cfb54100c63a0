package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * The text side of the app's tinted widgets: all-caps from the text appearance or the view's own
 * textAllCaps, and the drawableTint and drawableTintMode of its compound drawables.
 */
public class ToggleButtonHelper {
    public final TextView view;
    public ColorStateList drawableTint;
    public PorterDuff.Mode drawableTintMode;

    public ToggleButtonHelper(TextView view) {
        this.view = view;
    }

    /**
     * Reads the AppCompatTextView attributes; the view's own textAllCaps wins over that of its
     * text appearance.
     */
    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                androidx.appcompat.R.styleable.AppCompatTextView, defStyleAttr, 0);
        int appearance;
        boolean allCapsSet;
        boolean allCaps;
        try {
            appearance = a.getResourceId(androidx.appcompat.R.styleable.AppCompatTextView_android_textAppearance, 0);
            allCapsSet = a.hasValue(androidx.appcompat.R.styleable.AppCompatTextView_textAllCaps);
            allCaps = a.getBoolean(androidx.appcompat.R.styleable.AppCompatTextView_textAllCaps, false);
            if (a.hasValue(androidx.appcompat.R.styleable.AppCompatTextView_drawableTint)) {
                drawableTint = a.getColorStateList(androidx.appcompat.R.styleable.AppCompatTextView_drawableTint);
            }
            if (a.hasValue(androidx.appcompat.R.styleable.AppCompatTextView_drawableTintMode)) {
                drawableTintMode = BackgroundTintHelper.parseTintMode(
                        a.getInt(androidx.appcompat.R.styleable.AppCompatTextView_drawableTintMode, -1));
            }
        } finally {
            a.recycle();
        }
        if (appearance != 0) {
            onSetTextAppearance(context, appearance);
        }
        if (allCapsSet) {
            view.setAllCaps(allCaps);
        }
    }

    public void onSetTextAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, androidx.appcompat.R.styleable.TextAppearance);
        try {
            if (a.hasValue(androidx.appcompat.R.styleable.TextAppearance_textAllCaps)) {
                view.setAllCaps(a.getBoolean(androidx.appcompat.R.styleable.TextAppearance_textAllCaps, false));
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Tints each compound drawable (start, top, end, bottom, or left and right) for the view's
     * present state.
     */
    public void applyCompoundDrawableTints() {
        if (drawableTint == null && drawableTintMode == null) {
            return;
        }
        tint(view.getCompoundDrawablesRelative());
        tint(view.getCompoundDrawables());
    }

    public void tint(Drawable[] drawables) {
        for (Drawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }
            Drawable tinted = DrawableCompat.wrap(drawable).mutate();
            if (drawableTint != null) {
                DrawableCompat.setTintList(tinted, drawableTint);
            }
            if (drawableTintMode != null) {
                DrawableCompat.setTintMode(tinted, drawableTintMode);
            }
            if (tinted.isStateful()) {
                tinted.setState(view.getDrawableState());
            }
        }
    }
}
