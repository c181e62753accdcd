/*
 * Holds one piece of material text as a label and its content string, both stored as given and
 * null until set.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;

/**
 * 素材文字：name 如 标题/内容/描述/昵称
 */
public class TxtDetailBean implements Serializable {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
