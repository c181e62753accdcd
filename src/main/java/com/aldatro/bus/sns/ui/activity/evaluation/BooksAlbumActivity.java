/*
 * Shows one picture-book album, identified by the "content_id" string taken from the launching
 * intent. onCreate builds the listeners, wires the fixed views, creates a BooksAlbumControl with
 * the album listener and asks it for the album. The listener callbacks then drive the page: each
 * one swaps a loading view, a retry view or a freshly inflated content view into the single
 * container. The content view holds an app bar (cover, title, intro and tags), a two-page pager
 * (intro fragment and book-list fragment) with custom tabs, and a bottom bar for collecting,
 * adding to the plan and sharing. The app bar's scroll offset is reduced to three states that
 * restyle the toolbar.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.music.activity.PlayerBindBaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.BooksAlbumBean;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.BooksAlbumControl;
import com.aldatro.bus.sns.control.IBooksAlbumListener;
import com.aldatro.bus.sns.tools.BookAlbumShareHelper;
import com.aldatro.bus.sns.tools.DownloadPicBookHelper;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.sns.ui.fragment.BooksIntroFragment;
import com.aldatro.bus.sns.ui.fragment.PicBooksListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘本专辑页面
 */

public class BooksAlbumActivity extends PlayerBindBaseActivity {

    /**
     * Tab i is labelled mTabNames[i] in initTab, so this order must match the fragment order in
     * initViewPager: index 0 is the intro and index 1 is the book list.
     */
    private String[] mTabNames = {"介绍", "绘本列表"};

    /**
     * Derived from the app bar's vertical offset in mAppBarListener, which calls refreshToolbar
     * only when the state actually changes.
     */
    private enum AppBarStatus{
        COLLAPSED,      // 完全收起
        INTERNEDIATE,   // 展开或收起的中间过程
        EXPANDED        // 完全展开
    }


    /**
     * Stays null until the first offset callback, so the toolbar keeps its layout styling until
     * the app bar reports an offset.
     */
    private AppBarStatus mAppBarStatus;             // AppBarLayout 状态
    private BooksAlbumControl mControl;             // 绘本专辑控制层
    private IBooksAlbumListener mBooksAlbumListener;// 绘本专辑监听器

    private ImageView mAlbumCoverIv;
    private TextView mAlbumTitleTv;
    private TextView mAlbumIntroTv;
    private FlexboxLayout mAlbumTagLayout;
    private ViewPager mViewPager;
    private BooksIntroFragment mIntroFragment;
    private PicBooksListFragment mBooksListFragment;


    private FrameLayout mContainerLayout;

    /**
     * Inflated lazily on the first failure and reused by every later failure, so its retry click
     * listener is attached only once.
     */
    private View mRetryView;
    private View mBotView;            // 底部控件布局，包括收藏，加入计划，分享
    private RelativeLayout mToolBar;
    private TextView mToolBarTv;
    private TextView mCollectTv;
    private FrameLayout mAddPlanLayout;
    private TextView mAddPlanTv;
    private View mPlanDivView;
    private AppBarLayout mAppBarLayout;

    private View mTabShadow;
    private TabLayout mTabLayout;

    /**
     * Null if there is no intent or the extra is absent; it is passed to getAllBooksInfo
     * unchanged.
     */
    private String mAlbumId;

