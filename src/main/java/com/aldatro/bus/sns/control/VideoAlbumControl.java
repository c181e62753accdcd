/*
 * Loads a video album's detail and track list and exposes two toggles on that album: favourite,
 * and membership in a daily plan. getAllAlbumInfo must complete with a detail before
 * changeCollection or changeDayPlan is called, since both read and update the cached detail. Each
 * network result is reported back through the optional IVideoAlbumListener. All subscriptions go
 * into one CompositeDisposable, which onDestroy clears.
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
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.AddPlanEvent;
import com.aldatro.bus.sns.R;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoAlbumControl {
    private Context mContext;
    private RxRequest mRxRequest;
    /**
     * Holds every live subscription so onDestroy can drop them together and no callback reaches
     * the listener afterwards.
     */
    private CompositeDisposable mComposite;
    private IVideoAlbumListener mMediaAlbumListener;
    /**
     * Set while a favourite request is in flight. Both the success and the error handler reset it,
     * so repeated taps are ignored until the request finishes.
     */
    private boolean mIsCollectDoing;
    /**
     * Same in-flight guard as mIsCollectDoing, for the daily-plan requests.
     */
    private boolean mIsPlanDoing;
    /**
     * Album detail from the last completed load. It is the only copy of the favourite and plan
     * flags, which the toggle methods flip after a successful request.
     */
    private MediaAlbumBean.MediaAlbumDetail mAlbumBean;
    /**
     * Track list from the last load. Entries get their 1-based position written in place before
     * being handed to the listener.
     */
    private List<VideoAlbumListBean.VideoAlbumSingle> mAlbumList;

    public VideoAlbumControl(Context context) {
        this.mContext = context;
        mRxRequest = new RxRequest();
        mComposite = new CompositeDisposable();
    }

    public void setMediaAlbumListener(IVideoAlbumListener listener) {
        this.mMediaAlbumListener = listener;
    }

    /**
     * The two failure branches (no connection, empty id) only notify the listener and send no
     * request.
     */
    public void getAllAlbumInfo(String id) {

        if (!NetworkUtils.isConnect(mContext)) {
            if (null != mMediaAlbumListener) {
                mMediaAlbumListener.showErrorView(mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            }
        } else if (TextUtils.isEmpty(id)) {
            if (null != mMediaAlbumListener) {
                mMediaAlbumListener.showErrorView("暂无数据");
            }
        } else {
            // The executor id of the current baby is sent with the detail request.
            String executeId = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();
            if (null != mMediaAlbumListener) {
                mMediaAlbumListener.showLoadingView();
            }
            // mergeDelayError subscribes to both requests and passes each item on as it arrives.
            // An error is held back until the other source ends. When any error occurs, only the
            // error handler runs, not the completion handler.
            mComposite.add(Flowable.mergeDelayError(mRxRequest.getVideoAlbumDetail(id, executeId), mRxRequest.getVideoAlbumList(id))
                    .subscribe(baseBean -> {
                                // Items from the two sources are told apart by runtime type. Any
                                // other BaseBean subtype is ignored.
                                if (baseBean instanceof MediaAlbumBean) {
                                    MediaAlbumBean albumBaseBean = (MediaAlbumBean) baseBean;
                                    if (null != albumBaseBean) {
                                        mAlbumBean = albumBaseBean.getData();
                                    }
                                } else if (baseBean instanceof VideoAlbumListBean) {
                                    VideoAlbumListBean listBean = (VideoAlbumListBean) baseBean;
                                    if (null != listBean) {
                                        mAlbumList = listBean.getData();
                                    }
                                }
                            },
                            throwable -> {
                                throwable.printStackTrace();
                                if (null != mMediaAlbumListener) {
                                    mMediaAlbumListener.showErrorView(throwable.getMessage());
                                }
                            },
                            () -> {
                                if (null != mMediaAlbumListener) {
                                    // The detail is required: without it the listener gets a fixed
                                    // message and no views. The list is optional and only shown
                                    // when it has at least one entry.
                                    if (null == mAlbumBean) {
                                        mMediaAlbumListener.showErrorView("暂无数据");
                                    } else {
                                        mMediaAlbumListener.showAlbumDetailView(mAlbumBean);
                                        if (null != mAlbumList && 0 != mAlbumList.size()) {
                                            setAlbumListIndex();
                                            mMediaAlbumListener.showMediaListView(mAlbumList);
                                        }
                                    }
                                }
                            }));
        }
    }

    private void setAlbumListIndex() {
        // Positions are 1-based and follow list order, so three items get 1, 2, 3. A null entry is
        // skipped but still uses its index: for [a, null, c], c gets 3.
        for (int i = 0; i < mAlbumList.size(); i++) {
            VideoAlbumListBean.VideoAlbumSingle videoSingle = mAlbumList.get(i);
            if (null != videoSingle) {
                videoSingle.setPosInAlbum(i + 1);
            }
        }
    }

    /**
     * Flips the album's favourite state on the server. mAlbumBean is read without a null check, so
     * this needs a detail already loaded by getAllAlbumInfo.
     */
    public void changeCollection() {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else if (!mIsCollectDoing) {
            mIsCollectDoing = true;
            int collectStatus = mAlbumBean.getIsFav();
            // An isFav of 1 sends the remove request. Any other value, including 0, sends the add
            // request.
            if (1 == collectStatus) {
                mComposite.add(mRxRequest.evaluationRemoveCollect(mAlbumBean.getId(), String.valueOf(mAlbumBean.getType()))
                        .subscribe(collectionBean -> {
                                    mIsCollectDoing = false;
                                    // The cached flag changes only after the server confirms, so a
                                    // failed request leaves the local state and the view as they
                                    // were.
                                    mAlbumBean.setIsFav(0);
                                    ToastUtil.showToast(mContext, "取消成功");
                                    if (null != mMediaAlbumListener) {
                                        mMediaAlbumListener.changeCollectView(0);
                                    }
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                    mIsCollectDoing = false;
                                    ToastUtil.showToast(mContext, "操作失败");
                                }));
            } else {
                mComposite.add(mRxRequest.evaluationCollect(mAlbumBean.getId(), String.valueOf(mAlbumBean.getType()))
                        .subscribe(collectionBean -> {
                                    mIsCollectDoing = false;
                                    mAlbumBean.setIsFav(1);
                                    ToastUtil.showToast(mContext, "收藏成功");
                                    if (null != mMediaAlbumListener) {
                                        mMediaAlbumListener.changeCollectView(1);
                                    }
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                    mIsCollectDoing = false;
                                    ToastUtil.showToast(mContext, "操作失败");
                                }));
            }
        }
    }

    /**
     * Adds or removes the album from the daily plan, following the same pattern as
     * changeCollection. It has the same precondition that a detail is already loaded.
     */
    public void changeDayPlan() {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else if (!mIsPlanDoing) {
            mIsPlanDoing = true;
            int addStatus = mAlbumBean.getIsInDayList();
            String executeId = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();
            if (1 == addStatus) {
                mComposite.add(mRxRequest.removeDayPlan(mAlbumBean.getId(), executeId, String.valueOf(mAlbumBean.getType()))
                        .subscribe(collectionBean -> {
                                    mIsPlanDoing = false;
                                    mAlbumBean.setIsInDayList(0);
                                    ToastUtil.showToast(mContext, "移除成功");
                                    // On success an AddPlanEvent goes to the default EventBus, so
                                    // other subscribers can update for this album id and type. A
                                    // value of false marks a removal.
                                    AddPlanEvent event = new AddPlanEvent();
                                    event.changeDayPlay(mAlbumBean.getId(), mAlbumBean.getType(), false);
                                    EventBus.getDefault().post(event);
                                    if (null != mMediaAlbumListener) {
                                        mMediaAlbumListener.changePlanView(0);
                                    }
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                    mIsPlanDoing = false;
                                    ToastUtil.showToast(mContext, "操作失败");
                                }));
                // This call runs right after subscribing, not in the success handler, so it fires
                // whether or not the request later succeeds.
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_anilist_outplan));

            } else {
                mComposite.add(mRxRequest.addDayPlan(mAlbumBean.getId(), executeId, String.valueOf(mAlbumBean.getType()))
                        .subscribe(collectionBean -> {
                                    mIsPlanDoing = false;
                                    mAlbumBean.setIsInDayList(1);
                                    ToastUtil.showToast(mContext, "您可以在首页的每日计划中查看该专辑");
                                    AddPlanEvent event = new AddPlanEvent();
                                    // A value of true marks the album as added.
                                    event.changeDayPlay(mAlbumBean.getId(), mAlbumBean.getType(), true);
                                    EventBus.getDefault().post(event);
                                    if (null != mMediaAlbumListener) {
                                        mMediaAlbumListener.changePlanView(1);
                                    }
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                    mIsPlanDoing = false;
                                    ToastUtil.showToast(mContext, "操作失败");
                                }));
                // As in the remove branch, this runs as soon as the request is started.
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_anilist_inplan));
            }
        }
    }

    /**
     * Returns the cached detail, which is null until a load has completed with one.
     */
    public MediaAlbumBean.MediaAlbumDetail getVideoAlbumDetail() {
        return mAlbumBean;
    }

    /**
     * 清除
     */
    public void onDestroy() {
        // clear disposes every subscription, so pending requests stop and their handlers no longer
        // touch the listener or the in-flight flags.
        mComposite.clear();
        mRxRequest.destroy();
    }
}
