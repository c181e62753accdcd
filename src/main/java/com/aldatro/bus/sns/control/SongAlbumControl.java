/*
 * Loads a song album's detail and track list for a view through the ISongAlbumListener callbacks,
 * then lets that view toggle the album's favourite state and its daily-plan membership.
 * getAllAlbumInfo must finish with a detail before changeCollection or changeDayPlan run, because
 * both read and update the detail cached in mAlbumBean. Each request's subscription is kept in one
 * CompositeDisposable so that onDestroy can cancel all of them at once. Two busy flags stop a
 * second toggle of the same kind from starting while one is still in flight.
 */
package com.aldatro.bus.sns.control;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.music.SongPlayManager;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.event.AddPlanEvent;
import com.aldatro.bus.sns.R;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SongAlbumControl {

    private Context mContext;
    private RxRequest mRxRequest;
    private CompositeDisposable mComposite;
    /**
     * Set by the detail response of getAllAlbumInfo; the toggle methods read its id, type and
     * flags, and write the new flag values back after each successful request.
     */
    private MediaAlbumBean.MediaAlbumDetail mAlbumBean;
    /**
     * Filled by the list response, then numbered in place by setAlbumListIndex before it reaches
     * the listener.
     */
    private List<SongAlbumSingle> mAlbumList;
    private ISongAlbumListener mMediaAlbumListener;

    /**
     * True from the start of a favourite request until its success or error callback resets it; a
     * call made while it is set returns at once.
     */
    private boolean mIsCollectDoing;
    private boolean mIsPlanDoing;

    public SongAlbumControl(Context context) {
        mContext = context;
        mRxRequest = new RxRequest();
        mComposite = new CompositeDisposable();
    }

    public void setMediaAlbumListener(ISongAlbumListener listener) {
        mMediaAlbumListener = listener;
    }

    /**
     * The guards run in order: with no network the listener gets the not-connected message, with a
     * null or empty id it gets the no-data message, and only after both pass does the loading view
     * show and both requests start.
     */
    public void getAllAlbumInfo(String albumId) {
        if (!NetworkUtils.isConnect(mContext)) {
            if (mMediaAlbumListener != null) {
                mMediaAlbumListener.showErrorView(mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            }
            return;
        }

        if (TextUtils.isEmpty(albumId)) {
            if (mMediaAlbumListener != null) {
                mMediaAlbumListener.showErrorView("暂无数据");
            }
            return;
        }

        // The current baby's executor id is sent with the album id in the detail request.
        String babyId = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();

        if (mMediaAlbumListener != null) {
            mMediaAlbumListener.showLoadingView();
        }

        // mergeDelayError runs both requests together and passes each result to the same consumer,
        // so the instanceof checks tell them apart; an error from either is held until the other
        // ends, and then only the error callback runs, never the completion one.
        mComposite.add(
                Flowable.mergeDelayError(
                        mRxRequest.getSongAlbumDetail(albumId, babyId),
                        mRxRequest.getSongAlbumList(albumId)
                ).subscribe(baseBean -> {
                    if (baseBean instanceof MediaAlbumBean) {
                        MediaAlbumBean albumBaseBean = (MediaAlbumBean) baseBean;
                        if (albumBaseBean != null) {
                            mAlbumBean = albumBaseBean.getData();
                            if (mAlbumBean != null) {
                                // Records the album id with the shared play manager as soon as the
                                // detail arrives, before any view update.
                                SongPlayManager.getInstance(mContext).setJumpTypeAndId(2, mAlbumBean.getId());
                            }
                        }
                    } else if (baseBean instanceof SongAlbumListBean) {
                        SongAlbumListBean listBean = (SongAlbumListBean) baseBean;
                        if (listBean != null) {
                            mAlbumList = listBean.getData();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (mMediaAlbumListener != null) {
                        mMediaAlbumListener.showErrorView(throwable.getMessage());
                    }
                }, () -> {
                    // Views are updated only once both streams have completed, so detail and list
                    // appear together; a missing detail shows the no-data message even if the list
                    // arrived, and a null or empty list leaves only the detail view shown.
                    if (mMediaAlbumListener != null) {
                        if (mAlbumBean == null) {
                            mMediaAlbumListener.showErrorView("暂无数据");
                        } else {
                            mMediaAlbumListener.showAlbumDetailView(mAlbumBean);
                            if (mAlbumList != null && mAlbumList.size() != 0) {
                                setAlbumListIndex();
                                mMediaAlbumListener.showMediaListView(mAlbumList);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Gives each non-null track its one-based position. For a list of three the positions become
     * 1, 2 and 3, and a null at index 1 is skipped without shifting the others, so the third still
     * gets 3.
     */
    private void setAlbumListIndex() {
        for (int i = 0; i < mAlbumList.size(); i++) {
            SongAlbumSingle songSingle = mAlbumList.get(i);
            if (songSingle != null) {
                songSingle.setPosInAlbum(i + 1);
            }
        }
    }


    /**
     * 收藏或取消收藏
     */
    public void changeCollection() {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            return;
        }

        // The flag is set before the request and cleared in both callbacks, so a double tap sends
        // only one request.
        if (mIsCollectDoing) return;

        mIsCollectDoing = true; //防止用户在点击后还在请求时再次点击

        // Precondition: a detail must already be loaded, because mAlbumBean is used here without a
        // null check. An isFav of 1 sends a remove request; any other value sends a collect
        // request.
        int collectStatus = mAlbumBean.getIsFav();

        if (1 == collectStatus) {
            mComposite.add(
                    mRxRequest.evaluationRemoveCollect(mAlbumBean.getId(), String.valueOf(mAlbumBean.getType()))
                            .subscribe(collectionBean -> {
                                mIsCollectDoing = false;
                                // The cached flag is flipped only after the server succeeds, so
                                // the next call picks the opposite request; on error the flag
                                // stays unchanged and only the busy flag is released.
                                mAlbumBean.setIsFav(0);
                                ToastUtil.showToast(mContext, "取消成功");
                                if (mMediaAlbumListener != null) {
                                    mMediaAlbumListener.changeCollectView(0);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                mIsCollectDoing = false;
                                ToastUtil.showToast(mContext, "操作失败");
                            }));
        } else {
            mComposite.add(
                    mRxRequest.evaluationCollect(mAlbumBean.getId(), String.valueOf(mAlbumBean.getType()))
                            .subscribe(collectionBean -> {
                                mIsCollectDoing = false;
                                mAlbumBean.setIsFav(1);
                                ToastUtil.showToast(mContext, "收藏成功");
                                if (mMediaAlbumListener != null) {
                                    mMediaAlbumListener.changeCollectView(1);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                mIsCollectDoing = false;
                                ToastUtil.showToast(mContext, "操作失败");
                            }));
        }
    }


    /**
     * 添加或移除每日计划
     */
    public void changeDayPlan() {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            return;
        }

        if (mIsPlanDoing) return;

        mIsPlanDoing = true; //防止用户在点击后还在请求时再次点击

        // This works like the favourite toggle: a value of 1 means the album is in the daily plan
        // and gets removed, and any other value gets it added.
        int addStatus = mAlbumBean.getIsInDayList();

        // The plan requests are scoped to the current baby's executor id.
        String babyId = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId();

        if (1 == addStatus) {
            mComposite.add(
                    mRxRequest.removeDayPlan(mAlbumBean.getId(), babyId, String.valueOf(mAlbumBean.getType()))
                            .subscribe(collectionBean -> {
                                mIsPlanDoing = false;
                                mAlbumBean.setIsInDayList(0);
                                ToastUtil.showToast(mContext, "移除成功");
                                //广播通知计划列表改变
                                AddPlanEvent event = new AddPlanEvent();
                                // Subscribers on the default EventBus learn the album id, its type
                                // and whether it was added; here the flag is false for a removal.
                                event.changeDayPlay(mAlbumBean.getId(), mAlbumBean.getType(), false);
                                EventBus.getDefault().post(event);
                                if (mMediaAlbumListener != null) {
                                    mMediaAlbumListener.changePlanView(0);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                mIsPlanDoing = false;
                                ToastUtil.showToast(mContext, "操作失败");
                            })
            );
            // The analytics event is sent as soon as the request is subscribed, whether or not it
            // later succeeds.
            UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_songlist_outplan));
        } else {
            mComposite.add(
                    mRxRequest.addDayPlan(mAlbumBean.getId(), babyId, String.valueOf(mAlbumBean.getType()))
                            .subscribe(collectionBean -> {
                                mIsPlanDoing = false;
                                mAlbumBean.setIsInDayList(1);
                                ToastUtil.showToast(mContext, "您可以在首页的每日计划中查看该歌单");
                                //广播通知计划列表改变
                                AddPlanEvent event = new AddPlanEvent();
                                event.changeDayPlay(mAlbumBean.getId(), mAlbumBean.getType(), true);
                                EventBus.getDefault().post(event);
                                if (mMediaAlbumListener != null) {
                                    mMediaAlbumListener.changePlanView(1);
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                mIsPlanDoing = false;
                                ToastUtil.showToast(mContext, "操作失败");
                            })
            );
            UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_songlist_inplan));
        }
    }


    /**
     * Returns null until a detail response with data has arrived.
     */
    public MediaAlbumBean.MediaAlbumDetail getSongAlbumInfo() {
        return mAlbumBean;
    }

    public void onDestroy() {
        // clear disposes all pending requests so that no callback reaches the listener after
        // teardown, while leaving the composite usable.
        mComposite.clear();
        mRxRequest.destroy();
    }
}
