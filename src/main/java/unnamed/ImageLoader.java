package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The safebox's image loader, handed on to Picasso: with(context).load("file://...") gives an
 * ImageRequest that loads the thumbnail off the main thread into an ImageView.
 */
public class ImageLoader {

    public static ImageLoader instance;

    public Picasso picasso;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader with(Context context) {
        ImageLoader loader = getInstance();
        synchronized (loader) {
            if (loader.picasso == null) {
                loader.picasso = Picasso.with(context.getApplicationContext());
            }
        }
        return loader;
    }

    public ImageRequest load(String uri) {
        return new ImageRequest(picasso.load(uri));
    }
}
