/*
 * Supplies a single advert for the news detail page. requstAdvertData asks the manager for the
 * "NEWS_DETAIL_MODE" slot and ignores isBd. getAdvertData then takes the advert at index 0,
 * remembers it in mAdvertDetailBean and wraps its first material. reportItem and advertClick act
 * on that remembered advert, not on the bean passed in, so getAdvertData has to return an advert
 * first.
 */
package com.aldatro.bus.sns.tools.advert;

import android.app.Activity;
import android.content.Context;

import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.aldatro.bus.sns.bean.DynamicListBean;

public class BusDetailAdvertHelper extends BusBaseAdvertHelper {
    private AdvertDetailBean mAdvertDetailBean;

    public BusDetailAdvertHelper(Context context) {
        super(context);
    }

    @Override
    public void requstAdvertData(boolean isBd) {
        advertManager.requstAdvertData("NEWS_DETAIL_MODE");
    }

    @Override
    public void reportItem(DynamicListBean.DataBean dataBean) {
        // dataBean serves only as a null guard; the report always goes to the stored advert.
        if (advertManager != null && dataBean != null) advertManager.reportShowEvent(mAdvertDetailBean);
    }

    @Override
    public void advertClick(DynamicListBean.DataBean dataBean) {
        // The cast means the helper must be built with an Activity context.
        if (advertManager != null) advertManager.goToAdvertDetail((Activity) mContext, mAdvertDetailBean);
    }

    public DynamicListBean.DataBean getAdvertData() {
        DynamicListBean.DataBean dataBean = null;

        AdvertDetailBean advertDetailBean = advertManager.getAdvertData("NEWS_DETAIL_MODE", 0);
        if (advertDetailBean != null && advertDetailBean.getMaterials() != null && advertDetailBean.getMaterials().size() > 0) {
            // Stored only when the advert has materials, so a failed fetch keeps any advert stored
            // earlier.
            mAdvertDetailBean = advertDetailBean;
            MaterialsDetailBean materialsDetailBean = advertDetailBean.getMaterials().get(0);

            dataBean = wrapAdvertToDynamicData(materialsDetailBean);
        }
        return dataBean;
    }

}
