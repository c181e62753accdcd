/*
 * Shows the detail page of one picture book and lets the user buy, read or share it. The book id
 * comes from the "content_id" intent extra and is passed to PicBookDetailControl, which reports
 * back through an IPicBookDetailListener; each callback swaps the whole content of
 * mContainerLayout for a loading view, a retry view or the inflated detail view. createListener
 * must run before initView and before the control is built, because both take listener fields that
 * it assigns. One shared click listener serves the bottom bar, the back button and the retry view.
 * The AppBar offset listener restyles the title as the header collapses and expands.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.custom.widget.roundedimageview.RoundedImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.music.activity.PlayerBindBaseActivity;
import com.evvenix.ui.adapter.ViewPagerAdapter;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.bean.PicBookBaseBean;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.control.IPicBookDetailListener;
import com.aldatro.bus.sns.control.PicBookDetailControl;
import com.aldatro.bus.sns.tools.BookAlbumShareHelper;
import com.aldatro.bus.sns.tools.DownloadPicBookHelper;
import com.aldatro.bus.sns.ui.activity.WebViewActivity;
import com.aldatro.bus.sns.ui.adapter.CatalogDialogAdapter;
import com.aldatro.bus.sns.ui.dialog.CatalogListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity built on the player-binding base class; mControl holds the loaded detail, and the click
 * handlers read it back from there rather than from a field of this class.
 */
public class PicBookDetailActivity extends PlayerBindBaseActivity {

    /**
     * Book id read from the intent; null if the extra is absent, and passed as is to the control
     * on the first load and on each retry.
     */
    private String mBookId;

    private ViewPager mViewPager;

    private TextView mBookNameTv;

    private TextView mPriceTv;

    private TextView mShareTv;

    /**
     * Bottom bar with the share, read and price buttons; hidden while loading or showing an error
     * and made visible once detail data arrives.
     */
    private View mBotView;

    /**
     * Retry view, inflated once and cached, so repeated failures reuse the same view and its
     * listener.
     */
    private View mRetryView;

    private View.OnClickListener mClickListener;

    private AppBarLayout.OnOffsetChangedListener mAppBarListener;

    private ViewPagerAdapter mPagerAdapter;

    private PicBookDetailControl mControl;

    private LinearLayout mDotLayout;

    private ViewPager.OnPageChangeListener mPagerListener;

    private CatalogListDialog mCatalogDialog;

    private CatalogDialogAdapter mCatalogDialogAdapter;

    private FrameLayout mContainerLayout;

    private FrameLayout mReadLayout;

    private ImageView mBackIv;

    /**
     * Last header state applied; it starts as null, so the first offset callback always applies
     * one of the three styles.
     */
    private AppBarStatus mAppBarStatus;

    private IPicBookDetailListener mPicBookListener;

    /**
     * Header states used by mAppBarListener to restyle only when the state changes, not on every
     * scroll pixel.
     */
    private enum AppBarStatus {
        COLLAPSED, INTERNEDIATE, EXPANDED
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picbook_detail);
        // Must come before initView and before the control is given mPicBookListener; otherwise
        // the views and the control would receive null listeners.
        createListener();

        Intent intent = this.getIntent();
        if (null != intent) {
            mBookId = intent.getStringExtra("content_id");
        }
        initView();
        // The control is created only after initView, so its first callback (loading, error or
        // data) can already find mContainerLayout and mBotView.
        mControl = new PicBookDetailControl(this);
        mControl.setPicBookListener(mPicBookListener);
        getPicBookDetailData();

