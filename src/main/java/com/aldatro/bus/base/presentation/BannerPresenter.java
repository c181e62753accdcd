/*
 * Requests banner data for a position alias through BannerDao and forwards the result to a
 * HeaderDataView. The constructor registers this object as the DAO's listener, so the request from
 * initBannerData reports back through onSuccess with request code 103, which casts the result to
 * BannerListBean and passes it to the view if one is set. Errors, start notifications and the
 * lifecycle methods do nothing.
 */
package com.aldatro.bus.base.presentation;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.base.bean.BannerListBean;
import com.aldatro.bus.base.dao.BannerDao;

import java.util.HashMap;

/**
 * <p>加载Banner数据的Presentation</p>
 */
public class BannerPresenter implements Presenter, IRequestStatusListener {
    private static final String TAG = BannerPresenter.class.getSimpleName();
    private BannerDao mBannerDao = new BannerDao();

    public void setHeaderDataView(HeaderDataView mHeaderDataView) {
        this.mHeaderDataView = mHeaderDataView;
    }

    private HeaderDataView mHeaderDataView;

    public BannerPresenter() {
        mBannerDao.setListener(this);
    }


    public void initBannerData(String alias,boolean userCache) {
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("positionAlias",alias);
        // Request code 103 must match the case in onSuccess, or the result is dropped.
        mBannerDao.getBannerList(params,103, userCache, TAG);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        switch (requestCode) {
            case 103:
                BannerListBean bannerBean= (BannerListBean) result;
                // If no view has been set yet, the loaded banner is discarded.
                if(mHeaderDataView!=null){
                    mHeaderDataView.initHeaderView(bannerBean);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }
}
