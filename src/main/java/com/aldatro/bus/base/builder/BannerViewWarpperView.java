/*
 * Builds the banner header for a pull-to-refresh list. The Builder inflates the header layout in
 * create() and asks its BannerPresenter for banner data by type. It receives the result in
 * initHeaderView, which fills an auto-scrolling ViewPager and a row of dot indicators. create()
 * must run before any data arrives, because initHeaderView uses the inflated header without a
 * check. The header is attached through ViewReadyCallBack only when data is present and it has no
 * parent, and a later empty load detaches it again. When advert clicks are enabled, clicks on
 * non-advert items go through one reused BannerJumpHelper.
 */
package com.aldatro.bus.base.builder;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.ucm.UcmManager;
import com.aldatro.bus.base.R;
import com.aldatro.bus.base.bean.BannerListBean;
import com.aldatro.bus.base.presentation.BannerPresenter;
import com.aldatro.bus.base.presentation.HeaderDataView;
import com.aldatro.bus.base.ui.adapter.BannerAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

import java.util.List;
import java.util.Map;

/**
 * @desc : the warpper for banner.
 */
public class BannerViewWarpperView extends ItemWarpperView {

    //广告banner的开关
    private final static String CONFIG_BANNER_SWITCH = "f_banner_switch";
    /**
     * This config holds a JSON object keyed the same way as CONFIG_BANNER_SWITCH, by the banner
     * type's key.
     */
    private final static String CONFIG_BANNER_ADVERT_POSITION = "f_banner_advert_position";
    /**
     * These keys index both config objects; getKeyByBannerType picks one from the banner type.
     */
    private final static String KEY_ZIXUN = "zixun";
    private final static String KEY_ZHUANJI = "zhuanji";
    private final static String KEY_FAXIAN = "faxian";


    public BannerViewWarpperView(Context context) {
        super(context);
    }

