/*
 * A BaseBean reply whose data is a single int, read as 0 when never set.
 */
package com.evvenix.bean;

/**
 * data 为整数的接口返回
 */
public class IntegerBean extends BaseBean {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
