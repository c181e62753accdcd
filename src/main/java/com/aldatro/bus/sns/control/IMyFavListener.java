/*
 * Callbacks for a favorites list covering loading, list data with a last-item flag, errors, a
 * failed refresh, and empty and no-more states.
 */
package com.aldatro.bus.sns.control;

import com.aldatro.bus.base.bean.FavListBean;

import java.util.List;

public interface IMyFavListener {
    void showLoading();

    void showFavListView(List<FavListBean.DataBean> favList,boolean isLoadLastItem);
    void showErrorView(String error);

    void showRefreshFailedView();

    void showEmptyView();
    void showNoMoreView(boolean isListViewEdit);
}
