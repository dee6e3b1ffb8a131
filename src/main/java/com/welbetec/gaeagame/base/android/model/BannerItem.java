package com.welbetec.gaeagame.base.android.model;

/**
 * One image of a notice banner and the page it links to.
 */
public class BannerItem {
    /**
     * Final, so an item never changes after it is built.
     */
    public final String imageUrl;
    public final String linkUrl;

    public BannerItem(String imageUrl, String linkUrl) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }
}