    public BannerViewWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = 21)
    public BannerViewWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each Builder creates its own presenter and registers itself as that presenter's
     * HeaderDataView, so loaded data comes back to this instance's initHeaderView.
     */
    public static class Builder extends BaseBuilder implements HeaderDataView {

        private Context mContext;
        private BannerPresenter mBannerPresenter;
        /**
         * Created on the first handled click and retargeted with setUrl on later clicks.
         */
        private BannerJumpHelper mJumpHelper;
        private BannerType mBannerType;
        //是否处理广告点击事件
        private boolean mIsAdvertClick = true;

        public boolean isIsAdvertClick() {
            return mIsAdvertClick;
        }

        /**
         * When false, banner clicks do nothing at all, whether the item is an advert or not.
         */
        public void setIsAdvertClick(boolean mIsAdvertClick) {
            this.mIsAdvertClick = mIsAdvertClick;
        }

        public Builder(Context context, BannerType bannerType) {
            mContext = context;
            mBannerType = bannerType;
            mBannerPresenter = new BannerPresenter();
            mBannerPresenter.setHeaderDataView(this);
        }

        @Override
        public void create() {
            initView();
        }

        private View mHeaderView;

        /**
         * 初始化头部view
         */
        private void initView() {
            // Inflated with no parent, so the header stays detached until addHeaderView places it.
            // The same view object is reused across every reload.
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_banner, null, false);
        }

        @Override
        public void destory() {
        }

        /**
         * 设置banner的高度
         *
         * @param height
         */
        public void setBannerHeight(int height) {
            // The height is applied only when the pager is first looked up in initHeaderView, and
            // only if it is positive. It must be set before the first data arrives to take effect.
            mBannerHeight = height;
        }

        private int mBannerHeight;
        /**
         * Looked up once from mHeaderView and kept; later loads reuse it and only replace its
         * adapter and page listener.
         */
        private AutoScrollViewPager mBannerViewPager;


        /**
         * Without this callback the header is filled with data but never added to any parent.
         */
        private ViewReadyCallBack mViewReadyCallBack;

        /**
         * 设置view准备好后的回调
         *
         * @param callBack
         */
        public void setViewReadyCallBack(ViewReadyCallBack callBack) {
            mViewReadyCallBack = callBack;
        }

        /**
         * 初始化banner数据
         */
        public void initBannerData(boolean isUseCache) {
            if (mBannerPresenter != null) {

                // Maps the banner type to an API name. index is both the default and the ZIXUN
                // value, so a null type also loads index.
                String api = "index";
                if (mBannerType == BannerType.ZIXUN) {
                    api = "index";
                } else if (mBannerType == BannerType.ZHUANJI) {
                    api = "album";
                } else if (mBannerType == BannerType.FAXIAN) {
                    api = "discovery";
                }

                // isUseCache is passed straight to the presenter, which reports its result through
                // HeaderDataView, that is, initHeaderView.
                mBannerPresenter.initBannerData(api, isUseCache);
            }
        }

        /**
         * 根据UCM配置，确定是否展示banner
         */
        private boolean isBannerEnable() {

            // The switch config is a JSON object mapping each type key to a value. Only the exact
            // string "1" enables a type, so {"zixun":"1"} enables ZIXUN, while the number in
            // {"zixun":1} does not.
            String jsonStr = UcmManager.getInstance().getConfig(CONFIG_BANNER_SWITCH);
            JSONObject typeJSONObject = JSONObject.parseObject(jsonStr);
            Map typeConfigMap = JSONObject.toJavaObject(typeJSONObject, Map.class);

            String key = getKeyByBannerType();
            return typeConfigMap != null && "1".equals(typeConfigMap.get(key));
        }

        private String getKeyByBannerType() {

            // The key stays empty when the type is null, and an empty key matches no config entry.
            String key = "";
            if (mBannerType == BannerType.ZIXUN) {
                key = KEY_ZIXUN;
            } else if (mBannerType == BannerType.ZHUANJI) {
                key = KEY_ZHUANJI;
            } else if (mBannerType == BannerType.FAXIAN) {
                key = KEY_FAXIAN;
            }
            return key;
        }

        private String getAdvertTag() {
            return "";
        }

        @Override
        public void initHeaderView(BaseBean baseBean) {
            BannerListBean bannerBeanList = (BannerListBean) baseBean;
            // A null result, a result with no data list or an empty list removes the header from
            // its current parent. So a reload that returns nothing hides a banner shown earlier.
            if (bannerBeanList == null || bannerBeanList.getData() == null || bannerBeanList.getData().
                    size() <= 0) {

                ViewGroup viewGroup = (ViewGroup) mHeaderView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mHeaderView);
                }
                return;
            }


            final LinearLayout ovalLayout = (LinearLayout) mHeaderView.findViewById(R.id.advert_oval_layout);
            final List<BannerListBean.DataBean> dataBeanList = bannerBeanList.getData();

            insertAdvertData(dataBeanList);

            if (mBannerViewPager == null) {
                mBannerViewPager = (AutoScrollViewPager) mHeaderView.findViewById(R.id.advert_viewpager);

                if (mBannerHeight > 0) {
                    mBannerViewPager.getLayoutParams().height = mBannerHeight;
                }
            }

            //add头部
            if (mViewReadyCallBack != null && mHeaderView.getParent() == null) {
                // The parent check keeps repeated loads from adding the header twice.
                mViewReadyCallBack.addHeaderView(mHeaderView);
            }

            // A new adapter is built on every load and set on the same pager.
            final BannerAdapter bannerAdapter = new BannerAdapter(mContext, dataBeanList);
            bannerAdapter.setBannerListener(new BannerAdapter.BannerListener() {
                @Override
                public void onShow(int pos, BannerListBean.DataBean dataBean) {

                    if (dataBean.isAdvert()) {

                    }
                }

                @Override
                public void onClick(int pos, BannerListBean.DataBean dataBean) {

                    //处理广告的通知
                    if (mIsAdvertClick) {
                        // Advert items are skipped here; only ordinary items jump, using their
                        // jump_content.
                        if (!dataBean.isAdvert()) {

                            if (mJumpHelper == null) {
                                mJumpHelper = new BannerJumpHelper(mContext, dataBean.getJump_content());
                            } else {
                                mJumpHelper.setUrl(dataBean.getJump_content());
                            }
                            mJumpHelper.jump();
                        }

                    }
                }
            });

            mBannerViewPager.setAdapter(bannerAdapter);
            mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // These indexes live inside this listener, and each load installs a new listener,
                // so dot tracking restarts at 0 after a reload.
                int curIndex = 0;
                int oldIndex = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    int size = bannerAdapter.getSize();
                    if (size == 0) {
                        return;
                    }

                    // The adapter loops infinitely, so page positions run past the list length,
                    // and the modulo maps them back to a dot. With 3 items, position 7 gives dot
                    // 1.
                    curIndex = i % size;
                    int pointLayoutSize = ovalLayout.getChildCount();
                    // Each bounds check skips a dot index that has no child in the dot row.
                    if (oldIndex < pointLayoutSize) {
                        ovalLayout.getChildAt(oldIndex).findViewById(R.id.ad_item_v).setBackgroundResource(
                                R.drawable.wljx_zx_spot_ic_d);
                    }
                    if (curIndex < pointLayoutSize) {
                        ovalLayout.getChildAt(curIndex).findViewById(R.id.ad_item_v).setBackgroundResource(R.drawable
                                .wljx_zx_spot_ic_p);
                    }
                    // Remembers the highlighted dot so the next selection can reset it.
                    oldIndex = curIndex;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });


            // The infinite loop is switched on after the adapter is set, and notifyDataSetChanged
            // makes the pager see the change.
            bannerAdapter.setInfiniteLoop(true);
            bannerAdapter.notifyDataSetChanged();

            // Clears the dots from a previous load. One dot is then added per item, and the first
            // dot starts highlighted.
            ovalLayout.removeAllViewsInLayout();

            if (ovalLayout != null) {
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                for (int i = 0; i < dataBeanList.size(); i++) {
                    ovalLayout.addView(layoutInflater.inflate(R.layout.view_oval_layout_item, null));
                }
                if (dataBeanList.size() > 0) {
                    ovalLayout.getChildAt(0).findViewById(R.id.ad_item_v).setBackgroundResource(R.drawable
                            .wljx_zx_spot_ic_p);
                }
            }

            // A single banner neither auto-scrolls nor shows dots. Two or more items auto-scroll
            // with interval 2500 and show the dot row.
            if (dataBeanList.size() > 1) {
                mBannerViewPager.setInterval(2500);
                mBannerViewPager.startAutoScroll();
                ovalLayout.setVisibility(View.VISIBLE);
            } else {
                mBannerViewPager.stopAutoScroll();
                ovalLayout.setVisibility(View.GONE);
            }

        }

        /**
         * 根据模块ID，判断是否插入广告数据
         */
        private void insertAdvertData(List<BannerListBean.DataBean> dataBeanList) {
            //TODO 插入广告数据

            //查询广告模块ID
            String tag = getAdvertTag();
            //查询广告位置
            String positionJson = UcmManager.getInstance().getConfig(CONFIG_BANNER_ADVERT_POSITION);
            JSONObject positionJSONObject = JSONObject.parseObject(positionJson);
            Map positionMap = JSONObject.toJavaObject(positionJSONObject, Map.class);
            String key = getKeyByBannerType();
            // position starts at 9 and is replaced only when the map exists and this type's entry
            // is a numeric string. For example, {"faxian":"3"} gives 3, while a missing or
            // non-string entry throws inside the try and leaves 9.
            int position = 9;
            if (positionMap != null) {

                try {
                    position = Integer.parseInt((String) positionMap.get(key));
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The banner type selects both the API name in initBannerData and the key used in both config
     * objects.
     */
    public enum BannerType {
        //资讯
        ZIXUN,
        //专辑
        ZHUANJI,
        //发现
        FAXIAN;
    }

    /**
     * @desc : the callback must be implemented by the caller that used the warpper when the view is ready.
     */
    public interface ViewReadyCallBack {
        /**
         * Called from initHeaderView only while the header has no parent. After an empty load
         * removes the header, the next non-empty load calls this again.
         */
        void addHeaderView(View headerView);
    }

}
