/*
 * Binds liked wallpapers into grid cells. Each bind fades the cell in and loads the preview with
 * Glide, keeping a spinner visible until the bitmap is ready. Tapping the cell opens
 * WallpaperViewer with the whole list and the tapped position. On bind, the heart button's state
 * is read from DBLikes for the item's id, and a click re-queries DBLikes to choose between
 * inserting, deleting or only correcting the view. Items with IsRecent "No" are stored with their
 * URLs; the others are stored with empty URLs and "Yes", so a later load fetches them by id.
 */
package com.welnovan.hdwallpapers.LikedWallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;
import com.welnovan.hdwallpapers.R;
import com.welnovan.hdwallpapers.SingleWallpaperViewer.WallpaperViewer;
import com.welnovan.hdwallpapers.SqliteDB.DBLikes;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import xyz.hanks.library.bang.SmallBangView;

public class LikedWallpapersRecyclerAdapter extends RecyclerView.Adapter<LikedWallpapersRecyclerAdapter.WallpaperViewHolder>
{

    /**
     * The activity's own list, so getItemCount reflects items it appends once notifyDataSetChanged
     * is called.
     */
    private ArrayList<Wallpapers> data;
    private DBLikes dbLikes;
    private static final int FADE_DURATION = 1000;

    /**
     * Set from the constructor's context, which must be an Activity or the cast throws
     * ClassCastException.
     */
    Activity activity;

    /**
     * Both item layouts must provide the wallpaper, loading_spinner and like_wallpaper ids.
     */
    public static class WallpaperViewHolder  extends RecyclerView.ViewHolder
    {
        public ImageView wallpaper;
        public AVLoadingIndicatorView spinner;
        public SmallBangView likeWallpaper;



        public WallpaperViewHolder(View view)
        {
            super(view);
            wallpaper = view.findViewById(R.id.wallpaper);
            spinner=view.findViewById(R.id.loading_spinner);
            likeWallpaper=view.findViewById(R.id.like_wallpaper);
        }
    }


    public LikedWallpapersRecyclerAdapter(Context context, ArrayList<Wallpapers> data)
    {
        this.data=data;
        dbLikes = new DBLikes(context);
        activity=(Activity) context;
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;

        // API 22 and above get the round item layout; older versions get the rectangular one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.liked_items_round, parent, false);
        }
        else
        {
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.liked_items_rectangle, parent, false);
        }

        return new WallpaperViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull final WallpaperViewHolder holder, final int position)
    {
        // Runs on every bind, so recycled cells fade in again while scrolling.
        setFadeAnimation(holder.itemView);
        holder.spinner.setVisibility(View.VISIBLE);
        holder.spinner.show();


        Glide.with(holder.itemView.getContext())
                .asBitmap().centerCrop().load(data.get(position).getPreviewUrl())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                    {
                        // Returning false lets Glide handle the failure as usual; the spinner
                        // stays visible because only the success path hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                    {
                        holder.spinner.setVisibility(View.GONE);
                        holder.spinner.hide();
                        // Returning false lets Glide still place the bitmap into the ImageView.
                        return false;
                    }
                }).into(holder.wallpaper);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(holder.itemView.getContext(), WallpaperViewer.class);
                intent.putExtra("category", "Like");
                // The whole list goes in as a Serializable extra, so Wallpapers must serialize;
                // the viewer receives the list and the tapped index.
                intent.putExtra("data", data);
                intent.putExtra("position", position);
                holder.itemView.getContext().startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });

        // Reset first because holders are recycled and would otherwise keep the previous item's
        // heart state.
        holder.likeWallpaper.setSelected(false);

        if(data.get(position).getIsRecent().equals("No"))
        {
            // Any matching row for the id marks the heart as selected.
            Cursor cursor=dbLikes.ReadSingleData(data.get(position).getId());

            while (cursor.moveToNext())
                holder.likeWallpaper.setSelected(true);
            cursor.close();

            holder.likeWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Compares the database with the heart's state. Liked and selected deletes the
                    // like; liked but unselected reselects with a toast; not liked but selected
                    // only deselects; neither inserts a new like.
                    Cursor likeData = dbLikes.ReadSingleData(data.get(position).getId());

                    if (likeData != null && likeData.getCount() > 0) {
                        if (holder.likeWallpaper.isSelected()) {
                            holder.likeWallpaper.setSelected(false);
                            dbLikes.DeleteData(data.get(position).getId());

                        }
                        else
                        {
                            holder.likeWallpaper.setSelected(true);
                            holder.likeWallpaper.likeAnimation();
                            Toast.makeText(holder.itemView.getContext(),"Already Liked",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else
                    {
                        if(holder.likeWallpaper.isSelected())
                        {
                            holder.likeWallpaper.setSelected(false);
                            Toast.makeText(holder.itemView.getContext(),"Already Remove Liked",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String previewUrl = data.get(position).getPreviewUrl();
                            String largeUrl = data.get(position).getLargeUrl();
                            // Stored with both URLs and "No", so fetchData can later rebuild this
                            // item without a network lookup.
                            dbLikes.InsertData(data.get(position).getId(), previewUrl, largeUrl, "No");
                            holder.likeWallpaper.setSelected(true);
                            holder.likeWallpaper.likeAnimation();

                        }
                    }
                    // Closed in every branch after the decision has been made.
                    if (likeData != null)
                        likeData.close();
                }
            });
        }
        else
        {
            // Same setup as the local branch; only what gets inserted on a new like differs.
            Cursor cursor=dbLikes.ReadSingleData(data.get(position).getId());

            while (cursor.moveToNext())
                holder.likeWallpaper.setSelected(true);
            cursor.close();

            holder.likeWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Same four cases as the local branch, keyed on the item's id.
                    Cursor likeData = dbLikes.ReadSingleData(data.get(position).getId());

                    if (likeData != null && likeData.getCount() > 0)
                    {
                        if (holder.likeWallpaper.isSelected())
                        {
                            holder.likeWallpaper.setSelected(false);
                            dbLikes.DeleteData(data.get(position).getId());
                        }
                        else
                        {
                            holder.likeWallpaper.setSelected(true);
                            holder.likeWallpaper.likeAnimation();
                            Toast.makeText(holder.itemView.getContext(),"Already Liked",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if(holder.likeWallpaper.isSelected())
                        {
                            holder.likeWallpaper.setSelected(false);
                            Toast.makeText(holder.itemView.getContext(),"Already Remove Liked",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String previewUrl = "";
                            String largeUrl = "";
                            // Empty URLs with "Yes" mean the next fetchData requests this id
                            // remotely instead of reading stored URLs.
                            dbLikes.InsertData(data.get(position).getId(), previewUrl, largeUrl, "Yes");
                            holder.likeWallpaper.setSelected(true);
                            holder.likeWallpaper.likeAnimation();
                        }
                    }
                    if (likeData != null)
                        likeData.close();
                }
            });
        }
    }

    /**
     * Fades the view from fully transparent to opaque over FADE_DURATION milliseconds, 1000.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        // Counts every item in the shared list, including items added by remote lookups.
        return data.size();
    }


}
