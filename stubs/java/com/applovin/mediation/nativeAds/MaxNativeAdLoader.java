// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): a load hands back, on the main
// thread, the native ad view it was given, unless the loader is destroyed first.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final MaxNativeAdView nativeAdView) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeAdLoaded(nativeAdView, new MaxAd() {
                });
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
