/*
 * A past evaluation entry: its name, the time it was recorded as a long, and an int result.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;

/**
 * 历史测评记录.
 */
public class EvalFieldRecordBean implements Serializable {
    private String name;
    /**
     * The unit of recordTime is not fixed here, and an absent value reads as 0.
     */
    private long recordTime;
    private int result;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
