package com.solsalio.Public;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads an icon through NetworkHelper's cache and shows it on the UI thread. A list row's icon
 * (checkTag) is only set while the view still waits for this url.
 */
public final class ImageDownloader extends Thread {
    final Context context;
    final ImageView imageView;
    final String url;
    final boolean checkTag;
    Drawable drawable;

    public ImageDownloader(Context context, ImageView imageView, String url) {
        this(context, imageView, url, false);
    }

    public ImageDownloader(Context context, ImageView imageView, String url, boolean checkTag) {
        this.context = context;
        this.imageView = imageView;
        this.url = url;
        this.checkTag = checkTag;
        if (checkTag) {
            imageView.setTag(url);
        }
    }

    @Override
    public final void run() {
        drawable = NetworkHelper.loadDrawable(context, url);
        if (drawable != null) {
            new Handler(Looper.getMainLooper()).post(new ImageSetter(this));
        }
    }

    static final class ImageSetter implements Runnable {
        final ImageDownloader owner;

        ImageSetter(ImageDownloader owner) {
            this.owner = owner;
        }

        public final void run() {
            if (!owner.checkTag || owner.url.equals(owner.imageView.getTag())) {
                owner.imageView.setImageDrawable(owner.drawable);
            }
        }
    }
}
