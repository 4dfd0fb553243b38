package com.welnovan.hdwallpapers.ModelClass;

import java.io.Serializable;

/**
 * One wallpaper. isRecent is "No" for the app's own API and "Yes" for the Pixabay API; position is
 * its index in the list it was shown in.
 */
public class Wallpapers implements Serializable {
    private String id;
    private String previewUrl;
    private String largeUrl;
    private String isRecent;
    private String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getIsRecent() {
        return isRecent;
    }

    public void setIsRecent(String isRecent) {
        this.isRecent = isRecent;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
