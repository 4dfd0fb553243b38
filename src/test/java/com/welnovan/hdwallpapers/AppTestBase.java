package com.welnovan.hdwallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import com.welnovan.hdwallpapers.ModelClass.CategoryItems;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Starts the API server stand-in and waits for the app's answers, which arrive on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpsServer server;
    private final List<String> replaced = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void restoreServer() {
        for (String path : replaced) {
            server.removeContext(path);
            if (ApiServer.handler(path) != null) {
                server.createContext(path, ApiServer.handler(path));
            }
        }
        replaced.clear();
    }

    /** Answers requests for path with the given status and body until the test ends. */
    protected void answer(String path, int status, String body) {
        replace(path, exchange -> respond(exchange, status, body));
    }

    protected static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    protected void replace(String path, HttpHandler handler) {
        if (ApiServer.handler(path) != null) {
            server.removeContext(path);
        }
        server.createContext(path, handler);
        replaced.add(path);
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The rows the list's adapter binds, in order. */
    protected static List<CategoryItems> rows(RecyclerView list) {
        return ReflectionHelpers.getField(list.getAdapter(), "items");
    }

    /** The ids of the wallpapers in the rows shown, row by row. */
    protected static List<String> shownIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (CategoryItems row : rows(list)) {
            for (Wallpapers wallpaper : new Wallpapers[]{row.getWallpaper1(), row.getWallpaper2(), row.getWallpaper3()}) {
                if (wallpaper != null) {
                    ids.add(wallpaper.getId());
                }
            }
        }
        return ids;
    }

    /** The item views that the list shows, in order (the list's only child holds them). */
    protected static List<View> itemViews(RecyclerView list) {
        ViewGroup column = (ViewGroup) list.getChildAt(0);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            views.add(column.getChildAt(i));
        }
        return views;
    }

    /** Scrolls the list to its bottom without a finger, so that it comes to rest there at once. */
    protected static void scrollToBottom(RecyclerView list) {
        shadowOf(getMainLooper()).idle();
        list.scrollBy(0, 1_000_000);
        shadowOf(getMainLooper()).idle();
    }
}
