/*
 * Describes one face of a face package by name, icon URL, file name and file type. It also has a
 * Bitmap slot that stays null until the loaded image is set on it.
 */
package com.evvenix.bean;

import android.graphics.Bitmap;

/**
 * 表情包中的单个表情，bitmap 为载入后的图片
 */
public class FaceBean {

    private String name;
    private String icon_url;
    private String file_name;
    private String file_type;
    /**
     * The bean holds the Bitmap directly, so the image stays in memory for as long as this bean is
     * reachable.
     */
    private Bitmap bitmap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
