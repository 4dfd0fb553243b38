// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): a banner. No ad network here, so
// it shows nothing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
