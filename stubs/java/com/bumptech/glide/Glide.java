// Stand-in for Glide (its jar needs AndroidX parts that are not served here): Glide.with(context)
// .asBitmap() starts a request for a bitmap.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

public class Glide {

    private Glide() {
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>();
    }
}
