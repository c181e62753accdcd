/*
 * Holds one prop name, and is the element type of the requiredProps lists in
 * EvaluationIntroduceBean and EvaluationTopicDetailBean.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;

/**
 * 测评所需道具.
 */
public class EvaluationPropsBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
