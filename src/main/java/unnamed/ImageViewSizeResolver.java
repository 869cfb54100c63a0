package unnamed;

import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * Size resolver for {@link ImageView}s.
 * <p>
 * When the base resolver yields no valid max width or height, the value is read from the image view's own
 * max size fields.
 */
public class ImageViewSizeResolver extends BaseSizeResolver {

	
	public ImageViewSizeResolver(ImageView view) {
		super(view);
	}

	@Override
	public int getMaxHeight() {
		int maxHeight = super.getMaxHeight();
		// A value of zero or less from the base resolver means no limit is set, so the view's own
		// field is used. If the view is gone, the base value is returned unchanged.
		if(maxHeight <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if(imageView != null) {
				maxHeight = readIntField(imageView, "mMaxHeight");
			}
		}
		return maxHeight;
	}

	/**
	 * Takes the size from the image view while it is still available, otherwise falls back to the
	 * default implementation.
	 */
	@Override
	public ViewSize getSize() {
		final ImageView imageView = (ImageView) viewRef.get();
		if(imageView != null) {
			return ViewSize.fromImageView(imageView);
		}
		return super.getSize();
	}
	
	@Override
	public int getMaxWidth() {
		int maxWidth = super.getMaxWidth();
		// Same fallback as the height: a value of zero or less is replaced by the view's field,
		// but only while the view is still reachable.
		if(maxWidth <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if(imageView != null) {
				maxWidth = readIntField(imageView, "mMaxWidth");
			}
		}
		return maxWidth;
	}
	
	@Override
	public View getView() {
		return (ImageView) super.getView();
	}

	/**
	 * Use java reflection to read the value of an integer field of {@link ImageView} from a given object.
	 * 
	 * @param caller The target object from which we desire to read the field.
	 * @param name The name of the field we want to read.
	 * @return The value of the field (or 0 if it is not positive or cannot be read).
	 */
    public static int readIntField(Object caller, String name) {
    	int value = 0;
    	try {
    		// The field is looked up on ImageView itself, so it must be declared there. Any lookup
    		// or access failure is logged and leaves the result at 0.
    		Field field = ImageView.class.getDeclaredField(name);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(caller);
			// Integer.MAX_VALUE is rejected along with zero and negatives, so an unlimited max
			// size reads as 0.
			if(fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
    	} catch (Exception e) {
			ErrorLogger2.log(e);
		}
    	return value;
    }
}
