/*
 * Search screen where one query is run across a row of result pages, one page per media type,
 * shown in a tab pager. onCreate builds the views and the pager adapter, then fills the tabs from
 * cached media types and the history list from stored preferences. Hot-word tags come from a
 * cached response, and onPause writes the history back. The keyboard search action, a tapped
 * history item and a tapped hot word all end in doSearch. doSearch hides the top layout holding
 * history and hot words, and a touch on the edit box shows it again.
 */
package com.aldatro.bus.sns.ui.activity.multimedia;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.custom.widget.CustomViewPager;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.base.bean.MediaTypeListBean;
import com.aldatro.bus.base.bean.SearchHotWordsListBean;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.sns.ui.adapter.multimedia.FindSearchHistoryAdapter;
import com.aldatro.bus.sns.ui.fragment.multimedia.FindSearchResultFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindSearchActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEditText;
    private ImageView mDeleteView;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private List<TabInfoBean> mTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    private RecyclerView mHistoryListView;
    private FindSearchHistoryAdapter mHistoryAdapter;
    private View mTopLayout;

    private TextView mHotWordsTitleView;
    private TagFlowLayout mHotWordsView;

    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so the value is already in place while the base class
        // runs its own creation.
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_search);
        hiddenAcitonBar();

        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();

        // The tab colours are read before setupViews and initData because initTabData calls
        // setupTabView, which paints the tab text with them. Each colour falls back to the
        // matching colour resource when the theme lacks the attribute.
        TypedArray attr = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        normalTextColor = attr.getColor(R.styleable.EvvenixTheme_t_3, getResources().getColor(R.color.t_3));
        selectedTextColor = attr.getColor(R.styleable.EvvenixTheme_t_7, getResources().getColor(R.color.t_7));
        attr.recycle();

        // Order matters: setupViews creates mPagerAdapter and mHistoryListView, which initData
        // then fills. Running initData first would leave both null.
        setupViews();
        initData();

        mEditText.requestFocus();
        SmileyPickerUtility.showKeyBoard(mEditText);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores the adapter's current list on every pause, so terms added by doSearch survive the
        // activity.
        SaveDataHelper.getInstance().getEducationPreference().saveSearchHistory(mHistoryAdapter.getDataList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        rxRequest.destroy();
        // Clearing the container disposes the hot-words request subscription that initHistoryData
        // added, if it is still pending.
        compositeDisposable.clear();
    }

    @Override
    public boolean isAddPlayer(){
        return false;
    }

    private void setupViews(){
        mEditText = (EditText) findViewById(R.id.edittext);
        mDeleteView = (ImageView) findViewById(R.id.delete_view);

        mTabLayout = (TabLayout) findViewById(R.id.tabOnTop);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

        mTopLayout = findViewById(R.id.top_layout);
        mHistoryListView = (RecyclerView) findViewById(R.id.history_list);

        mHotWordsTitleView = (TextView) findViewById(R.id.hot_words_title);
        mHotWordsView = (TagFlowLayout) findViewById(R.id.hot_words);

        BtnStyleUtils.setNormalBackground(this, mEditText, R.color.b_3, 15);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnEditorActionListener(mEditorActionListener);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the edit box brings back the history and hot-word area that doSearch
                // hid. Returning false lets the EditText still handle the touch for caret and
                // keyboard.
                mTopLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        findViewById(R.id.cacel_btn).setOnClickListener(this);
        findViewById(R.id.delete_view).setOnClickListener(this);

        findViewById(R.id.scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the scroll area closes the keyboard. Returning false leaves
                // scrolling unaffected.
                SmileyPickerUtility.hideSoftInput(mEditText);
                return false;
            }
        });

        initViewPager();
    }

    private void initViewPager(){
        // The adapter gets the same list objects that initTabData fills later, which is why a
        // plain notifyDataSetChanged is enough to show the new pages.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // mTitleList is still empty here. initTabData sets the limit again once the real page
        // count is known.
        mViewPager.setOffscreenPageLimit(mTitleList.size());

        mTabLayout.setupWithViewPager(mViewPager);

        // A tab selection switches the pager and recolours the custom tab text. The previously
        // selected tab is reset to the normal colour through onTabUnselected.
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

    private void initData(){
        initTabData();

        initHistoryData();
    }

    /**
     * Builds one tab per cached media type with a fixed "全部" entry in front. A missing bean or a
     * missing data list yields just that single tab.
     */
    private void initTabData() {
        mTitleList.clear();

        MediaTypeListBean mediaTypeListBean = SaveDataHelper.getInstance().getEducationPreference().getMediaTypeList();
        List<MediaTypeListBean.DataBean> list = null;
        if(mediaTypeListBean != null){
            list = mediaTypeListBean.getData();
        }

        if(list == null){
            list = new ArrayList<>();
        }

        MediaTypeListBean.DataBean allData = new MediaTypeListBean.DataBean();
        allData.setName("全部");
        // The leading tab's redirect data is "-1"; createFragment passes it to its fragment inside
        // the TabInfoBean.
        allData.setRedirectData("-1");
        list.add(0, allData);

        for(MediaTypeListBean.DataBean data : list){
            mTitleList.add(new TabInfoBean(data.getName(), data.getRedirectData(), ""));
        }

        int size = mTitleList.size();
        // Because createFragment only returns null for a null info, each title normally gets one
        // fragment at the same index. doSearch relies on that when it treats pager positions as
        // fragment indexes.
        for(int i=0; i<size; i++){
            Fragment fragment = createFragment(mTitleList.get(i));
            if(fragment != null) {
                mFragmentList.add(fragment);
            }
        }

        // For example, three cached types give four tabs and a fixed, evenly split bar. Six types
        // give seven tabs and a scrollable bar.
        mTabLayout.setTabMode(size <= 5 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);

        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(size);
        // This runs after notifyDataSetChanged because the TabLayout builds its tabs from the
        // adapter's pages, and custom views can only be attached to tabs that exist.
        setupTabView();
        mViewPager.setCurrentItem(0);
    }

    /**
     * Each page is a FindSearchResultFragment that receives its TabInfoBean under "page_type". A
     * null info yields null, which initTabData skips.
     */
    private Fragment createFragment(TabInfoBean info){
        Fragment fragment = null;

        if(info != null){
            Bundle args = new Bundle();
            args.putSerializable("page_type", info);

            fragment = new FindSearchResultFragment();
            fragment.setArguments(args);
        }

        return fragment;
    }

    private int normalTextColor;
    private int selectedTextColor;

    /**
     * Replaces each tab's default view with an inflated item_tab_home layout. The pager's current
     * item gets the selected colour and all other tabs get the normal one. An exception while
     * building one tab is caught, so the remaining tabs are still processed.
     */
    private void setupTabView(){
        int len = mTitleList.size();
        for(int i=0; i<len; i++) {
            try {
                View v = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null);
                TextView text = (TextView) v.findViewById(R.id.tab_name);
                text.setText(mTitleList.get(i).getName());
                if(i == mViewPager.getCurrentItem()){
                    text.setTextColor(selectedTextColor);
                }else{
                    text.setTextColor(normalTextColor);
                }

                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(v);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Only tabs that already carry a custom view from setupTabView are recoloured. Others are left
     * alone.
     */
    private void setTabSelected(TabLayout.Tab tab, boolean selected){
        if (tab != null && tab.getCustomView() != null) {
            View v = tab.getCustomView();
            TextView text = (TextView) v.findViewById(R.id.tab_name);
            if(selected) {
                text.setTextColor(selectedTextColor);
            }else{
                text.setTextColor(normalTextColor);
            }
        }
    }

    private void initHistoryData(){
        List<String> data = SaveDataHelper.getInstance().getEducationPreference().readSearchHistory();
        // Tapping a history entry puts it in the box, moves the caret to the end and searches.
        // Empty entries are ignored.
        mHistoryAdapter = new FindSearchHistoryAdapter(this, new FindSearchHistoryAdapter.ItemClickListener() {
            @Override
            public void itemClick(String words) {
                if(!TextUtils.isEmpty(words)) {
                    mEditText.setText(words);
                    mEditText.setSelection(words.length());

                    doSearch(words);
                }
            }
        });
        mHistoryAdapter.setDataList(data);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setLayoutManager(new WrapLinearLayoutManager(this));
        mHistoryListView.setNestedScrollingEnabled(false);

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("api", EducationUrlHelper.METHOD_SEARCH_HOT_WORDS);
        // Hot words come only from the cached response keyed by the hot-words API name. With no
        // cache, or a cache without a keyword list, the title and tag views keep their layout
        // visibility.
        SearchHotWordsListBean bean = (SearchHotWordsListBean) GameApiClient.getCacheData(mapParam, SearchHotWordsListBean.class);
        if(bean != null && bean.getData() != null && bean.getData().getKeywordList() != null){
            mHotWordsTitleView.setVisibility(View.VISIBLE);
            mHotWordsView.setVisibility(View.VISIBLE);

            final List<String> allWordsList = bean.getData().getKeywordList();
            // At most eight tags are shown. A list of 12 words becomes its first 8, through a
            // subList view backed by the full list.
            final List<String> keywordList = (allWordsList.size() > 8 ? allWordsList.subList(0, 8) : allWordsList);
            mHotWordsView.setAdapter(new TagAdapter(keywordList) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    View v = LayoutInflater.from(FindSearchActivity.this).inflate(R.layout.item_search_hot_words, mHotWordsView, false);
                    TextView text = (TextView) v.findViewById(R.id.textview);
                    text.setText((String)o);
                    BtnStyleUtils.setNormalBackground(FindSearchActivity.this, text, R.color.b_8, 5);
                    return v;
                }
            });
            mHotWordsView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // position indexes keywordList, the same list handed to the TagAdapter, so the
                    // tapped tag maps to its own word.
                    String words = keywordList.get(position);
                    mEditText.setText(words);
                    mEditText.setSelection(words.length());

                    doSearch(words);

                    // Returning true marks the tag click as consumed.
                    return true;
                }
            });
        }

        // Requests a fresh hot-words list. The subscription goes into compositeDisposable so
        // onDestroy can dispose it.
        Disposable disposable = rxRequest.getSearchHotWordsList().subscribe(new Consumer<SearchHotWordsListBean>() {
            @Override
            public void accept(@NonNull SearchHotWordsListBean bean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

            }
        });

        compositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cacel_btn) {
            finish();
        } else if (id == R.id.delete_view) {
            // Clearing the text fires mTextWatcher, which hides the delete icon again.
            mEditText.setText("");
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        /**
         * 编辑框的文字发生改变之前的回调方法
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * 编辑框的文字发生改变的回调方法
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * 编辑框的文字发生改变之后的回调方法
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The delete icon is visible only while the box holds at least one character.
            String text = s.toString();
            try {
                int strLen = text.length();
                if (strLen == 0) {
                    mDeleteView.setVisibility(View.GONE);
                } else {
                    mDeleteView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the keyboard's search action is handled. The text is trimmed first, so input of
            // only spaces becomes empty and doSearch ignores it. Other actions return false and
            // keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = mEditText.getText().toString().trim();
                doSearch(key);

                handled = true;
            }
            return handled;
        }
    };

    /**
     * An empty key does nothing. Otherwise the key goes into history and every result page is
     * cleared with it, but only the page at the pager's current position searches at once. For
     * example, with four tabs and page 2 showing, all four get clearFragmentData(key) and only
     * page 2 gets reSearchData.
     */
    private void doSearch(String key){
        if(!TextUtils.isEmpty(key)) {
            mTopLayout.setVisibility(View.GONE);
            SmileyPickerUtility.hideSoftInput(mEditText);

            mHistoryAdapter.addHistoryItem(key);

            int currentIndex = mViewPager.getCurrentItem();
            int size = mFragmentList.size();
            for (int i = 0; i < size; i++) {
                // The cast holds because createFragment only creates FindSearchResultFragment
                // instances.
                FindSearchResultFragment fragment = (FindSearchResultFragment) mFragmentList.get(i);
                fragment.clearFragmentData(key);
                if(i == currentIndex){
                    fragment.reSearchData();
                }
            }
        }
    }

}
