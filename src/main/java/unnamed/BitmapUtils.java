package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bitmap helpers of the private images: sampled decodes for thumbnails, rotation by the stored
 * orientation, removal of an imported image from the media store, and the date sorts.
 */
public class BitmapUtils {

    public static final int MAX_SIDE = 1024;

    public static Bitmap decodeFile(File file) {
        return decodeSampledBitmap(file.getAbsolutePath(), MAX_SIDE, MAX_SIDE);
    }

    /** Decodes at the smallest power-of-two sample that keeps both sides at least the requested size. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file decoded and turned by degrees (clockwise). */
    public static Bitmap decodeRotated(File file, int degrees) {
        Bitmap bitmap = decodeFile(file);
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Drops an image that went into the safebox from the media store, with its cached thumbnail. */
    public static void removeFromMediaStore(Context context, String path, String thumbnailPath) {
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path});
        if (thumbnailPath != null) {
            new File(thumbnailPath).delete();
        }
    }

    /** mode 10: oldest first, 11: newest first (by the date in the file name). */
    public static void sortImages(Context context, List<ImageItem> images, final int mode) {
        Collections.sort(images, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem a, ImageItem b) {
                return mode == 10 ? Long.compare(a.date, b.date) : Long.compare(b.date, a.date);
            }
        });
    }
}
