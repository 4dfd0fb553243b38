/*
 * Shows a swipeable pager over the wallpaper list passed in the intent, opening at the given
 * position. On first use it plays a swipe hint and records in preferences that the hint has been
 * seen. It also shows a banner ad. An interstitial ad loads during each cycle of ten new forward
 * pages and is shown at the end of the cycle, or on a later new page once it is ready.
 */
package com.welnovan.hdwallpapers.SingleWallpaperViewer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.R;

import java.util.ArrayList;

public class WallpaperViewer extends AppCompatActivity {

    private ArrayList<Wallpapers> data;
    private String tag;
    private ViewPager2 viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private int index;
    private AlertDialog progress_bar;
    private RelativeLayout swipeLayout;
    private ImageView swipeBtn;
    private ImageView settings;
    private MaxInterstitialAd interstitialAd = null;
    /**
     * Counts forward moves to pages not reached before in the current ad cycle; adCycleStart is
     * the page offset where that cycle began.
     */
    private int adCount = 1;
    private int adCycleStart = 0;
    /**
     * Counts finished leftward hint animations; the hint stops when this reaches 3.
     */
    private int swipeCount = 0;
    /**
     * True from the interstitial load until it is shown, so an ad that becomes ready late is shown
     * on a later new page.
     */
    private boolean isLoadedAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_viewer);

        setProgressDialog();

        loadAd();

        SharedPreferences preferences = getSharedPreferences("Simple Wallpaper", MODE_PRIVATE);
        // A missing preference counts as "New", so the hint plays the first time.
        String swipeAnimation = preferences.getString("Swipe Animation", "New");

        // The extra must be a serialized ArrayList of Wallpapers; the same list goes to the pager
        // adapter.
        data = (ArrayList<Wallpapers>) getIntent().getSerializableExtra("data");
        index = getIntent().getIntExtra("position", 0);
        tag = getIntent().getStringExtra("category");

        swipeLayout = findViewById(R.id.swipe_layout);
        swipeBtn = findViewById(R.id.swipe_button);

        // The two animations start each other in turn: left, right, left, right, left. After the
        // third leftward run the hint hides and "Old" is saved, so it does not play on later
        // launches.
        if (swipeAnimation.equals("New")) {
            swipeLayout.setVisibility(View.VISIBLE);
            Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_to_left);
            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_to_right);

            swipeBtn.startAnimation(animation1);

            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    swipeCount++;
                    if (swipeCount == 3) {
                        swipeLayout.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = getSharedPreferences("Simple Wallpaper", MODE_PRIVATE).edit();
                        editor.putString("Swipe Animation", "Old");
                        editor.apply();
                    } else {
                        swipeBtn.startAnimation(animation2);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    swipeBtn.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        viewPager = findViewById(R.id.view_pager);
        viewPagerAdapter = new ViewPagerAdapter(this, this, data, tag);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(index);
        // The cycle starts at the opening page, so only pages past it count as new.
        adCycleStart = index;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Starting at index 0, each first visit to a later page raises adCount. Page 7
                // makes it 8 and loads an ad. Page 9 makes it 10, moves adCycleStart to 10, resets
                // adCount to 0 and shows the ad if ready. Page 10 then counts as 1. Going back to
                // earlier pages changes nothing.
                if (position + 1 > adCount + adCycleStart) { // loading & showing Ad
                    adCount++;
                    if (adCount == 8) {
                        loadInterstitialAd();
                        isLoadedAd = true;
                    }
                    if (adCount == 10) {
                        adCycleStart = adCycleStart + adCount;
                        adCount = 0;
                        if (interstitialAd != null && interstitialAd.isReady()) {
                            isLoadedAd = false;
                            interstitialAd.showAd();
                        }
                    } else if (isLoadedAd && adCount < 8 && interstitialAd != null && interstitialAd.isReady()) {
                        isLoadedAd = false;
                        interstitialAd.showAd();
                    }
                }
            }
        });
    }

    /**
     * Any exception while building the banner skips the banner and leaves the activity working.
     */
    private void loadAd() {
        LinearLayout adView = findViewById(R.id.adView);
        try {
            MaxAdView mAdView = new MaxAdView(getResources().getString(R.string.download_banner_ad), this);
            int width = FrameLayout.LayoutParams.MATCH_PARENT;
            int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
            mAdView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            adView.addView(mAdView);

            mAdView.loadAd();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Each cycle builds a new interstitial object and starts its load; isReady decides later
     * whether it can be shown.
     */
    private void loadInterstitialAd() { //loading Ad
        try {
            interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.swipe_interstitial_ad), this);
            interstitialAd.loadAd();
        } catch (Exception e) {
            // No interstitial this cycle; the next cycle tries again.
            interstitialAd = null;
        }
    }

    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by the user, and its window background is made
        // transparent so only the loading layout shows.
        builder.setView(R.layout.ad_loading_bar);
        builder.setCancelable(false);

        progress_bar = builder.create();
        progress_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing activity fades out instead of using the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