        UMengAgent.onEvent(this, this.getResources().getString(R.string.f_yybtj_explore_book));
    }

    /**
     * Starts or repeats a detail request for mBookId; the control answers through
     * mPicBookListener, which replaces the container's content.
     */
    private void getPicBookDetailData() {
        mControl.getPicBookDetail(mBookId);
    }

    /**
     * Looks up the fixed views of the activity layout and wires the bottom-bar buttons and the
     * back icon to the shared click listener; the detail views themselves are looked up later,
     * each time detail data is inflated.
     */
    private void initView() {
        mContainerLayout = (FrameLayout) findViewById(R.id.pic_book_detail_container);
        mBotView = findViewById(R.id.books_album_bot_layout);
        mPriceTv = (TextView) findViewById(R.id.books_bot_right_tv);
        mPriceTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sdxq_buy, 0, 0, 0);
        mReadLayout = (FrameLayout) findViewById(R.id.books_bot_add_layout);
        mBackIv = (ImageView) findViewById(R.id.pic_book_detail_back);
        TextView addTv = (TextView) findViewById(R.id.books_bot_add);
        addTv.setText("开始阅读");
        mShareTv = (TextView) findViewById(R.id.books_bot_left_tv);
        mShareTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_share_huise_ic, 0, 0, 0);
        mShareTv.setText("分享");
        mPriceTv.setOnClickListener(mClickListener);
        mShareTv.setOnClickListener(mClickListener);
        findViewById(R.id.books_bot_add_layout).setOnClickListener(mClickListener);
        findViewById(R.id.pic_book_detail_back).setOnClickListener(mClickListener);
    }

    /**
     * Shows the retry view in place of any current content; a tap on it goes through
     * mClickListener and requests the detail again.
     */
    private void addErrorView() {
        if (mRetryView == null) {
            mRetryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null, false);
            mRetryView.setVisibility(View.VISIBLE);
            mRetryView.findViewById(R.id.global_retry_loading).setOnClickListener(mClickListener);
        }
        // The bottom bar is hidden and the container's bottom margin set to 0, so the error view
        // uses the space the 50dp bar would take.
        mBotView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        params.bottomMargin = 0;
        mContainerLayout.removeAllViews();
        mContainerLayout.addView(mRetryView);
    }

    /**
     * A fresh loading view is inflated on each call, unlike the cached retry view; the bar is
     * hidden and the margin cleared just as for the error view.
     */
    private void addLoadingView() {
        View view = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null, false);
        mBotView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        params.bottomMargin = 0;
        mContainerLayout.removeAllViews();
        mContainerLayout.addView(view);
    }

    /**
     * 50dp, the same height that addPicBookView reserves below the container for the bottom bar.
     */
    @Override
    public int getSongWidgetMarginBottom() {
        return UiUtils.dip2px(this, 50);
    }

    /**
     * Builds the full detail screen from one detail bean and puts it into the container, replacing
     * the loading or error view. Each section (abstract, editor note, author, catalog, summary)
     * follows the same rule: its text view hides when the text is empty, its picture row hides
     * when the list is null or empty, and the whole section hides only when both are missing.
     */
    private void addPicBookView(PicBookBaseBean.PicBookDetail picBookDetail) {
        mBotView.setVisibility(View.VISIBLE);
        // Price and unit are joined by plain string concatenation with no separator.
        mPriceTv.setText(picBookDetail.getPrice() + picBookDetail.getPriceUnit());
        // Without a readable entry the read button is removed and the share button's gravity is
        // set to centre inside its FrameLayout.
        if (picBookDetail.getIsReadable() == 0 || picBookDetail.getReadableList() == null || picBookDetail.getReadableList().size() == 0) {
            mReadLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mShareTv.getLayoutParams();
            params.gravity = Gravity.CENTER;
        }

        // A new view tree is inflated for every successful load, so the pager, dot layout and
        // title fields point at the newest copy.
        View detailView = LayoutInflater.from(this).inflate(R.layout.picbook_detail_info, null);

        mViewPager = (ViewPager) detailView.findViewById(R.id.cover_viewpager);
        mDotLayout = (LinearLayout) detailView.findViewById(R.id.cover_dot_layout);
        // Must run after mViewPager and mDotLayout are assigned, since addPagerImage writes into
        // both.
        addPagerImage(picBookDetail.getImages());

        mBookNameTv = (TextView) detailView.findViewById(R.id.pic_book_name);
        TextView mAuthorTv = (TextView) detailView.findViewById(R.id.pic_book_author);
        TextView mPressTv = (TextView) detailView.findViewById(R.id.pic_book_press);
        mBookNameTv.setText(picBookDetail.getName());
        String author = picBookDetail.getAuthor();
        if (TextUtils.isEmpty(author)) {
            mAuthorTv.setVisibility(View.GONE);
        } else {
            mAuthorTv.setVisibility(View.VISIBLE);
            mAuthorTv.setText(author);
        }
        mAuthorTv.setText(picBookDetail.getAuthor());

        String language = picBookDetail.getLanguage();
        String publisher = picBookDetail.getPublisher();
        // Press line: both empty hides it, one empty shows the other alone, both present gives,
        // for example, "en" and "P" as "en | P".
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(publisher)) {
            mPressTv.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(language)) {
            mPressTv.setVisibility(View.VISIBLE);
            mPressTv.setText(publisher);
        } else if (TextUtils.isEmpty(publisher)) {
            mPressTv.setVisibility(View.VISIBLE);
            mPressTv.setText(language);
        } else {
            mPressTv.setVisibility(View.VISIBLE);
            mPressTv.setText(picBookDetail.getLanguage() + " | " + picBookDetail.getPublisher());
        }

        // contentAbstract
        LinearLayout mContentLayout = (LinearLayout) detailView.findViewById(R.id.content_intro_layout);
        RelativeLayout mContentTextLayout = (RelativeLayout) detailView.findViewById(R.id.content_intro_text_layout);
        LinearLayout mContentPicLayout = (LinearLayout) detailView.findViewById(R.id.content_intro_pic_layout);
        TextView mContentTv = (TextView) detailView.findViewById(R.id.books_intro_desc);
        // Stays true only if neither the abstract text nor its pictures are present; the same flag
        // is reset before each later section.
        boolean isEmpty = true;
        String contentStr = picBookDetail.getContentAbstract();
        List<String> contentPicList = picBookDetail.getContentAbstractImages();
        if (TextUtils.isEmpty(contentStr)) {
            mContentTextLayout.setVisibility(View.GONE);
        } else {
            isEmpty = false;
            // Only this section trims its text; the other sections show their text unchanged.
            mContentTv.setText(contentStr.trim());
        }
        if (contentPicList != null && contentPicList.size() != 0) {
            isEmpty = false;
            addPicView(mContentPicLayout, contentPicList);
        } else {
            mContentPicLayout.setVisibility(View.GONE);
        }
        if (isEmpty) {
            mContentLayout.setVisibility(View.GONE);
        }

        // editorRecommend
        LinearLayout mRecommendLayout = (LinearLayout) detailView.findViewById(R.id.editor_recommend_layout);
        TextView mRecommendTv = (TextView) detailView.findViewById(R.id.editor_recommend_desc);
        LinearLayout mRecommendPicLayout = (LinearLayout) detailView.findViewById(R.id.editor_recommend_pic_layout);
        isEmpty = true;
        String recommendStr = picBookDetail.getEditorRecommend();
        List<String> recommendPicList = picBookDetail.getEditorRecommendImages();
        if (TextUtils.isEmpty(recommendStr)) {
            mRecommendTv.setVisibility(View.GONE);
        } else {
            isEmpty = false;
            mRecommendTv.setText(recommendStr);
        }
        if (recommendPicList != null && recommendPicList.size() != 0) {
            isEmpty = false;
            addPicView(mRecommendPicLayout, recommendPicList);
        } else {
            mRecommendPicLayout.setVisibility(View.GONE);
        }
        if (isEmpty) {
            mRecommendLayout.setVisibility(View.GONE);
        }

        // authorAbstract
        LinearLayout mAuthorDescLayout = (LinearLayout) detailView.findViewById(R.id.author_intro_layout);
        TextView mAuthorDescTv = (TextView) detailView.findViewById(R.id.author_intro_desc);
        LinearLayout mAuthorDescPicLayout = (LinearLayout) detailView.findViewById(R.id.author_intro_pic_layout);
        isEmpty = true;
        String authorDescStr = picBookDetail.getAuthorAbstract();
        List<String> authorDescPicList = picBookDetail.getAuthorAbstractImages();
        if (TextUtils.isEmpty(authorDescStr)) {
            mAuthorDescTv.setVisibility(View.GONE);
        } else {
            isEmpty = false;
            mAuthorDescTv.setText(authorDescStr);
        }
        if (authorDescPicList != null && authorDescPicList.size() != 0) {
            isEmpty = false;
            addPicView(mAuthorDescPicLayout, authorDescPicList);
        } else {
            mAuthorDescPicLayout.setVisibility(View.GONE);
        }
        if (isEmpty) {
            mAuthorDescLayout.setVisibility(View.GONE);
        }

        // winningInformation
        LinearLayout mAwardLayout = (LinearLayout) detailView.findViewById(R.id.award_layout);
        // Award text is one string split into lines by addAwardView; an empty string hides the
        // whole award block.
        String award = picBookDetail.getWinningInformation();
        if (TextUtils.isEmpty(award)) {
            mAwardLayout.setVisibility(View.GONE);
        } else {
            addAwardView(mAwardLayout, award);
        }

        // catalog
        LinearLayout mCatalogLayout = (LinearLayout) detailView.findViewById(R.id.catalog_layout);
        TextView mCatalogTv = (TextView) detailView.findViewById(R.id.catalog_desc);
        LinearLayout mCatalogPicLayout = (LinearLayout) detailView.findViewById(R.id.catalog_pic_layout);
        isEmpty = true;
        String catalogDescStr = picBookDetail.getCatalog();
        List<String> catalogPicList = picBookDetail.getCatalogImages();
        if (TextUtils.isEmpty(catalogDescStr)) {
            mCatalogTv.setVisibility(View.GONE);
        } else {
            isEmpty = false;
            mCatalogTv.setText(catalogDescStr);
        }
        if (catalogPicList != null && catalogPicList.size() != 0) {
            isEmpty = false;
            addPicView(mCatalogPicLayout, catalogPicList);
        } else {
            mCatalogPicLayout.setVisibility(View.GONE);
        }
        if (isEmpty) {
            mCatalogLayout.setVisibility(View.GONE);
        }

        // summary
        LinearLayout mDigestLayout = (LinearLayout) detailView.findViewById(R.id.digest_layout);
        TextView mDigestTv = (TextView) detailView.findViewById(R.id.digest_desc);
        LinearLayout mDigestPicLayout = (LinearLayout) detailView.findViewById(R.id.digest_pic_layout);
        isEmpty = true;
        String digestDescStr = picBookDetail.getSummary();
        List<String> digestPicList = picBookDetail.getSummaryImages();
        if (TextUtils.isEmpty(digestDescStr)) {
            mDigestTv.setVisibility(View.GONE);
        } else {
            isEmpty = false;
            mDigestTv.setText(digestDescStr);
        }
        if (digestPicList != null && digestPicList.size() != 0) {
            isEmpty = false;
            addPicView(mDigestPicLayout, digestPicList);
        } else {
            mDigestPicLayout.setVisibility(View.GONE);
        }
        if (isEmpty) {
            mDigestLayout.setVisibility(View.GONE);
        }
        // The offset listener is attached to the newly inflated app bar; its callbacks change
        // mBookNameTv and mBackIv.
        AppBarLayout mAppBarLayout = (AppBarLayout) detailView.findViewById(R.id.pic_book_appbar_layout);
        // The title is wired to the shared click listener, but that listener has no branch for
        // this id, so a tap does nothing.
        detailView.findViewById(R.id.pic_book_name).setOnClickListener(mClickListener);
        mAppBarLayout.addOnOffsetChangedListener(mAppBarListener);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();
        // Reserves 50dp under the content for the bottom bar made visible at the top of this
        // method.
        params.bottomMargin = UiUtils.dip2px(PicBookDetailActivity.this, 50);
        mContainerLayout.removeAllViews();
        mContainerLayout.addView(detailView);
    }

    /**
     * Fills the cover pager with one ImageView per URL and the dot row with one dot per image; a
     * null list leaves both untouched, and an empty list gives an empty pager and no dots.
     */
    private void addPagerImage(List<String> images) {
        if (images != null) {
            int size = images.size();
            mDotLayout.removeAllViews();
            List<View> viewList = new ArrayList<View>(size);
            for (int index = 0; index < size; index++) {
                ImageView imageView = new ImageView(this);
                ImageLoader.getInstance().displayImage(this, images.get(index), imageView);
                // Sets the pager height to the screen width so the cover area is square; it is
                // reassigned on each pass with the same value.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
                if (params != null) {
                    params.height = UiUtils.getScreenWidth(this);
                }
                View dotView = new View(this);
                // Dots are 7dp wide and spaced 10dp apart; only dots after the first get the left
                // margin.
                int dotSize = UiUtils.dip2px(this, 7);
                int dotMargin = UiUtils.dip2px(this, 10);
                LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(dotSize, dotSize);
                // The first dot starts with the highlighted drawable because the pager opens on
                // page 0; later dots start with the grey one.
                if (index > 0) {
                    dotParam.leftMargin = dotMargin;
                    dotView.setBackgroundResource(R.drawable.bg_circle_d4d4d4);
                } else {
                    dotView.setBackgroundResource(R.drawable.b22_circle);
                }
                dotView.setLayoutParams(dotParam);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // add view and dot
                viewList.add(imageView);
                mDotLayout.addView(dotView);
            }
            mPagerAdapter = new ViewPagerAdapter(viewList);
            mViewPager.setAdapter(mPagerAdapter);
            // A listener is added to the pager each time; the pager is new for every inflated
            // detail view.
            mViewPager.addOnPageChangeListener(mPagerListener);
        }
    }

    /**
     * Highlights the dot at checkIndex and greys all the others; with no dot layout or no dots it
     * does nothing, and an index past the last dot greys them all.
     */
    private void pagerDotChanged(int checkIndex) {
        if (mDotLayout != null) {
            int childTotal = mDotLayout.getChildCount();
            if (childTotal != 0) {
                for (int index = 0; index < childTotal; index++) {
                    View dotView = mDotLayout.getChildAt(index);
                    if (index == checkIndex) {
                        dotView.setBackgroundResource(R.drawable.b22_circle);
                    } else {
                        dotView.setBackgroundResource(R.drawable.bg_circle_d4d4d4);
                    }
                }
            }
        }
    }

    /**
     * Appends one rounded, centre-cropped image per non-empty URL to the given row; empty URLs are
     * skipped.
     */
    private void addPicView(LinearLayout viewGroup, List<String> picUrlList) {
        for (int index = 0; index < picUrlList.size(); index++) {
            String picUrl = picUrlList.get(index);
            if (!TextUtils.isEmpty(picUrl)) {
                RoundedImageView imageView = new RoundedImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 10dp top margin depends on the index in the list, not on how many images
                // were added, so with an empty first URL the first image shown still gets the
                // margin.
                if (index > 0) {
                    params.topMargin = UiUtils.dip2px(this, 10);
                }
                imageView.setLayoutParams(params);
                imageView.setCornerRadius(UiUtils.dip2px(this, 5));
                ImageLoader.getInstance().displayImage(this, picUrl, imageView);
                BtnStyleUtils.setNormalBackground(this, imageView, R.color.b_1, 5);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The row is made visible only when at least one image is really added, so a list
                // of only empty URLs leaves the row as it was.
                viewGroup.setVisibility(View.VISIBLE);
                viewGroup.addView(imageView);
            }
        }
    }

    /**
     * Turns each line of the award text into a styled TextView of at most two lines, ellipsized at
     * the end.
     */
    private void addAwardView(LinearLayout viewGroup, String awardContent) {
        // Splitting "A\n\nB" gives "A", "" and "B"; the empty middle entry is skipped, and "B" at
        // index 2 still gets the top margin.
        String[] awardContentArray = awardContent.split("\n");
        int padding15 = UiUtils.dip2px(this, 15);
        int padding10 = UiUtils.dip2px(this, 10);
        // This 51dp value is computed but not applied to any view below.
        int height = UiUtils.dip2px(this, 51);
        int margin = UiUtils.dip2px(this, 10);
        for (int index = 0; index < awardContentArray.length; index++) {
            if (!TextUtils.isEmpty(awardContentArray[index])) {
                TextView awardTv = new TextView(this);
                ThemeUtil.setTextColor(R.attr.t_6, awardTv);
                awardTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                awardTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                awardTv.setMaxLines(2);
                awardTv.setEllipsize(TextUtils.TruncateAt.END);
                awardTv.setLineSpacing(0, 1.1f);
                awardTv.setPadding(padding15, padding10, padding15, padding10);
                awardTv.setBackgroundResource(R.drawable.b11_c10px_bottom);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = padding15;
                params.rightMargin = padding15;
                if (index > 0) {
                    params.topMargin = margin;
                }
                awardTv.setLayoutParams(params);
                awardTv.setText(awardContentArray[index].trim());
                viewGroup.addView(awardTv);
            }
        }
    }

    /**
     * Shows a catalog dialog so the user can pick which readable entry to open. Dialog and adapter
     * are created on the first call only; later calls just show the same dialog, and the item
     * listener keeps the list passed on that first call.
     */
    private void addCatalogDialog(final List<PicBookListBean.PicBookReadBean> bookReadList) {
        if (mCatalogDialog == null) {
            mCatalogDialog = new CatalogListDialog();
            if (mCatalogDialogAdapter == null) {
                View.OnClickListener listener = view -> {
                    // The clicked item's tag is cast to an Integer and used as an index into
                    // bookReadList.
                    int index = (Integer) view.getTag();
                    PicBookListBean.PicBookReadBean readBook = bookReadList.get(index);
                    List<PicBookListBean.PicBookReadBean> readList = new ArrayList<>(1);
                    readList.add(readBook);
                    // The reader gets a one-item list through the DownloadPicBookHelper singleton,
                    // set before the reader activity starts, with the book id and display type in
                    // the bundle.
                    DownloadPicBookHelper.getInstance().setReadBookList(readList);
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_type", readBook.getDisplay());
                    bundle.putString("content_id", mBookId);
                    ActivityUtils.next(PicBookDetailActivity.this, PicBookReaderActivity.class, bundle);
                    // The dialog is dismissed after starting the reader, so it is closed when the
                    // user comes back.
                    mCatalogDialog.dismiss();
                };
                mCatalogDialogAdapter = new CatalogDialogAdapter();
                mCatalogDialogAdapter.setItemClickListener(listener);
            }
            mCatalogDialog.setCatalogAdapter(mCatalogDialogAdapter);
            mCatalogDialogAdapter.setCatalogDataList(bookReadList);
            mCatalogDialogAdapter.notifyDataSetChanged();
        }
        mCatalogDialog.showStyleDialog(this);
    }

    /**
     * Builds every listener field. The click listener branches on the view id; each bottom-bar
     * action first logs an analytics event and then reads the detail from mControl, showing a
     * toast when it is not loaded yet.
     */
    private void createListener() {
        mClickListener = view -> {
            if (view.getId() == R.id.books_bot_right_tv) {
                UMengAgent.onEvent(PicBookDetailActivity.this, getResources().getString(R.string.f_yybtj_explore_book_buy));
                // The buy branch opens WebViewActivity with the book's original URL under the
                // "VIEWTEMPLET_PARAM_WEBURL" key.
                PicBookBaseBean.PicBookDetail picBookDetail = mControl.getPicBookDetailInfo();
                if (picBookDetail == null) {
                    ToastUtil.showToast(PicBookDetailActivity.this, "暂时还不支持购买哦");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("VIEWTEMPLET_PARAM_WEBURL", picBookDetail.getOriginalUrl());
                    ActivityUtils.next(PicBookDetailActivity.this, WebViewActivity.class, bundle);
                }
            } else if (view.getId() == R.id.books_bot_add_layout) {
                UMengAgent.onEvent(PicBookDetailActivity.this, getResources().getString(R.string.f_yybtj_explore_book_read));
                PicBookBaseBean.PicBookDetail picBookDetail = mControl.getPicBookDetailInfo();
                if (picBookDetail == null) {
                    ToastUtil.showToast(PicBookDetailActivity.this, "暂时还不支持阅读哦");
                } else {
                    // Read: no entries gives a toast, more than one opens the catalog dialog, and
                    // exactly one opens the reader directly with the same bundle the dialog uses.
                    List<PicBookListBean.PicBookReadBean> readableList = picBookDetail.getReadableList();
                    if (readableList == null || readableList.size() == 0) {
                        ToastUtil.showToast(PicBookDetailActivity.this, "暂时还不支持阅读哦");
                    } else if (readableList.size() > 1) {
                        addCatalogDialog(readableList);
                    } else {
                        PicBookListBean.PicBookReadBean readBook = readableList.get(0);
                        if (readBook == null) {
                            ToastUtil.showToast(PicBookDetailActivity.this, "暂时还不支持阅读哦");
                        } else {
                            List<PicBookListBean.PicBookReadBean> readList = new ArrayList<>(1);
                            readList.add(readBook);
                            DownloadPicBookHelper.getInstance().setReadBookList(readList);
                            Bundle bundle = new Bundle();
                            bundle.putInt("content_type", readBook.getDisplay());
                            bundle.putString("content_id", mBookId);
                            ActivityUtils.next(PicBookDetailActivity.this, PicBookReaderActivity.class, bundle);
                        }
                    }
                }
            } else if (view.getId() == R.id.books_bot_left_tv) {
                UMengAgent.onEvent(PicBookDetailActivity.this, getResources().getString(R.string.f_yybtj_explore_book_share));
                final PicBookBaseBean.PicBookDetail detailInfo = mControl.getPicBookDetailInfo();
                if (detailInfo == null) {
                    ToastUtil.showToast(PicBookDetailActivity.this, "分享失败，请稍候再试");
                } else {
                    BookAlbumShareHelper shareHelper = new BookAlbumShareHelper(PicBookDetailActivity.this);
                    // The first cover image, or null when there is none, is the image passed to
                    // the share helper along with the name, abstract and share URL.
                    List<String> images = detailInfo.getImages();
                    String orignUrl;
                    if (images == null || images.size() == 0) {
                        orignUrl = null;
                    } else {
                        orignUrl = images.get(0);
                    }
                    shareHelper.setShareAlbumInfo(detailInfo.getName(), detailInfo.getContentAbstract(), orignUrl, detailInfo.getShareUrl(), BusConstants.MULTI_MEDIA_TYPE_BOOK);
                    shareHelper.startBus();
                }

            } else if (R.id.global_retry_loading == view.getId()) {
                // Retry reruns the same request; the control's callbacks then show loading again
                // and then data or the error view.
                getPicBookDetailData();
            } else if (view.getId() == R.id.pic_book_detail_back) {
                ActivityUtils.goBack(this);
            }
        };
        mPagerListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dots follow onPageScrolled, which fires many times while a swipe is in progress;
                // the position given there is the page at the left edge, so the highlight moves as
                // the next page arrives.
                pagerDotChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // Bridge from the control to the view helpers: loading, error (its message is not shown)
        // and data each replace the container's content.
        mPicBookListener = new IPicBookDetailListener() {

            @Override
            public void showLoadingView() {
                addLoadingView();
            }

            @Override
            public void showErrorView(String msg) {
                addErrorView();
            }

            @Override
            public void showPicBookInfoView(PicBookBaseBean.PicBookDetail picBookDetail) {
                addPicBookView(picBookDetail);
            }
        };

        // Restyles the title and back icon from the app bar offset. With a scroll range of 300px,
        // an offset of 0 means expanded, -300 means collapsed and -120 means in between;
        // mAppBarStatus makes each state apply only once per change.
        mAppBarListener = (appBarLayout, verticalOffset) -> {
            if (verticalOffset == 0) {
                if (mAppBarStatus != AppBarStatus.EXPANDED) {
                    mAppBarStatus = AppBarStatus.EXPANDED;
                    // Expanded: up to 10 lines at 19sp with 15dp side padding and a wrapping
                    // height.
                    mBookNameTv.setMaxLines(10);
                    mBookNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    mBookNameTv.setPadding(UiUtils.dip2px(PicBookDetailActivity.this, 15), 0, UiUtils.dip2px(PicBookDetailActivity.this, 15), 0);
                    mBackIv.setImageResource(R.drawable.xq_gb_t);
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mBookNameTv.getLayoutParams();
                    layoutParams.height = AppBarLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.topMargin = UiUtils.dip2px(PicBookDetailActivity.this, 15);
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (mAppBarStatus != AppBarStatus.COLLAPSED) {
                    mAppBarStatus = AppBarStatus.COLLAPSED;
                    // Collapsed: one ellipsized line at 17sp in a 48dp band, with 45dp left
                    // padding that leaves room for the back icon.
                    mBookNameTv.setMaxLines(1);
                    mBookNameTv.setEllipsize(TextUtils.TruncateAt.END);
                    mBookNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    mBookNameTv.setPadding(UiUtils.dip2px(PicBookDetailActivity.this, 45), 0, UiUtils.dip2px(PicBookDetailActivity.this, 15), 0);
                    mBackIv.setImageResource(R.drawable.xq_gb_up);
                    AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mBookNameTv.getLayoutParams();
                    layoutParams.height = UiUtils.dip2px(PicBookDetailActivity.this, 48);
                    layoutParams.topMargin = UiUtils.dip2px(PicBookDetailActivity.this, 18);
                }
            } else {
                // In between, only the back icon changes; the title keeps the style of the last
                // full state.
                if (mAppBarStatus != AppBarStatus.INTERNEDIATE) {
                    mAppBarStatus = AppBarStatus.INTERNEDIATE;
                    mBackIv.setImageResource(R.drawable.xq_gb_t);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mControl.onDestroy();
    }
}
