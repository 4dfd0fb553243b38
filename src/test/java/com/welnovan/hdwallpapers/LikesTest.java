/*
 * Drives the like hearts of the category, search and favourites lists against a DBLikes opened on
 * the same application context, so the rows inserted or deleted here are what the adapters see.
 * Before each test, a CloseGuard tracker starts recording where each still-open cursor was opened,
 * so a test can count the cursors left open by a given adapter class. tapThroughTheFourOutcomes is
 * the shared check. It changes the database behind the adapter between taps and expects the heart
 * to follow the database rather than its own state. The favourites tests hold back or fail the
 * lookups for "Yes" rows, to check that the list appears only after every lookup has ended.
 */
package com.welnovan.hdwallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CategoryActivity;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CommonWallpaperRecyclerAdapter;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.SearchActivity;
import com.welnovan.hdwallpapers.LikedWallpapers.LikedWallpapersActivity;
import com.welnovan.hdwallpapers.LikedWallpapers.LikedWallpapersRecyclerAdapter;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.SqliteDB.DBLikes;

import dalvik.system.CloseGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import apiserver.ApiServer;

/** Liking and unliking from the lists (J5) and the favourites screen (J6). */
public class LikesTest extends AppTestBase {
    /**
     * Uses the app's own database file, so the adapters' reads include the rows the tests insert.
     */
    private DBLikes db;
    /** Where each cursor still open was opened, as CloseGuard records it. */
    private final Set<Throwable> openCursors = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    @Before
    public void openDatabase() {
        db = new DBLikes(RuntimeEnvironment.getApplication());
        // The tracker is installed before the test's activity starts, so every cursor opened
        // during the test is seen. A site is kept only when its message mentions Cursor, which
        // leaves other CloseGuard resources out.
        CloseGuard.setTracker(new CloseGuard.Tracker() {
            @Override
            public void open(Throwable site) {
                if (site.getMessage().contains("Cursor")) {
                    openCursors.add(site);
                }
            }

            @Override
            public void close(Throwable site) {
                // The set is keyed by identity, so removal matches exactly the site object that
                // was handed to open.
                openCursors.remove(site);
            }
        });
    }

    @After
    public void stopTrackingCursors() {
        // Removes the global tracker so that it stops writing into this test instance's set once
        // the test is over.
        CloseGuard.setTracker(null);
    }

    /** How many cursors that code of the given class opened are still open. */
    private long openCursorsFrom(Class<?> type) {
        // The tracker can be called from other threads, and iterating a synchronized set requires
        // holding its lock by hand.
        synchronized (openCursors) {
            // A site counts when any frame of its stack belongs to the class. Because this is a
            // prefix match, nested and anonymous classes count too, for example the class name
            // with $1 appended.
            return openCursors.stream().filter(site -> Arrays.stream(site.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().startsWith(type.getName()))).count();
        }
    }