    private View.OnClickListener mClickListener;
    private AppBarLayout.OnOffsetChangedListener mAppBarListener;
    private TabLayout.OnTabSelectedListener mTabChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_album);
        // Must run before initView and addRetryView, because they attach mClickListener. Called
        // later, those views would get a null listener and ignore clicks.
        createListener();

        Intent intent = getIntent();
        if(intent != null){
            mAlbumId = intent.getStringExtra("content_id");
        }

        initView();
        addTitleView();
        // The listener has to be registered before getBooksAlbumData, because the request's
        // results reach the page only through it.
        mControl = new BooksAlbumControl(this);
        mControl.setBooksAlbumListener(mBooksAlbumListener);
        getBooksAlbumData();
        UMengAgent.onEvent(this,getResources().getString(R.string.f_yybtj_explore_booklist));
    }

    private void initView(){
        mContainerLayout = findViewById(R.id.books_album_container);
        mBotView = findViewById(R.id.books_album_bot_layout);
        mCollectTv = findViewById(R.id.books_bot_left_tv);
        mAddPlanLayout = findViewById(R.id.books_bot_add_layout);
        mAddPlanTv = findViewById(R.id.books_bot_add);
        mPlanDivView = findViewById(R.id.books_bot_div);
        TextView shareTv = findViewById(R.id.books_bot_right_tv);
        shareTv.setText("分享");
        mCollectTv.setOnClickListener(mClickListener);
        mAddPlanLayout.setOnClickListener(mClickListener);
        shareTv.setOnClickListener(mClickListener);
        findViewById(R.id.books_bot_right_tv).setOnClickListener(mClickListener);
        findViewById(R.id.books_album_back).setOnClickListener(mClickListener);
    }

    private void addTitleView(){
        mToolBar = findViewById(R.id.books_album_toolbar);
        mToolBarTv = (TextView)findViewById(R.id.toolbar_title);
    }

    /**
     * 添加正在加载界面
     */
    private void addLoadingView(){
        // Hides the bottom bar and zeroes the container's bottom margin so the loading view
        // reaches the screen bottom. addIntroView restores the margin.
        mBotView.setVisibility(View.GONE);
        View loadingLayout = LayoutInflater.from(this).inflate(R.layout.global_empty_loading,null,false);
        mContainerLayout.removeAllViews();
        mContainerLayout.addView(loadingLayout);

        // The cast requires the container's layout params to be RelativeLayout params; any other
        // parent layout would throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        params.bottomMargin = 0;
    }

    /**
     * 添加失败重试界面
     */
    private void addRetryView(){
        mBotView.setVisibility(View.GONE);
        if(mRetryView == null){
            mRetryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading,null,false);
            mRetryView.setVisibility(View.VISIBLE);
            mRetryView.findViewById(R.id.global_retry_loading).setOnClickListener(mClickListener);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        params.bottomMargin = 0;
        mContainerLayout.removeAllViews();
        mContainerLayout.addView(mRetryView);
    }

    /**
     * 添加绘本专辑介绍界面
     */
    private void addIntroView(){
        mBotView.setVisibility(View.VISIBLE);

        // A new view is inflated on every successful load, and all the field references are
        // repointed to it. The offset and tab listeners are attached to the new app bar and tab
        // layout.
        View introView = LayoutInflater.from(this).inflate(R.layout.books_album_info,null);
        mAppBarLayout = introView.findViewById(R.id.books_album_appbar_layout);
        mAlbumCoverIv = introView.findViewById(R.id.books_album_cover);
        mAlbumTitleTv = introView.findViewById(R.id.books_album_title);
        mAlbumIntroTv = introView.findViewById(R.id.books_album_intro);
        mAlbumTagLayout = introView.findViewById(R.id.books_album_tag_layout);
        mTabLayout = introView.findViewById(R.id.tabOnTop);
        mViewPager = introView.findViewById(R.id.books_album_viewpager);
        mTabShadow = introView.findViewById(R.id.books_album_tab_shadow);
        mAppBarLayout.addOnOffsetChangedListener(mAppBarListener);
        mTabLayout.setOnTabSelectedListener(mTabChangedListener);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        // This 50dp margin leaves room for the bottom bar made visible above. It is the same value
        // that getSongWidgetMarginBottom returns.
        params.bottomMargin = UiUtils.dip2px(this,50);

        mContainerLayout.removeAllViews();
        mContainerLayout.addView(introView);
    }

    /**
     * Expanded hides the title on a transparent bar with no tab shadow. Collapsed shows the title
     * on the themed b_2 background. The intermediate state stays transparent and is the only state
     * that shows the tab shadow.
     */
    private void refreshToolbar(){
        if(mAppBarStatus == AppBarStatus.EXPANDED){
            mToolBarTv.setAlpha(0);
            mToolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTabShadow.setVisibility(View.GONE);
        } else if(mAppBarStatus == AppBarStatus.COLLAPSED){
            mToolBarTv.setAlpha(1);
            mToolBar.setBackgroundColor(ThemeUtil.getTextColor(this, R.attr.b_2));
            mTabShadow.setVisibility(View.GONE);
        } else{
            mToolBarTv.setAlpha(0);
            mToolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTabShadow.setVisibility(View.VISIBLE);
        }
    }

    private void initTab() {
        // setupWithViewPager makes one tab per adapter page, so initViewPager must have set the
        // adapter first. The loop then replaces each tab's view with a custom one.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabNames.length; i++){
            View view = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null);
            View indicater = view.findViewById(R.id.indicator_line);
            indicater.setBackgroundResource(R.drawable.b22_c4px);
            RelativeLayout.LayoutParams indparams = (RelativeLayout.LayoutParams) indicater.getLayoutParams();
            indparams.height = UiUtils.dip2px(this,3f);
            TextView textView = view.findViewById(R.id.tab_name);
            textView.setText(mTabNames[i]);
            // Only the tab of the current page starts in the selected style. Because initViewPager
            // may jump to page 1, the list tab can be the one styled here.
            if(i == mViewPager.getCurrentItem()){
                textView.setTextColor(ThemeUtil.getTextColor(this,R.attr.t_7));
                indicater.setVisibility(View.VISIBLE);
            }
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // getTabAt returns null for an index past the last tab, so any name without a page is
            // skipped.
            if (tab != null) tab.setCustomView(view);
        }
    }

    private void setTabSelected(TabLayout.Tab tab, boolean selected){
        // Tabs without a custom view are ignored, which covers callbacks that arrive before
        // initTab has run.
        if (tab == null || tab.getCustomView() == null) return;

        View view = tab.getCustomView();
        TextView textView = view.findViewById(R.id.tab_name);
        View indicator = view.findViewById(R.id.indicator_line);
        textView.setTextColor(selected ? ThemeUtil.getTextColor(this,R.attr.t_7) : ThemeUtil.getTextColor(this, R.attr.t_3));
        indicator.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * collection and addPlan are the album's isFav and isInDayList flags, where 1 means set.
     */
    private void initViewPager(int collection, int addPlan) {
        List<Fragment> fragmentList = new ArrayList<>(2);
        mIntroFragment = new BooksIntroFragment();
        mBooksListFragment = new PicBooksListFragment();
        fragmentList.add(mIntroFragment);
        fragmentList.add(mBooksListFragment);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), fragmentList, null);
        mViewPager.setAdapter(adapter);
        // For example, isFav=0 and isInDayList=1 opens the book-list page; 0 and 0 leaves the
        // pager on the intro page.
        if(collection == 1 || addPlan == 1){
            //当有一种状态为true时，viewpager的下标切换为1（到达绘本列表页）
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * 请求数据
     */
    private void getBooksAlbumData(){
        mControl.getAllBooksInfo(mAlbumId);
    }

    /**
     * 设置页面数据
     *
     */
    private void setBooksInfoData(BooksAlbumBean.BooksAlbumDetail booksAlbumBean){
        // An empty cover URL hides the image view; otherwise the image is loaded and given a b_1
        // background.
        String coverUrl = booksAlbumBean.getCover();
        if(TextUtils.isEmpty(coverUrl)){
            mAlbumCoverIv.setVisibility(View.GONE);
        } else{
            ImageLoader.getInstance().displayImage(coverUrl,mAlbumCoverIv);
            BtnStyleUtils.setNormalBackground(this,mAlbumCoverIv, R.color.b_1,5);
        }

        String title = booksAlbumBean.getName();
        // An empty title hides the title view and clears the toolbar title, so the toolbar never
        // shows a stale name.
        if(TextUtils.isEmpty(title)){
            mAlbumTitleTv.setVisibility(View.GONE);
            mToolBarTv.setText("");
        } else{
            mAlbumTitleTv.setText(title);
            mToolBarTv.setText(title);
        }

        String createName = booksAlbumBean.getCreator();
        String unit = booksAlbumBean.getSuitableAgeUnit();
        // Empty values fall back to "用户" for the creator and "月" for the unit. The format string
        // receives creator, begin age, end age and unit in that order. For example, an empty
        // creator, 3, 6 and an empty unit give "用户", 3, 6, "月".
        if(TextUtils.isEmpty(createName)){
            createName = "用户";
        }
        if(TextUtils.isEmpty(unit)){
            unit = "月";
        }
        String intro = String.format(getResources().getString(R.string.snsbus_books_intro),
                createName,booksAlbumBean.getSuitableAgeBegin(),booksAlbumBean.getSuitableAgeEnd(),unit);
        mAlbumIntroTv.setText(intro);
        setBooksAlbumTag(booksAlbumBean.getTags());
    }

    private void setBooksAlbumTag(List<BooksAlbumBean.BooksAlbumTag> booksTagList){
        // A null or empty list hides the tag row and adds no tags.
        if(booksTagList == null || booksTagList.size() == 0){
            mAlbumTagLayout.setVisibility(View.GONE);
            return;
        }
        mAlbumTagLayout.removeAllViews();
        // 10dp serves as both the tag's horizontal padding and the gap between tags; 26dp is each
        // tag's fixed height.
        int margin = UiUtils.dip2px(this,10);
        int height = UiUtils.dip2px(this,26);
        for(int i = 0; i < booksTagList.size(); i ++){
            BooksAlbumBean.BooksAlbumTag tagBean = booksTagList.get(i);
            if(tagBean == null){
                continue;
            }
            TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(margin,0,margin,0);
            textView.setBackgroundResource(R.drawable.bg_l7_c20px);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            textView.setText(tagBean.getName());
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            // The gap depends on the list index, not on how many tags were added. If entry 0 is
            // null, the first tag shown still gets a left margin.
            if(i > 0){
                params.leftMargin = margin;
            }
            textView.setLayoutParams(params);
            mAlbumTagLayout.addView(textView);
        }
    }

    private void setPicBookDetailDes(BooksAlbumBean.BooksAlbumDetail booksAlbumBean) {
        // Relies on mIntroFragment, which initViewPager creates, so showDataView calls this after
        // initViewPager.
        mIntroFragment.setBooksDetail(booksAlbumBean.getRecommendReason(),booksAlbumBean.getJs(),booksAlbumBean.getCss(),booksAlbumBean.getDetail());
    }

    private void setPicBookListData(List<PicBookBean> listData){
        // mBooksListFragment is also set only in initViewPager, so this depends on showDataView
        // having run first.
        mBooksListFragment.setPicBookListData(listData);
    }

    private void setCollectionData(int status){
        // Only 1 counts as collected; any other value shows the not-collected icon and label.
        if(status == 1){
            mCollectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xq_collection_p,0,0,0);
            mCollectTv.setText("已收藏");
        } else{
            mCollectTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xq_collection_huise_d,0,0,0);
            mCollectTv.setText("收藏");
        }
    }

    private void setAddPlanData(int status){
        // 1 means the album is in the plan: the label offers removal on a transparent background
        // with a delete icon and a visible divider. Any other value shows the add style on the
        // themed b_22 background with no icon.
        if(status == 1){
            mAddPlanTv.setText("从计划中移除");
            mAddPlanLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            mAddPlanTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.song_sheet_delete,0,0,0);
            mAddPlanTv.setTextAppearance(this,R.style.textRemovePlan);
            mPlanDivView.setVisibility(View.VISIBLE);
        } else{
            mAddPlanTv.setText("加入计划");
            mAddPlanLayout.setBackgroundColor(ThemeUtil.getTextColor(this, R.attr.b_22));
            mAddPlanTv.setTextAppearance(this,R.style.textAddPlan);
            mAddPlanTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            mPlanDivView.setVisibility(View.GONE);
        }
    }

    private void createListener(){
        mClickListener = v -> {
            int id = v.getId();
            // Shows the loading view at once, then issues the same request as onCreate.
            if(id == R.id.global_retry_loading){
                addLoadingView();
                getBooksAlbumData();
            } else if(id == R.id.books_bot_left_tv){
                // Collect and plan actions need a logged-in user. Otherwise the login page opens
                // and the control is not called.
                if(!AppEngine.getInstance().getUserInfoHelper().isLogin()){
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(BooksAlbumActivity.this, TopicHelper.EXTERNAL_LOGIN_HOME, null);
                } else{
                    mControl.changeCollection();
                }
            } else if(id == R.id.books_bot_add_layout){
                if(!AppEngine.getInstance().getUserInfoHelper().isLogin()){
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(BooksAlbumActivity.this, TopicHelper.EXTERNAL_LOGIN_HOME, null);
                } else{
                    mControl.changeDayPlan();
                }
            } else if(id == R.id.books_bot_right_tv){
                UMengAgent.onEvent(this,getResources().getString(R.string.f_yybtj_explore_booklist_share));
                // The album info comes from the control and is null before a successful load, in
                // which case a failure toast is shown instead of sharing.
                BooksAlbumBean.BooksAlbumDetail bookAlbumInfo = mControl.getBookAlbumInfo();
                if(bookAlbumInfo == null){
                    ToastUtil.showToast(BooksAlbumActivity.this,"分享失败，请稍候再试");
                    return;
                }
                BookAlbumShareHelper bookAlbumShareHelper = new BookAlbumShareHelper(this);
                bookAlbumShareHelper.setShareAlbumInfo(
                        bookAlbumInfo.getName(),
                        bookAlbumInfo.getRecommendReason(),
                        bookAlbumInfo.getCover(),
                        bookAlbumInfo.getShareUrl(),
                        BusConstants.MULTI_MEDIA_TYPE_BOOKS);
                bookAlbumShareHelper.startBus();
            } else if(id == R.id.books_album_back){
                ActivityUtils.goBack(BooksAlbumActivity.this);
            }
        };
        mAppBarListener = (appBarLayout, verticalOffset) -> {
            // An offset of 0 means fully expanded, and a magnitude at or beyond the total scroll
            // range means collapsed. For example, with a range of 300, offset -300 gives COLLAPSED
            // and -120 gives INTERNEDIATE.
            if(verticalOffset == 0){
                // The status guard means the toolbar is restyled once per state change rather than
                // on every scrolled pixel.
                if(mAppBarStatus != AppBarStatus.EXPANDED){
                    mAppBarStatus = AppBarStatus.EXPANDED;
                    refreshToolbar();
                }
            } else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
                if(mAppBarStatus != AppBarStatus.COLLAPSED){
                    mAppBarStatus = AppBarStatus.COLLAPSED;
                    refreshToolbar();
                }
            } else{
                if(mAppBarStatus != AppBarStatus.INTERNEDIATE){
                    mAppBarStatus = AppBarStatus.INTERNEDIATE;
                    refreshToolbar();
                }
            }
        };
        mTabChangedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelected(tab,true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabSelected(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        mBooksAlbumListener = new IBooksAlbumListener(){
            @Override
            public void showLoadingView() {
                addLoadingView();
            }

            @Override
            public void showDataError(String errorMessage) {
                // Any error, whatever its message, shows the retry view.
                addRetryView();
            }

            @Override
            public void showDataView(BooksAlbumBean.BooksAlbumDetail booksAlbumBean) {
                // The order matters. addIntroView creates the views that the later steps touch,
                // initViewPager must set the adapter before initTab builds tabs from it, and
                // setPicBookDetailDes needs the fragment made by initViewPager.
                addIntroView();
                initViewPager(booksAlbumBean.getIsFav(), booksAlbumBean.getIsInDayList());
                initTab();
                setCollectionData(booksAlbumBean.getIsFav());
                setAddPlanData(booksAlbumBean.getIsInDayList());
                setBooksInfoData(booksAlbumBean);
                setPicBookDetailDes(booksAlbumBean);
                // The detail is handed to the shared download helper, whose destroy is called on
                // the same instance in onDestroy.
                DownloadPicBookHelper.getInstance().setBookAlbumDetail(booksAlbumBean);
            }

            @Override
            public void showListData(List<PicBookBean> listData) {
                setPicBookListData(listData);
            }

            @Override
            public void changeCollectView(int isFav) {
                setCollectionData(isFav);
            }

            @Override
            public void changePlanView(int isInDayList) {
                setAddPlanData(isInDayList);
            }
        };
    }

    @Override
    public int getSongWidgetMarginBottom() {
        // The 50dp here matches the container's bottom margin set in addIntroView.
        return UiUtils.dip2px(this,50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mControl is created in onCreate, so it is non-null here whenever onCreate ran to that
        // point.
        mControl.onDestroy();
        DownloadPicBookHelper.getInstance().destroy();
    }

}
