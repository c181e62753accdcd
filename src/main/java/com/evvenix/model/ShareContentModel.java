/*
 * Mutable set of share content: title and text, link fields, an image given by URL, by local path
 * or as a Bitmap, a share type, and site information. Nothing is validated. Every field left unset
 * stays null, except shareType, which starts at -1.
 */
package com.evvenix.model;

import android.graphics.Bitmap;

/**
 * @desc 分享内容。shareType 为 -1 时由各平台按内容自行决定分享类型
 **/
public class ShareContentModel {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    /**
     * The Bitmap is held by reference, so recycling it elsewhere before sharing leaves this model
     * pointing at an unusable bitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Any value other than -1 is passed on unchecked, and setting -1 again restores the
     * per-platform choice.
     */
    private int shareType = -1;
    private String site;
    private String siteUrl;

    public ShareContentModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
