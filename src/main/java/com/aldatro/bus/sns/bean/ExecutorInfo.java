/*
 * Pairs a string id and an unparsed birth-time string with an int range; range reads 0 until
 * setRange is called, and nothing limits it to any bounds.
 */
package com.aldatro.bus.sns.bean;

import java.io.Serializable;

public class ExecutorInfo implements Serializable {
    private String id;
    private String birthTime;
    private int range;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
