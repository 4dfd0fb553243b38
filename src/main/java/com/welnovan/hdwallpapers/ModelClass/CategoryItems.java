/*
 * A plain holder with no logic: three independent slots, written and read through accessors.
 * Nothing ties the slots together, so any slot that is never set stays null, and readers must
 * check each slot on its own.
 */
package com.welnovan.hdwallpapers.ModelClass;

/**
 * One row of a wallpaper list: up to three wallpapers, the missing ones null.
 */
public class CategoryItems {
    private Wallpapers wallpaper1;
    private Wallpapers wallpaper2;
    private Wallpapers wallpaper3;

    public Wallpapers getWallpaper1() {
        return wallpaper1;
    }

    public void setWallpaper1(Wallpapers wallpaper1) {
        this.wallpaper1 = wallpaper1;
    }

    public Wallpapers getWallpaper2() {
        return wallpaper2;
    }

    public void setWallpaper2(Wallpapers wallpaper2) {
        this.wallpaper2 = wallpaper2;
    }

    public Wallpapers getWallpaper3() {
        return wallpaper3;
    }

    public void setWallpaper3(Wallpapers wallpaper3) {
        this.wallpaper3 = wallpaper3;
    }
}
