/*
 * Inserts feed adverts into a list of dynamic items at positions configured for "NEWS_MODE". Each
 * inserted item stays mapped to its source advert, so show reports and clicks reach the right
 * advert. The constructor reads the positions once, requstAdvertData fetches 20 adverts, and
 * setRecyclerView hooks preloading into scrolling. insertAdvertData can run on each new page:
 * advertUsedSet stops a position from being filled twice until clear() empties both collections.
 */
package com.aldatro.bus.sns.tools.advert;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.aldatro.bus.sns.bean.DynamicListBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BusListAdvertHelper extends BusBaseAdvertHelper {

    /**
     * Holds list positions already filled with an advert.
     */
    private Set<Integer> advertUsedSet = new HashSet();
    /**
     * Maps each inserted bean to its advert; a bean missing from the map gives null to the
     * manager.
     */
    private HashMap<DynamicListBean.DataBean, AdvertDetailBean> advertDataMap = new HashMap<>();

    private int[] advertPosition; //用来控件广告插入在哪些位置

    public BusListAdvertHelper(Context context) {
        super(context);
        advertPosition = advertManager.getAdvertPositionInt("NEWS_MODE");
    }

    public void clear() {
        if (advertUsedSet != null) advertUsedSet.clear();
        if (advertDataMap != null) advertDataMap.clear();
    }

    public void setRecyclerView(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        if (advertManager != null)
            advertManager.initPreloadListener(recyclerView, linearLayoutManager, "NEWS_MODE");
    }

    @Override
    public void requstAdvertData(boolean isBd) {
        if (advertManager != null)
            advertManager.requstAdvertData("NEWS_MODE", 20, true);
    }

    public void insertAdvertData(List<DynamicListBean.DataBean> dataBeens, int footerIndex) {
        // Does nothing unless adverts are enabled, the list is non-empty and at least one position
        // is configured.
        if (AdvertManager.getAdvertEnabled("NEWS_MODE") && dataBeens != null && dataBeens.size() > 0 && advertPosition != null && advertPosition.length > 0) {

            int modelLength = advertPosition.length;
            for (int i = 0; i < modelLength; i++) {
                int pos = advertPosition[i];
                if (pos < 0) pos = 0;

                // Only positions at or after footerIndex are tried. For example, with positions
                // {3, 8, 15} and footerIndex 5, only 8 and 15 are considered.
                if (pos >= footerIndex && !advertUsedSet.contains(pos)) {

                    int dataSize = dataBeens.size();
                    // A position past the list end stops the whole loop, so later positions wait
                    // for a call with more items. For example, size 10 with position 15 returns.
                    if (pos > dataSize) return;

                    // The i-th position is paired with advert index i + 1 from the manager.
                    AdvertDetailBean advertDetailBean = advertManager.getAdvertData("NEWS_MODE", i + 1);
                    if (advertDetailBean != null && advertDetailBean.getMaterials() != null && advertDetailBean.getMaterials().size() > 0) {
                        MaterialsDetailBean materialsDetailBean = advertDetailBean.getMaterials().get(0);

                        DynamicListBean.DataBean dataDetailBean = wrapAdvertToDynamicData(materialsDetailBean);

                        if (dataDetailBean != null) {
                            dataDetailBean.setAdvertTag(advertDetailBean.getTag_desc());

                            // Positions count in the list as it stands after earlier inserts,
                            // because dataSize is read again on each pass.
                            if (pos < dataSize) {
                                dataBeens.add(pos, dataDetailBean);
                            } else if (pos == dataBeens.size()) { //如果拿到的广告插在最末尾的一个位置，则需要设置id和创建时间才可插入。
                                DynamicListBean.DataBean lastDataBean = dataBeens.get(dataSize - 1);
                                dataDetailBean.setId(lastDataBean.getId());
                                dataDetailBean.setCreate_time(lastDataBean.getCreate_time());
                                dataBeens.add(dataDetailBean);
                            }
                            // A position is marked only after an advert was wrapped, so a failed
                            // fetch leaves it open for a later call.
                            advertUsedSet.add(pos);

                            advertDataMap.put(dataDetailBean, advertDetailBean);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void reportItem(DynamicListBean.DataBean dataBean) {
        // Looks up the advert by the inserted bean itself, so only beans added by insertAdvertData
        // report a real advert.
        if (advertManager != null && dataBean != null)
            advertManager.reportShowEvent(advertDataMap.get(dataBean));
    }

    @Override
    public void advertClick(DynamicListBean.DataBean dataBean) {
        if (advertManager != null)
            advertManager.goToAdvertDetail((Activity) mContext, advertDataMap.get(dataBean));
    }
}
