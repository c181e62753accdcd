/*
 * Describes one topic: identifiers and text, a main image url with its width and height, a list of
 * further images, the required props, and two int result markers. Unlike the other ints here,
 * lastTimeResult and localSelectAction start at -1 instead of 0. A bean built with the no-arg
 * constructor therefore reads -1 from both getters until a setter runs. The nested ImagesBean
 * repeats the url, width and height trio for each extra image.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测评题目.
 */
public class EvaluationTopicDetailBean implements Serializable {
    private String id;
    private String title;
    private String url;
    /**
     * Width and height are stored exactly as given. Nothing ties them to the image at url or
     * checks that they are positive.
     */
    private int width;
    private int height;
    private List<ImagesBean> images;
    private String methods;
    private String passCriteria;
    private List<EvaluationPropsBean> requiredProps;
    /**
     * The setters accept any int, so values other than -1, 0 and 1 are stored without complaint.
     */
    private int lastTimeResult = -1; //上次结果: 1 通过, 0 未通过, -1 没有
    /**
     * Kept apart from lastTimeResult, so a local choice can be set and read without overwriting
     * the earlier result.
     */
    private int localSelectAction = -1; //本地选择: 1 通过, 0 未通过, -1 未选

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public String getPassCriteria() {
        return passCriteria;
    }

    public void setPassCriteria(String passCriteria) {
        this.passCriteria = passCriteria;
    }

    public List<EvaluationPropsBean> getRequiredProps() {
        return requiredProps;
    }

    public void setRequiredProps(List<EvaluationPropsBean> requiredProps) {
        this.requiredProps = requiredProps;
    }

    public int getLastTimeResult() {
        return lastTimeResult;
    }

    public void setLastTimeResult(int lastTimeResult) {
        this.lastTimeResult = lastTimeResult;
    }

    public int getLocalSelectAction() {
        return localSelectAction;
    }

    public void setLocalSelectAction(int localSelectAction) {
        this.localSelectAction = localSelectAction;
    }

    public static class ImagesBean implements Serializable {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
