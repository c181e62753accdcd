/*
 * Builds the home screen: a ViewPager of feed pages with a TabLayout of custom tab views, where
 * the titles come from the saved device tag list plus a leading "关注" follow tab while the user is
 * logged in. mTitleList and mFragmentList are kept index-aligned. initData rebuilds both lists,
 * reusing existing child fragments by tab name, and emendationUserfocusFragment only inserts or
 * removes index 0 when a login event arrives. Login events, hint timeouts and delayed page
 * switches all run through mHandler on the main thread. A Timer polls the follow-remind count once
 * a minute through MessageDao, and the result shows a dot on tab 0. The lifecycle order matters:
 * onCreate registers for events, onCreateView creates the adapter, onViewCreated reads the tab
 * colours before initData styles the tabs, and onDestroy undoes each step.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.dialog.ThirdLoginDialog;
import com.aldatro.bus.base.event.LoginEvent;
import com.aldatro.bus.base.listener.ILoginListener;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.FocusRemindBean;
import com.aldatro.bus.sns.bean.TagListBean;
import com.aldatro.bus.sns.dao.MessageDao;
import com.aldatro.bus.sns.event.ChangeRadioEvent;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.ChannelManagerActivity;
import com.aldatro.bus.sns.ui.activity.DynamicPublishActivity;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.sns.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//首页
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag and also as the request tag passed to mMessageDao.getFocusRemind and
     * mMessageDao.onDestroy.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();

    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView mHintView;
    private View mPublishView;
    private View mFocusRemindView;
    private ImageView mColumnManagerView;
    private View mUnlikeGuideView;

    /**
     * Index i of this list and of mTitleList describe the same page. Both lists are handed to the
     * PagerAdapter, and every change to them is followed by notifyDataSetChanged.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<TabInfoBean> mTitleList = new ArrayList<>();
    private MessageDao mMessageDao;

    /**
     * Read from the theme in onViewCreated. They are 0 until then, and initTabs and setTabSelected
     * use them for tab text.
     */
    private int mNormalTextColor;
    private int mSelectedTextColor;

    /**
     * Exists only while logged in; getFocusRemindMessage creates and cancels it.
     */
    private Timer mTimer;
    /**
     * Set when a poll reports a positive count. It is reset by getFocusRemindMessage and
     * clearFocusRemind.
     */
    private boolean isFocusRemind;
    private boolean isUnlikeGuide;

    /**
     * The what codes handled by mHandler. The three clear codes are sent delayed, and each is
     * removed before it is re-sent, so only the latest timeout counts.
     */
    private final int MSG_CLEAR_POPUP_HINT = 0;
    private final int MSG_CLEAR_FOCUS_REMIND = 1;
    private final int MSG_CLEAR_UNLIKE_GUIDE = 2;
    private final int MSG_LOGIN_EVENT = 3;
    /**
     * The default Handler constructor binds to the looper of the thread creating the fragment. All
     * delayed UI work here, including page switches, runs on it. onDestroy empties it and sets it
     * to null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_POPUP_HINT:
                    // Fades the hint from opaque to transparent over 300 ms. The text is cleared
                    // and the view set to GONE only when the fade ends, so the text stays readable
                    // while it fades.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) { }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mHintView.setText("");
                            mHintView.setVisibility(View.GONE);
                        }
                        @Override public void onAnimationRepeat(Animation animation) { }
                    });
                    mHintView.startAnimation(alphaAnimation);
                    break;
                case MSG_CLEAR_FOCUS_REMIND:
                    mFocusRemindView.setVisibility(View.GONE);
                    break;
                case MSG_CLEAR_UNLIKE_GUIDE:
                    clearUnlikeGuide();
                    break;
                // msg.obj is the boxed boolean put in by onLoginEventBus. Tabs are rebuilt first,
                // then polling is started or stopped for the new login state.
                case MSG_LOGIN_EVENT:
                    boolean islogin = (boolean) msg.obj;
                    emendationUserfocusFragment(islogin);
                    getFocusRemindMessage();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists. Results come back through requestStatusListener, which
        // checks isAdded before touching views.
        mMessageDao = new MessageDao();
        mMessageDao.setListener(requestStatusListener);
        // Registered here and unregistered in onDestroy, so login events still arrive while the
        // view is hidden or paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabOnTop);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPublishView = view.findViewById(R.id.button_publish);
        mHintView = (TextView) view.findViewById(R.id.popup_hint);
        mFocusRemindView = view.findViewById(R.id.focus_remind);
        mUnlikeGuideView = view.findViewById(R.id.unlike_guide);
        mColumnManagerView = (ImageView) view.findViewById(R.id.tab_manager_icon);

        // Creates the adapter over the still-empty lists. The pages are filled in later by
        // initData from onViewCreated.
        initViewPager();
        mPublishView.setOnClickListener(this);
        view.findViewById(R.id.title_layout).setOnClickListener(this);
        view.findViewById(R.id.tab_manager).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads theme attributes t_12 and t_13 for the normal and selected tab colours, falling
        // back to the colour resources of the same names. The TypedArray is recycled once both are
        // read.
        TypedArray typedArray = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        mNormalTextColor = typedArray.getColor(R.styleable.EvvenixTheme_t_12, getActivity().getResources().getColor(R.color.t_12));
        mSelectedTextColor = typedArray.getColor(R.styleable.EvvenixTheme_t_13, getActivity().getResources().getColor(R.color.t_13));
        typedArray.recycle();

        // -1 means there is no explicit target page, so initData derives the selection from the
        // current item.
        initData(-1);
        // Starts the one-minute follow-remind polling if the user is logged in.
        getFocusRemindMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new login events from queueing messages on a handler that is
        // about to be cleared.
        EventBus.getDefault().unregister(this);
        if (mMessageDao != null) {
            mMessageDao.onDestroy(TAG);
        }
        if (mHandler != null) {
            // Passing null removes every pending message and posted Runnable: hint timeouts,
            // delayed page switches and the icon reset.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mTimer != null) {
            // Cancelling the Timer stops the periodic follow-remind request.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells only the currently shown page that it is no longer visible.
        setFragmentVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with hide() still resumes, so visibility is restored only when it is
        // not hidden; onHiddenChanged handles the hidden case.
        if (!isHidden()) {
            setFragmentVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "HomeFragment onHiddenChanged hidden=" + hidden);
        // Forwards the new visibility to the current page. When the fragment is shown again, it
        // re-posts the scroll-state event that pageSelected would send.
        setFragmentVisible(!hidden);
        if (!hidden) {
            pageSelected(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the title bar scrolls the current list back to its top.
        if (id == R.id.title_layout) {
            backToListTop();
        } else if (id == R.id.button_publish) {
            // Publishing needs a login. Otherwise a ThirdLoginDialog is shown, and on success the
            // publish screen opens with the same request code.
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                ActivityUtils.next(getActivity(), DynamicPublishActivity.class, null, CODE_SEND_TOPIC);
            } else {
                final ThirdLoginDialog mLoginDialog = new ThirdLoginDialog();
                mLoginDialog.setThirdLoginListener(new ILoginListener() {
                    @Override
                    public void onLoginSuccess(int requestCode, String value) {
                        ActivityUtils.next(getActivity(), DynamicPublishActivity.class, null, CODE_SEND_TOPIC);
                    }

                    @Override
                    public void onLoginFailed(int requestCode, String errorMsg) {
                    }
                }, 1);
                mLoginDialog.showStyleDialog(getActivity());
            }
        } else if (id == R.id.tab_manager) {
            gotoColumnManagerActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only to the current page, and only when it is added and visible.
        // The mask keeps the low 16 bits, which is the part of a request code the support library
        // reserves for the caller.
        int pos = 0;
        if (mViewPager != null) {
            pos = mViewPager.getCurrentItem();
        }
        if (mFragmentList != null && mFragmentList.size() > pos) {
            Fragment fragment = mFragmentList.get(pos);
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
        }
        // "content_info" is a position in the channel list, which has no follow tab, so it is
        // shifted by one when logged in. For example, channel 2 becomes pager index 3. Without
        // data, newPos stays -1.
        if (requestCode == CODE_CHANNEL_MANAGER && resultCode == Activity.RESULT_OK) {
            int newPos = -1;
            if (data != null) {
                newPos = data.getIntExtra("content_info", -1);
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    newPos++;   //登录时，新增了‘关注页’的位置
                }
            }
            // Rebuilds tabs from the saved tag list, then selects newPos if it is 0 or more.
            initData(newPos);
        }
    }

    /**
     * Request code for the channel manager screen, matched in onActivityResult.
     */
    private static final int CODE_CHANNEL_MANAGER = 1001;
    private void gotoColumnManagerActivity() {   //栏目管理
        RotateAnimation mRotateAnim;
        // Rotates the icon 0 to 45 degrees about its centre over 150 ms. fillAfter holds it at 45
        // degrees until clearAnimation runs 1000 ms later.
        mRotateAnim = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setDuration(150);
        mRotateAnim.setFillAfter(true);
        mColumnManagerView.startAnimation(mRotateAnim);

        // Starts the channel manager 100 ms after the rotation begins. The pager index is
        // converted back to a channel position by subtracting the follow tab; while on the follow
        // tab (index 0) this sends -1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                int pos = 0;
                if (mViewPager != null) {
                    pos = mViewPager.getCurrentItem();
                }
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    pos--;   //登录时，新增了‘关注页’的位置
                }
                bundle.putInt("content_info", pos);     //当前频道pos
                ActivityUtils.next(getActivity(), ChannelManagerActivity.class, bundle, CODE_CHANNEL_MANAGER,
                        R.anim.push_top_in, R.anim.alpha_anim);
            }
        }, 100);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // clearAnimation drops the held fillAfter transform, so the icon returns to 0
                // degrees.
                mColumnManagerView.clearAnimation();
                mColumnManagerView.invalidate();
            }
        }, 1000);
    }

    /**
     * Runs on the main thread, but only queues MSG_LOGIN_EVENT, so the tab rebuild happens in a
     * later message-loop pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEventBus(LoginEvent loginEvent) {
        Log.e(TAG, "DynamicListFragment onLoginEventBus isLogin=" + loginEvent.isLogined());
        mHandler.obtainMessage(MSG_LOGIN_EVENT, loginEvent.isLogined()).sendToTarget();
    }

    // 关注页面处理
    private UserFocusFragment focusFragment;
    /**
     * 处理登录或退出的状态
     *
     * @param isLogin 登录为true 退出为false
     */
    private void emendationUserfocusFragment(boolean isLogin) {
        // Remembers the current page so the same channel stays selected after index 0 changes. For
        // example, while on index 2, login gives 3 and logout gives 1. On login the follow tab is
        // inserted at 0 in the titles, the fragments and the TabLayout, and the cached
        // focusFragment is reused if one exists.
        int pos = Math.max(mViewPager.getCurrentItem(), 0);
        if (isLogin) {          // 处理登录状态
            TabInfoBean tabInfoBean = new TabInfoBean("关注", "0", "0");
            mTitleList.add(0, tabInfoBean);
            if (focusFragment == null) {
                focusFragment = new UserFocusFragment();
            }
            mFragmentList.add(0, focusFragment);
            mTabLayout.addTab(mTabLayout.newTab(), 0);
            pos++;      //登录时，新增了‘关注页’的位置

        } else {                // 处理退出状态
            // Assumes index 0 is the follow tab. The removed fragment is kept in focusFragment for
            // the next login.
            mTitleList.remove(0);
            focusFragment = (UserFocusFragment) mFragmentList.remove(0);
            mTabLayout.removeTabAt(0);
            pos--;      //退出时，移除了‘关注页’的位置
        }
        // The offscreen limit equals the page count, so every page stays attached while swiping.
        final int size = mTitleList.size();
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(size);
        // The tab count changed, so every custom tab view is inflated again.
        initTabs();
        // Clamps into range. For example, logging out while on the follow tab gives 0 - 1 = -1,
        // which is clamped to 0.
        if (pos < 0) {
            pos = 0;
        } else if (pos >= size) {
            pos = size - 1;
        }
        final int initPos = pos;
        // The selection is applied 500 ms later through mHandler, after the adapter and tabs have
        // been rebuilt.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(initPos);
            }
        }, 500);
    }

    //栏目加载
    private void initViewPager() {
        // Uses the child fragment manager, so pages are children of this fragment.
        // setupWithViewPager then creates one tab per adapter page.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Tab taps move the pager, and the custom views are restyled on selection changes. Tabs
        // without a custom view are skipped by setTabSelected.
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
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The scroll-state event is posted only while this fragment is shown.
                if (!isHidden()) {
                    pageSelected(position);
                }
                // Page 0 is the follow tab while logged in, and reaching it hides the
                // follow-remind banner.
                if (position == 0 && mFocusRemindView.getVisibility() == View.VISIBLE) {
                    mFocusRemindView.setVisibility(View.GONE);
                }
                // Any page change hides the unlike guide.
                clearUnlikeGuide();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    //动态列表和资讯列表
    private void initData(int newPos) {
        // Captures the current page before the lists are rebuilt. The title list is refilled with
        // the follow tab first when logged in, then one TabInfoBean per saved device tag built
        // from its name, id, url and type.
        int pos = Math.max(mViewPager.getCurrentItem(), 0);
        mTitleList.clear();
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            TabInfoBean tabInfoBean = new TabInfoBean("关注", "0", "0");
            mTitleList.add(tabInfoBean);
        }
        TagListBean.DataBean tagListBean = SaveDataHelper.getInstance().getDynamicListPreference().getTagList();
        if (tagListBean != null && tagListBean.getDevice_tags() != null) {
            for (TagListBean.DataBean.TagsBean tagsBean : tagListBean.getDevice_tags()) {
                mTitleList.add(new TabInfoBean(tagsBean.getName(), "3",
                        String.valueOf(tagsBean.getId()), tagsBean.getUrl(), tagsBean.getType()));
            }
        }

        // size tracks the title count as tabs whose page type is unknown get removed.
        int size = mTitleList.size();
        TabInfoBean tabInfoBean;
        // On the first build, every fragment is created fresh. Page types createFragment does not
        // know return null, and their tabs are dropped here.
        if (mFragmentList.size() == 0) {
            for (int i = 0; i < size; i++) {
                // When logged in, index 0 is the follow tab and gets a UserFocusFragment rather
                // than going through createFragment.
                if (i == 0 && AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    UserFocusFragment userFocusFragment = new UserFocusFragment();
                    mFragmentList.add(userFocusFragment);
                } else {
                    Fragment fragment = createFragment(mTitleList.get(i));
                    if (fragment != null) {
                        mFragmentList.add(fragment);
                    } else {
                        // remove(i--) together with size-- revisits the same index, which now
                        // holds the next title. For example, with [A, B, C] where B has no
                        // fragment, B is removed, i goes back to 0, then the loop moves to 1,
                        // which is now C.
                        mTitleList.remove(i--);
                        size--;
                    }
                }
            }

        } else {
            // 记录已有的fragment
            tabInfoBean = null;
            // Indexes the existing fragments by tab name so that channels surviving the rebuild
            // keep their fragment and loaded content. The follow fragment is keyed by the follow
            // tab's title.
            Map<String, Fragment> map = new HashMap<>();
            for (Fragment fragment : mFragmentList) {
                if (fragment instanceof UserFocusFragment) {
                    map.put("关注", fragment);
                    continue;
                } else if (fragment instanceof DynamicListFragment) {
                    tabInfoBean = ((DynamicListFragment) fragment).getTabInfoBean();
                } else if (fragment instanceof HomeWebFragment) {
                    tabInfoBean = ((HomeWebFragment) fragment).getTabInfoBean();
                } else if (fragment instanceof DynamicListSortFragment) {
                    tabInfoBean = ((DynamicListSortFragment) fragment).getTabInfoBean();
                }
                if (tabInfoBean != null) {
                    map.put(tabInfoBean.getName(), fragment);
                }
            }
            // 重新加载对应的fragment
            mFragmentList.clear();
            for (int i = 0; i < size; i++) {
                tabInfoBean = mTitleList.get(i);
                if (map.containsKey(tabInfoBean.getName())) {
                    mFragmentList.add(map.remove(tabInfoBean.getName()));
                } else {
                    Fragment fragment = createFragment(tabInfoBean);
                    if (fragment != null) {
                        mFragmentList.add(fragment);
                    } else {
                        mTitleList.remove(i--);
                        size--;
                    }
                }
            }
        }

        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(size);
        initTabs();
        // Derives the fallback selection from the captured position: plus one, capped at size - 1,
        // when logged in; minus one, floored at 0, when logged out. For example, the first call
        // while logged in with 5 tabs gives 0 + 1 = 1, and while logged out it gives max(-1, 0) =
        // 0.
        final int initPos;
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            pos++;  //登录时，新增了‘关注页’的位置
            initPos = Math.min(pos, size - 1);
        } else {
            pos--;  //退出时，移除了‘关注页’的位置
            initPos = Math.max(pos, 0);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newPos of 0 or more, from the channel manager, takes precedence over the
                // derived position.
                mViewPager.setCurrentItem(newPos >= 0 ? newPos : initPos);
            }
        }, 500);
    }

    // 页面类型：空、"0"、"3" 为动态列表，"1" 为网页，"2" 为排序列表
    private Fragment createFragment(TabInfoBean infoBean) {
        // Every fragment made here receives the TabInfoBean, which DynamicListFragment,
        // HomeWebFragment and DynamicListSortFragment return through getTabInfoBean for the name
        // lookup in initData. A null bean or an unknown page type returns null, and the caller
        // drops that tab.
        BaseFragment fragment = null;
        if (infoBean != null) {
            if (TextUtils.isEmpty(infoBean.getPageType()) || "0".equals(infoBean.getPageType())
                    || "3".equals(infoBean.getPageType())) {
                Bundle pageTypeBundle = new Bundle();
                pageTypeBundle.putSerializable("page_type", infoBean);
                fragment = new DynamicListFragment();
                fragment.setArguments(pageTypeBundle);
            } else if ("1".equals(infoBean.getPageType())) {
                fragment = HomeWebFragment.newInstance(infoBean.getUrl(), infoBean);
            } else if ("2".equals(infoBean.getPageType())) {
                Bundle pageTypeBundle = new Bundle();
                pageTypeBundle.putSerializable("page_type", infoBean);
                fragment = new DynamicListSortFragment();
                fragment.setArguments(pageTypeBundle);
            }
        }
        return fragment;
    }

    private void initTabs() {
        // Inflates a custom view for each tab. The tab at the pager's current item gets the
        // selected colour, 16sp text and a visible indicator line; the others keep the layout
        // defaults. Exceptions are swallowed, so a failing tab keeps its previous view, and
        // getTabAt returns null when there are fewer tabs than titles.
        final int len = mTitleList.size();
        for (int i = 0; i < len; i++) {
            try {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_home, null);
                TextView tv = (TextView) v.findViewById(R.id.tab_name);
                tv.setText(mTitleList.get(i).getName());
                if (i == mViewPager.getCurrentItem()) {
                    tv.setTextColor(mSelectedTextColor);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    v.findViewById(R.id.indicator_line).setVisibility(View.VISIBLE);
                }
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(v);
                }
            } catch (Exception e) {
            }
        }
    }

    private void setTabSelected(TabLayout.Tab tab, boolean isSelected) {
        // Tabs still without a custom view are ignored. A selected tab uses 16sp text and the
        // selected colour; an unselected one uses 15sp and the normal colour.
        if (tab == null || tab.getCustomView() == null) return;
        View view = tab.getCustomView();
        TextView tv = (TextView) view.findViewById(R.id.tab_name);
        tv.setTextColor(isSelected ? mSelectedTextColor : mNormalTextColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 16 : 15);
        view.findViewById(R.id.indicator_line).setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    private void backToListTop() {
        // Only AbstractRecyclerViewFragment pages can scroll back to the top; other page types
        // ignore the tap.
        int pos = mViewPager.getCurrentItem();
        if (mFragmentList != null && mFragmentList.size() > pos) {
            Fragment fragment = mFragmentList.get(pos);
            if (fragment != null && fragment.isAdded() && fragment instanceof AbstractRecyclerViewFragment) {
                ((AbstractRecyclerViewFragment) fragment).backListTop();
            }
        }
    }

    //显示不带动画的提示
    public void showPopupHint(String text) {
        // clearAnimation stops any fade still running. The removed and re-sent message restarts
        // the 1000 ms timeout, so each new hint stays a full second before its 300 ms fade.
        mHintView.clearAnimation();
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(text);
        mHandler.removeMessages(MSG_CLEAR_POPUP_HINT);
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR_POPUP_HINT, 1000);
    }

    private void getFocusRemindMessage() {
        // When logged out, this stops polling. When logged in, it requests immediately and then
        // every 60 * 1000 = 60000 ms. The task runs on the Timer thread, and the result arrives
        // through requestStatusListener.
        isFocusRemind = false;
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } else {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Request code 100 is the case handled in onSuccess.
                    mMessageDao.getFocusRemind(100, TAG, false);
                }
            }, 0, 60 * 1000);
        }
    }

    public boolean isShowFocusRemind() {
        return isFocusRemind;
    }

    /**
     * Clears the dot on tab 0 only if a remind is active. It relies on tab 0 having a custom view
     * that contains tab_dots.
     */
    public void clearFocusRemind() {
        if (isFocusRemind) {
            isFocusRemind = false;
            View v = mTabLayout.getTabAt(0).getCustomView();
            v.findViewById(R.id.tab_dots).setVisibility(View.GONE);
        }
    }

    public void showUnlikeGuide(boolean hasBanner) {
        // Runs only while the preference reports the first unlike guide. The top margin is 8dp,
        // plus the banner height when a banner is shown; compound assignment truncates the float
        // sum. For example, 16 px plus 150.5 px gives 166. The guide hides itself after 3000 ms.
        boolean isFirstUnlikeGuide = SaveDataHelper.getInstance().getDynamicListPreference().isFirstUnlikeGuide();
        if (isFirstUnlikeGuide) {
            isUnlikeGuide = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnlikeGuideView.getLayoutParams();
            int top = UiUtils.dip2px(getActivity(), 8);
            if (hasBanner) {
                top += getResources().getDimension(R.dimen.banner_height);
            }
            int right = UiUtils.dip2px(getActivity(), 12);
            params.setMargins(0, top, right, 0);
            mUnlikeGuideView.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_CLEAR_UNLIKE_GUIDE);
            mHandler.sendEmptyMessageDelayed(MSG_CLEAR_UNLIKE_GUIDE, 3000);
        }
    }

    public void clearUnlikeGuide() {
        // The flag makes repeated calls, such as one on every page change, do nothing once the
        // guide is hidden.
        if (isUnlikeGuide) {
            isUnlikeGuide = false;
            mUnlikeGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards visibility to the current page only, by type. Other page types are ignored, and
     * position 0 is used when the pager is not yet created.
     */
    public void setFragmentVisible(boolean isVisible) {
        int pos = 0;
        if (mViewPager != null) {
            pos = mViewPager.getCurrentItem();
        }
        if (mFragmentList != null && mFragmentList.size() > pos) {
            Fragment item = mFragmentList.get(pos);
            if (item != null && item instanceof DynamicListFragment) {
                ((DynamicListFragment) item).setFragmentVisible(isVisible);
            } else if (item != null && item instanceof PersonBaseFragment) {
                ((PersonBaseFragment) item).setFragmentVisible(isVisible);
            } else if (item != null && item instanceof DynamicListSortFragment) {
                ((DynamicListSortFragment) item).setFragmentVisible(isVisible);
            } else if (item != null && item instanceof HomeWebFragment) {
                ((HomeWebFragment) item).setFragmentVisible(isVisible);
            }
        }
    }

    /**
     * For list-type pages, posts a ChangeRadioEvent carrying the page's isScollTwoScreen result.
     * Web pages post nothing. Exceptions are printed, not rethrown.
     */
    private void pageSelected(int position) {
        try {
            if (null == mFragmentList || mFragmentList.size() <= position) {
                return;
            }
            Fragment fragment = mFragmentList.get(position);
            if (fragment instanceof DynamicListFragment) {
                boolean isRefresh = ((DynamicListFragment) fragment).isScollTwoScreen();
                ChangeRadioEvent changeRadioEvent = new ChangeRadioEvent();
                changeRadioEvent.setChangeRadio(isRefresh);
                EventBus.getDefault().post(changeRadioEvent);
            } else if (fragment instanceof UserFocusFragment) {
                boolean isRefresh = ((UserFocusFragment) fragment).isScollTwoScreen();
                ChangeRadioEvent changeRadioEvent = new ChangeRadioEvent();
                changeRadioEvent.setChangeRadio(isRefresh);
                EventBus.getDefault().post(changeRadioEvent);
            } else if (fragment instanceof DynamicListSortFragment) {
                boolean isRefresh = ((DynamicListSortFragment) fragment).isScollTwoScreen();
                ChangeRadioEvent changeRadioEvent = new ChangeRadioEvent();
                changeRadioEvent.setChangeRadio(isRefresh);
                EventBus.getDefault().post(changeRadioEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 刷新当前的Fragment
     */
    public void refreshCurrentFragment() {
        // Only the three list types have refreshFragment, so web pages are left unchanged.
        try {
            int position = mViewPager.getCurrentItem();
            if (null == mFragmentList || mFragmentList.size() <= position) {
                return;
            }
            Fragment fragment = mFragmentList.get(position);
            if (fragment instanceof DynamicListFragment) {
                ((DynamicListFragment) fragment).refreshFragment();
            } else if (fragment instanceof UserFocusFragment) {
                ((UserFocusFragment) fragment).refreshFragment();
            } else if (fragment instanceof DynamicListSortFragment) {
                ((DynamicListSortFragment) fragment).refreshFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSaveState() {
        // Only DynamicListFragment pages that are added save state.
        for (Fragment fragment : mFragmentList) {
            if (fragment != null && fragment.isAdded() && fragment instanceof DynamicListFragment) {
                ((DynamicListFragment) fragment).onSaveState();
            }
        }
    }

    private IRequestStatusListener requestStatusListener = new IRequestStatusListener() {
        @Override
        public void onStart(int requestCode) {}

        @Override
        public void onSuccess(int requestCode, BaseBean baseBean) {
            // Results that arrive after the fragment is detached are dropped before any view is
            // touched.
            if (!isAdded()) return;
            switch (requestCode) {
                case 100:
                    // Login is checked again because a poll sent before logout can still answer
                    // after it.
                    if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        FocusRemindBean focusRemindBean = (FocusRemindBean) baseBean;
                        if (focusRemindBean != null && focusRemindBean.getData() != null) {
                            int total = 0;
                            try {
                                // num arrives as a string. A value that does not parse leaves
                                // total at 0, so nothing is shown.
                                total = Integer.parseInt(focusRemindBean.getData().getNum());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (total > 0) {
                                // Shows the dot on tab 0. The banner appears only when the user is
                                // off tab 0 and the first-remind preference is set, and it hides
                                // after 3000 ms.
                                View view = mTabLayout.getTabAt(0).getCustomView();
                                view.findViewById(R.id.tab_dots).setVisibility(View.VISIBLE);
                                if (mViewPager.getCurrentItem() != 0 && SaveDataHelper.getInstance().getDynamicListPreference().isFirstFocusRemind()) {
                                    mFocusRemindView.setVisibility(View.VISIBLE);
                                    mHandler.removeMessages(MSG_CLEAR_FOCUS_REMIND);
                                    mHandler.sendEmptyMessageDelayed(MSG_CLEAR_FOCUS_REMIND, 3000);
                                }
                                // Set whether or not the banner was shown. clearFocusRemind uses
                                // it to hide the dot later.
                                isFocusRemind = true;
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onError(VolleyError error, int requestCode) {}
    };

}
