/*
 * Loads one book album's details and its picture-book list for the current baby, then lets the
 * user toggle the album's favourite status and its place in the daily plan. getAllBooksInfo runs
 * both requests together, stores each result by its type, and only on completion hands the data to
 * the listener. changeCollection and changeDayPlan read and change the cached mBooksAlbumDetail,
 * so they need a load that has completed with album data first. Every subscription goes into one
 * CompositeDisposable, which onDestroy disposes along with the request helper.
 */
package com.aldatro.bus.sns.control;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.bean.BooleanBean;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.BooksAlbumBean;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.AddPlanEvent;
import com.aldatro.bus.sns.R;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BooksAlbumControl {

    /**
     * Used for the network check, string resources and toasts.
     */
    private Context mContext;

    private RxRequest mRxRequest;

    /**
     * Optional; each listener call below is null-checked, so without a listener results are simply
     * dropped.
     */
    private IBooksAlbumListener mBooksAlbumListener;

    /**
     * Holds every subscription so onDestroy can cancel them together; once disposed, RxJava
     * disposes anything added later at once, so the control cannot be reused after onDestroy.
     */
    private CompositeDisposable mComposite;

    /**
     * Album detail from the last completed load; the toggles change its isFav and isInDayList in
     * place, so the next toggle sees the new state without a reload.
     */
    private BooksAlbumBean.BooksAlbumDetail mBooksAlbumDetail;
    /**
     * Raw results of the two merged requests, kept as fields because values arrive one at a time
     * in onNext and are only combined in the completion action.
     */
    private BooksAlbumBean mBooksAlbumInfo;
    private PicBookListBean mPicBooksInfo;

    /**
     * Busy flags: set before a toggle request and cleared in both its success and error callbacks,
     * so taps while a request is pending are ignored.
     */
    private boolean mIsCollectDoing;
    private boolean mIsPlanDoing;

    public BooksAlbumControl(Context context) {
        mContext = context;
        mRxRequest = new RxRequest();
        mComposite = new CompositeDisposable();
    }

    public void setBooksAlbumListener(IBooksAlbumListener mBooksAlbumListener) {
        this.mBooksAlbumListener = mBooksAlbumListener;
    }

    /**
     * Checks run in order: no network, then a null or empty bookId (TextUtils.isEmpty covers
     * both), and only then the loading view and the requests.
     */
    public void getAllBooksInfo(String bookId) {
        if (!NetworkUtils.isConnect(mContext)) {
            if (mBooksAlbumListener != null) {
                mBooksAlbumListener.showDataError(mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            }
        } else if (TextUtils.isEmpty(bookId)) {
            if (mBooksAlbumListener != null) {
                mBooksAlbumListener.showDataError("暂无数据");
            }
        } else {
            // The baby id is passed only to the album-info request; the picture-book list is
            // fetched by bookId alone.
            String babyId = AppEngine.getInstance().getUserInfoHelper()
                    .getCurrentBaby().getExecutorId();
            if (mBooksAlbumListener != null) {
                mBooksAlbumListener.showLoadingView();
            }
            // mergeDelayError lets both requests finish even if one fails, then reports the error;
            // in that case the completion action never runs, so no data view is shown even if the
            // other request succeeded.
            mComposite.add(Flowable.mergeDelayError(mRxRequest.getBooksAlbumInfo(babyId, bookId), mRxRequest.getPicBookList(bookId))
                    .subscribe(new Consumer<BaseBean>() {
                                   @Override
                                   public void accept(BaseBean baseBean) throws Exception {
                                       // Emissions are routed by runtime type; a bean of any other
                                       // type is ignored.
                                       if (baseBean instanceof BooksAlbumBean) {
                                           mBooksAlbumInfo = (BooksAlbumBean) baseBean;
                                       } else if (baseBean instanceof PicBookListBean) {
                                           mPicBooksInfo = (PicBookListBean) baseBean;
                                       }
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    if (mBooksAlbumListener != null) {
                                        // getMessage can be null for some throwables, in which
                                        // case the listener receives null as the error text.
                                        mBooksAlbumListener.showDataError(throwable.getMessage());
                                    }
                                }
                            },
                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Reached only when both requests completed without error. The
                                    // album detail is required, while the picture-book list is
                                    // optional: a missing or empty list just leaves the list
                                    // unshown.
                                    if (mBooksAlbumListener != null) {
                                        if (mBooksAlbumInfo == null) {
                                            mBooksAlbumListener.showDataError("暂无数据");
                                        } else {
                                            mBooksAlbumDetail = mBooksAlbumInfo.getData();
                                            if (mBooksAlbumDetail == null) {
                                                mBooksAlbumListener.showDataError("暂无数据");
                                            } else {
                                                mBooksAlbumListener.showDataView(mBooksAlbumDetail);
                                                if (mPicBooksInfo != null) {
                                                    List<PicBookBean> list = mPicBooksInfo.getData();
                                                    if (null != list && 0 != list.size()) {
                                                        // Positions are set before the list is handed to the
                                                        // listener so the view gets 1-based numbers.
                                                        setAlbumListIndex(list);
                                                        mBooksAlbumListener.showListData(list);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                    )
            );

        }
    }

    /**
     * 给书单设置pos
     */
    private void setAlbumListIndex(List<PicBookBean> list) {
        // Each book gets its 1-based index in the list; a null entry keeps its slot, so for [A,
        // null, C] A gets 1 and C gets 3.
        for (int i = 0; i < list.size(); i++) {

            PicBookBean singleBook = list.get(i);
            if (singleBook != null) {
                singleBook.setPosInAlbum(i + 1);
            }
        }
    }


    /**
     * Without network a toast is shown; while a favourite request is pending the call does
     * nothing.
     */
    public void changeCollection() {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else if (!mIsCollectDoing) {
            mIsCollectDoing = true;
            // Needs mBooksAlbumDetail from a completed load. Only 1 counts as favourited, so 1
            // sends a remove request and any other value sends an add request.
            int collectionStatus = mBooksAlbumDetail.getIsFav(); //0,未收藏  1 已收藏
            if (1 == collectionStatus) {
                mComposite.add(mRxRequest.evaluationRemoveCollect(mBooksAlbumDetail.getId(),
                        String.valueOf(mBooksAlbumDetail.getType()))
                        .subscribe(new Consumer<BooleanBean>() {
                                       @Override
                                       public void accept(BooleanBean collectionStatusBean) throws Exception {
                                           // The BooleanBean content is not read: any successful
                                           // response clears the busy flag and flips the cached
                                           // status to 0.
                                           mIsCollectDoing = false;
                                           mBooksAlbumDetail.setIsFav(0);
                                           ToastUtil.showToast(mContext, "取消成功");
                                           if (mBooksAlbumListener != null) {
                                               mBooksAlbumListener.changeCollectView(0);
                                           }
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) throws Exception {
                                           throwable.printStackTrace();
                                           mIsCollectDoing = false;
                                           // On failure the cached status stays unchanged, so the
                                           // next tap repeats the same request.
                                           ToastUtil.showToast(mContext, "操作失败");
                                       }
                                   }
                                )
                );
            } else {
                mComposite.add(mRxRequest.evaluationCollect(mBooksAlbumDetail.getId(),
                        String.valueOf(mBooksAlbumDetail.getType()))
                        .subscribe(new Consumer<BooleanBean>() {
                                       @Override
                                       public void accept(BooleanBean collectionStatusBean) throws Exception {
                                           mIsCollectDoing = false;
                                           // Mirrors the removal branch, setting the cached status
                                           // to 1 after the server call succeeds.
                                           mBooksAlbumDetail.setIsFav(1);
                                           ToastUtil.showToast(mContext, "收藏成功");
                                           if (mBooksAlbumListener != null) {
                                               mBooksAlbumListener.changeCollectView(1);
                                           }
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) throws Exception {
                                           throwable.printStackTrace();
                                           mIsCollectDoing = false;
                                           ToastUtil.showToast(mContext, "操作失败");
                                       }
                                   }
                                )
                );
            }

        }
    }

    /**
     * 添加或移除每日计划
     */
    public void changeDayPlan() {
        // Same guard pattern as changeCollection, but with its own busy flag, so a plan change and
        // a favourite change can be pending at the same time.
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else if (!mIsPlanDoing) {
            mIsPlanDoing = true;
            // Needs mBooksAlbumDetail from a completed load; 1 means the album is already in the
            // daily plan, so it is removed, and any other value adds it.
            int isInDayPlan = mBooksAlbumDetail.getIsInDayList(); //0,未添加 1 已添加
            // The plan is kept per baby, so the current baby's id goes with both the add and the
            // remove request.
            String babyId = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();
            if (1 == isInDayPlan) {
                mComposite.add(
                        mRxRequest.removeDayPlan(mBooksAlbumDetail.getId(), babyId, String.valueOf(mBooksAlbumDetail.getType()))
                                .subscribe(new Consumer<BooleanBean>() {
                                               @Override
                                               public void accept(BooleanBean collectionStatusBean) throws Exception {
                                                   mIsPlanDoing = false;
                                                   mBooksAlbumDetail.setIsInDayList(0);
                                                   ToastUtil.showToast(mContext, "移除成功");
                                                   // The event carries the album id, its type and false
                                                   // for removal, letting other subscribers update
                                                   // their own copy of this album.
                                                   AddPlanEvent event = new AddPlanEvent();
                                                   event.changeDayPlay(mBooksAlbumDetail.getId(), mBooksAlbumDetail.getType(), false);//移除书单
                                                   EventBus.getDefault().post(event);
                                                   //通知列表中的书单更新数据
                                                   if (mBooksAlbumListener != null) {
                                                       mBooksAlbumListener.changePlanView(0);
                                                   }
                                               }
                                           }, new Consumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   throwable.printStackTrace();
                                                   // The cached plan state is left as it was, so the
                                                   // view and the next tap still match the server's
                                                   // last confirmed state.
                                                   mIsPlanDoing = false;
                                                   ToastUtil.showToast(mContext, "操作失败");
                                               }
                                           }
                                        )
                );
                // The analytics event is logged right after subscribing, before the request
                // finishes, so it is recorded even if the request later fails.
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_booklist_outplan));
            } else {
                mComposite.add(
                        mRxRequest.addDayPlan(mBooksAlbumDetail.getId(), babyId, String.valueOf(mBooksAlbumDetail.getType()))
                                .subscribe(new Consumer<BooleanBean>() {
                                               @Override
                                               public void accept(BooleanBean collectionStatusBean) throws Exception {
                                                   mIsPlanDoing = false;
                                                   mBooksAlbumDetail.setIsInDayList(1);
                                                   ToastUtil.showToast(mContext, "您可以在首页的每日计划中查看该书单");
                                                   AddPlanEvent event = new AddPlanEvent();
                                                   // Same event as in the removal branch, with true to
                                                   // mark the album as added.
                                                   event.changeDayPlay(mBooksAlbumDetail.getId(), mBooksAlbumDetail.getType(), true);//添加到书单
                                                   EventBus.getDefault().post(event);
                                                   //通知列表中的书单更新数据
                                                   if (mBooksAlbumListener != null) {
                                                       mBooksAlbumListener.changePlanView(1);
                                                   }
                                               }
                                           }, new Consumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {
                                                   throwable.printStackTrace();
                                                   mIsPlanDoing = false;
                                                   ToastUtil.showToast(mContext, "操作失败");
                                               }
                                           }
                                )
                );
                // Logged as soon as the add request is started, whatever its outcome.
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_booklist_inplan));
            }


        }
    }

    /**
     * Returns null until a load has completed with album data; later toggles change the returned
     * object in place.
     */
    public BooksAlbumBean.BooksAlbumDetail getBookAlbumInfo() {
        return mBooksAlbumDetail;
    }

    /**
     * Disposes pending subscriptions and destroys the request helper.
     */
    public void onDestroy() {
        // Disposing first cancels pending callbacks, so no response can reach the listener or the
        // cached detail after this point.
        mComposite.dispose();
        mRxRequest.destroy();
    }


}
