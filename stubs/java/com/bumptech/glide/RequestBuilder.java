// Stand-in for Glide's RequestBuilder: downloads the image on a background thread, decodes it with
// BitmapFactory, then on the main thread calls the listener and, unless onResourceReady returns
// true, shows the bitmap centre-cropped. A later into() on the same ImageView wins.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> implements Target<T> {
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2);

    private String model;
    private boolean centerCrop;
    private RequestListener<T> listener;

    RequestBuilder() {
    }

    public RequestBuilder<T> centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder<T> load(String model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void into(final ImageView view) {
        view.setTag(this);
        final Handler main = new Handler(Looper.getMainLooper());
        DOWNLOADS.execute(() -> {
            Bitmap bitmap = null;
            Exception failure = null;
            try (InputStream in = new URL(model).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                failure = e;
            }
            final Bitmap resource = bitmap;
            final GlideException error = resource == null
                    ? new GlideException("Failed to load " + model, failure) : null;
            main.post(() -> {
                if (view.getTag() != this) {
                    return;
                }
                if (error != null) {
                    if (listener != null) {
                        listener.onLoadFailed(error, model, this, true);
                    }
                    return;
                }
                if (listener == null || !listener.onResourceReady((T) resource, model, this, DataSource.REMOTE, true)) {
                    // Glide crops the bitmap itself; here only the scale type is set.
                    if (centerCrop) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    view.setImageBitmap(resource);
                }
            });
        });
    }
}
