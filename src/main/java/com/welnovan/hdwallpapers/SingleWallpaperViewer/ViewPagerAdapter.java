/*
 * Gives ViewPager2 one ViewerFragment per wallpaper in the list, built from the context, the
 * wallpaper at that index and the category tag; the page count follows the list size.
 */
package com.welnovan.hdwallpapers.SingleWallpaperViewer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welnovan.hdwallpapers.ModelClass.Wallpapers;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStateAdapter {
    private Context context;
    private ArrayList<Wallpapers> data;
    private String tag;

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, Context context, ArrayList<Wallpapers> data, String tag) {
        super(fragmentActivity);
        this.context = context;
        this.data = data;
        this.tag = tag;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new fragment is made for each call; FragmentStateAdapter decides when to call this.
        return new ViewerFragment(context, data.get(position), tag);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
