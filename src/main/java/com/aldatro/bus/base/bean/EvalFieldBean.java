/*
 * One evaluation field from the evaluation index, holding id, name, range and status.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;

/**
 * 测评方位 of evaluation.index.
 */
public class EvalFieldBean implements Serializable {
    private String id;
    private String name;
    private int range;
    /**
     * Both status and range are int codes with no values defined here, so their meaning comes from
     * the reply.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
