/*
 * Robolectric tests of the single-wallpaper viewer and of the banner and interstitial ads. Before
 * each test, a category list is opened and loaded. tap then clicks a card in its first row and
 * returns the recorded Intent, which the test uses to build WallpaperViewer. swipeLeft feeds a
 * down and an up event to the pager, and page reads the ImageView of the current ViewerFragment.
 * The interstitial tests preset the open counter kept in the CheckViewWallpaper preferences and
 * idle the main looper so that ad loads and closes run.
 */
package com.welnovan.hdwallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CategoryActivity;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.SearchActivity;
import com.welnovan.hdwallpapers.LikedWallpapers.LikedWallpapersActivity;
import com.welnovan.hdwallpapers.SingleWallpaperViewer.ViewerFragment;
import com.welnovan.hdwallpapers.SingleWallpaperViewer.WallpaperViewer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;


/** The viewer (J7) and the ads (J8). */
public class WallpaperViewerTest extends AppTestBase {
    /**
     * This is the category opened with id 2 before each test. Its list is already loaded when a
     * test starts.
     */
    private CategoryActivity category;
    private RecyclerView list;

    @Before
    public void openCategory() {
        Intent intent = new Intent().putExtra("id", "2").putExtra("name", "Cities");
        category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        list = category.findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(list).isEmpty());
    }

    /**
     * Item position 1 is the first row, after the ad slot at 0. The returned Intent is the one the
     * click recorded, and it has not been started.
     */
    private Intent tap(int card) {
        itemViews(list).get(1).findViewById(card).performClick();
        return shadowOf(category).getNextStartedActivity();
    }

    /**
     * This is a 290-pixel move to the left between down and up. The pager turns forward when that
     * distance exceeds a quarter of its width.
     */
    private static void swipeLeft(ViewPager2 pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private static ImageView page(Activity viewer) {
        // The current page is the fragment added under the view_pager id, and its root view is the
        // wallpaper's ImageView.
        return (ImageView) ((ViewerFragment) viewer.getFragmentManager().findFragmentById(R.id.view_pager)).getView();
    }

    @Test
    public void tappingAWallpaperOpensTheViewerAtItAndASwipeMovesOn() {
        WallpaperViewer viewer = Robolectric.buildActivity(WallpaperViewer.class, tap(R.id.wallpaper2)).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.view_pager);
        // The second card of the first row is wallpaper position 1, so the viewer must open there
        // and not at 0.
        assertEquals(1, pager.getCurrentItem());
        ImageView first = page(viewer);
        waitUntil(() -> first.getDrawable() != null);
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() > 0);

        swipeLeft(pager);
        // A swipe replaces the page's fragment, so both the index and the ImageView object change.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(viewer) != first);
    }

    @Test
    public void theSwipeHintPlaysOnTheFirstOpenOnly() {
        Intent intent = tap(R.id.wallpaper1);
        // Only create() runs here, not setup(), and the hint starts visible, then hides without
        // any input.
        WallpaperViewer first = Robolectric.buildActivity(WallpaperViewer.class, intent).create().get();
        View hint = first.findViewById(R.id.swipe_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        waitUntil(() -> hint.getVisibility() == View.GONE);

        WallpaperViewer second = Robolectric.buildActivity(WallpaperViewer.class, intent).create().get();
        // A second viewer built from the same Intent shows no hint, so the first open was
        // remembered.
        assertEquals(View.GONE, second.findViewById(R.id.swipe_layout).getVisibility());
    }

    @Test
    public void theTenthOpenShowsTheInterstitialThenTheViewer() {
        // A stored count of 8 makes the next tap the 9th open.
        category.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE).edit().putInt("count", 8).commit();

        // The 9th open loads the interstitial and opens the viewer at once.
        assertEquals(WallpaperViewer.class.getName(), tap(R.id.wallpaper1).getComponent().getClassName());
        shadowOf(getMainLooper()).idle();

        // The 10th shows it; the viewer opens when it closes.
        itemViews(list).get(1).findViewById(R.id.wallpaper3).performClick();
        // The 10th tap starts no activity at once, because the interstitial is shown first.
        assertNull(shadowOf(category).peekNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        Intent viewer = shadowOf(category).getNextStartedActivity();
        // Idling lets the ad close, and only then is the viewer started, at position 2 (the third
        // card of row 1). The counter has gone back to 0.
        assertEquals(2, viewer.getIntExtra("position", -1));
        assertEquals(0, category.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE).getInt("count", -1));
    }

    private static boolean hasBanner(Activity activity) {
        ViewGroup slot = activity.findViewById(R.id.adView);
        // A banner counts only once a MaxAdView has been added as the slot's first child.
        return slot.getChildAt(0) instanceof MaxAdView;
    }

    @Test
    public void everyScreenHasABannerAndARunOfSwipesShowsAnInterstitial() {
        WallpaperViewer viewer = Robolectric.buildActivity(WallpaperViewer.class, tap(R.id.wallpaper1)).setup().get();
        assertTrue(hasBanner(category));
        assertTrue(hasBanner(viewer));
        assertTrue(hasBanner(Robolectric.buildActivity(SearchActivity.class).setup().get()));
        assertTrue(hasBanner(Robolectric.buildActivity(LikedWallpapersActivity.class).setup().get()));

        ViewPager2 pager = viewer.findViewById(R.id.view_pager);
        // Starting from position 0, seven swipes reach page 7. Idling afterwards lets the
        // interstitial finish loading.
        for (int i = 0; i < 7; i++) {
            swipeLeft(pager);
        }
        shadowOf(getMainLooper()).idle();
        // The ad is read from the viewer's private interstitialAd field to check isReady.
        MaxInterstitialAd interstitial = ReflectionHelpers.getField(viewer, "interstitialAd");
        assertTrue(interstitial.isReady());
        swipeLeft(pager);
        swipeLeft(pager);
        // Two more swipes reach page 9. The interstitial has been shown there and is no longer
        // ready.
        assertEquals(9, pager.getCurrentItem());
        assertFalse(interstitial.isReady());
    }
}
