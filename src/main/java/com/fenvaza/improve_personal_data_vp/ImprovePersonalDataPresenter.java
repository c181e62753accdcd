/*
 * Submits the user's sex, relation and birth time, then fetches UGC data before moving on.
 * startModifyBabyInfo shows the progress bar and calls UserLoginHelper.initBabyInfo. When the
 * response code is "200", it updates and saves the cached user, binds the push alias to the user
 * id and then chains into initBabyData. initBabyData fetches UGC info and then calls startNext.
 * The progress bar stays visible across both requests, and each result and error callback hides
 * it. Both subscriptions are added to compositeDisposable, which the constructor creates.
 */
package com.fenvaza.improve_personal_data_vp;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.push.PushHelper;
import com.fenvaza.BaseLoginPresenter;
import com.fenvaza.UserLoginHelper;
import com.aldatro.bus.base.bean.InitBabyInfoBean;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.base.dao.RxRequest;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ImprovePersonalDataPresenter extends BaseLoginPresenter {
    private UserLoginHelper.CountDownListener countDownListener;
    private RxRequest rxRequest;
    private ThirdLoginModel model;
    private ImprovePersonalDataFinishView view;

    public ImprovePersonalDataPresenter(ImprovePersonalDataFinishView finishView) {
        super();
        view = finishView;
        rxRequest = new RxRequest();
        // compositeDisposable is not declared here, so it comes from BaseLoginPresenter, and this
        // assignment replaces whatever it held before.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * releate is final because the success callback reads it after the request completes.
     */
    public void startModifyBabyInfo(int sex, final int releate, long birth) {
        view.setProgressBarShow(true);

        compositeDisposable.add(UserLoginHelper.INSTANCE.initBabyInfo(sex, releate, birth)
                .subscribe(new Consumer<InitBabyInfoBean>() {
                    @Override
                    public void accept(InitBabyInfoBean initBabyInfoBean) {
                        // Only the exact string "200" counts as success; any other code hides the
                        // progress bar, shows the server's message and stops the flow.
                        if (initBabyInfoBean.getCode().equals("200")) {
                            UserBaseBean user = AppEngine.getInstance().getUserInfoHelper().getUser();
                            user.setSex(initBabyInfoBean.getData().getSex());
                            // The relation comes from the argument rather than the response, while
                            // sex and birth time come from the response data; for example, releate
                            // 2 is stored as "2".
                            user.setRelation(String.valueOf(releate));
                            user.setRelationName(BabyTools.getRelationDesc(AppEngine.getInstance().getApp(), String.valueOf(releate)));
                            user.setBirth(initBabyInfoBean.getData().getBirthTime());

                            AppEngine.getInstance().getUserInfoHelper().saveUser(user);
                            PushHelper.bindAlias(AppEngine.getInstance().getApp(), user.getUserId());
                            // The progress bar is left showing here on purpose, because
                            // initBabyData hides it when the UGC request finishes.
                            initBabyData();
                        } else {
                            view.setProgressBarShow(false);
                            view.showToast(initBabyInfoBean.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.setProgressBarShow(false);
                        view.showToast(throwable.getMessage());
                    }
                }));
    }

    /**
     * startNext is reached even when no UGC data came back; only a failed request stops
     * navigation.
     */
    public void initBabyData() {
        compositeDisposable.add(rxRequest.getUserUgcInfo().subscribe(new Consumer<BusUserUgcBean>() {
            @Override
            public void accept(BusUserUgcBean busUserUgcBean) {
                // saveUserUgc is skipped for a null bean, null data or an empty list, but the flow
                // still proceeds to startNext.
                if (busUserUgcBean != null && busUserUgcBean.getData() != null && busUserUgcBean.getData().size() > 0) {
                    AppEngine.getInstance().getUserInfoHelper().saveUserUgc(busUserUgcBean);
                }
                view.setProgressBarShow(false);

                view.startNext();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.setProgressBarShow(false);
                view.showToast(throwable.getMessage());
            }
        }));
    }

    @Override
    public void detach() {
        super.detach();
    }
}
