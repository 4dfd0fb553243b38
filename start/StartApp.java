import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CommonWallpaperRecyclerAdapter;
import com.welnovan.hdwallpapers.MainActivity;
import com.welnovan.hdwallpapers.ModelClass.CategoryItems;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import apiserver.ApiServer;

/**
 * The app's start here (not a test): runs MainActivity under Robolectric with the API server
 * stand-in up, waits for the first tab's list and prints the tab's name and the wallpaper ids of
 * each row shown. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.wallpapers_list);
        // The adapter's rows shown, read as the screen binds them.
        Field rowsShown = CommonWallpaperRecyclerAdapter.class.getDeclaredField("items");
        rowsShown.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<CategoryItems> rows = (List<CategoryItems>) rowsShown.get(list.getAdapter());
        for (long end = System.currentTimeMillis() + 30_000; rows.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Tab: " + activity.getActionBar().getTitle());
        for (int i = 0; i < rows.size(); i++) {
            StringBuilder ids = new StringBuilder();
            for (Wallpapers wallpaper : new Wallpapers[]{rows.get(i).getWallpaper1(), rows.get(i).getWallpaper2(), rows.get(i).getWallpaper3()}) {
                if (wallpaper != null) {
                    ids.append(' ').append(wallpaper.getId());
                }
            }
            System.out.println("Row " + (i + 1) + ":" + ids);
        }
    }
}
