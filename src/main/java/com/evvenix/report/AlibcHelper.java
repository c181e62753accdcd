/*
 * Process-wide holder for one IAlbcBusiness implementation, created lazily with double-checked
 * locking. Callers set the implementation and later read it back, getting null until it has been
 * set.
 */
package com.evvenix.report;

/**
 * 阿里百川辅助类
 */
public class AlibcHelper {
    private static AlibcHelper sInstance;
    private IAlbcBusiness iAlbcBusiness;

    public static AlibcHelper getsInstance() {
        if (null == sInstance) {
            synchronized (AlibcHelper.class) {
                if (null == sInstance) {
                    sInstance = new AlibcHelper();
                }
            }
        }
        return sInstance;
    }

    private AlibcHelper() {
    }

    public IAlbcBusiness getAlbcBusiness() {
        return iAlbcBusiness;
    }

    public void setAlbcBusiness(IAlbcBusiness iAlbcBusiness) {
        this.iAlbcBusiness = iAlbcBusiness;
    }
}
