/*
 * Opens a fresh SearchActivity before each test and submits queries through its SearchView. The
 * tests check the wallpapers shown, the no-item view, and the toasts for an empty query, a missing
 * network and a server failure. Results are read from the adapter's rows, and the visibility of
 * the no-item view and of the list tells the empty state apart.
 */
package com.welnovan.hdwallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class SearchActivityTest extends AppTestBase {
    private SearchActivity activity;
    private SearchView searchView;
    private RecyclerView list;

    @Before
    public void openSearch() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        searchView = activity.findViewById(R.id.search_view);
        list = activity.findViewById(R.id.search_list);
    }

    /**
     * Returns the visibility constant of the no-item view, which the tests compare with
     * View.VISIBLE and View.INVISIBLE.
     */
    private int noItemFound() {
        return activity.findViewById(R.id.no_item_found).getVisibility();
    }

    @Test
    public void dropsBlockedWordsAndTagsAndShowsTheRestReversed() {
        // "girl" is dropped and the rest joined as flower+sunset; hit 19, tagged bikini, is dropped.
        searchView.setQuery("Flower SUNSET girl", true);
        waitUntil(() -> !rows(list).isEmpty());
        // The four hits that are left show as a row of three and a row of one, highest id first.
        assertEquals(Arrays.asList("30", "24", "21", "20"), shownIds(list));
        assertEquals(View.INVISIBLE, noItemFound());
    }

    @Test
    public void aSecondSearchAfterPagingShowsOnlyItsOwnRows() {
        searchView.setQuery("hd", true);
        waitUntil(() -> !rows(list).isEmpty());
        // The two scrolls load the second and third pages. 56 wallpapers need 18 full rows and one
        // row of two, and itemViews counts three views more than those 19 rows.
        scrollToBottom(list);
        scrollToBottom(list);
        // 60 hits less the 4 with a blocked tag: 56 wallpapers in 19 rows.
        assertEquals(19, rows(list).size());
        assertEquals(22, itemViews(list).size());

        // A new query after paging must replace the rows rather than add to them: four hits make 2
        // rows, and the item views drop from 22 to 3.
        searchView.setQuery("sunset", true);
        waitUntil(() -> !rows(list).isEmpty());
        assertEquals(Arrays.asList("30", "24", "21", "20"), shownIds(list));
        assertEquals(3, itemViews(list).size());
    }

    @Test
    public void queriesWithNothingToShowShowTheNoItemView() {
        // Both words are blocked, so the no-item view shows at once, before any looper idling.
        searchView.setQuery("girl bikini", true);
        assertEquals(View.VISIBLE, noItemFound());
        assertEquals(View.INVISIBLE, list.getVisibility());

        // For a query with no hits, the no-item view stays hidden while the request runs and only
        // shows once the answer arrives.
        searchView.setQuery("volcano", true);
        assertEquals(View.INVISIBLE, noItemFound());
        waitUntil(() -> noItemFound() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void anEmptyQueryAsksForAWord() {
        searchView.setQuery("sunset", true);
        waitUntil(() -> !rows(list).isEmpty());
        // The framework's SearchView hands an empty query to no listener, so it is called directly.
        SearchView.OnQueryTextListener listener = ReflectionHelpers.getField(searchView, "mOnQueryChangeListener");
        // An empty submit also clears the rows already shown, not just asks for a word.
        listener.onQueryTextSubmit("");
        assertEquals("Please enter word", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list).size());
    }

    @Test
    public void saysWhenThereIsNoNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the toast appears at once, without any waiting on the looper.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        searchView.setQuery("sunset", true);
        assertEquals("No internet available...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysWhenTheServerFails() {
        // Every "/api/" request gets a 500 with an empty body. The toast comes once the error is
        // delivered, and no rows are shown.
        answer("/api/", 500, "");
        searchView.setQuery("sunset", true);
        waitUntil(() -> "Server error occurred!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list).size());
    }
}
