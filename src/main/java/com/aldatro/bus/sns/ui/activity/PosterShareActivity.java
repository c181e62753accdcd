/*
 * Shows a two-page poster pager (a one-time poster and a today poster, both built from the task
 * detail passed in the intent), with a middle tab strip to switch pages and a bottom strip of five
 * share buttons. onCreate reads the intent, builds the pager and both strips over empty lists,
 * fills the lists and refreshes the adapter, then wires a ShareManager. Tapping a bottom tab asks
 * the ShareManager to share to one platform. The ShareManager then calls back into
 * initShareContent, which takes the bitmap of whichever page is showing. Share reporting goes
 * through shareReport to EvaluationDao.
 */
package com.aldatro.bus.sns.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareManager;
import com.evvenix.share.ShareResultHelper;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.AndroidApiUtils;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.EvaluationDao;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.sns.ui.fragment.OneTimePosterFragment;
import com.aldatro.bus.sns.ui.fragment.TodayPosterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @descrption 分享海报/图片
 */

public class PosterShareActivity extends BaseActivity implements ShareResultHelper.PlatfromActionListener {
    private TabLayout mTabLayout;
    private TabLayout mTabBottomLayout;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Shared with PagerAdapter, which is built over these lists while they are still empty;
     * initData fills them later and notifies the adapter, so the lists must be the same instances
     * and must not be reassigned.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<TabInfoBean> mTitleList = new ArrayList<>();
    /**
     * Labels and icons for the bottom share tabs. They are bound to bottom tabs by index, so their
     * order must match the tag order added in initViewPager.
     */
    private List<TabInfoBean> mShareTabList = new ArrayList<>();

    private TodayPosterFragment todayFragment;
    private OneTimePosterFragment oneTimePosterFragment;
    private String taskName = "";
    private String mTaskId = "";
    private TaskDetailDataBean mTaskDetail;
    private EvaluationDao mEvaluateDao;

