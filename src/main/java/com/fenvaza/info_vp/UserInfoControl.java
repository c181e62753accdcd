/*
 * Handles two server tasks for the user profile: fetching UGC data and changing the user's
 * relation. getUserUgc fetches UGC through RxRequest, saves a non-empty result and notifies the
 * IUgcViewListener. commitNewIdentity remembers the id and posts it through UserIdentityDao, whose
 * callbacks reach the listener built in createListener. When that listener gets a success, it
 * updates and saves the cached user, posts a LoginEvent and opens the main page. destroy clears
 * only the Rx subscriptions, because the identity request does not go through
 * mCompositeDisposable.
 */
package com.fenvaza.info_vp;

import android.app.Activity;
import android.content.Context;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.base.event.LoginEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户服务器数据访问处理类
 */
public class UserInfoControl {
    // 切换用户身份组
    private final int REQUEST_CODE_COMMIT_IDENTITY = 1001;
    private RxRequest mRxRequest;
    private CompositeDisposable mCompositeDisposable;
    private Context mContext;
    private UserIdentityDao mIdentityDao;
    private IUgcViewListener mUgcViewListener;
    private IRequestStatusListener mRequestListener;
    /**
     * Holds the id from the most recent commitNewIdentity call, and the success callback reads it
     * when a response arrives, so if commits overlap, the last id set is the one that gets
     * applied.
     */
    private int mNewIdentityId;

    /**
     * context must be an Activity, because a successful identity commit casts it.
     */
    public UserInfoControl(Context context) {
        // createListener must run before setListener below; otherwise the DAO would receive a null
        // listener and silently drop every result.
        createListener();
        mRxRequest = new RxRequest();
        mContext = context;
        mCompositeDisposable = new CompositeDisposable();
        mIdentityDao = new UserIdentityDao();
        mIdentityDao.setListener(mRequestListener);
    }

    public void setUgcListener(IUgcViewListener ugcViewListener) {
        this.mUgcViewListener = ugcViewListener;
    }


    /**
     * Failures are only printed, so the listener hears nothing on an error or an empty result.
     */
    public void getUserUgc() {
        mCompositeDisposable.add(mRxRequest.getUserUgcInfo().subscribe(new Consumer<BusUserUgcBean>() {
            @Override
            public void accept(BusUserUgcBean busUserUgcBean) {
                // onUgcSuccess fires only after at least one UGC item has been saved, and only if
                // a listener was set.
                if (busUserUgcBean != null && busUserUgcBean.getData() != null && busUserUgcBean.getData().size() > 0) {
                    AppEngine.getInstance().getUserInfoHelper().saveUserUgc(busUserUgcBean);
                    if (mUgcViewListener != null)
                        mUgcViewListener.onUgcSuccess();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The error is printed and otherwise ignored.
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * Clears pending requests. Call when the owning screen is destroyed.
     */
    public void destroy() {
        // clear disposes the current subscriptions but leaves the container usable, so getUserUgc
        // can still be called afterwards.
        mCompositeDisposable.clear();
    }

    public void commitNewIdentity(int newIdentityId) {
        // The id is stored before the request is sent, so the success callback can read it.
        mNewIdentityId = newIdentityId;
        // The tag names this class, and false is passed as isCache.
        mIdentityDao.commitIdentity(REQUEST_CODE_COMMIT_IDENTITY, "UserInfoControl", newIdentityId, false);
    }


    //声明网络请求监听器
    private void createListener() {
        // The anonymous listener reads mNewIdentityId and mContext from this instance when a
        // response arrives, not when the request is sent.
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                // The parsed bean is not inspected, so any delivered response counts as success.
                // Only REQUEST_CODE_COMMIT_IDENTITY is handled.
                switch (requestCode) {
                    case REQUEST_CODE_COMMIT_IDENTITY:
                        UserBaseBean user = AppEngine.getInstance().getUserInfoHelper().getUser();
                        // The relation and its display name are updated together from the stored
                        // id; for example, id 2 is saved as "2" along with BabyTools' description
                        // for "2".
                        user.setRelation(String.valueOf(mNewIdentityId));
                        user.setRelationName(BabyTools.getRelationDesc(mContext, String.valueOf(mNewIdentityId)));
                        AppEngine.getInstance().getUserInfoHelper().saveUser(user);
                        LoginEvent loginEvent = new LoginEvent();
                        loginEvent.setLogined(true);
                        // A LoginEvent marked as logged in is posted on the default EventBus after
                        // the user is saved and before the main page opens.
                        EventBus.getDefault().post(loginEvent);
                        AppEngine.getInstance().getTopicHelper().gotoPage((Activity) mContext, TopicHelper.INTERNAL_PAGE_MAIN, null);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case REQUEST_CODE_COMMIT_IDENTITY:
                        // The toast uses the application context rather than mContext and shows
                        // the error's message text.
                        ToastUtil.showToast(AppEngine.getInstance().getApp(), error.getMessage());
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
