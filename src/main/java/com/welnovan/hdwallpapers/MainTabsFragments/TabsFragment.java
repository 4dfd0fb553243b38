/*
 * Shows one tab of wallpapers. It downloads a JSON array from the url argument with a Volley
 * CacheRequest, turns each element into a Wallpapers record, groups the records into rows of three
 * CategoryItems and gives rows to a RecyclerView eight at a time. wallpaperData, items,
 * selectedItems and nativeAds are passed to CommonWallpaperRecyclerAdapter once in onCreateView;
 * later steps only change those lists and then call notifyDataSetChanged. Each scroll to the end
 * of the list appends up to eight more rows plus one entry for the native ad loaded most recently,
 * then starts a new ad load. isLoaded and isFetched limit the download to one run per fragment
 * instance until a failure clears them.
 */
package com.welnovan.hdwallpapers.MainTabsFragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.welnovan.hdwallpapers.CategoryAndSearchWallpapers.CommonWallpaperRecyclerAdapter;
import com.welnovan.hdwallpapers.ModelClass.CategoryItems;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.R;
import com.welnovan.hdwallpapers.Utilities.CacheRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabsFragment extends Fragment {
    private View view;

    /**
     * All parsed records in server order; arrangeRecyclerItems reads them to build the rows of
     * three.
     */
    private ArrayList<Wallpapers> wallpaperData = new ArrayList<>();
    /**
     * Every row built from wallpaperData; selectedItems holds the prefix of these rows that is
     * shown so far.
     */
    private ArrayList<CategoryItems> items = new ArrayList<>();
    private RelativeLayout progress_bar_layout;
    private RelativeLayout load_failed;
    private ArrayList<CategoryItems> selectedItems = new ArrayList<>();
    private RecyclerView wallpapersList;
    private AlertDialog progress_bar;

    private String url;
    private String tag;
    private CommonWallpaperRecyclerAdapter wallpaperAdapter;
    /**
     * Number of eight-row pages shown; it starts at 1 because arrangeRecyclerItems already shows
     * the first page.
     */
    private int page = 1;
    /**
     * Set once a fetch starts; onCreateView fetches only while it is false, and both failure paths
     * reset it.
     */
    private boolean isLoaded = false;
    /**
     * Lets onResponse act only once, until a failure clears it again.
     */
    private boolean isFetched = false;
    private ImageView Reload;

    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Most recently loaded ad view; it stays null until the loader reports success and is cleared
     * after each use.
     */
    private MaxNativeAdView nativeAdView;
    private ArrayList<MaxNativeAdView> nativeAds = new ArrayList<>();
    private RequestQueue queue;
    /**
     * Set when an ad load fails, so the next page append may start a new load even though
     * nativeAdView is null.
     */
    private boolean adFailed = false;

    /**
     * Used when the system recreates the fragment; onCreateView then takes url and tag from the
     * arguments that the two-argument constructor stored.
     */
    public TabsFragment(){

    }

    public TabsFragment(String url, String tag) {

        this.url = url;
        this.tag = tag;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("tag", tag);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Values are read from the arguments rather than the fields, so a fragment rebuilt through
        // the no-argument constructor gets the same url and tag.
        url = getArguments().getString("url");
        tag = getArguments().getString("tag");
        view = inflater.inflate(R.layout.fragment_tab, container, false);

        setProgressDialog();

        // Starting the ad load before any data arrives gives it time to finish before the first
        // page is appended.
        loadNativeAd();

        progress_bar_layout = view.findViewById(R.id.progress_bar_layout);
        load_failed = view.findViewById(R.id.failed_to_load);
        Reload = view.findViewById(R.id.reload_btn);

        wallpapersList = view.findViewById(R.id.wallpapers_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        wallpapersList.setLayoutManager(linearLayoutManager);

        wallpaperAdapter = new CommonWallpaperRecyclerAdapter(getContext(), tag, wallpaperData, selectedItems, nativeAds);
        wallpapersList.setAdapter(wallpaperAdapter);

        // When the view is rebuilt for a fragment that already fetched, the lists still hold their
        // rows, so only the progress bar is hidden.
        if (!isLoaded) {
            isLoaded = true;

            loadDataFromServer();  //load wallpapers from server

        } else {
            progress_bar_layout.setVisibility(View.GONE);  //hide progress bar
        }

        Reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_failed.setVisibility(View.GONE);
                progress_bar_layout.setVisibility(View.VISIBLE);
                // The Reload button only appears after a failure, which has already cleared
                // isLoaded and isFetched, so this press starts a new fetch.
                isLoaded = true;
                loadDataFromServer();
            }
        });

        wallpapersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Triggers only when the list cannot scroll further down, scrolling has stopped
                // and some rows are still not shown.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE
                        && items.size() > selectedItems.size()) {

                    page++;

                    // With 20 rows: page 2 gives 16 <= 20 and adds rows 8 to 15; page 3 gives 24 >
                    // 20, so the else branch adds rows 16 to 19. After that both lists are the
                    // same size and the outer check stops further pages.
                    if ((page * 8) <= items.size()) {
                        for (int i = (page - 1) * 8; i < (page * 8); i++) {
                            selectedItems.add(items.get(i));
                        }

                        // One ad entry is added per appended page; it is null when no ad has
                        // loaded yet.
                        nativeAds.add(nativeAdView);

                        wallpaperAdapter.notifyDataSetChanged();

                        // A new load starts only after the previous one has ended in success or
                        // failure, so a load still in progress is not replaced. Clearing
                        // nativeAdView keeps the same ad view from being added to a later page.
                        if (nativeAdView != null || adFailed) {
                            adFailed = false;
                            nativeAdView = null;
                            loadNativeAd();
                        }

                    } else if (((page - 1) * 8) < items.size()) {
                        for (int i = (page - 1) * 8; i < items.size(); i++) {
                            selectedItems.add(items.get(i));
                        }

                        // The last partial page also gets an ad entry but starts no new load,
                        // because no rows are left.
                        nativeAds.add(nativeAdView);

                        wallpaperAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        return view;
    }

    /**
     * The binder links the ids in native_ad_layout to the ad's title, body, advertiser, icon,
     * media, options and call-to-action slots; the returned empty view is filled in by the loader.
     */
    private MaxNativeAdView createNativeAdView() {

        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad_layout)
                .setTitleTextViewId(R.id.native_ad_title)
                .setBodyTextViewId(R.id.native_ad_text)
                .setAdvertiserTextViewId(R.id.native_sponsored_text_view)
                .setIconImageViewId(R.id.native_ad_icon_image)
                .setMediaContentViewGroupId(R.id.native_ad_main_image)
                .setOptionsContentViewGroupId(R.id.native_ad_privacy_information_icon_image)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();

        return new MaxNativeAdView(binder, getContext());
    }

    /**
     * Each call replaces nativeAdLoader. The listener only stores its result in fields that the
     * scroll listener reads when it appends the next page.
     */
    private void loadNativeAd() {

        nativeAdLoader = new MaxNativeAdLoader(getResources().getString(R.string.main_native_ad), getContext());
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {

            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, MaxAd ad) {
                TabsFragment.this.nativeAdView = nativeAdView;
            }

            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                adFailed = true;
            }

            public void onNativeAdClicked(final MaxAd ad) {

            }
        });

        nativeAdLoader.loadAd(createNativeAdView());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws rows when the fragment becomes visible again.
        wallpaperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No answer may arrive once the fragment is gone, since its handlers need its context.
        if (queue != null) {
            queue.cancelAll(tag);
            queue.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view creation starts a fresh native ad load.
        nativeAdLoader.destroy();
    }

    // fetching wallpapers content from server
    private void loadDataFromServer() {

        // One Volley queue serves every fetch of this fragment, including each Reload press.
        if (queue == null) {
            queue = Volley.newRequestQueue(getContext());
        }
        // On success the whole body is parsed here on Volley's callback; on error the failure view
        // and a message are shown.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                if (isFetched) {
                    return;
                }
                isFetched = true;

                try {
                    // The body is decoded with the charset named in the response headers.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                    // The body must be a top-level array of objects with Id, Preview_Url and
                    // Large_Url; a missing key or other shape throws JSONException and takes the
                    // failure branch.
                    JSONArray jsonlist = new JSONArray(jsonString);
                    if (jsonlist.length() > 0) {

                        for (int i = 0; i < jsonlist.length(); i++) {
                            JSONObject jsonData = jsonlist.getJSONObject(i);
                            int id = jsonData.getInt("Id");
                            String previewUrl = jsonData.getString("Preview_Url");
                            String largeUrl = jsonData.getString("Large_Url");

                            Wallpapers wallpapers = new Wallpapers();

                            wallpapers.setId(String.valueOf(id));
                            wallpapers.setPreviewUrl(previewUrl);
                            wallpapers.setLargeUrl(largeUrl);
                            // Every record from this server is marked as not recent.
                            wallpapers.setIsRecent("No");

                            wallpaperData.add(wallpapers);
                        }

                        arrangeRecyclerItems();
                    } else {
                        // An empty array is not a failure: isFetched stays true and no Reload
                        // button is shown.
                        progress_bar_layout.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Wallpapers not found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Clearing both flags and the records parsed so far lets Reload or a rebuilt
                    // view fetch again.
                    isLoaded = false;
                    isFetched = false;
                    wallpaperData.clear();
                    progress_bar_layout.setVisibility(View.GONE);
                    load_failed.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing both flags lets Reload or a rebuilt view fetch again.
                isLoaded = false;
                isFetched = false;

                progress_bar_layout.setVisibility(View.GONE);
                load_failed.setVisibility(View.VISIBLE);

                // The message depends on whether the device has a connected network at all.
                if (!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "Connect to stable internet.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), "Network error occurred!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The tag is what onDestroy passes to cancelAll, so this request is dropped with the
        // fragment.
        cacheRequest.setTag(tag);
        queue.add(cacheRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, or when the active network is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Groups wallpaperData into rows of three and shows the first page. With 7 wallpapers the rows
     * are [0,1,2], [3,4,5] and [6]; the last row has only wallpaper1 set. Each wallpaper's
     * position is its index in wallpaperData, as a string.
     */
    private void arrangeRecyclerItems() {
        int wallpaperListSize = wallpaperData.size();
        for (int i = 0; i < wallpaperListSize; i += 3) {
            CategoryItems categoryItems = new CategoryItems();
            for (int j = i; j < i + 3; j++) {
                if (j < wallpaperListSize) {
                    if (j == i) {
                        Wallpapers wallpaper_1 = wallpaperData.get(j);
                        wallpaper_1.setPosition(String.valueOf(j));  //for single wallpaper position start from 0(zero)
                        categoryItems.setWallpaper1(wallpaper_1);

                    } else if (j == i + 1) {
                        Wallpapers wallpaper_2 = wallpaperData.get(j);
                        wallpaper_2.setPosition(String.valueOf(j));  //for single wallpaper position start from 0(zero)
                        categoryItems.setWallpaper2(wallpaper_2);

                    } else if (j == i + 2) {
                        Wallpapers wallpaper_3 = wallpaperData.get(j);
                        wallpaper_3.setPosition(String.valueOf(j));  //for single wallpaper position start from 0(zero)
                        categoryItems.setWallpaper3(wallpaper_3);

                    }
                }
            }

            items.add(categoryItems);
        }

        // The first page holds up to eight rows; the scroll listener adds the rest.
        for (int i = 0; i < 8 && i < items.size(); i++) {
            selectedItems.add(items.get(i));
        }

        wallpaperAdapter.notifyDataSetChanged();
        progress_bar_layout.setVisibility(View.GONE); //hide progress bar
    }

    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog cannot be dismissed by the user, and its window background is made
        // transparent so only the layout shows.
        builder.setView(R.layout.progress_bar_layout);
        builder.setCancelable(false);

        progress_bar = builder.create();
        progress_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
