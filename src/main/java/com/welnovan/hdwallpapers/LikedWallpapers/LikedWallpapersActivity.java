/*
 * Shows the user's liked wallpapers in a three-column grid, built from the rows that DBLikes
 * returns. Rows whose IsRecent column is "No" become items straight from their stored URLs; every
 * other row is looked up by id through a Volley request. Both paths append to wallpaperData, which
 * is the same list the adapter holds, and both raise currentListCount. A Handler then checks every
 * two seconds until that count equals listCount, the number of rows read. Only then does it
 * dismiss the progress dialog and attach the adapter, and onDestroy stops both the polling and the
 * request queue.
 */
package com.welnovan.hdwallpapers.LikedWallpapers;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.ads.MaxAdView;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.R;
import com.welnovan.hdwallpapers.SqliteDB.DBLikes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikedWallpapersActivity extends AppCompatActivity
{
    private Toolbar toolbar;
    private RecyclerView wallpapersList;
    private LikedWallpapersRecyclerAdapter wallpaperAdapter;
    /**
     * Passed by reference to the adapter in onCreate, so items appended here by fetchData and the
     * Volley callbacks are the items the adapter shows.
     */
    private ArrayList<Wallpapers> wallpaperData=new ArrayList<>();
    private AlertDialog progress_bar;
    private TextView noItemFound;
    /**
     * Number of rows the cursor reported; the target that currentListCount must reach before the
     * grid is shown.
     */
    private long listCount =0;
    /**
     * Raised once per local row and once per hit or per handled remote response: an empty result,
     * a JSON failure or a network error.
     */
    private long currentListCount=0;
    private Handler mHandler=new Handler();
    /**
     * Example: three rows, one local and two remote, leave this at 1 after the loop. Once both
     * responses add one hit each, it is 3, and the next tick shows the grid.
     */
    private Runnable mRunnable=new Runnable()
    {
        @Override
        public void run()
        {
            if(listCount==currentListCount)
            {
                progress_bar.dismiss();
                // The adapter is attached only here, so the grid stays empty until every row has
                // been counted.
                wallpapersList.setAdapter(wallpaperAdapter);
                mHandler.removeCallbacks(mRunnable);
            }
            else
            {
                // Checks again in two seconds; apart from onDestroy, nothing else ends this loop
                // while the counts differ.
                mHandler.postDelayed(mRunnable,2000);
            }

        }
    };

    private DBLikes db;
    private StringRequest request;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_wallpapers);
        loadAd();
        db = new DBLikes(this);

        toolbar=findViewById(R.id.like_wallpaper_app_bar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blueColor));
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar was called just above.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow2);


        setProgressDialog();
        // Shown before fetchData runs; either the empty branch of fetchData or the runnable
        // dismisses it.
        progress_bar.show();
        noItemFound=findViewById(R.id.no_item_found);
        noItemFound.setVisibility(View.INVISIBLE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Favourites");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        wallpapersList=findViewById(R.id.liked_wallpapers_list);

        GridLayoutManager layoutManager=new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);
        wallpapersList.setLayoutManager(layoutManager);
        // Created but not attached; mRunnable calls setAdapter once every row has been handled.
        wallpaperAdapter=new LikedWallpapersRecyclerAdapter(this,wallpaperData);
        fetchData();

    }

    /**
     * Builds a banner into the adView container. Any exception is caught and ignored, so a failed
     * ad setup leaves the screen without a banner instead of stopping it.
     */
    private void loadAd() {

        try {
            MaxAdView adView = new MaxAdView(getResources().getString(R.string.like_banner_ad), this);
            int width = ViewGroup.LayoutParams.MATCH_PARENT; // Banner width within devices allowed maximum width

            // Banner height in pixels for this device
            int heightPixels = getResources().getDimensionPixelSize(R.dimen.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPixels));
            adView.setBackgroundColor(Color.TRANSPARENT);
            ((LinearLayout) findViewById(R.id.adView)).addView(adView);
            adView.loadAd();

        }catch (Exception e)
        {

        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Rebinding re-reads like states from DBLikes, so hearts changed in another screen are
        // redrawn when this one returns to the foreground.
        wallpaperAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Lookups still pending never arrive, so the count check stops with them.
        mHandler.removeCallbacks(mRunnable);
        if (queue != null)
        {
            queue.stop();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void fetchData()
    {
        // A null or empty cursor leads to the empty-state text; otherwise every row is either
        // built locally or sent to apiCall.
        Cursor cursor=db.ReadData();
        if(cursor!=null && cursor.getCount()>0)
        {
            // Counts remote rows too; their results arrive asynchronously through apiCall.
            listCount =cursor.getCount();
            while(cursor.moveToNext())
            {
                // Rows marked "No" carry their own preview and large URLs. Any other value means
                // only the id is stored, and the details must be fetched remotely.
                if(cursor.getString(cursor.getColumnIndex("IsRecent")).equals("No"))
                {
                    Wallpapers data=new Wallpapers();
                    // The id is read as an int and turned back into a string, so a non-numeric
                    // WallID would not survive this step.
                    data.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("WallID"))));
                    data.setPreviewUrl(cursor.getString(cursor.getColumnIndex("Preview")));
                    data.setLargeUrl(cursor.getString(cursor.getColumnIndex("Large")));
                    data.setIsRecent("No");
                    wallpaperData.add(data);
                    currentListCount++;
                }
                else
                {
                    String END_URL="https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&id="+cursor.getString(cursor.getColumnIndex("WallID"))+"&pretty=true";
                    apiCall(END_URL);
                }
            }
            // The first check waits two seconds even when every row was local and the counts
            // already match.
            mHandler.postDelayed(mRunnable,2000);

        }
        else
        {
            noItemFound.setVisibility(View.VISIBLE);
            wallpapersList.setVisibility(View.INVISIBLE);
            progress_bar.dismiss();
        }
        if(cursor!=null)
        {
            // Closed after the loop; the remote callbacks never use the cursor, so closing it here
            // is not early.
            cursor.close();
        }
    }

    private void apiCall(String url)
    {
        // One queue serves every remote row.
        if (queue == null)
        {
            queue = Volley.newRequestQueue(this);
        }
        // Volley delivers both callbacks on the main thread, the same thread that runs mRunnable,
        // so the counter updates and the count check do not interleave.
        request= new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject object=new JSONObject(response);

                            // A total of "0" or an empty hits value still counts as one handled
                            // row, so the polling can finish.
                            if(object.getString("total").equals("0") || object.getString("hits").length()==0)
                            {
                                // No matching wallpaper, still counts as handled
                                currentListCount++;
                            }
                            else
                            {
                                JSONArray hits=object.getJSONArray("hits");
                                // Each hit adds one item and one count, so one id normally adds
                                // exactly one to currentListCount.
                                for(int i=0;i<hits.length();i++)
                                {
                                    JSONObject wallpaper=hits.getJSONObject(i);
                                    Wallpapers data=new Wallpapers();
                                    data.setId(wallpaper.getString("id"));
                                    data.setPreviewUrl(wallpaper.getString("webformatURL"));
                                    data.setLargeUrl(wallpaper.getString("largeImageURL"));
                                    data.setIsRecent("Yes");
                                    wallpaperData.add(data);
                                    currentListCount++;
                                }
                            }

                        } catch (JSONException e)
                        {


                            // A malformed response is counted as handled, so one bad reply cannot
                            // keep the dialog up.
                            currentListCount++;
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network and HTTP errors count too; the row simply does not appear in the
                        // grid.
                        currentListCount++;
                    }
                });

        queue.add(request);
    }

    private void setProgressDialog()
    {
        AlertDialog.Builder aleart = new AlertDialog.Builder(this);
        aleart.setView(R.layout.progress_bar_layout);
        // Not cancelable, so the user cannot dismiss it while items are still loading.
        aleart.setCancelable(false);
        progress_bar=aleart.create();
        progress_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Applies the fade on every exit, including the toolbar's up arrow, which goes through
        // onBackPressed.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
