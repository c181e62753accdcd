/*
 * Fetches one picture book's detail by id through RxRequest, caches it, and reports loading,
 * success or error to an optional IPicBookDetailListener. getPicBookDetailInfo returns that cache,
 * which is null until a response arrives. onDestroy clears subscriptions rather than disposing
 * them, so the composite can still accept requests afterwards.
 */
package com.aldatro.bus.sns.control;

import android.content.Context;

import com.aldatro.bus.base.bean.PicBookBaseBean;
import com.aldatro.bus.base.dao.RxRequest;

import io.reactivex.disposables.CompositeDisposable;

public class PicBookDetailControl {
    private IPicBookDetailListener mPicBookListener;
    private Context mContext;
    private RxRequest mRxRequest;
    private CompositeDisposable mComposite;
    private PicBookBaseBean.PicBookDetail mPicBookDetail;

    public PicBookDetailControl(Context context) {
        mContext = context;
        mRxRequest = new RxRequest();
        mComposite = new CompositeDisposable();
    }

    public void setPicBookListener(IPicBookDetailListener listener) {
        this.mPicBookListener = listener;
    }

    public void getPicBookDetail(String pictureId) {
        if (mPicBookListener != null) {
            mPicBookListener.showLoadingView();
        }
        mComposite.add(mRxRequest.getPicBookDetail(pictureId, true)
                .subscribe((resultBean) -> {
                    if (mPicBookListener != null) {
                        // A null response and a response without data show the same fixed message.
                        if (resultBean == null) {
                            mPicBookListener.showErrorView("暂时没有数据哦");
                        } else {
                            // The cache is overwritten even when the data is null, so an empty
                            // response erases any earlier detail.
                            mPicBookDetail = resultBean.getData();
                            if (mPicBookDetail == null) {
                                mPicBookListener.showErrorView("暂时没有数据哦");
                            } else {
                                mPicBookListener.showPicBookInfoView(mPicBookDetail);
                            }
                        }
                    }
                }, (throwable) -> {
                    throwable.printStackTrace();
                    if (mPicBookListener != null) {
                        // A request failure passes the throwable's message to the error view and
                        // leaves the cached detail unchanged.
                        mPicBookListener.showErrorView(throwable.getMessage());
                    }
                }));
    }

    public PicBookBaseBean.PicBookDetail getPicBookDetailInfo() {
        return mPicBookDetail;
    }

    public void onDestroy() {
        // clear cancels pending requests but, unlike dispose, lets later additions to the
        // composite run.
        mComposite.clear();
        mRxRequest.destroy();
    }
}
