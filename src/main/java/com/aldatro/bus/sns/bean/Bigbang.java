/*
 * Mutable word-and-flag pair: the no-argument constructor leaves name null and select false, the
 * other sets both at once.
 */
package com.aldatro.bus.sns.bean;

/**
 * BigBang分词结果中的一个词及其选中状态
 */
public class Bigbang {
    private String name;
    private boolean select;

    public Bigbang() {
    }

    public Bigbang(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
