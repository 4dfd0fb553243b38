/*
 * Shows the wallpapers of one category, whose id and title arrive as intent extras. onCreate sets
 * up a progress dialog, a banner and a first native ad load, then requests the category's
 * wallpapers through Volley. The response fills wallpaperData, arrangeRecyclerItems groups it into
 * rows of three (items) and copies the first eight rows into selectedItems for the adapter. Each
 * time the list is scrolled to its end and stops, the scroll listener appends the next page of up
 * to eight rows plus the current native ad view to nativeAds. Every change to these lists is
 * followed by notifyDataSetChanged on the adapter.
 */
package com.welnovan.hdwallpapers.CategoryAndSearchWallpapers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.welnovan.hdwallpapers.ModelClass.CategoryItems;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.R;
import com.welnovan.hdwallpapers.Utilities.CacheRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {
    private RecyclerView wallpapersList;
    private Toolbar toolbar;
    private ImageView searchButton;
    private AlertDialog progress_bar;
    /**
     * Every wallpaper from the response in server order; a wallpaper's index here becomes its
     * position string.
     */
    private ArrayList<Wallpapers> wallpaperData = new ArrayList<>();
    /**
     * All rows built from wallpaperData, each holding up to three wallpapers.
     */
    private ArrayList<CategoryItems> items = new ArrayList<>();
    /**
     * The prefix of items handed to the adapter; it grows by at most eight rows per page.
     */
    private ArrayList<CategoryItems> selectedItems = new ArrayList<>();
    private CommonWallpaperRecyclerAdapter wallpaperAdapter;
    private String id;
    private String name;
    /**
     * Number of eight-row pages already shown; it starts at 1 because arrangeRecyclerItems fills
     * the first page itself.
     */
    private int page = 1;
    /**
     * Ensures only the first delivered response is parsed, so rows are never added twice.
     */
    private boolean isFetched = false;
    private RequestQueue queue;

    // Native Ad Load
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * The most recently loaded ad not yet placed on a page; null while a load is pending, after a
     * failure, or after it was used.
     */
    private MaxNativeAdView nativeAdView;
    /**
     * Gets one entry per extra page, and that entry is null when no ad was ready at that moment.
     */
    private ArrayList<MaxNativeAdView> nativeAds = new ArrayList<>();
    /**
     * Set when a load fails so the next page can start a new load.
     */
    private boolean adFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // The dialog must exist before it is shown below and before any response handler hides it.
        setProgressDialog();
        // Needs setContentView first because the banner is added to the adView layout.
        loadAd();
        loadNativeAd();
        progress_bar.show();
        searchButton = findViewById(R.id.search_main);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryActivity.this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // id feeds the request URL and name the toolbar title, so both are read before
        // InitializeFields and fetchWallpapers.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        InitializeFields();
        // Runs after InitializeFields because the response handler notifies wallpaperAdapter.
        fetchWallpapers();
    }

    private void loadAd() {
        // Any exception during banner setup is swallowed, so the screen still opens without a
        // banner.
        try {
            String bannerAdUnitId = getResources().getString(R.string.category_banner_ad);
            MaxAdView bannerAdView = new MaxAdView(bannerAdUnitId, this);
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            // The banner fills the parent's width at the fixed banner_height dimension.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    height
            );
            bannerAdView.setLayoutParams(layoutParams);
            bannerAdView.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout bannerLayout = findViewById(R.id.adView);
            bannerLayout.addView(bannerAdView);
            bannerAdView.loadAd();
        } catch (Exception exception) {

        }
    }

    private void InitializeFields() {
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blueColor));
        setSupportActionBar(toolbar);
        // Safe to dereference only because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow2);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        wallpapersList = findViewById(R.id.wallpapers_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        wallpapersList.setLayoutManager(linearLayoutManager);
        wallpaperAdapter = new CommonWallpaperRecyclerAdapter(this, "Category", wallpaperData, selectedItems, nativeAds);
        wallpapersList.setAdapter(wallpaperAdapter);
        wallpapersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once the list cannot scroll further down and scrolling has come to
                // rest.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Nothing happens once every row is already shown.
                    if (items.size() > selectedItems.size()) {
                        page++;
                        // Example with 10 rows: page becomes 2, 16 <= 10 fails, and the branch
                        // below adds rows 8 and 9. With 20 rows the full page of rows 8 to 15 is
                        // added here.
                        if (page * 8 <= items.size()) {
                            for (int i = (page - 1) * 8; i < page * 8; i++) {
                                selectedItems.add(items.get(i));
                            }
                            // May append null if the pending ad has not loaded yet.
                            nativeAds.add(nativeAdView);
                            wallpaperAdapter.notifyDataSetChanged();
                            // A new load starts only if the previous one finished, by loading or
                            // failing; otherwise the pending load is left to complete.
                            if (nativeAdView != null || adFailed) {
                                adFailed = false;
                                nativeAdView = null;
                                loadNativeAd();
                            }
                        } else if ((page - 1) * 8 < items.size()) {
                            for (int i = (page - 1) * 8; i < items.size(); i++) {
                                selectedItems.add(items.get(i));
                            }
                            nativeAds.add(nativeAdView);
                            wallpaperAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private MaxNativeAdView createNativeAdView() {
        // Maps native_ad_layout's views to the ad's title, body, advertiser, icon, media, options
        // and call-to-action slots.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad_layout)
                .setTitleTextViewId(R.id.native_ad_title)
                .setBodyTextViewId(R.id.native_ad_text)
                .setAdvertiserTextViewId(R.id.native_sponsored_text_view)
                .setIconImageViewId(R.id.native_ad_icon_image)
                .setMediaContentViewGroupId(R.id.native_ad_main_image)
                .setOptionsContentViewGroupId(R.id.native_ad_privacy_information_icon_image)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();
        return new MaxNativeAdView(binder, this);
    }

    private void loadNativeAd() {
        String nativeAdUnitId = getResources().getString(R.string.main_native_ad);
        // Each call replaces nativeAdLoader with a new loader.
        nativeAdLoader = new MaxNativeAdLoader(nativeAdUnitId, this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd maxAd) {
                // Holds the view until the scroll listener places it with the next page.
                CategoryActivity.this.nativeAdView = nativeAdView;
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Lets the scroll listener start a retry on the next page.
                adFailed = true;
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });
        nativeAdLoader.loadAd(createNativeAdView());
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected; only used to pick the
        // error message.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void fetchWallpapers() {
        // The category id is appended to the query string as given.
        String url = "https://api.wallpapers.example/api/WallpapersApi/getWallpapersByCategory?CategoryId=" + id;
        // Kept in a field so onDestroy can stop it.
        queue = Volley.newRequestQueue(this);
        CacheRequest stringRequest = new CacheRequest(
                Request.Method.GET,
                url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        if (!isFetched) {
                            isFetched = true;
                            try {
                                // Decodes the body with the charset from the response headers.
                                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                JSONArray jsonArray = new JSONArray(jsonString);
                                // An empty array hides the dialog, shows a toast and leaves the
                                // list empty.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each object needs Id, Preview_Url and Large_Url; a
                                        // missing key throws JSONException, skipping
                                        // arrangeRecyclerItems while earlier wallpapers stay in
                                        // wallpaperData.
                                        int id = jsonObject.getInt("Id");
                                        String previewUrl = jsonObject.getString("Preview_Url");
                                        String largeUrl = jsonObject.getString("Large_Url");
                                        Wallpapers wallpapers = new Wallpapers();
                                        wallpapers.setId(String.valueOf(id));
                                        wallpapers.setPreviewUrl(previewUrl);
                                        wallpapers.setLargeUrl(largeUrl);
                                        wallpapers.setIsRecent("No");
                                        wallpaperData.add(wallpapers);
                                    }
                                    arrangeRecyclerItems();
                                } else {
                                    progress_bar.hide();
                                    Toast.makeText(CategoryActivity.this, "Wallpapers not found.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (UnsupportedEncodingException | JSONException e) {
                                progress_bar.hide();
                                Toast.makeText(CategoryActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure hides the dialog; the toast depends on whether a
                        // connection exists.
                        progress_bar.hide();
                        if (!isNetworkAvailable())
                            Toast.makeText(CategoryActivity.this, "Connect to stable internet.", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(CategoryActivity.this, "Network error occurred!", Toast.LENGTH_LONG).show();
                    }
                }
        );
        // Tagging with the category name allows requests to be cancelled by tag on this queue.
        stringRequest.setTag(name);
        queue.add(stringRequest);
    }

    private void arrangeRecyclerItems() {
        // i steps 0, 3, 6 because i is set to j*3 before j increments. With 7 wallpapers the rows
        // hold 0 to 2, 3 to 5 and 6 alone, leaving wallpaper2 and wallpaper3 of the last row
        // unset.
        for (int i = 0, j = 1; i < wallpaperData.size(); i = j * 3, j++) {
            CategoryItems categoryItems = new CategoryItems();
            for (int k = i; k < i + 3; k++) {
                if (k < wallpaperData.size()) {
                    if (k == i) {
                        Wallpapers wallpapers = wallpaperData.get(k);
                        // Position is the wallpaper's index in wallpaperData, not in its row.
                        wallpapers.setPosition(String.valueOf(k));
                        categoryItems.setWallpaper1(wallpapers);
                    } else if (k == i + 1) {
                        Wallpapers wallpapers = wallpaperData.get(k);
                        wallpapers.setPosition(String.valueOf(k));
                        categoryItems.setWallpaper2(wallpapers);
                    } else if (k == i + 2) {
                        Wallpapers wallpapers = wallpaperData.get(k);
                        wallpapers.setPosition(String.valueOf(k));
                        categoryItems.setWallpaper3(wallpapers);
                    }
                }
            }
            items.add(categoryItems);
        }
        // Fills the first page, matching page's start value of 1.
        for (int i = 0; i < 8 && i < items.size(); i++) {
            selectedItems.add(items.get(i));
        }
        wallpaperAdapter.notifyDataSetChanged();
        progress_bar.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows whenever the activity becomes visible again.
        wallpaperAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are assigned during onCreate, so they are non-null here.
        nativeAdLoader.destroy();
        queue.stop();
    }

    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.progress_bar_layout);
        // Not cancelable, so only the code can close it.
        builder.setCancelable(false);
        progress_bar = builder.create();
        // Transparent window so only the progress layout shows.
        progress_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's back arrow behave like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same fade used when opening the search screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