    /** The stored rows for id, as WallID|Preview|Large|IsRecent. */
    private List<String> stored(String id) {
        // The cursor is closed below, so this helper's own reads never stay open.
        Cursor cursor = db.ReadSingleData(id);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // getInt reads WallID back as a number. A like stored without URLs therefore prints
            // as, for example, 21|||Yes, because the empty strings print as nothing.
            rows.add(cursor.getInt(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3));
        }
        cursor.close();
        return rows;
    }

    /** Taps the heart through its four outcomes: like, unlike, liked elsewhere, removed elsewhere. */
    private void tapThroughTheFourOutcomes(View heart, String id, String storedRow) {
        // First tap on an unliked heart: the heart becomes selected and exactly one row,
        // storedRow, is written.
        heart.performClick();
        assertTrue(heart.isSelected());
        assertEquals(Arrays.asList(storedRow), stored(id));

        // Second tap unlikes: the heart clears and every row for the id is gone.
        heart.performClick();
        assertFalse(heart.isSelected());
        assertTrue(stored(id).isEmpty());

        // A like is written behind the adapter while the heart shows unliked. The tap must not add
        // a second row; it only selects the heart and says so in a toast.
        db.InsertData(id, "p", "l", "No");
        heart.performClick();
        assertTrue(heart.isSelected());
        assertEquals("Already Liked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(id).size());

        // The mirror case: the row is removed behind a selected heart, and the tap only clears the
        // heart and shows a toast.
        db.DeleteData(id);
        heart.performClick();
        assertFalse(heart.isSelected());
        assertEquals("Already Remove Liked", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(id).isEmpty());
    }

    @Test
    public void aHeartInAnApiListStoresTheWallpapersUrls() {
        // A like for 52 with empty URLs is stored before the activity opens, and the list must
        // still pick it up by id when it binds.
        db.InsertData("52", "", "", "No");
        Intent intent = new Intent().putExtra("id", "3").putExtra("name", "Space");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.wallpapers_list);
        waitUntil(() -> !rows(list).isEmpty());
        // Item view 1 holds wallpapers 51 and 52 in its first two slots, as the heart checks and
        // the tapped id below show.
        View row = itemViews(list).get(1);

        // The stored like shows on the second heart only.
        assertTrue(row.findViewById(R.id.like_wallpaper2).isSelected());
        assertFalse(row.findViewById(R.id.like_wallpaper1).isSelected());

        tapThroughTheFourOutcomes(row.findViewById(R.id.like_wallpaper1), "51",
                "51|https://api.wallpapers.example/images/51_preview.png|https://api.wallpapers.example/images/51_large.png|No");
        // Every cursor the category adapter opened, while binding and during the four taps, must
        // be closed again.
        assertEquals(0, openCursorsFrom(CommonWallpaperRecyclerAdapter.class));
    }

    @Test
    public void aHeartInTheSearchListStoresOnlyTheId() {
        // setQuery with submit set to true runs the search as if the user had pressed enter.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("sunset", true);
        RecyclerView list = activity.findViewById(R.id.search_list);
        waitUntil(() -> !rows(list).isEmpty());

        // The first row of sunset results is 30, 24, 21, so the third heart of item view 1 is
        // wallpaper 21. The search list stores only its id, with empty URLs and IsRecent "Yes".
        tapThroughTheFourOutcomes(itemViews(list).get(1).findViewById(R.id.like_wallpaper3), "21", "21|||Yes");
        assertEquals(0, openCursorsFrom(CommonWallpaperRecyclerAdapter.class));
    }

    /**
     * setup drives the activity through resume, so the favourites list is built from the database
     * straight away.
     */
    private static RecyclerView openFavourites() {
        return Robolectric.buildActivity(LikedWallpapersActivity.class).setup().get().findViewById(R.id.liked_wallpapers_list);
    }

    private static List<String> previews(RecyclerView list) {
        // Reads the favourites adapter's private "data" list, which holds one Wallpapers per like
        // in adapter order.
        List<Wallpapers> data = ReflectionHelpers.getField(list.getAdapter(), "data");
        return data.stream().map(wallpaper -> wallpaper.getId() + " " + wallpaper.getPreviewUrl() + " " + wallpaper.getIsRecent())
                .collect(Collectors.toList());
    }

    @Test
    public void favouritesShowStoredRowsAndLookUpTheOthersOnceAllAreIn() throws Exception {
        // The latch holds every "/api/" request on the server's thread until the test releases it,
        // so the activity can be observed while a lookup is still pending.
        CountDownLatch answered = new CountDownLatch(1);
        replace("/api/", exchange -> {
            try {
                answered.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Once released, the request gets the server's usual "/api/" answer.
            ApiServer.handler("/api/").handle(exchange);
        });
        db.InsertData("5", "https://example.org/5.png", "https://example.org/5-large.png", "No");
        // A "Yes" like with empty URLs, whose preview has to come from a lookup by id.
        db.InsertData("12", "", "", "Yes");
        RecyclerView list = openFavourites();

        // Five seconds of main-looper time pass with the lookup held, and the list still has no
        // adapter, so the stored "No" row is not shown ahead of the lookup.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(list.getAdapter());

        // Releasing the lookup lets the adapter appear. Its rows are in database order, and id
        // 12's preview comes from the looked-up answer.
        answered.countDown();
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("5 https://example.org/5.png No", "12 https://pixabay.com/get/12_640.png Yes"), previews(list));
        // Both favourites sit in one item view as its two children.
        assertEquals(2, ((ViewGroup) itemViews(list).get(0)).getChildCount());
    }

    /**
     * Volley's network dispatchers are Thread subclasses, so the live ones can be found among all
     * threads.
     */
    private static Set<Thread> volleyNetworkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher)
                .collect(Collectors.toSet());
    }

    @Test
    public void aFavouriteThatCannotBeLookedUpIsLeftOut() {
        // Every lookup gets a 500, so both "Yes" likes fail.
        answer("/api/", 500, "");
        db.InsertData("5", "https://example.org/5.png", "https://example.org/5-large.png", "No");
        db.InsertData("12", "", "", "Yes");
        db.InsertData("13", "", "", "Yes");
        // Threads that were already alive are set aside, so that only the ones started by the
        // activity's request queue are counted.
        Set<Thread> earlier = volleyNetworkThreads();
        RecyclerView list = openFavourites();
        // Both lookups share one queue of four network threads.
        Set<Thread> started = volleyNetworkThreads();
        started.removeAll(earlier);
        // Four is Volley's default network pool for one queue, so two separate queues would show
        // eight.
        assertEquals(4, started.size());
        waitUntil(() -> list.getAdapter() != null);
        // The failed lookups drop their rows, but the adapter still appears with the stored "No"
        // row, so a failure counts as a finished lookup.
        assertEquals(Arrays.asList("5 https://example.org/5.png No"), previews(list));
    }

    @Test
    public void withNothingLikedFavouritesShowTheNoItemView() {
        LikedWallpapersActivity activity = Robolectric.buildActivity(LikedWallpapersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.liked_wallpapers_list);
        // With nothing stored, the no-item view shows and the list is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_item_found).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void heartsOnTheFavouritesScreenFollowTheSameRules() {
        db.InsertData("5", "https://example.org/5.png", "https://example.org/5-large.png", "No");
        db.InsertData("12", "", "", "Yes");
        RecyclerView list = openFavourites();
        waitUntil(() -> list.getAdapter() != null);
        ViewGroup row = (ViewGroup) itemViews(list).get(0);
        // Each favourite is its own child of the row view and carries a heart with id
        // like_wallpaper.
        View first = row.getChildAt(0).findViewById(R.id.like_wallpaper);
        View second = row.getChildAt(1).findViewById(R.id.like_wallpaper);
        // Both hearts start selected, because everything on this screen is liked.
        assertTrue(first.isSelected() && second.isSelected());

        // Unliking both first gives tapThroughTheFourOutcomes the unliked start it expects, and
        // the two views stay usable for its taps.
        first.performClick();
        second.performClick();
        assertTrue(stored("5").isEmpty() && stored("12").isEmpty());
        tapThroughTheFourOutcomes(first, "5", "5|https://example.org/5.png|https://example.org/5-large.png|No");
        tapThroughTheFourOutcomes(second, "12", "12|||Yes");
        // Covers the cursors the favourites adapter opened during both hearts' taps.
        assertEquals(0, openCursorsFrom(LikedWallpapersRecyclerAdapter.class));
    }
}