    //分享参数
    private ShareManager mShareManager;
    private ShareContentListener mShareContentListener;
    //---end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_share);
        // Order matters: getBundle must set mTaskDetail before initData creates the fragments, and
        // initViewPager must create the adapter and TabLayouts that initData fills and styles.
        getBundle();
        initViewPager();
        initData();
        initShare();
    }

    private void initShare() {
        mShareManager = new ShareManager(this);
        initShareContentListener();
        mShareManager.setShareContentListener(mShareContentListener);
    }

    private void initShareContentListener() {
        mShareContentListener = new ShareContentListener() {
            @Override
            public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
                return initShareContent(platformType);
            }
        };
    }

    /**
     * Called by ShareManager through mShareContentListener each time a share starts, so the bitmap
     * always comes from the page showing at that moment. Platform types not listed fall through
     * and get an empty model.
     */
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel shareModel = new ShareContentModel();
        switch (platformType) {
            case WX_FRIEND:
                shareModel.setSite("育忧宝");
                // WeChat friend gets an in-memory scaled bitmap. Every other listed platform gets
                // the bitmap saved to a file and is handed the file path.
                shareModel.setShareBitmap(AndroidApiUtils.scaleBimap(getShareBitmap()));
                break;
            case QQ:
            case Q_ZONE:
                shareModel.setImagePath(AndroidApiUtils.saveBitmapFile(getShareBitmap()));
                break;
            case WX_MOMENTS:
                shareModel.setImagePath(AndroidApiUtils.saveBitmapFile(getShareBitmap()));
                break;
            case SINA_WEIBO:
                shareModel.setText("");
                shareModel.setImagePath(AndroidApiUtils.saveBitmapFile(getShareBitmap()));
                break;
        }
        // Each call builds a fresh model and re-saves the bitmap; nothing is cached here, unlike
        // the single-page screen.
        return shareModel;
    }

    /**
     * Callback from ShareResultHelper.PlatfromActionListener; the report is only sent when that
     * helper calls back.
     */
    @Override
    public void shareReport() {
        //上报分享信息
        reportShareInfo();
    }

    /**
     * Page 0 is oneTimePosterFragment because initData adds it to mFragmentList first; any other
     * index is treated as the today page. Returns null when the pager is not yet set up.
     */
    public Bitmap getShareBitmap() {
        Bitmap bmp = null;
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() == 0) {
                bmp = oneTimePosterFragment.getShareBitmap();
            } else {
                bmp = todayFragment.getShareBitmap();
            }
        }

        return bmp;
    }



    /**
     * getStringExtra returns null for a missing key, so taskName and mTaskId can end up null
     * despite their "" defaults. mTaskDetail stays null if "task_detail" is absent, and
     * reportShareInfo then sends nothing.
     */
    private void getBundle() {
        if (getIntent() != null) {
            mTaskId = getIntent().getStringExtra("task_id");
            taskName = getIntent().getStringExtra("task_name");
            mTaskDetail = (TaskDetailDataBean) getIntent().getSerializableExtra("task_detail");
        }

        mEvaluateDao = new EvaluationDao();
    }

    private void initViewPager() {
        mTabLayout = (TabLayout) findViewById(R.id.tabOnMiddle);
        mTabBottomLayout = (TabLayout) findViewById(R.id.tabOnBottom);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // mTitleList is still empty here, so this sets a limit of 0; initData later raises it to
        // 2.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Besides paging, this recolours tab labels; setTabSelected only affects tabs whose custom
        // view has a tab_name text view, which initMiddleTabs supplies.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                setTabSelected(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tags 2 to 6 mark the five share buttons in the same order as mShareTabList below: index
        // 0 (tag 2) is the moments entry, index 1 (tag 3) the WeChat entry, and so on up to index
        // 4 (tag 6) for the Qzone entry.
        mTabBottomLayout.addTab(mTabBottomLayout.newTab().setTag(2));
        mTabBottomLayout.addTab(mTabBottomLayout.newTab().setTag(3));
        mTabBottomLayout.addTab(mTabBottomLayout.newTab().setTag(4));
        mTabBottomLayout.addTab(mTabBottomLayout.newTab().setTag(5));
        mTabBottomLayout.addTab(mTabBottomLayout.newTab().setTag(6));
        mShareTabList.clear();
        mShareTabList.add(new TabInfoBean("朋友圈", R.drawable.share_pyq_ic));
        mShareTabList.add(new TabInfoBean("微信", R.drawable.share_weixin_ic));
        mShareTabList.add(new TabInfoBean("微博", R.drawable.share_sina_ic));
        mShareTabList.add(new TabInfoBean("QQ", R.drawable.share_qq_ic));
        mShareTabList.add(new TabInfoBean("QQ空间", R.drawable.share_qzone_ic));
        mTabBottomLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are boxed Integers compared by reference. Integer.valueOf returns cached
                // instances for small values, so setTag(2) and Integer.valueOf(2) are the same
                // object and the == test matches.
                if (tab.getTag() == Integer.valueOf(7)) {
                    if (mViewPager != null) {
                        if (mViewPager.getCurrentItem() == 0) {
                            oneTimePosterFragment.saveShotImage();
                        } else {
                            todayFragment.saveShotImage();
                        }
                    }
                } else if (tab.getTag() == Integer.valueOf(2)) {
                    mShareManager.share(ShareEnum.PlatformType.WX_MOMENTS);
                } else if (tab.getTag() == Integer.valueOf(3)) {
                    mShareManager.share(ShareEnum.PlatformType.WX_FRIEND);
                } else if (tab.getTag() == Integer.valueOf(4)) {
                    mShareManager.share(ShareEnum.PlatformType.SINA_WEIBO);
                } else if (tab.getTag() == Integer.valueOf(5)) {
                    mShareManager.share(ShareEnum.PlatformType.QQ);
                } else if (tab.getTag() == Integer.valueOf(6)) {
                    mShareManager.share(ShareEnum.PlatformType.Q_ZONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // A bottom tab stays selected after it is tapped, so a second tap on the same button
            // arrives as a reselect. Forwarding it to onTabSelected makes it share again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });

        // Must run after the five tabs are added, because initBottomTabs looks up tabs by index
        // and skips any that do not exist.
        initBottomTabs();
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Page order here fixes what getShareBitmap treats as index 0 (one-time) and index 1 (today).
     * The tab labels come from getName() of each TabInfoBean.
     */
    private void initData() {
        mTitleList.clear();
        mTitleList.add(new TabInfoBean("本次", "3", "1"));
        mTitleList.add(new TabInfoBean("今日", "3", "2"));
        oneTimePosterFragment = OneTimePosterFragment.newInstance(mTaskDetail);
        mFragmentList.add(oneTimePosterFragment);
        todayFragment = TodayPosterFragment.newInstance(mTaskDetail);
        mFragmentList.add(todayFragment);
        // setupWithViewPager makes the TabLayout rebuild its tabs from the adapter on a data
        // change, so after this call mTabLayout has two tabs that initMiddleTabs can style.
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(2);
        initMiddleTabs();
        // The first tab gets no selection callback at startup, so its colour is set by hand. This
        // must come after initMiddleTabs, or its custom view is still null and nothing changes.
        setTabSelected(mTabLayout.getTabAt(0), true);
    }

    /**
     * Tab 0 gets the left-hand layout and every later tab the right-hand one. The label text comes
     * from mTitleList at the same index, so the tab count must not exceed that list's size.
     */
    private void initMiddleTabs() {
        int len = mTabLayout.getTabCount();
        for (int i = 0; i < len; i++) {
            View customView;
            if (i == 0) {
                customView = LayoutInflater.from(this).inflate(R.layout.item_tab_share_left, null);
            } else {
                customView = LayoutInflater.from(this).inflate(R.layout.item_tab_share_right, null);
            }
            TextView nameView = (TextView) customView.findViewById(R.id.tab_name);
            nameView.setText(mTitleList.get(i).getName());
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(customView);
            }
        }
    }

    /**
     * For each entry, inflates a button view with the icon drawn above the label and attaches it
     * to the bottom tab at the same index; entries with no tab are skipped.
     */
    private void initBottomTabs() {
        int len = mShareTabList.size();
        for (int i = 0; i < len; i++) {
            View customView = LayoutInflater.from(this).inflate(R.layout.item_tab_bottom_share, null);
            TextView nameView = (TextView) customView.findViewById(R.id.share_action);
            Drawable topDrawable = getResources().getDrawable(mShareTabList.get(i).getResId());
            // setCompoundDrawables needs explicit bounds. Left starts at 5, so the drawn width is
            // 5 pixels less than the minimum width; for example a 60-wide icon is drawn across
            // 5..60.
            topDrawable.setBounds(5, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            nameView.setCompoundDrawables(null, topDrawable, null, null);
            nameView.setText(mShareTabList.get(i).getName());
            TabLayout.Tab tab = mTabBottomLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(customView);
            }
        }
    }

    /**
     * Toggles the label colour between the selected and unselected colours. Tabs without a custom
     * view are left as they are.
     */
    private void setTabSelected(TabLayout.Tab tab, boolean selected) {
        if (tab != null && tab.getCustomView() != null) {
            if (selected) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_name)).setTextColor(getResources().getColor(R.color.t_19_3));
            } else {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_name)).setTextColor(getResources().getColor(R.color.t_4));
            }

        }
    }

    /**
     * Builds a JSON string with userId, courseId and posterType "0" and sends it as "itemData"
     * with "itemType" "1" and code 102. Nothing is sent when mTaskDetail is null.
     */
    private void reportShareInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (mTaskDetail != null) {
            JSONObject jsonObject = new JSONObject();
            // Any exception here is caught, including a null course from getCourse(), and the
            // report still goes out with only the fields put before the failure, e.g. just userId.
            try {
                jsonObject.put("userId", AppEngine.getInstance().getUserInfoHelper().getUserId());
                jsonObject.put("courseId", mTaskDetail.getCourse().getId());
                jsonObject.put("posterType", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("itemData", jsonObject.toString());
            params.put("itemType", "1");
            mEvaluateDao.commonShareReport(params, 102);
        }
    }
}
