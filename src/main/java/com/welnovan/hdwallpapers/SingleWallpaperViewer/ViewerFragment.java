package com.welnovan.hdwallpapers.SingleWallpaperViewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.welnovan.hdwallpapers.ModelClass.Wallpapers;

/**
 * One page of the viewer: the wallpaper's large image, centre-cropped. The tag names the list the
 * wallpaper came from; nothing on this page depends on it.
 */
public class ViewerFragment extends Fragment {
    private Context context;
    private Wallpapers wallpaper;

    public ViewerFragment(Context context, Wallpapers wallpaper, String tag) {
        this.context = context;
        this.wallpaper = wallpaper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(context);
        Glide.with(context).asBitmap().centerCrop().load(wallpaper.getLargeUrl()).into(image);
        return image;
    }
}
