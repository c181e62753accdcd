/*
 * Process-wide holder that lets one screen hand a picture book's details, a book album's details
 * and its list of readable books to another. The setters store values by reference. destroy clears
 * them and drops the instance, so the next getInstance builds an empty one.
 */
package com.aldatro.bus.sns.tools;

import com.aldatro.bus.base.bean.BooksAlbumBean;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.base.bean.PicBookListBean;

import java.util.List;

public class DownloadPicBookHelper {

    private static DownloadPicBookHelper mInstance;

    private PicBookBean mPicBookDetail;         //绘本书籍详情
    private BooksAlbumBean.BooksAlbumDetail mBookAlbumDetail;   //书籍专辑详情
    private List<PicBookListBean.PicBookReadBean> mReadBookList;    //专辑绘本书籍列表
    private DownloadPicBookHelper() {
    }

    public static DownloadPicBookHelper getInstance() {
        // Locks on every call, not only when the instance is first created.
        synchronized (DownloadPicBookHelper.class) {
            if (mInstance == null) {
                mInstance = new DownloadPicBookHelper();
            }
        }

        return mInstance;
    }

    public PicBookBean getPicBookDetail() {
        return mPicBookDetail;
    }

    public void setPicBookDetail(PicBookBean picBookDetail) {
        this.mPicBookDetail = picBookDetail;
    }

    public BooksAlbumBean.BooksAlbumDetail getBookAlbumDetail() {
        return mBookAlbumDetail;
    }

    public void setBookAlbumDetail(BooksAlbumBean.BooksAlbumDetail bookAlbumDetail) {
        this.mBookAlbumDetail = bookAlbumDetail;
    }

    public List<PicBookListBean.PicBookReadBean> getReadBookList() {
        return mReadBookList;
    }

    public void setReadBookList(List<PicBookListBean.PicBookReadBean> mReadBookList) {
        this.mReadBookList = mReadBookList;
    }

    /**
     * Callers still holding the old instance keep a reference to an object whose fields are now
     * null.
     */
    public void destroy() {
        mBookAlbumDetail = null;
        mPicBookDetail = null;
        mReadBookList = null;
        mInstance = null;
    }
}
