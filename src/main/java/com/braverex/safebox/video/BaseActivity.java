/*
 * Gives activities a shared ImageLoader instance and a listener that fades an image in the first
 * time its URI finishes loading with a bitmap. Seen URIs go into one static synchronized list
 * shared by every listener and activity. Later loads of the same URI then appear without animation
 * for as long as the process keeps that list.
 */
package com.braverex.safebox.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.FailReason;
import unnamed.ImageAnimator;
import unnamed.ImageLoader;
import unnamed.ImageLoadingListener;

public abstract class BaseActivity extends Activity {

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public BaseActivity() {
        // Reading the static list makes sure the listener class is initialized
        Object loadedUris = ImageLoadListener.loadedUris;
    }

    public static class ImageLoadListener implements ImageLoadingListener {

        /**
         * Grows by one entry per distinct URI and is not cleared here; contains scans it linearly.
         */
        public final static List<String> loadedUris = Collections.synchronizedList(new LinkedList<>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load with no bitmap gets no animation and is not recorded, so a later successful
            // load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    ImageAnimator.fadeIn(imageView, 300);
                    loadedUris.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

}
