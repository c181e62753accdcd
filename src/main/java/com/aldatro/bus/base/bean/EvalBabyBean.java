/*
 * Executor record from the evaluation index, holding id, nickname, birth time, sex and range as
 * plain fields with getters and setters.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;

/**
 * 执行人(宝宝)信息 of evaluation.index.
 */
public class EvalBabyBean implements Serializable {
    private String id;
    private String nickname;
    /**
     * birthTime is a long timestamp and sex an int code. This class fixes neither the unit nor the
     * values.
     */
    private long birthTime;
    private int sex;
    private int range;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
