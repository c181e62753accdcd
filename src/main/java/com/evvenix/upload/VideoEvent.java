/*
 * Data holder for a video waiting to be uploaded: the source url, a cover bitmap and its url, a
 * generated file name, and the compress and edit flags. The four-argument constructor fills every
 * field except isFromEdit, which stays false until setFromEdit is called. The no-argument
 * constructor leaves every reference null, so callers must fill it through the setters.
 */
package com.evvenix.upload;

import android.graphics.Bitmap;

import java.util.UUID;

public class VideoEvent {
    private String url;
    private Bitmap image;
    private String imageUrl;
    private String videoName;
    private boolean isNeedCompress;

    private boolean isFromEdit;

    public VideoEvent() {

    }

    public VideoEvent(String url, Bitmap image, String imageUrl, boolean compress) {
        this.url = url;
        this.image = image;
        this.imageUrl = imageUrl;
        // Each event gets a random UUID name with an .mp4 suffix, so two events built from the
        // same url still get distinct names.
        this.videoName = UUID.randomUUID() + ".mp4";
        this.isNeedCompress = compress;
    }

    public boolean isNeedCompress() {
        return this.isNeedCompress;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public void setImage(Bitmap value) {
        this.image = value;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public void setVideoName(String value) {
        this.videoName = value;
    }

    public void setNeedCompress(boolean value) {
        this.isNeedCompress = value;
    }

    public boolean isFromEdit() {
        return isFromEdit;
    }

    public void setFromEdit(boolean fromEdit) {
        isFromEdit = fromEdit;
    }
}
