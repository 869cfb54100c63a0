package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables through AppCompat (vectors and the tints it knows included), for TypedArrayWrapper.
 */
public final class DrawableManager {
    public static DrawableManager instance;

    public static synchronized DrawableManager get() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }

    /**
     * A resource that does not resolve throws when failIfNotKnown is set, and gives null otherwise.
     */
    public Drawable getDrawable(Context context, int resId, boolean failIfNotKnown) {
        try {
            return AppCompatResources.getDrawable(context, resId);
        } catch (Resources.NotFoundException e) {
            if (failIfNotKnown) {
                throw e;
            }
            return null;
        }
    }
}
