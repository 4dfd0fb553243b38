/*
 * Robolectric tests of the wallpaper lists: the latest tab in MainActivity, a TabsFragment that
 * the system rebuilds, and CategoryActivity, all fed by a local HTTP server. Before building an
 * activity, a test can register an answer for an endpoint with answer or replace, because the
 * fetch starts during setup. The test then waits with waitUntil for rows or a toast and checks
 * item views, toasts and the progress and failure layouts. openedId ties a row to wallpaper ids by
 * tapping a card and reading the Intent that would open the viewer.
 */
package com.welnovan.hdwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CategoryActivity;
import com.welnovan.hdwallpapers.MainTabsFragments.TabsFragment;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The wallpaper lists: rows of three, pages of 8 rows with an ad slot each, errors and the cache. */
public class WallpaperListTest extends AppTestBase {
    private static final String LATEST = "/api/WallpapersApi/getLatestWallpapers";
    private static final String BY_CATEGORY = "/api/WallpapersApi/getWallpapersByCategory";

    /**
     * setup() already starts the first tab's request, so any answer() for LATEST has to be
     * registered before this call.
     */
    private static RecyclerView startLatestTab() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.wallpapers_list);
    }

    /** The id of the wallpaper that a tap on the given card of the item view at position opens. */
    private static String openedId(Activity activity, RecyclerView list, int position, int card) {
        // The click only records the Intent on the activity's shadow and does not start the
        // viewer. The id is then read from the "data" list at the "position" extra, so if
        // "position" were missing, -1 would make get throw.
        itemViews(list).get(position).findViewById(card).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        List<Wallpapers> data = (List<Wallpapers>) viewer.getSerializableExtra("data");
        return data.get(viewer.getIntExtra("position", -1)).getId();
    }

    /**
     * This is true only when the slot is visible and its first child is an inflated
     * MaxNativeAdView, so a slot that is shown but empty counts as no ad.
     */
    private static boolean showsNativeAd(View itemView) {
        ViewGroup slot = itemView.findViewById(R.id.ad_layout);
        return slot.getVisibility() == View.VISIBLE && slot.getChildAt(0) instanceof MaxNativeAdView;
    }

    @Test
    public void scrollingToTheBottomAddsPagesOfEightRowsEachWithOneAdSlot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(list).isEmpty());

        // The hidden ad slot at position 0, then the first 8 rows of three.
        assertEquals(9, itemViews(list).size());
        assertEquals(View.GONE, itemViews(list).get(0).findViewById(R.id.ad_layout).getVisibility());
        // Row 1 opens 60 on its first card and 58 on its third, so ids fall by one across each
        // row. Row n therefore starts at 60 - 3(n - 1), and the 20 rows hold ids 60 down to 1.
        assertEquals("60", openedId(activity, list, 1, R.id.wallpaper1));
        assertEquals("58", openedId(activity, list, 1, R.id.wallpaper3));

        scrollToBottom(list);
        // After one more page there are 16 rows and 18 item views, which is 16 rows plus 2 ad
        // slots. The new slot sits at position 9, right after the first page's rows at 1 to 8.
        assertEquals(16, rows(list).size());
        assertEquals(18, itemViews(list).size());
        assertTrue(showsNativeAd(itemViews(list).get(9)));
        // Position 8 is row 8 (39, 38, 37), and position 10, just past the slot, is row 9 (36, 35,
        // 34).
        assertEquals("37", openedId(activity, list, 8, R.id.wallpaper3));
        assertEquals("36", openedId(activity, list, 10, R.id.wallpaper1));

        // 20 rows in all: the last page is partial, and still brings its ad slot.
        scrollToBottom(list);
        assertEquals(20, rows(list).size());
        // 20 rows plus 3 slots makes 23. The third slot is at 18 (9 + 1 + 8), so position 17 is
        // row 16 (starting at 15) and position 22 is row 20 (3, 2, 1).
        assertEquals(23, itemViews(list).size());
        assertTrue(showsNativeAd(itemViews(list).get(18)));
        assertEquals("15", openedId(activity, list, 17, R.id.wallpaper1));
        assertEquals("1", openedId(activity, list, 22, R.id.wallpaper3));

        // Once all 60 wallpapers are in, another scroll to the bottom adds neither rows nor an ad
        // slot.
        scrollToBottom(list);
        assertEquals(23, itemViews(list).size());
    }

    @Test
    public void anEmptyAnswerSaysNoWallpapersWereFound() {
        // An empty JSON array is a successful answer with nothing in it. It must hide the progress
        // layout and show the not-found toast without adding rows.
        answer(LATEST, 200, "[]");
        RecyclerView list = startLatestTab();
        View root = (View) list.getParent();
        waitUntil(() -> "Wallpapers not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar_layout).getVisibility());
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void anAnswerThatIsNotJsonSaysSomethingWentWrong() {
        // A 200 answer whose body is not JSON gets its own toast, distinct from the network-error
        // one.
        answer(LATEST, 200, "<html>maintenance</html>");
        RecyclerView list = startLatestTab();
        waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.progress_bar_layout).getVisibility());
    }

    @Test
    public void aRequestErrorShowsReloadWhichFetchesAgain() {
        answer(LATEST, 500, "");
        RecyclerView list = startLatestTab();
        View root = (View) list.getParent();
        // A 500 answer shows the failure layout together with the network-error toast.
        waitUntil(() -> root.findViewById(R.id.failed_to_load).getVisibility() == View.VISIBLE);
        assertEquals("Network error occurred!", ShadowToast.getTextOfLatestToast());

        restoreServer();
        root.findViewById(R.id.reload_btn).performClick();
        // The failure layout is already hidden right after the click, before the new answer
        // arrives. After restoreServer, the reload brings in the first page of 8 rows.
        assertEquals(View.GONE, root.findViewById(R.id.failed_to_load).getVisibility());
        waitUntil(() -> rows(list).size() == 8);
    }

    @Test
    public void aTabThatTheSystemRecreatesFetchesItsOwnList() {
        // The second entry of tab_urls is used with the title Popular.
        String popular = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tab_urls)[1];
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, new TabsFragment(popular, "Popular")).commitNow();
        // After recreate, the fragment is rebuilt by the system rather than by the constructor
        // above. Its list still has to load, so 24 shown ids means the popular answer arrived.
        controller.recreate();
        RecyclerView list = controller.get().findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(list).isEmpty());
        assertEquals(24, shownIds(list).size());
    }

    @Test
    public void anAnswerThatArrivesAfterTheTabsAreClosedIsDropped() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        // The handler signals that the request arrived, then holds its 500 answer until the
        // activity has been destroyed. The failure therefore reaches a tab that is already closed.
        replace(LATEST, exchange -> {
            asked.countDown();
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            respond(exchange, 500, "");
            answered.countDown();
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        asked.await();
        controller.pause().stop().destroy();
        closed.countDown();
        answered.await();
        // No assertion follows: the test passes if nothing fails during the second of waiting
        // after the late answer was sent.
        long settled = System.currentTimeMillis() + 1_000;
        waitUntil(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void theCategoryListReportsEachKindOfFailure() {
        replace(BY_CATEGORY, exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // A query ending in =7 gets 500, =8 gets 200 with [], and any other (here =9) gets 200
            // with "not json". Each case thus reaches one failure path.
            respond(exchange, query.endsWith("=7") ? 500 : 200, query.endsWith("=8") ? "[]" : "not json");
        });
        String[][] cases = {{"7", "Network error occurred!"}, {"8", "Wallpapers not found."}, {"9", "Something went wrong!"}};
        for (String[] failure : cases) {
            Intent intent = new Intent().putExtra("id", failure[0]).putExtra("name", "Broken");
            CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
            waitUntil(() -> failure[1].equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(rows(activity.findViewById(R.id.wallpapers_list)).isEmpty());
        }
    }

    /**
     * The fake server answers with one wallpaper, so each list has a single row. The request list
     * counts how many calls reach the server.
     */
    @Test
    public void aSecondRequestForTheSameUrlIsAnsweredFromTheCache() {
        List<String> requests = new ArrayList<>();
        replace(BY_CATEGORY, exchange -> {
            requests.add(exchange.getRequestURI().toString());
            respond(exchange, 200, "[{\"Id\":4,\"Preview_Url\":\"https://api.wallpapers.example/images/4_preview.png\","
                    + "\"Large_Url\":\"https://api.wallpapers.example/images/4_large.png\"}]");
        });
        Intent intent = new Intent().putExtra("id", "1").putExtra("name", "Nature");
        CategoryActivity first = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        waitUntil(() -> rows(first.findViewById(R.id.wallpapers_list)).size() == 1);

        // The same intent gives the same URL. The count staying at 1 shows that the second list
        // was filled without a request.
        CategoryActivity second = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        waitUntil(() -> rows(second.findViewById(R.id.wallpapers_list)).size() == 1);
        assertEquals(1, requests.size());
    }
}
