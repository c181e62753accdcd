/*
 * Callbacks a view implements to receive album details, loading and error states, collect and plan
 * flags as ints, and a list of picture books.
 */
package com.aldatro.bus.sns.control;

import com.aldatro.bus.base.bean.BooksAlbumBean;
import com.aldatro.bus.base.bean.PicBookBean;

import java.util.List;

public interface IBooksAlbumListener {

    void showDataView(BooksAlbumBean.BooksAlbumDetail booksAlbumDetail);

    /**
     * 显示加载界面
     */
    void showLoadingView();

    void showDataError(String errorMsg);

    void changeCollectView(int isCollect);

    void changePlanView(int isPlan);

    void showListData(List<PicBookBean> picBookInfoList);
}
