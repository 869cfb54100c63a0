/*
 * An AutoCompleteTextView that supports background tinting and compound drawable tints through two
 * helper objects, and reads its popup background from theme attributes. The constructor wraps the
 * context for tinting and applies the popupBackground attribute to the drop-down. It then builds
 * both helpers and loads their attributes from the same AttributeSet and style. Afterwards, the
 * overridden setters and drawableStateChanged forward each change to the matching helper, so tints
 * are reapplied when the background, text appearance or drawable state changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.core.view.TintableBackgroundView;


public class TintedAutoCompleteTextView extends AutoCompleteTextView implements TintableBackgroundView {
    /**
     * Index 0 of the attributes read in the constructor; the hasValue(0) and getDrawable(0) calls
     * depend on this single-entry order.
     */
    public static final int[] POPUP_BACKGROUND_ATTRS = {android.R.attr.popupBackground};
    public final BackgroundTintHelper backgroundHelper;
    public final ToggleButtonHelper textHelper;

    public TintedAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public TintedAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        // Uses the theme's autoCompleteTextView style attribute as the default style, so both
        // shorter constructors end in the three-argument one.
        this(context, attributeSet, AttrIds.autoCompleteTextViewStyle);
    }

    public TintedAutoCompleteTextView(Context context, AttributeSet attributeSet, int attr) {
        // After wrapping, getContext() returns the wrapped context, which every later step of the
        // constructor uses.
        super(TintContextWrapper.wrap(context), attributeSet, attr);
        ViewHelper.checkTheme(this, getContext());
        // If popupBackground is unset, the drop-down keeps the background the superclass chose.
        TypedArrayWrapper obtain = TypedArrayWrapper.obtain(getContext(), attributeSet, POPUP_BACKGROUND_ATTRS, attr, 0);
        if (obtain.hasValue(0)) {
            setDropDownBackgroundDrawable(obtain.getDrawable(0));
        }
        // The typed array is recycled right after its single read, before the helpers read their
        // own attributes.
        obtain.typedArray.recycle();
        this.backgroundHelper = new BackgroundTintHelper(this);
        this.backgroundHelper.loadFromAttributes(attributeSet, attr);
        this.textHelper = new ToggleButtonHelper(this);
        this.textHelper.loadFromAttributes(attributeSet, attr);
        // Applying tints once here covers compound drawables set from XML, since
        // drawableStateChanged may have run before textHelper existed.
        this.textHelper.applyCompoundDrawableTints();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // These overrides can run from the superclass constructor before the final helper fields
        // are assigned, so each one guards against null.
        if (this.backgroundHelper != null) {
            this.backgroundHelper.applySupportBackgroundTint();
        }
        if (this.textHelper != null) {
            this.textHelper.applyCompoundDrawableTints();
        }
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        // Returns null until backgroundHelper exists; the tint mode getter behaves the same way.
        return this.backgroundHelper != null ? this.backgroundHelper.getSupportBackgroundTintList() : null;
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.backgroundHelper != null ? this.backgroundHelper.getSupportBackgroundTintMode() : null;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        AppCompatDelegateImpl.j.a(inputConnection, editorInfo, this);
        return inputConnection;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.onSetBackgroundDrawable();
        }
    }

    @Override
    public void setBackgroundResource(int i) {
        super.setBackgroundResource(i);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.onSetBackgroundResource(i);
        }
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
        super.setCustomSelectionActionModeCallback(AppCompatDelegateImpl.j.a(this, callback));
    }

    @Override
    public void setDropDownBackgroundResource(int i) {
        // Loads the drawable through AppCompatResources and hands it to
        // setDropDownBackgroundDrawable, so both drop-down setters end in the same call.
        setDropDownBackgroundDrawable(AppCompatResources.getDrawable(getContext(), i));
    }

    @Override
    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        // A tint set before the helper exists is dropped, not deferred.
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setSupportBackgroundTintList(colorStateList);
        }
    }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        if (this.backgroundHelper != null) {
            this.backgroundHelper.setSupportBackgroundTintMode(mode);
        }
    }

    @Override
    public void setTextAppearance(Context context, int i) {
        // super.setTextAppearance runs first, so textHelper sees the appearance after the
        // framework has applied it.
        super.setTextAppearance(context, i);
        if (this.textHelper != null) {
            this.textHelper.onSetTextAppearance(context, i);
        }
    }
}
