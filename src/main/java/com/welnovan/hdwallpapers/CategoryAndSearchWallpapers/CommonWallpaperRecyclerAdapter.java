/*
 * Feeds a RecyclerView grid of wallpaper rows, each row showing up to three thumbnails, with a
 * native ad slot at every ninth position. getItemViewType marks positions divisible by 9 as ad
 * slots, and onBindViewHolder maps every other position back to its row in items and each ad slot
 * to an entry in nativeAds. Tapping a thumbnail builds a WallpaperViewer intent in the shared
 * intent field and passes through showAd, which counts taps in SharedPreferences and on the tenth
 * shows an interstitial whose listener then launches that stored intent. Like buttons read the
 * DBLikes store on each bind and read or write it on each tap.
 */
package com.welnovan.hdwallpapers.CategoryAndSearchWallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnovan.hdwallpapers.ModelClass.CategoryItems;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.R;
import com.welnovan.hdwallpapers.SingleWallpaperViewer.WallpaperViewer;
import com.welnovan.hdwallpapers.SqliteDB.DBLikes;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import xyz.hanks.library.bang.SmallBangView;

public class CommonWallpaperRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int POST_TYPE = 0;
    private static final int AD_TYPE = 1;
    /**
     * Spacing of ad slots: positions 0, 9, 18 and so on are ads, so each block of nine positions
     * holds one ad followed by eight wallpaper rows.
     */
    private static final int AD_DISPLAY_FREQUENCY = 9;

    /**
     * Full wallpaper list, sent whole to WallpaperViewer as the data extra on every thumbnail tap.
     */
    private ArrayList<Wallpapers> data;
    /**
     * Rows shown in the grid, one per non-ad position, each carrying up to three wallpapers.
     */
    private ArrayList<CategoryItems> items;
    private String tag;
    /**
     * Intent built by the most recent thumbnail tap. It is a field so the interstitial listener
     * can start it after the ad closes or fails to display, which also means a newer tap replaces
     * the pending one.
     */
    private Intent intent;
    private Context context;

    //....Animation
    private static final int FADE_DURATION = 1000;

    //....Progress Bar
    private AlertDialog progress_bar;

    //....Ads
    private boolean isFailed =false;
    /**
     * Prepared native ad views, one per ad slot after position 0; the constructor replaces this
     * empty list with the caller's list, and its size feeds getItemCount.
     */
    private ArrayList<MaxNativeAdView> nativeAds = new ArrayList<>();

    //....Interstitial Ad
    private MaxInterstitialAd interstitialAd;
    /**
     * Same object as context, cast in the constructor; used as the interstitial's activity and for
     * overridePendingTransition.
     */
    Activity activity;

    /**
     * Like store, queried by wallpaper id on every bind of a slot and again on every like tap.
     */
    private DBLikes dbLikes;


    /**
     * context must be an Activity, or the cast below throws ClassCastException. The lists are kept
     * by reference as passed in.
     */
    public CommonWallpaperRecyclerAdapter(Context context, String tag, ArrayList<Wallpapers> data, ArrayList<CategoryItems> items, ArrayList<MaxNativeAdView> nativeAds) {

        this.tag = tag;
        this.data = data;
        this.items = items;
        this.nativeAds = nativeAds;
        this.context = context;

        activity = (Activity) context;
        // Built once, up front, so the dialog exists before any bind.
        setProgressDialog();
        dbLikes = new DBLikes(context);

    }

    /**
     * Ad slots get banner_ad_layout; rows get category_items_round on API 22 (LOLLIPOP_MR1) and up
     * and category_items_rectangle below that.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == AD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_layout, parent, false);
            return new AdHolder(view);
        } else {
            View view;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_items_round, parent, false);
            }else{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_items_rectangle, parent, false);
            }
            return new PostHolder(view);
        }
    }


    /**
     * Example: positions 0, 9 and 18 give AD_TYPE; 1 through 8 and 10 through 17 give POST_TYPE.
     */
    @Override
    public int getItemViewType(int position) {

        return position % AD_DISPLAY_FREQUENCY == 0 ? AD_TYPE : POST_TYPE;
    }


    /**
     * Branches on the holder's view type, which was set from getItemViewType for this position, so
     * the casts to AdHolder and PostHolder below hold.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder main_holder, int position) {

        if (main_holder.getItemViewType() == AD_TYPE) {

            final AdHolder holder = (AdHolder) main_holder;
            // A recycled holder may still hold the ad view from an earlier bind; clearing it first
            // keeps one ad per container, and starting hidden means a slot with no ad takes no
            // space.
            holder.adContainer.removeAllViews();
            holder.adContainer.setVisibility(View.GONE);

            // Position 0 is an ad slot with no entry in nativeAds; it stays hidden and only pads
            // the count by one.
            if (position == 0) {
                holder.adContainer.setVisibility(View.GONE);
            } else {
                // Ad slot at position n*9 maps to nativeAds index n-1: position 9 gives 0,
                // position 18 gives 1.
                int index = (position / AD_DISPLAY_FREQUENCY) - 1;
                // More ad slots than prepared ads leaves the extra slots hidden.
                if (index >= nativeAds.size()) {
                    holder.adContainer.setVisibility(View.GONE);
                    return;
                }
                MaxNativeAdView adLayout = nativeAds.get(index);

                // A null entry leaves the container hidden.
                if (adLayout != null) {
                    holder.adContainer.setVisibility(View.VISIBLE);
                    holder.adContainer.addView(adLayout);
                }

            }

        } else {

            final PostHolder holder = (PostHolder) main_holder;
            // Fades the row in on every bind, including rebinds while scrolling back.
            setFadeAnimation(holder.itemView);

            // Subtracts the ad slots at and before this position: position 1 gives row 0, position
            // 8 gives 7, position 10 gives 10-1-1 = 8, position 17 gives 17-1-1 = 15.
            int i = (position - (position / AD_DISPLAY_FREQUENCY)) - 1;

            final CategoryItems item = items.get(i);

            // All three cards start hidden so a recycled holder does not keep showing cards from a
            // row that had more wallpapers.
            holder.cardView1.setVisibility(View.GONE);
            holder.cardView2.setVisibility(View.GONE);
            holder.cardView3.setVisibility(View.GONE);

            // A null slot leaves its card hidden, so a row can show one, two or three cards.
            if (item.getWallpaper1() != null) {

                holder.cardView1.setVisibility(View.VISIBLE);

                //....Loading Indicator
                holder.spinner1.setVisibility(View.VISIBLE);
                // Spinner stays up until Glide delivers the bitmap.
                holder.spinner1.show();

                // Loads the preview URL as a center-cropped bitmap; the listener only manages the
                // spinner.
                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .centerCrop()
                        .load(item.getWallpaper1().getPreviewUrl())
                        .listener(new RequestListener<Bitmap>() {
                            // Returning false lets Glide handle the failure itself; this path does
                            // not hide the spinner, so it keeps showing over the image view.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            // Hides the spinner, then returns false so Glide still sets the bitmap
                            // on wallpaper1.
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                //....Stopping Loading Indicator
                                holder.spinner1.setVisibility(View.GONE);
                                holder.spinner1.hide();

                                return false;
                            }
                        })
                        .into(holder.wallpaper1);


                holder.wallpaper1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Stored in the field, not a local, because when showAd displays an
                        // interstitial the ad listener starts this intent after the ad is hidden.
                        intent = new Intent(holder.itemView.getContext(), WallpaperViewer.class);
                        intent.putExtra("category", tag);
                        intent.putExtra("data", data);
                        // The wallpaper's position string must parse as an int, or parseInt throws
                        // NumberFormatException; it is sent alongside the full data list.
                        intent.putExtra("position", Integer.parseInt(item.getWallpaper1().getPosition()));

                        // 0 means no ad was shown, so the viewer opens now with a fade; 1 means an
                        // interstitial is up and its listener opens the viewer later.
                        if(showAd() == 0){
                            holder.itemView.getContext().startActivity(intent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                });


                // Reset because the holder is recycled; the cursor below selects it again only if
                // a like row exists for this id.
                holder.likeWallpaper1.setSelected(false);

                // Non-recent wallpapers are saved with their preview and large URLs and the No
                // flag; the else branch saves recent ones with empty URLs and the Yes flag.
                if(item.getWallpaper1().getIsRecent().equals("No")){

                    Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper1().getId());

                    // Any row for this id marks the button selected; several rows give the same
                    // result.
                    while (cursor.moveToNext()){
                        holder.likeWallpaper1.setSelected(true);
                    }
                    cursor.close();


                    holder.likeWallpaper1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Re-reads the store on each tap rather than relying on the bind-time
                            // state, then combines that with the button's current selection into
                            // four cases.
                            Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper1().getId());

                            // No stored like: a selected button is just cleared with a toast; an
                            // unselected one stores a new like, selects and animates.
                            if( cursor==null || cursor.getCount()<=0 ){

                                if(holder.likeWallpaper1.isSelected()){
                                    holder.likeWallpaper1.setSelected(false);
                                    Toast.makeText(context,"Already Remove Liked", Toast.LENGTH_SHORT).show();
                                }else{

                                    String previewUrl = item.getWallpaper1().getPreviewUrl();
                                    String largeUrl   = item.getWallpaper1().getLargeUrl();

                                    dbLikes.InsertData(item.getWallpaper1().getId(),previewUrl,largeUrl,"No");

                                    holder.likeWallpaper1.setSelected(true);
                                    holder.likeWallpaper1.likeAnimation();
                                }
                            }else{

                                // Stored like and selected: unlike by clearing the button and
                                // deleting the row. Stored like but unselected: reselect and
                                // animate without writing, since the row already exists.
                                if(holder.likeWallpaper1.isSelected()){
                                    holder.likeWallpaper1.setSelected(false);
                                    dbLikes.DeleteData(item.getWallpaper1().getId());
                                }else{
                                    holder.likeWallpaper1.setSelected(true);
                                    holder.likeWallpaper1.likeAnimation();
                                    Toast.makeText(context,"Already Liked", Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Closed on every path, after whichever branch ran.
                            if(cursor!=null){
                                cursor.close();
                            }

                        }
                    });

                }else{

                    // Recent wallpapers get the same bind-time check as above.
                    Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper1().getId());
                    while (cursor.moveToNext()){
                        holder.likeWallpaper1.setSelected(true);
                    }
                    cursor.close();


                    holder.likeWallpaper1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Same four cases as the non-recent handler; only the values written
                            // on insert differ.
                            Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper1().getId());

                            if( cursor==null || cursor.getCount()<=0 ){

                                if(holder.likeWallpaper1.isSelected()){
                                    holder.likeWallpaper1.setSelected(false);
                                    Toast.makeText(context,"Already Remove Liked", Toast.LENGTH_SHORT).show();
                                }else{

                                    // Recent wallpapers are stored without URLs; only the id and
                                    // the Yes flag carry information.
                                    String previewUrl = "";
                                    String largeUrl   = "";

                                    dbLikes.InsertData(item.getWallpaper1().getId(),previewUrl,largeUrl,"Yes");

                                    holder.likeWallpaper1.setSelected(true);
                                    holder.likeWallpaper1.likeAnimation();
                                }
                            }else{

                                if(holder.likeWallpaper1.isSelected()){
                                    holder.likeWallpaper1.setSelected(false);
                                    dbLikes.DeleteData(item.getWallpaper1().getId());
                                }else{
                                    holder.likeWallpaper1.setSelected(true);
                                    holder.likeWallpaper1.likeAnimation();
                                    Toast.makeText(context,"Already Liked", Toast.LENGTH_SHORT).show();
                                }

                            }

                            if(cursor!=null){
                                cursor.close();
                            }

                        }
                    });

                }


            }

            // Second slot repeats the first slot's steps with the wallpaper2 views.
            if (item.getWallpaper2() != null) {

                holder.cardView2.setVisibility(View.VISIBLE);

                //....Loading Indicator
                holder.spinner2.setVisibility(View.VISIBLE);
                holder.spinner2.show();

                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .centerCrop()
                        .load(item.getWallpaper2().getPreviewUrl())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                //....Stopping Loading Indicator
                                holder.spinner2.setVisibility(View.GONE);
                                holder.spinner2.hide();

                                return false;
                            }
                        })
                        .into(holder.wallpaper2);


                holder.wallpaper2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        intent = new Intent(holder.itemView.getContext(), WallpaperViewer.class);
                        intent.putExtra("category", tag);
                        intent.putExtra("data", data);
                        // The position extra comes from wallpaper2's own position string, not from
                        // this adapter position.
                        intent.putExtra("position", Integer.parseInt(item.getWallpaper2().getPosition()));

                        if(showAd() == 0){
                            holder.itemView.getContext().startActivity(intent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }

                    }
                });


                holder.likeWallpaper2.setSelected(false);

                // Same split as slot one: No stores URLs with the No flag, anything else stores
                // empty URLs with Yes.
                if(item.getWallpaper2().getIsRecent().equals("No")){

                    Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper2().getId());

                    while (cursor.moveToNext()){
                        holder.likeWallpaper2.setSelected(true);
                    }
                    cursor.close();

                    holder.likeWallpaper2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper2().getId());

                            if( cursor==null || cursor.getCount()<=0 ){

                                if(holder.likeWallpaper2.isSelected()){
                                    holder.likeWallpaper2.setSelected(false);
                                    Toast.makeText(context,"Already Remove Liked", Toast.LENGTH_SHORT).show();
                                }else{

                                    String previewUrl = item.getWallpaper2().getPreviewUrl();
                                    String largeUrl   = item.getWallpaper2().getLargeUrl();

                                    dbLikes.InsertData(item.getWallpaper2().getId(),previewUrl,largeUrl,"No");

                                    holder.likeWallpaper2.setSelected(true);
                                    holder.likeWallpaper2.likeAnimation();
                                }
                            }else{

                                if(holder.likeWallpaper2.isSelected()){
                                    holder.likeWallpaper2.setSelected(false);
                                    // Removes the stored like for wallpaper2's id when a selected
                                    // button is tapped.
                                    dbLikes.DeleteData(item.getWallpaper2().getId());
                                }else{
                                    holder.likeWallpaper2.setSelected(true);
                                    holder.likeWallpaper2.likeAnimation();
                                    Toast.makeText(context,"Already Liked", Toast.LENGTH_SHORT).show();
                                }

                            }

                            if(cursor!=null){
                                cursor.close();
                            }

                        }
                    });

                }else{

                    Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper2().getId());
                    while (cursor.moveToNext()){
                        holder.likeWallpaper2.setSelected(true);
                    }
                    cursor.close();


                    holder.likeWallpaper2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper2().getId());

                            if( cursor==null || cursor.getCount()<=0 ){

                                if(holder.likeWallpaper2.isSelected()){
                                    holder.likeWallpaper2.setSelected(false);
                                    Toast.makeText(context,"Already Remove Liked", Toast.LENGTH_SHORT).show();
                                }else{

                                    String previewUrl = "";
                                    String largeUrl   = "";

                                    // Insert for a recent wallpaper2 with empty URLs and the Yes
                                    // flag.
                                    dbLikes.InsertData(item.getWallpaper2().getId(),previewUrl,largeUrl,"Yes");

                                    holder.likeWallpaper2.setSelected(true);
                                    holder.likeWallpaper2.likeAnimation();
                                }
                            }else{

                                if(holder.likeWallpaper2.isSelected()){
                                    holder.likeWallpaper2.setSelected(false);
                                    dbLikes.DeleteData(item.getWallpaper2().getId());
                                }else{
                                    holder.likeWallpaper2.setSelected(true);
                                    holder.likeWallpaper2.likeAnimation();
                                    Toast.makeText(context,"Already Liked", Toast.LENGTH_SHORT).show();
                                }

                            }

                            if(cursor!=null){
                                cursor.close();
                            }

                        }
                    });

                }

            }


            // Third slot, same steps with the wallpaper3 views.
            if (item.getWallpaper3() != null) {

                holder.cardView3.setVisibility(View.VISIBLE);

                //....Loading Indicator
                holder.spinner3.setVisibility(View.VISIBLE);
                holder.spinner3.show();

                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .centerCrop()
                        .load(item.getWallpaper3().getPreviewUrl())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                //....Stopping Loading Indicator
                                holder.spinner3.setVisibility(View.GONE);
                                holder.spinner3.hide();

                                return false;
                            }
                        })
                        .into(holder.wallpaper3);


                holder.wallpaper3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        intent = new Intent(holder.itemView.getContext(), WallpaperViewer.class);
                        intent.putExtra("category", tag);
                        intent.putExtra("data", data);
                        // Position extra from wallpaper3's own position string; must parse as an
                        // int.
                        intent.putExtra("position", Integer.parseInt(item.getWallpaper3().getPosition()));

                        if(showAd() == 0){
                            holder.itemView.getContext().startActivity(intent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                });


                holder.likeWallpaper3.setSelected(false);

                if(item.getWallpaper3().getIsRecent().equals("No")){

                    Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper3().getId());

                    while (cursor.moveToNext()){
                        holder.likeWallpaper3.setSelected(true);
                    }
                    cursor.close();

                    holder.likeWallpaper3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper3().getId());

                            if( cursor==null || cursor.getCount()<=0 ){

                                if(holder.likeWallpaper3.isSelected()){
                                    holder.likeWallpaper3.setSelected(false);
                                    Toast.makeText(context,"Already Remove Liked", Toast.LENGTH_SHORT).show();
                                }else{

                                    String previewUrl = item.getWallpaper3().getPreviewUrl();
                                    String largeUrl   = item.getWallpaper3().getLargeUrl();

                                    // Insert for a non-recent wallpaper3 with its URLs and the No
                                    // flag.
                                    dbLikes.InsertData(item.getWallpaper3().getId(),previewUrl,largeUrl,"No");

                                    holder.likeWallpaper3.setSelected(true);
                                    holder.likeWallpaper3.likeAnimation();
                                }
                            }else{

                                if(holder.likeWallpaper3.isSelected()){
                                    holder.likeWallpaper3.setSelected(false);
                                    dbLikes.DeleteData(item.getWallpaper3().getId());
                                }else{
                                    holder.likeWallpaper3.setSelected(true);
                                    holder.likeWallpaper3.likeAnimation();
                                    Toast.makeText(context,"Already Liked", Toast.LENGTH_SHORT).show();
                                }

                            }

                            if(cursor!=null){
                                cursor.close();
                            }

                        }
                    });

                }else{

                    Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper3().getId());
                    while (cursor.moveToNext()){
                        holder.likeWallpaper3.setSelected(true);
                    }
                    cursor.close();


                    holder.likeWallpaper3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Cursor cursor = dbLikes.ReadSingleData(item.getWallpaper3().getId());

                            if( cursor==null || cursor.getCount()<=0 ){

                                if(holder.likeWallpaper3.isSelected()){
                                    holder.likeWallpaper3.setSelected(false);
                                    Toast.makeText(context,"Already Remove Liked", Toast.LENGTH_SHORT).show();
                                }else{

                                    String previewUrl = "";
                                    String largeUrl   = "";

                                    dbLikes.InsertData(item.getWallpaper3().getId(),previewUrl,largeUrl,"Yes");

                                    holder.likeWallpaper3.setSelected(true);
                                    holder.likeWallpaper3.likeAnimation();
                                }
                            }else{

                                if(holder.likeWallpaper3.isSelected()){
                                    holder.likeWallpaper3.setSelected(false);
                                    // Removes the stored like for wallpaper3's id.
                                    dbLikes.DeleteData(item.getWallpaper3().getId());
                                }else{
                                    holder.likeWallpaper3.setSelected(true);
                                    holder.likeWallpaper3.likeAnimation();
                                    Toast.makeText(context,"Already Liked", Toast.LENGTH_SHORT).show();
                                }

                            }

                            if(cursor!=null){
                                cursor.close();
                            }

                        }
                    });

                }


            }

        }

    }


    /**
     * Counts thumbnail taps in the CheckViewWallpaper preferences, so the count survives restarts,
     * and returns 1 only when an interstitial was actually shown, telling the caller not to open
     * the viewer itself. Starting from 0: taps 1 to 8 just store the count, tap 9 stores 9 and
     * starts loading an ad, tap 10 tries to show it.
     */
    private int showAd() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("count", 0);
        count++;

        // Count 10 with a ready ad shows it and resets to 0. If not ready and no load failure was
        // recorded, nothing is written, so the stored value stays 9 and the next tap computes 10
        // again and retries.
        if (count == 10) {

            if (interstitialAd != null && interstitialAd.isReady()) {
                try {
                    // If showing throws, the counter still resets and 0 lets the caller open the
                    // viewer directly.
                    interstitialAd.showAd();

                    SharedPreferences pref = context.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("count", 0);
                    editor.apply();

                    return 1;
                } catch (Exception e) {

                    SharedPreferences pref = context.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("count", 0);
                    editor.apply();

                    return 0;
                }
            } else {

                // A recorded load failure clears the flag and resets the counter to 0, so nine
                // more taps pass before another ad is loaded.
                if(isFailed){

                    isFailed = false;

                    //....Reset the view counter
                    SharedPreferences pref = context.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("count", 0);
                    editor.apply();


                }

            }

        } else if(count == 9){

            // Loading starts one tap early so the ad has time to become ready by the tenth tap.
            loadInterstitialAd();

            SharedPreferences pref = context.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("count", count);
            editor.apply();

        }else {

            // Any other count is stored as is.
            SharedPreferences pref = context.getSharedPreferences("CheckViewWallpaper", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("count", count);
            editor.apply();

        }

        // Every path that did not show an ad returns 0.
        return 0;
    }


    /**
     * Creates a new interstitial for the ad unit in R.string.swipe_interstitial_ad each time it
     * runs, replacing the previous one, and starts loading it. A failure during creation or
     * loading is recorded in isFailed, which showAd reads on the tenth tap.
     */
    private void loadInterstitialAd() {

        try {
            // Create the ad
            interstitialAd = new MaxInterstitialAd(context.getResources().getString(R.string.swipe_interstitial_ad),activity);

            // Set listeners
            interstitialAd.setListener(new MaxAdListener() {
                @Override public void onAdLoaded(final MaxAd ad) { }

                // Sets the flag that showAd checks to reset its counter.
                @Override public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    isFailed = true;
                }

                @Override public void onAdDisplayed(final MaxAd ad) { }

                // Once the user closes the ad, opens the viewer with the intent saved by the last
                // tap, using the same fade as the direct path.
                @Override public void onAdHidden(final MaxAd ad) {
                    //....Start Launching image
                    context.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                @Override public void onAdClicked(final MaxAd ad) { }

                // If the ad cannot display, the viewer still opens with the saved intent.
                @Override public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

                    //....Start Launching image
                    context.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
            });

            // Load the ad
            interstitialAd.loadAd();

        } catch (Exception e) {
            // An exception while creating or loading the ad counts as a failed load.
            isFailed = true;

        }

    }


    /**
     * One position per row, one per prepared ad, plus one for the hidden slot at 0. Example: 16
     * rows and 1 ad give 18 positions: the hidden slot at 0, rows 0 to 7 at positions 1 to 8,
     * nativeAds entry 0 at 9, rows 8 to 15 at 10 to 17.
     */
    @Override
    public int getItemCount() {
        return items.size() + nativeAds.size() + 1;
    }


    /**
     * adContainer is the container that receives one native ad view per bind.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        AdHolder(@NonNull View itemView) {
            super(itemView);

            // The FrameLayout from banner_ad_layout that onBindViewHolder clears, fills and hides.
            adContainer = itemView.findViewById(R.id.ad_layout);

        }
    }

    /**
     * Looks up all row views once so each bind reuses them; slot n works through cardViewN,
     * wallpaperN, likeWallpaperN and spinnerN together.
     */
    private static class PostHolder extends RecyclerView.ViewHolder {

        public RelativeLayout cardView1, cardView2, cardView3;
        public LinearLayout wallpaper_layout;

        public ImageView wallpaper1, wallpaper2, wallpaper3;
        public SmallBangView likeWallpaper1, likeWallpaper2, likeWallpaper3;

        public AVLoadingIndicatorView spinner1, spinner2, spinner3;


        PostHolder(@NonNull View itemView) {
            super(itemView);

            wallpaper1 = itemView.findViewById(R.id.wallpaper1);
            wallpaper2 = itemView.findViewById(R.id.wallpaper2);
            wallpaper3 = itemView.findViewById(R.id.wallpaper3);

            spinner1 = itemView.findViewById(R.id.loading_spinner1);
            spinner2 = itemView.findViewById(R.id.loading_spinner2);
            spinner3 = itemView.findViewById(R.id.loading_spinner3);

            wallpaper_layout = itemView.findViewById(R.id.wallpapers_layout);

            cardView1 = itemView.findViewById(R.id.card_view1);
            cardView2 = itemView.findViewById(R.id.card_view2);
            cardView3 = itemView.findViewById(R.id.card_view3);


            likeWallpaper1 = itemView.findViewById(R.id.like_wallpaper1);
            likeWallpaper2 = itemView.findViewById(R.id.like_wallpaper2);
            likeWallpaper3 = itemView.findViewById(R.id.like_wallpaper3);

        }

    }


    /**
     * Alpha runs from 0 to 1 over FADE_DURATION, 1000 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);

        view.startAnimation(anim);
    }


    /**
     * Builds the loading dialog from progress_bar_layout; setCancelable(false) means back presses
     * and outside taps do not dismiss it once shown.
     */
    private void setProgressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(R.layout.progress_bar_layout);

        builder.setCancelable(false);

        progress_bar = builder.create();

        // Transparent window background so only the layout's own content is visible.
        progress_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}
