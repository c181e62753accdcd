/*
 * Runs a two-tab pager: tab 0 is AlbumAllFragment with unsubscribed albums and tab 1 is
 * NewAlbumList with subscribed ones, both built from one list of albums. When the view is created,
 * a cached list from preferences is shown first and then a network request goes out through
 * AlbumDao. A successful response is cached and split by subscription state in initData, which
 * creates the two child fragments on its first call and pushes new lists into them after that.
 * EventBus login events reload the data after a one-second delay through the handler, or clear
 * every subscription if the user is no longer logged in. Follow events change one album's state
 * and split the list again.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.google.gson.Gson;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.event.LoginEvent;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumListBean;
import com.aldatro.bus.sns.dao.AlbumDao;
import com.aldatro.bus.sns.savedata.AlbumAttentionSaveData;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * These lists are given to PagerAdapter in initViewPager and filled later in initData, after
     * which the adapter is notified; index 0 is the all-albums tab and index 1 the subscribed tab.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<TabInfoBean> mTitleList = new ArrayList<>();

    private AlbumAllFragment albumAllFragment;
    private NewAlbumList newAlbumList;
    /**
     * Full album list across both tabs; logOut and follow events change its subscription fields in
     * place before splitting it again.
     */
    private List<AlbumBean> albumBeans = new ArrayList<AlbumBean>();
    private String albumListKey = "albumListKey";
    /**
     * getAlbumList sends a request only while this is false and sets it just before sending.
     */
    private boolean isFetchingData = false;
    private String tag = "albumAllFragmentTag";
    private AlbumDao albumDao;
    /**
     * Set to false once any data has been shown, from cache or network, so a later network error
     * does not cover that content with the retry view.
     */
    private boolean canShowError = true;
    private RelativeLayout relativeLayout;
    private RelativeLayout retryLayout;
    private int t_3;
    private int t_12;
    private int t_13;

    /**
     * Handles message 0, which onLoginEventBus posts one second after a login event: a logged-in
     * user reloads from the network, otherwise logOut runs.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(AppEngine.getInstance().getUserInfoHelper().isLogin())
                        getAlbumList();
                    else {
                        logOut();
                    }

                    break;
            }
        }
    };

    /**
     * Marks every album as unsubscribed ("0") and splits the list again, so all albums move to the
     * all-albums tab.
     */
    private void logOut() {
        if(albumBeans.size() > 0){
            for(int i = 0; i < albumBeans.size(); i++){
                albumBeans.get(i).setIs_subscribed("0");
            }
        }
        initData(albumBeans);
    }

    /**
     * Caches the list under albumListKey; getCacheList reads it back the next time the view is
     * created.
     */
    protected void saveDate(List<AlbumBean> data){
        SaveDataHelper.getInstance().getDynamicListPreference().saveAlbumListData(albumListKey,data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        albumDao=new AlbumDao();
        albumDao.setListener(new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean mData) {
                // A null or empty response leaves the current lists and the cache as they are.
                AlbumListBean albumListBean= (AlbumListBean) mData;
                if(albumListBean==null||albumListBean.getData()==null||albumListBean.getData().size()==0){
                }else {
                    albumBeans = albumListBean.getData();
                    saveDate(albumListBean.getData());
                    initData(albumListBean.getData());
                    isFetchingData = false;
                }

            }

            @Override
            public void onStart(int requestCode) {
                isFetchingData = false;
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // The retry view appears only while nothing has been shown yet.
                if(canShowError){
                    showRetry();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        // The theme color t_3, with a resource fallback, is used for tab title text in initTabs.
        TypedArray ta = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        t_3 = ta.getColor(R.styleable.EvvenixTheme_t_3, ContextCompat.getColor(getContext(), R.color.t_3));
        ta.recycle();
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tabOnTop);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.loadView);
        retryLayout = (RelativeLayout) rootView.findViewById(R.id.retryView);
        // Tapping anywhere on the retry view shows the loading view and requests again.
        TextView view=(TextView) retryLayout.findViewById(R.id.retryImage).findViewById(R.id.loading_retry);
        view.setText("网络不给力，点击屏幕重新加载");
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoad();
                getAlbumList();
            }
        });
        initViewPager();
        return rootView;
    }

    /**
     * showRetry and showLoad each make exactly one of the loading and retry views visible.
     */
    public void showRetry(){
        relativeLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    public void showLoad(){
        relativeLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypedArray ta = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        t_12 = ta.getColor(R.styleable.EvvenixTheme_t_12, getActivity().getResources().getColor(R.color.t_12));
        t_13 = ta.getColor(R.styleable.EvvenixTheme_t_13, getActivity().getResources().getColor(R.color.t_13));
        ta.recycle();
        // Order matters: the loading view goes up first, the cache can then fill the tabs and hide
        // it, and the network response replaces the cached data when it arrives.
        showLoad();
        getCacheList();
        getAlbumList();

    }
    private void getCacheList(){
       List<AlbumBean> tempList=SaveDataHelper.getInstance().getDynamicListPreference().getCacheAlbumListData(albumListKey);
        // An empty cache leaves the loading view in place until the network answers.
        if(tempList!=null&&tempList.size()>0){
            initData(tempList);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshCurrentFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and dropping pending messages stops a delayed login message from running
        // after destroy; requests carrying this fragment's tag are cancelled through the DAO.
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if(albumDao != null){
            albumDao.onDestroy(tag);
        }
    }

    private void initViewPager(){
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // mTitleList is still empty here; initData sets the limit to 2 once both tabs exist.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        mTabLayout.setupWithViewPager(mViewPager);
        // Selecting a tab switches the page and shows that tab's indicator line; an unselected tab
        // hides its line.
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
    }

    private void refreshCurrentFragment(){
        getAlbumList();
    }

    /**
     * Subscribed albums ("1") go into attentionList, sorted newest attention_time first: with
     * times [50, 30], an album at 40 is inserted at index 1, giving [50, 40, 30], and equal times
     * go after the existing one. All other albums are appended to unAttentionList in input order.
     */
    private void classificationAlbum(List<AlbumBean> attentionList, List<AlbumBean> unAttentionList, List<AlbumBean> currentList){
        for(int i=0;i<currentList.size();i++){
            AlbumBean data=currentList.get(i);
            if("1".equals(data.getIs_subscribed())){
                Boolean isAdd=false;
                for (int j=0;j<attentionList.size();j++){
                    if(data.getAttention_time()>attentionList.get(j).getAttention_time()){
                        attentionList.add(j,data);
                        isAdd=true;
                        break;
                    }
                }
                if(!isAdd){
                    attentionList.add(data);
                }
            }else {
                unAttentionList.add(data);
            }
        }
    }

    /**
     * The first call, when both children are null, builds the titles and fragments and passes them
     * their lists as JSON arguments. Later calls split the list again and push the results into
     * the existing children. Both paths then turn off the error view and hide the loading view.
     */
    private void initData(List<AlbumBean> albumBeansTemp){
        albumBeans = albumBeansTemp;
        List<AlbumBean> albumBeansFollow;
        List<AlbumBean> albumBeansUnFollow;
        if(albumAllFragment == null && newAlbumList == null){
            mTitleList.clear();
            mTitleList.add(new TabInfoBean("专辑","3","1"));
            mTitleList.add(new TabInfoBean("订阅","3","2"));
            albumBeansFollow = new ArrayList<AlbumBean>();
            albumBeansUnFollow = new ArrayList<AlbumBean>();
            classificationAlbum(albumBeansFollow, albumBeansUnFollow, albumBeansTemp);
            albumAllFragment = AlbumAllFragment.newInstance(new Gson().toJson(albumBeansUnFollow));
            mFragmentList.add(albumAllFragment);
            newAlbumList = NewAlbumList.newInstance(new Gson().toJson(albumBeansFollow), NewAlbumList.TYPE_FOLLOW);
            mFragmentList.add(newAlbumList);
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setOffscreenPageLimit(2);
            initTabs();
        }else{
            albumBeansFollow = new ArrayList<AlbumBean>();
            albumBeansUnFollow = new ArrayList<AlbumBean>();
            classificationAlbum(albumBeansFollow, albumBeansUnFollow, albumBeansTemp);
            albumAllFragment.updateList(albumBeansUnFollow);
            newAlbumList.changeList(albumBeansFollow);
        }
        canShowError=false;
        relativeLayout.setVisibility(View.GONE);
    }

    /**
     * Gives each tab a custom view with t_3 text; the current page's tab gets 16sp text and a
     * visible indicator line, and after that setTabSelected changes only the indicator.
     */
    private void initTabs(){
        int len = mTabLayout.getTabCount();
        for (int i = 0; i < len; i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_home, null);
            TextView tabItemName = (TextView) tabView.findViewById(R.id.tab_name);
            ImageView indicatorLineView = (ImageView) tabView.findViewById(R.id.indicator_line);
            indicatorLineView.setImageResource(R.drawable.ksc_album_bar);
            tabItemName.setText(mTitleList.get(i).getName());
            tabItemName.setTextColor(t_3);
            if (i == mViewPager.getCurrentItem()) {

                tabItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tabView.findViewById(R.id.indicator_line).setVisibility(View.VISIBLE);
            }
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabView);
            }
        }
    }

    private void setTabSelected(TabLayout.Tab tab, boolean selected) {
        if (tab != null && tab.getCustomView() != null) {
            View customView = tab.getCustomView();
            customView.findViewById(R.id.indicator_line).setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go to the current page's fragment, and only while it is added and visible. The
        // request code is masked to its low 16 bits, because the support library keeps routing
        // data in the upper bits for codes started from nested fragments.
        int index = mViewPager != null ? mViewPager.getCurrentItem() : 0;// 获得当前Fragment的
        Fragment fragment = mFragmentList.get(index);
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            fragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
        }


    }

    /**
     * For each subscribed album in the attention preference, sends its id and update time as
     * "id-update_time" under params[ids][i]. Here i is the index in the stored list, so
     * unsubscribed entries leave gaps: entry 2 with id 15 and time 1600 gives params[ids][2] =
     * "15-1600".
     */
    protected void getAlbumList(){
        if(!isFetchingData){
            isFetchingData = true;
            HashMap<String, String> params = new HashMap<>();
            List<AlbumBean> list = SaveDataHelper.getInstance().getAlbumAttionPreference().getData(AlbumAttentionSaveData.ALBUM_LIST_KEY);
            if(list!=null&&!list.isEmpty()&&list.size()>0){
                for(int i = 0; i< list.size();i++){
                    AlbumBean albumBeanForIds=list.get(i);
                    if(albumBeanForIds != null && "1".equals(albumBeanForIds.getIs_subscribed())){
                        if("示例用户".equals(list.get(i).getNick_name())){
                            Log.d("aaaaa", albumBeanForIds.getUpdate_time() + "");
                        }
                        params.put("params[ids][" + i + "]", albumBeanForIds.getId()+"-"+albumBeanForIds.getUpdate_time());
                    }
                }
            }
            albumDao.getAllAlbumList(params,100,tag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEventBus(LoginEvent loginEvent) {
        // Message 0 is handled in mHandler one second later, where the login state is checked.
        mHandler.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * Finds albums with the same id, copies the new subscription flag and stamps the current time,
     * so a newly followed album sorts to the top of the subscribed tab; then both tabs are
     * updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEventBus(AlbumBean albumBean){
        long time = System.currentTimeMillis();
        for( int i = 0; i < albumBeans.size(); i++){
            if(albumBeans.get(i).getId().equals(albumBean.getId())){
                albumBeans.get(i).setIs_subscribed(albumBean.getIs_subscribed());
                albumBeans.get(i).setAttention_time(time);
            }
        }
        initData(albumBeans);
    }

    /**
     * Saves the current list, with any subscription changes, to the same cache that getCacheList
     * reads.
     */
    public void finishApp(){
        saveDate(albumBeans);
    }

}
