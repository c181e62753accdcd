/*
 * Groups a package name with its list of FaceBean entries, matching faces.json per the class
 * comment; faces is null until set.
 */
package com.evvenix.bean;

import java.util.List;

/**
 * 表情包(faces.json)
 */
public class FacesPackageBean {

    private String pkg_name;
    private List<FaceBean> faces;

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public List<FaceBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceBean> faces) {
        this.faces = faces;
    }
}
