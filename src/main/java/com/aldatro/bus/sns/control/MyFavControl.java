/*
 * Loads a tag's favorites over the network in pages through RxRequest and reports each outcome to
 * an optional IMyFavListener. getFavoriteList and refreshFavoriteList both request the first page
 * with cursor "0" and replace the cached list. getMoreFavoriteList requests from mLastId and
 * appends to it. After each non-empty page, getLastId moves the cursor to the id of the last
 * cached item. Every subscription goes into one CompositeDisposable, which onDestroy disposes;
 * after that, any request added to it is cancelled at once, so the control is not reusable.
 */
package com.aldatro.bus.sns.control;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.FavListBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.sns.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class MyFavControl {
    /**
     * Every item loaded so far for the current tag. A first-page load replaces it, and
     * getMoreFavoriteList appends to it; getLastId reads its tail.
     */
    private List<FavListBean.DataBean> mTagFavList;
    /**
     * May be null; every callback checks for null, so requests still run and update the cache
     * without a listener.
     */
    private IMyFavListener mFavListener;
    private Context mContext;
    private RxRequest mRxRequest;
    private CompositeDisposable mComposite;
    /**
     * Paging cursor sent by getMoreFavoriteList. It changes only after a non-empty page, so an
     * empty refresh leaves the previous cursor in place.
     */
    private String mLastId = "0";

    public MyFavControl(Context context) {
        mContext = context;
        mRxRequest = new RxRequest();
        mComposite = new CompositeDisposable();
    }

    public void setMyFavListener(IMyFavListener listener) {
        this.mFavListener = listener;
    }

    public void getFavoriteList(String tagName) {
        if (!NetworkUtils.isConnect(mContext)) {
            if (mFavListener != null) {
                mFavListener.showErrorView("没有网络，请稍后重试");
            }
            return;
        }
        if (TextUtils.isEmpty(tagName)) {
            if (mFavListener != null) {
                mFavListener.showEmptyView();
            }
            return;
        }
        if (mFavListener != null) {
            mFavListener.showLoading();
        }
        // The first page always uses cursor "0", whatever mLastId holds.
        mComposite.add(mRxRequest.getMyFavoriteList(tagName, "0")
                .subscribe((resultBean) -> {
                    if (mFavListener != null) {
                        if (resultBean == null) {
                            mFavListener.showEmptyView();
                        } else {
                            mTagFavList = resultBean.getData();
                            if (mTagFavList == null || mTagFavList.size() == 0) {
                                mFavListener.showEmptyView();
                            } else {
                                mFavListener.showFavListView(mTagFavList, true);
                                // This must follow the assignment above, because getLastId reads
                                // the last element of the newly stored list.
                                getLastId();
                            }
                        }
                    }
                }, (throwable) -> {
                    throwable.printStackTrace();
                    if (mFavListener != null) {
                        // A failed initial load shows the throwable's message through the error
                        // view.
                        mFavListener.showErrorView(throwable.getMessage());
                    }
                }));
    }

    /**
     * Unlike getFavoriteList, this shows no loading view. Being offline or getting an error
     * reports a refresh failure, while an empty result still shows the empty view.
     */
    public void refreshFavoriteList(String tagName) {
        if (!NetworkUtils.isConnect(mContext)) {
            if (mFavListener != null) {
                // The toast appears only when a listener is set, because it sits inside the null
                // check.
                ToastUtil.showToast(mContext,
                        mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                mFavListener.showRefreshFailedView();
            }
            return;
        }
        if (TextUtils.isEmpty(tagName)) {
            if (mFavListener != null) {
                mFavListener.showRefreshFailedView();
            }
            return;
        }
        mComposite.add(mRxRequest.getMyFavoriteList(tagName, "0")
                .subscribe((resultBean) -> {
                    if (mFavListener != null) {
                        if (resultBean == null) {
                            mFavListener.showEmptyView();
                        } else {
                            mTagFavList = resultBean.getData();
                            if (mTagFavList == null || mTagFavList.size() == 0) {
                                mFavListener.showEmptyView();
                            } else {
                                mFavListener.showFavListView(mTagFavList, true);
                                getLastId();
                            }
                        }
                    }
                }, (throwable) -> {
                    throwable.printStackTrace();
                    if (mFavListener != null) {
                        mFavListener.showRefreshFailedView();
                    }
                }));
    }

    /**
     * Offline or failed requests call showNoMoreView(true); an empty tag, a null result or an
     * empty page call it with false. Example: three items are cached with the last id "42", so the
     * request sends "42". A page of two items grows the cache to five and moves the cursor to the
     * fifth item's id.
     */
    public void getMoreFavoriteList(String tagName) {
        if (!NetworkUtils.isConnect(mContext)) {
            if (mFavListener != null) {
                mFavListener.showNoMoreView(true);
            }
            return;
        }
        if (TextUtils.isEmpty(tagName)) {
            if (mFavListener != null) {
                mFavListener.showNoMoreView(false);
            }
            return;
        }
        mComposite.add(mRxRequest.getMyFavoriteList(tagName, mLastId)
                .subscribe((resultBean) -> {
                    if (mFavListener != null) {
                        if (resultBean == null) {
                            mFavListener.showNoMoreView(false);
                        } else {
                            List<FavListBean.DataBean> dataList = resultBean.getData();
                            if (dataList == null || dataList.size() == 0) {
                                mFavListener.showNoMoreView(false);
                            } else {
                                if (mTagFavList == null) {
                                    mTagFavList = dataList;
                                } else {
                                    mTagFavList.addAll(dataList);
                                }
                                // Only the new page is passed, flagged false, whereas first-page
                                // loads pass the whole list flagged true.
                                mFavListener.showFavListView(dataList, false);
                                getLastId();
                            }
                        }
                    }
                }, (throwable) -> {
                    throwable.printStackTrace();
                    if (mFavListener != null) {
                        mFavListener.showNoMoreView(true);
                    }
                }));
    }

    // Remembers the id of the last loaded item as the paging cursor.
    private void getLastId() {
        // Precondition: mTagFavList is non-null and non-empty, since size 0 would make get(-1)
        // throw. Callers invoke this only after a non-empty page. A null last item leaves the
        // cursor unchanged.
        int size = mTagFavList.size();
        FavListBean.DataBean dataBean = mTagFavList.get(size - 1);
        if (dataBean != null) {
            mLastId = dataBean.getId();
        }
    }

    public void onDestroy() {
        // Disposing cancels requests still in flight, so their callbacks no longer reach the
        // listener.
        mComposite.dispose();
        mRxRequest.destroy();
    }
}
