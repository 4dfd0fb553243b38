/*
 * Searches an online image service for wallpapers that match words the user types, then shows them
 * as a paged list of three-wallpaper rows, with a banner ad and native ads between pages.
 * Submitting a query clears all list state, drops blocked words from the query and sends one
 * Volley request. The response handler skips hits whose tags match a blocked word, and
 * arrangeRecyclerItems groups the rest into rows and shows the first 8. Scrolling to the bottom
 * while idle moves the next 8 rows into view and attaches the pending native ad. The adapter gets
 * wallpaperData, selectedItems and nativeAds once at creation; the activity only changes those
 * same lists in place and then calls notifyDataSetChanged.
 */
package com.welnovan.hdwallpapers.CategoryAndSearchWallpapers;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private SearchView searchView;
    /**
     * Every accepted hit of the latest search, reversed from response order by
     * arrangeRecyclerItems; the position stored in each wallpaper is its index in this list.
     */
    private ArrayList<Wallpapers> wallpaperData = new ArrayList<>();
    private String keyword;
    private static final String REQUESTTAG = "string request first";
    private StringRequest request;
    private RecyclerView wallpapersList;
    private AlertDialog progress_bar;
    private RequestQueue queue;
    private TextView noItemFound;
    /**
     * Each element holds up to three wallpapers; this is the whole result set, of which only a
     * prefix is displayed.
     */
    private ArrayList<CategoryItems> items = new ArrayList<>(); //Data after arranging
    /**
     * The rows currently displayed, filled only from items in order and 8 rows per page, so it is
     * always a prefix of items.
     */
    private ArrayList<CategoryItems> selectedItems = new ArrayList<>();
    private CommonWallpaperRecyclerAdapter wallpaperAdapter;
    private ArrayList<MaxAdView> mAdItems = new ArrayList<>();
    /**
     * Counts the 8-row pages moved into selectedItems, starting at 1; it is reset to 1 on every
     * submit.
     */
    private int page = 1;
    /**
     * Matched by exact string equality against whole words: lowercased query words, and response
     * tags with spaces removed. Substrings such as "girls2" do not match.
     */
    private String[] blockedWords = {"lady","outdoor","outdoors","dance","girls","girl","sexy","woman","women","nude","blond","blondie","blonde","nudity","bikini","couple","alcohol","tobacco","drugs","drug","illegal"};
    /**
     * Per-hit flag in the response loop; it is reset before and after each hit so it never carries
     * over between hits or searches.
     */
    private boolean hasBlockedTag = false;

    private MaxNativeAdLoader nativeAdLoader;
    /**
     * The latest loaded native ad waiting for the next page; it is null before a load succeeds and
     * after the scroll handler hands it over.
     */
    private MaxNativeAdView nativeAdView;

    /**
     * One entry is appended for each page added by scrolling; an entry is null when no ad had
     * arrived at that time.
     */
    private ArrayList<MaxNativeAdView> nativeAds = new ArrayList<>();
    /**
     * Set by the load-failure callback so the scroll handler knows to request a new ad instead of
     * waiting.
     */
    private boolean adFailed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The dialog must exist before any search, because the query and response handlers show
        // and dismiss it.
        setProgressDialog();
        loadAd();
        // Preloads a native ad so one is usually ready by the time the user scrolls to the second
        // page.
        loadNativeAd();

        mToolbar = findViewById(R.id.app_bar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blueColor));
        setSupportActionBar(mToolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar, so this order
        // is required.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);  //Shows the custom search bar view
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View custom_view=inflater.inflate(R.layout.custom_search_bar,null);  //It is our custom layout for actionbar
        actionBar.setCustomView(custom_view);
        searchView = custom_view.findViewById(R.id.search_view);

        noItemFound = findViewById(R.id.no_item_found);
        noItemFound.setVisibility(View.INVISIBLE);


        wallpapersList = findViewById(R.id.search_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        wallpapersList.setLayoutManager(layoutManager);

        // The adapter reads the same list objects the activity later clears and fills, which is
        // why they are never reassigned.
        wallpaperAdapter = new CommonWallpaperRecyclerAdapter(SearchActivity.this,"Search", wallpaperData, selectedItems, nativeAds);
        wallpapersList.setAdapter(wallpaperAdapter);

        wallpapersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //Checking its condition to load more data
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Nothing happens once every row of items is already shown.
                    if (items.size() > (selectedItems.size())){
                        page++;
                        if ((page * 8) <= items.size()) { //A full page of 8 items is still available
                            // With 20 rows and page now 2, rows 8 to 15 are added.
                            for (int i=(page-1)*8; i< (page*8); i++){
                                selectedItems.add(items.get(i));
                            }

                            // The pending ad is attached even if it is still null, which gives
                            // that page no ad.
                            nativeAds.add(nativeAdView);
                            wallpaperAdapter.notifyDataSetChanged();
                            // A new ad is requested only after the previous one was handed over or
                            // failed; while a load is still in flight, nothing is restarted.
                            if (nativeAdView != null || adFailed){
                                adFailed = false;
                                nativeAdView = null;
                                loadNativeAd();
                            }

                        } else if ((page - 1) * 8 < items.size()){
                            for (int i=(page-1)*8; i< items.size(); i++){
                                selectedItems.add(items.get(i));
                            }
                            nativeAds.add(nativeAdView);
                            wallpaperAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {


                // Reset here as well as in the response loop, so a new search never starts with
                // the flag set.
                hasBlockedTag = false;
                // Checked before any state is cleared, so the previous results stay on screen when
                // offline.
                if (!isNetworkAvailable()){
                    Toast.makeText(SearchActivity.this, "No internet available...", Toast.LENGTH_SHORT).show();
                    return false;
                }

                noItemFound.setVisibility(View.INVISIBLE);
                wallpapersList.setVisibility(View.VISIBLE);

                keyword = s;
                if (keyword.isEmpty()) {  //No keyword entered by user
                    wallpaperData.clear();
                    items.clear();
                    selectedItems.clear();
                    mAdItems.clear();
                    nativeAds.clear();
                    wallpaperAdapter.notifyDataSetChanged();
                    page = 1;
                    Toast.makeText(SearchActivity.this, "Please enter word", Toast.LENGTH_SHORT).show();
                    searchView.clearFocus();
                    return false;
                }

                // The dialog cannot be cancelled by the user; it stays until a branch below or the
                // response handler dismisses it.
                progress_bar.show();

                //New Search Data
                wallpaperData.clear();
                items.clear();
                selectedItems.clear();
                mAdItems.clear();
                nativeAds.clear();
                wallpaperAdapter.notifyDataSetChanged();
                page = 1;

                // Words are split on single spaces, lowercased, and dropped when they equal a
                // blocked word. The rest are joined with "+", so "Red Girl car" becomes
                // "red+car".
                String[] array = keyword.split(Pattern.quote(" "));
                String filterKeyword = "";
                for(int i=0; i< array.length; i++){
                    array[i] = array[i].toLowerCase();
                    array[i] = array[i].replace(" ", "");

                    boolean contain = false;
                    for (int j=0; j<blockedWords.length; j++){
                        if (array[i].equals(blockedWords[j])){
                            contain = true;
                            break;
                        }
                    }

                    if (!contain){
                        if (filterKeyword.equals("")){
                            filterKeyword = array[i];
                        } else {
                            filterKeyword = filterKeyword + "+" + array[i];
                        }
                    }
                }
                // If every word was blocked, no request is sent. For example, "sexy girl" leaves
                // an empty keyword and shows the no-item message at once.
                if (!filterKeyword.equals("")){
                    fetchWallpapersFromApi(filterKeyword);
                } else {
                    progress_bar.dismiss();
                    noItemFound.setVisibility(View.VISIBLE);
                    wallpapersList.setVisibility(View.INVISIBLE);
                }

                // Removing focus hides the keyboard so the results are visible.
                searchView.clearFocus();

                // Returning false lets the SearchView also run its default submit action.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                // Results are not updated while the user types; only submit starts a search.
                return false;
            }
        });
    }

    /**
     * Adds a banner to the adView container. Any exception is swallowed, so a failure only leaves
     * the screen without a banner.
     */
    private void loadAd(){
        try {
            MaxAdView adView = new MaxAdView( getResources().getString(R.string.search_banner_ad), this);

            // Stretch to the width of the screen for banners to be fully functional
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int heightPx = getResources().getDimensionPixelSize( R.dimen.banner_height );

            adView.setLayoutParams(new FrameLayout.LayoutParams( width, heightPx ) );
            adView.setBackgroundColor( Color.TRANSPARENT);

            ViewGroup rootView = findViewById(R.id.adView);
            rootView.addView( adView );

            // Load the ad
            adView.loadAd();
        }catch (Exception e){}
    }

    /**
     * A new view is built for every load, with each binder id mapping one ad asset to a view in
     * the native ad layout.
     */
    private MaxNativeAdView createNativeAdView()
    {
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder( R.layout.native_ad_layout )
                .setTitleTextViewId( R.id.native_ad_title )
                .setBodyTextViewId( R.id.native_ad_text )
                .setAdvertiserTextViewId( R.id.native_sponsored_text_view )
                .setIconImageViewId( R.id.native_ad_icon_image )
                .setMediaContentViewGroupId( R.id.native_ad_main_image )
                .setOptionsContentViewGroupId( R.id.native_ad_privacy_information_icon_image )
                .setCallToActionButtonId( R.id.ad_call_to_action )
                .build();

        return new MaxNativeAdView( binder, this );
    }

    /**
     * Each call replaces the loader field, and the result arrives later through the listener. The
     * listener only stores the view or sets adFailed; the scroll handler is what uses them.
     */
    private void loadNativeAd(){
        nativeAdLoader = new MaxNativeAdLoader( getResources().getString(R.string.main_native_ad), this);

        nativeAdLoader.setNativeAdListener( new MaxNativeAdListener()
        {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd ad)
            {
                // Save ad for the next page of results.
                nativeAdView = maxNativeAdView;
            }
            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error ){
                adFailed = true;
            }
            @Override
            public void onNativeAdClicked(final MaxAd ad) { }
        });

        // Load the ad
        nativeAdLoader.loadAd( createNativeAdView() );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows each time the screen becomes visible again.
        wallpaperAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader held in the field at this point.
        nativeAdLoader.destroy();
        // The queue is created lazily on the first search, so it is null if the user never
        // searched.
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Asks the image search service for popular, vertical, safe-search photos: only page 1 with up
     * to 100 hits. Scroll paging only slices this single response. For example, "red+car" keeps
     * its "+" while "a&b" has "&" encoded as %26.
     */
    private void fetchWallpapersFromApi(String keyword) {
        //Encode the words so user input cannot add query parameters; "+" separates words
        String url = "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&q=" +
                Uri.encode(keyword, "+") +
                "&image_type=photo&orientation=vertical&safesearch=true&order=popular" +
                "&page=1&per_page=100&pretty=true";
        apiCall(url);
    }

    private void apiCall(String url) {
        // One request queue serves every search of this screen.
        if (queue == null) {
            queue = Volley.newRequestQueue(SearchActivity.this);
        }
        // Volley delivers both callbacks on the main thread, so they can update views directly.
        request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The numeric total is read as text, and "0" means the service found
                            // no match.
                            String totalItems = jsonObject.getString("total");
                            hasBlockedTag = false;
                            if (totalItems.equals("0")) { //data not found
                                progress_bar.dismiss();
                                noItemFound.setVisibility(View.VISIBLE);
                                wallpapersList.setVisibility(View.INVISIBLE);
                                return;
                            }

                            //Data found at server, we create wallpaperData and convert it to items
                            String hits = jsonObject.getString("hits");
                            if (hits.length() == 0) { //No more data found for this search
                                progress_bar.dismiss();
                                noItemFound.setVisibility(View.VISIBLE);
                                wallpapersList.setVisibility(View.INVISIBLE);
                                return;
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("hits");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject wallpaperDetail = jsonArray.getJSONObject(i);

                                Wallpapers wallpaper = new Wallpapers();

                                // Tags arrive as one comma-separated string.
                                String tags = wallpaperDetail.getString("tags");
                                wallpaper.setId(wallpaperDetail.getString("id"));
                                wallpaper.setPreviewUrl(wallpaperDetail.getString("webformatURL"));
                                wallpaper.setLargeUrl(wallpaperDetail.getString("largeImageURL"));
                                // Every search hit is marked "Yes" for this flag.
                                wallpaper.setIsRecent("Yes");

                                //This is the main code to remove nude and wrong images
                                String[] tagsArray = tags.split(Pattern.quote(",")); //Separating words one by one from tags
                                for (int j = 0; j < tagsArray.length; j++) {
                                    // Removing spaces turns " girl" into "girl" so it matches, but
                                    // it also turns "red car" into "redcar".
                                    tagsArray[j] = tagsArray[j].replace(" ", "");

                                    for (int k = 0; k < blockedWords.length; k++) {
                                        if (tagsArray[j].equals(blockedWords[k])) {
                                            hasBlockedTag = true;
                                            break;
                                        }
                                    }
                                    if (hasBlockedTag) {
                                        break;
                                    }
                                }
                                if (!hasBlockedTag) { //No blocked tag found
                                    wallpaperData.add(wallpaper);
                                }
                                // hasBlockedTag is reset for every hit, so one blocked image does
                                // not hide the hits after it.
                                hasBlockedTag = false;
                            }
                            //Convert from wallpaperData to items
                            arrangeRecyclerItems();

                        } catch (JSONException e) {
                            // Malformed JSON is shown to the user the same way as an empty result.
                            progress_bar.dismiss();
                            noItemFound.setVisibility(View.VISIBLE);
                            wallpapersList.setVisibility(View.INVISIBLE);
                            return;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the lists stay empty from the submit, but the
                // no-item text is not shown.
                progress_bar.dismiss();
                Toast.makeText(SearchActivity.this, "Server error occurred!", Toast.LENGTH_LONG).show();
            }
        });
        // The tag identifies this screen's requests within the queue.
        request.setTag(REQUESTTAG);
        //public void add (Request<T> request) 	Adds the specified request to the queue,
        //executing it if no other requests with the same cache key are in flight.
        queue.add(request);
    }

    /**
     * Reverses wallpaperData, groups it into rows of three, then shows the first page of up to 8
     * rows. For example, 7 wallpapers give rows [0,1,2], [3,4,5] and [6]; the last row has only
     * wallpaper1 set.
     */
    private void arrangeRecyclerItems() {

        // The size is read once; reversing does not change it.
        int count = wallpaperData.size();

        //To reverse the arraylist
        Collections.reverse(wallpaperData);

        //Group wallpapers in rows of three
        for (int k = 0; k < count; k = k + 3) {
            CategoryItems categoryItems = new CategoryItems();
            for (int l = k; l < k + 3; l++) {
                if (l < count) {
                    if (l == k) { //first
                        Wallpapers wallpaper = wallpaperData.get(l);
                        // The position is the index in the reversed wallpaperData, as text.
                        wallpaper.setPosition(String.valueOf(l));
                        categoryItems.setWallpaper1(wallpaper);
                    } else if (l == k + 1) { //second
                        Wallpapers wallpaper = wallpaperData.get(l);
                        wallpaper.setPosition(String.valueOf(l));
                        categoryItems.setWallpaper2(wallpaper);
                    } else if (l == k + 2) { //third
                        Wallpapers wallpaper = wallpaperData.get(l);
                        wallpaper.setPosition(String.valueOf(l));
                        categoryItems.setWallpaper3(wallpaper);
                    }
                }
            }
            //Adding DATA to items list
            items.add(categoryItems);
        }

        // The first page only; later pages come from the scroll listener, which starts from page
        // 1.
        for (int i=0; i<8 && i<items.size(); i++){
            selectedItems.add(items.get(i));
        }

        // Also called with zero accepted hits, which clears the dialog and leaves an empty list.
        wallpaperAdapter.notifyDataSetChanged();
        progress_bar.dismiss();
    }

    /**
     * Reports whether an active network is connected. It does not check that the server can be
     * reached; request failures go to the error listener.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //To add progressdialog in Class To avoid this code use common progress bar
    private void setProgressDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchActivity.this);
        alertDialog.setView(R.layout.progress_bar_layout);
        alertDialog.setCancelable(false);
        progress_bar = alertDialog.create();
        //To change background color as transparent
        progress_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //Back button in actionbar
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade replaces the default closing animation every time this screen finishes,
        // including through back navigation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
