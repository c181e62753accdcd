/*
 * Holds one record as two int codes, type and obj_type, plus a string object id; unset ints read
 * 0, so a record missing a code still carries 0.
 */
package com.aldatro.bus.sns.bean;

/**
 * One exposure/click record; serialised by fastjson into params[data_json].
 */
public class ReportBean {
    private int type;
    private int obj_type;
    private String obj_id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }
}
