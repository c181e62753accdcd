/*
 * Groups a multi flag, two int sizes and a nested list of DolitVideoBean.FilesBean.SegBean entries
 * into one plain holder with getters and setters and no Parcel or serialization support.
 */
package com.evvenix.bean;

import java.util.List;

public class MultiDataBean {
    private boolean isMulti;
    private int multiSize;
    private int backupSize;
    /**
     * Outer list of inner SegBean lists; null until setMultiStrList is called, and nothing ties
     * its size to multiSize or backupSize.
     */
    private List<List<DolitVideoBean.FilesBean.SegBean>> multiStrList;

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public int getMultiSize() {
        return multiSize;
    }

    public void setMultiSize(int multiSize) {
        this.multiSize = multiSize;
    }

    public int getBackupSize() {
        return backupSize;
    }

    public void setBackupSize(int backupSize) {
        this.backupSize = backupSize;
    }

    public List<List<DolitVideoBean.FilesBean.SegBean>> getMultiStrList() {
        return multiStrList;
    }

    public void setMultiStrList(List<List<DolitVideoBean.FilesBean.SegBean>> multiStrList) {
        this.multiStrList = multiStrList;
    }
}
