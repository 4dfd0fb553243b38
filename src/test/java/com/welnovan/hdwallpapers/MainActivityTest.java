/*
 * Starts MainActivity under Robolectric against the test server. It checks the first tab's title
 * and list, a swipe to the second tab, and the intents that the two buttons and a category menu
 * item send. The buttons and the menu are checked through the next started activity that the
 * shadow records, so the other screens are never actually run.
 */
package com.welnovan.hdwallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CategoryActivity;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.SearchActivity;
import com.welnovan.hdwallpapers.LikedWallpapers.LikedWallpapersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheLatestTabThenSwipesToPopular() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(list).isEmpty());

        assertEquals("Latest", activity.getActionBar().getTitle());
        // The Latest tab lists the newest first: its first id is 60, and its 24th, the last one on
        // the first page, is 37, which makes 60 down to 37 exactly 24 ids.
        assertEquals("60", shownIds(list).get(0));
        assertEquals("37", shownIds(list).get(23));

        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        long now = android.os.SystemClock.uptimeMillis();
        // A down at x 300 followed by an up at x 10 drags 290 pixels to the left, and the pager
        // settles on the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));

        assertEquals(1, pager.getCurrentItem());
        assertEquals("Popular", activity.getActionBar().getTitle());
        RecyclerView popular = activity.findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(popular).isEmpty());
        assertEquals(24, shownIds(popular).size());
    }

    @Test
    public void buttonsAndMenuOpenTheOtherScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.search_main).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.favourites_main).performClick();
        assertEquals(LikedWallpapersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Menu item id 2 is the third category, whose entries in the id and name arrays are "3"
        // and "Space".
        shadowOf(activity).clickMenuItem(2);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(Arrays.asList("3", "Space"), Arrays.asList(category.getStringExtra("id"), category.getStringExtra("name")));
    }
}
