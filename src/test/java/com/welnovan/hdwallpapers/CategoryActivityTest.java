/*
 * Opens CategoryActivity under Robolectric with the "id" and "name" extras that MainActivity
 * sends. It checks the title, the paging of the wallpaper list, the search button, the partial
 * last row and the up arrow. Each list test waits until the adapter's rows fill, because the
 * answer is delivered through the main looper.
 */
package com.welnovan.hdwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CategoryActivity;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class CategoryActivityTest extends AppTestBase {

    private CategoryActivity open(String id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("name", name);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCategoryUnderItsNameAndOpensSearch() {
        CategoryActivity activity = open("1", "Nature");
        RecyclerView list = activity.findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(list).isEmpty());

        assertEquals("Nature", activity.getActionBar().getTitle());
        // The first page is 8 full rows of three, 24 wallpapers, in server order starting from id
        // 1.
        assertEquals(24, shownIds(list).size());
        assertEquals(Arrays.asList("1", "2", "3"), shownIds(list).subList(0, 3));

        // 30 wallpapers: 10 rows, so the second page has only 2 rows.
        scrollToBottom(list);
        assertEquals(30, shownIds(list).size());

        activity.findViewById(R.id.search_main).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastRowShowsOnlyTheWallpapersLeft() {
        RecyclerView list = open("2", "Cities").findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(list).isEmpty());

        // 20 wallpapers make 7 rows, all on the first page; the last holds two.
        assertEquals(8, itemViews(list).size());
        // There is one more item view than there are rows. The last view, at index 7, is the row
        // holding the final two wallpapers, so its third card is gone.
        View last = itemViews(list).get(7);
        assertEquals(View.VISIBLE, last.findViewById(R.id.card_view2).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.card_view3).getVisibility());
    }

    @Test
    public void theUpArrowClosesTheCategory() {
        CategoryActivity activity = open("3", "Space");
        // android.R.id.home is the item id of the up arrow. The only effect checked is that the
        // activity finishes.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
