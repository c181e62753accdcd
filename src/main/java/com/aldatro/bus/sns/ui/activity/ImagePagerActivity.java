/*
 * Shows a full-screen pager of gallery images, lets the user save or share the current image, and
 * returns the final page position to the caller when closed. Launch data comes from createIntent
 * extras plus a static detail object set beforehand by setDynamicData. Page selection drives
 * updateUI, advert show reports and prefetching of the next recommended gallery. That prefetch
 * appends pages to urlsBeanList and records each gallery's start index and size in
 * mGalleryInfoArray. Save and share run AsyncTasks off the main thread, and shares go through
 * mShareHandler to PictureShareHelper.
 */
package com.aldatro.bus.sns.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleProgressBar;
import com.evvenix.custom.widget.PullBackLayout;
import com.evvenix.player.utils.CommonUtil;
import com.evvenix.player.utils.OrientationBusUtils;
import com.evvenix.player.utils.ScreenOrientationEvent;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicBaseBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.DynamicRecommendBean;
import com.aldatro.bus.sns.dao.DynamicDao;
import com.aldatro.bus.sns.tools.GifVideoHelper;
import com.aldatro.bus.sns.tools.PictureShareHelper;
import com.aldatro.bus.sns.tools.ShareDialogListener;
import com.aldatro.bus.sns.tools.advert.BusBaseAdvertHelper;
import com.aldatro.bus.sns.ui.fragment.ViewHDAdvertFragment;
import com.aldatro.bus.sns.ui.fragment.ViewHDImageFragment;
import com.aldatro.bus.sns.ui.listener.IImageLoadListener;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;
import com.aldatro.bus.sns.ui.view.ImageScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类功能描述:看大图界面
 */
public class ImagePagerActivity extends BaseActivity implements IImageLoadListener {

    /**
     * Bundle keys written by createIntent and read back in getExtraData; the two methods must use
     * the same keys.
     */
    private static final String EXTRA_URLS = "key_urls";
    private static final String EXTRA_CURRENT_POS = "key_current_pos";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_TRANSITION_ENABLED = "key_transition_enabled";
    private static final String EXTRA_HIDE_BOTTOM = "key_hide_bottom";
    private static final String EXTRA_SHOW_MORE_GALLERY = "key_show_more_gallery";

    /**
     * 图集传递数据
     */
    private  static DynamicListBean.DataBean mDynamicDetail;

    private static final String TAG = ImagePagerActivity.class.getSimpleName();

    /**
     * Used both as Message.what values for mShareHandler and as the action argument of
     * shareGifImage, so each code selects a share target in handleMessage.
     */
    private static final int SHARE_REQUEST_CODE_ONE = 3001;
    private static final int SHARE_REQUEST_CODE_TWO = 3002;
    private static final int SHARE_REQUEST_CODE_THREE = 3003;

    /**
     * Result extras put on the RESULT_OK intent in exitActivity, so the caller can learn which
     * page was open when this screen closed.
     */
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";
    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
    public static final String EXTRA_CURRENT_IMG_URL = "extra_current_url";
    /**
     * Pager contents, where list index equals pager position; it grows at the end as next
     * galleries and advert pages are appended.
     */
    private ArrayList<UrlsBean> urlsBeanList;
    /**
     * Position the screen was opened at; unlike mCurrentPosition it is not restored from saved
     * state and is compared with it to decide shared-element remapping.
     */
    private int mStartingPosition;
    private int mCurrentPosition = 0;
    private int mPreferredWidth;
    private int mPreferredHeight;
    private boolean mTransitionEnabled;
    private boolean mHideBottom;
    /**
     * Key under which onSaveInstanceState stores mCurrentPosition so getExtraData can restore the
     * page after recreation.
     */
    private static final String STATE_CURRENT_PAGE_POSITION = "state_current_page_position";

    private Activity ctx;

    private PullBackLayout pullBackLayout;

    private ImageScrollViewPager imgPager;

    private TextView pageNum;

    private View.OnClickListener mClickListener;

    private ViewHDImageFragment mCurrentFragment;

    private PictureShareHelper mShareDialogHelper;

    private IShareDialogListener mShareDialogListener;

    private ImageView mShareView;

    private CircleProgressBar loadingView;

    private View saveImg;

    private boolean mIsReturning;

    private ProgressBar mDownPb;

    private ProgressBar mSharePb;

    private OrientationBusUtils mOrientationUtils;

    private boolean mHideStatusBar;

    private ImageScrollViewPager.OnPageChangeListener mPageChangeListener;

    private DynamicDao mDynamicDao;

    private List<DynamicRecommendBean> mRecommendList;

    private boolean mShowMoreGallery;

    private boolean isFetchGalleryData;

    private boolean isAllGalleryShowed;

    /**
     * 保存跳转至此页面启动参数
     *
     * @param context              上下文
     * @param beanList             图集列表
     * @param startPosition        起始位置
     * @param width                预准备加载的宽
     * @param height               预准备加载的高
     * @param enableImageTransform 是否启动图片转换动画
     * @param hideBottom           是否隐藏底部栏
     * @param showGallery          是否显示图集数据
     * @return 带有启动参数的Intent
     */
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull ArrayList<UrlsBean> beanList,
                                      int startPosition, int width,
                                      int height,
                                      boolean enableImageTransform,
                                      boolean hideBottom, boolean showGallery) {
        // Packs the launch parameters for getExtraData; the showGallery flag is stored with
        // putSerializable but read back with getBoolean.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_URLS, beanList);
        bundle.putInt(EXTRA_CURRENT_POS, startPosition);
        bundle.putInt(EXTRA_WIDTH, width);
        bundle.putInt(EXTRA_HEIGHT, height);
        bundle.putBoolean(EXTRA_TRANSITION_ENABLED, enableImageTransform);
        bundle.putBoolean(EXTRA_HIDE_BOTTOM, hideBottom);
        bundle.putSerializable(EXTRA_SHOW_MORE_GALLERY, showGallery);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 设置图集数据
     * @param data
     */
    public static void setDynamicData(DynamicListBean.DataBean data){
        // Stored in a static field so the next launched instance reads it in onCreate; onDestroy
        // clears it, so it must be set again before each launch.
        mDynamicDetail = data;
    }

    /**
     * Int extra key; a value of 1 makes onCreate go fullscreen and lock landscape orientation, any
     * other value (or absence, read as 0) leaves the defaults.
     */
    public static final String LANDSCAPE = "LANDSCAPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;

        // Listeners must exist before initView, which attaches mClickListener and
        // mPageChangeListener to the views.
        createListener();

        //判断是横竖屏
        int type = getIntent().getIntExtra(LANDSCAPE, 0);
        if (type == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // On any invalid launch data getExtraData calls finish and leaves urlsBeanList null, which
        // the next check uses to skip all view setup.
        getExtraData(savedInstanceState);
        if (urlsBeanList == null) {
            return;
        }

        setContentView(R.layout.activity_image_pager);

        startShareElementCallbackCompat();

        hiddenAcitonBar();
        if (type == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        initView();

        // Deferred one second after setup so the orientation helper and EventBus registration
        // start only once the views are laid out; onDestroy removes the pending runnable if the
        // screen closes first.
        mInitOrientationRunnable = new Runnable() {
            @Override
            public void run() {
                //确保界面初始化完毕后初始化旋转监听
                mOrientationUtils = new OrientationBusUtils(ImagePagerActivity.this, null);
                EventBus.getDefault().register(ImagePagerActivity.this);
            }
        };
        imgPager.postDelayed(mInitOrientationRunnable, 1000);

        //初始化图集分享
        mShareDialogHelper = new PictureShareHelper(this, mDynamicDetail);
        //设置分享监听器
        mShareDialogHelper.setShareDialogListener(mShareDialogListener);

        // Working copy of the recommendation list; getMoreGalleryInfo removes entries from it as
        // they are consumed, leaving the static detail object's list untouched.
        mRecommendList = new ArrayList<>();
        if (mDynamicDetail != null && mDynamicDetail.getRecommend_list() != null)
            mRecommendList.addAll((mDynamicDetail.getRecommend_list()));

        mAdvertManager = new AdvertManager(this);
        // An advert page is appended when the first gallery has at least the configured number of
        // images; e.g. with a configured value of 5 and 5 images the advert becomes position 5,
        // and notifyDataSetChanged is needed because the adapter was already attached in initView.
        if (urlsBeanList.size() >= Integer.parseInt((UcmManagerProxy.getInstance().getConfig("f_advert_tuji_index")))) {
            insertAdvertEndOfGallery();
            imgPager.getAdapter().notifyDataSetChanged();
        }

        //获取下一个图集数据
        getMoreGalleryInfo();

    }

    /**
     * 获取传递数据
     *
     * @param savedInstanceState
     */
    private void getExtraData(Bundle savedInstanceState) {
        // Fills urlsBeanList and the position, size and flag fields from the intent; a missing
        // bundle, an empty list or a first element that is not a UrlsBean shows a toast and
        // finishes.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.image_urls_not_found));
            finish();
        } else {
            mTransitionEnabled = bundle.getBoolean(EXTRA_TRANSITION_ENABLED);
            ArrayList<Parcelable> imgs = bundle.getParcelableArrayList(EXTRA_URLS);
            if (imgs != null && imgs.size() != 0) {
                if (!(imgs.get(0) instanceof UrlsBean)) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.image_urls_not_found));
                    finish();
                } else {
                    if (urlsBeanList == null) {
                        urlsBeanList = new ArrayList<>();
                    } else {
                        urlsBeanList.clear();
                    }

                    // Copies into a fresh or cleared list so the activity owns the list it later
                    // appends galleries and adverts to.
                    for (Parcelable parcel : imgs) {
                        UrlsBean bean = (UrlsBean) parcel;
                        urlsBeanList.add(bean);
                    }
                    // The starting position is always the intent value, while the current position
                    // prefers the saved state so a recreated screen reopens on the page the user
                    // last viewed.
                    mStartingPosition = bundle.getInt(EXTRA_CURRENT_POS, 0);
                    if (savedInstanceState == null) {
                        mCurrentPosition = bundle.getInt(EXTRA_CURRENT_POS, 0);
                    } else {
                        mCurrentPosition = savedInstanceState.getInt(STATE_CURRENT_PAGE_POSITION);
                    }
                    // A start or restored position past the end of the list falls back to the
                    // first page.
                    if (mCurrentPosition >= urlsBeanList.size()) {
                        mCurrentPosition = 0;
                    }
                    mPreferredWidth = bundle.getInt(EXTRA_WIDTH);
                    mPreferredHeight = bundle.getInt(EXTRA_HEIGHT);
                    mHideBottom = bundle.getBoolean(EXTRA_HIDE_BOTTOM);
                    mShowMoreGallery = bundle.getBoolean(EXTRA_SHOW_MORE_GALLERY);
                    // Records the first gallery as starting at index 0 with its image count; later
                    // galleries are added at their own start index, which updatePageNumText uses
                    // for the page label.
                    mGalleryInfoArray.put(0, urlsBeanList.size());
                }
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.image_urls_not_found));
                finish();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {

        // Binds views and listeners, attaches the adapter at mCurrentPosition and refreshes the
        // bottom bar; must run after getExtraData because it reads mHideBottom and urlsBeanList.
        pullBackLayout = (PullBackLayout) findViewById(R.id.swipableLayout);


        pullBackLayout.setCallback(new PullBackLayout.Callback() {
            @Override
            public void onPullStart() {

            }

            @Override
            public void onPull(float progress) {
                // Fades the pager background as the user drags; e.g. progress 0.4 gives alpha (1 -
                // 0.4) * 255 = 153, and a completed pull leaves through exitActivity.
                Float f = 1 - progress;
                imgPager.getBackground().setAlpha((int) (f * 255));
            }

            @Override
            public void onPullCancel() {

            }

            @Override
            public void onPullComplete() {
                // Same exit path as the back key, so a pull-to-close also returns the current
                // position to the caller.
                exitActivity();

            }
        });

        imgPager = (ImageScrollViewPager) UiUtils.findViewById(ctx, R.id.img_pager);
        // Resets the background to fully opaque because onPull lowers this alpha while dragging.
        imgPager.getBackground().setAlpha(255);
        pageNum = (TextView) UiUtils.findViewById(ctx, R.id.page_num);
        saveImg = UiUtils.findViewById(ctx, R.id.save_img);
        loadingView = (CircleProgressBar) UiUtils.findViewById(ctx, R.id.empty);
        mShareView = (ImageView) findViewById(R.id.share_img);

        //进度条
        mDownPb = (ProgressBar) findViewById(R.id.down_loading);
        mSharePb = (ProgressBar) findViewById(R.id.share_loading);

        // Hides the whole bottom bar (page number, save, share) when the caller asked for it.
        if (mHideBottom) {
            findViewById(R.id.image_pager_bottom_layout).setVisibility(View.GONE);
        }
        //返回按钮
        findViewById(R.id.back).setOnClickListener(mClickListener);
        //分享按钮
        FrameLayout shareImage = (FrameLayout) findViewById(R.id.share_layout);
        shareImage.setOnClickListener(mClickListener);

        // Share is hidden only when the config value is exactly "0"; any other value, including
        // none, keeps it visible.
        if ("0".equals(UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare"))) {
            shareImage.setVisibility(View.GONE);
        } else {
            shareImage.setVisibility(View.VISIBLE);
        }

        //保存按钮
        findViewById(R.id.save_img_layout).setOnClickListener(mClickListener);

        // Listener is attached before setCurrentItem, so the initial jump to mCurrentPosition may
        // already trigger onPageSelected.
        imgPager.addOnPageChangeListener(mPageChangeListener);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        imgPager.setAdapter(adapter);
        // mCurrentPosition comes from the intent or the saved state. It is clamped to the list
        // in both cases.
        imgPager.setCurrentItem(mCurrentPosition);
        // Keeps one page on each side alive, so neighbouring images are prepared before they are
        // swiped in.
        imgPager.setOffscreenPageLimit(1);
        // Runs ViewHDImageFragment.clearImageFile each time the pager is set up in onCreate.
        clearImageFragment();

        // Sets the save button and page label for the initial page, since onPageSelected does not
        // fire for a position that is already current.
        updateUI();
    }

    /**
     * 改变分享进度条
     */
    private void changeShareLoading(boolean isShow) {

        // Null check guards calls made before initView has bound the view.
        if (mSharePb != null) {
            if (isShow) {
                mSharePb.setVisibility(View.VISIBLE);
            } else {
                mSharePb.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 清除本地缓存图片
     */
    private void clearImageFragment() {
        // Delegates to ViewHDImageFragment's static clearImageFile; the fragment class decides
        // which cached files are removed.
        ViewHDImageFragment.clearImageFile();
    }

    /**
     * 创建相关监听器
     */
    private void createListener() {
        //点击事件监听器
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes directly without the result intent that exitActivity sets; save
                // and share act on whichever page is current.
                int viewId = v.getId();
                if (viewId == R.id.back) {
                    finish();
                } else if (viewId == R.id.save_img_layout) {
                    if (urlsBeanList == null || urlsBeanList.size() == 0) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.download_failed));
                    } else {
                        // Saving reuses a file already present at the fragment's local path, and
                        // otherwise downloads it first through downLoadPicture, which saves when
                        // done.
                        final UrlsBean urlsBean = urlsBeanList.get(mCurrentPosition);
                        if (urlsBean == null) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.download_failed));
                        } else {
                            //判断是否gif
                            final boolean isGif = (urlsBean.getIsGif() == 1);
                            boolean isDown = ViewHDImageFragment.isFileDownloaded(urlsBean.getUrl());
                            if (isDown) {
                                saveImage(ViewHDImageFragment.getSdcardImg(urlsBean.getUrl()), isGif);
                            } else {
                                downLoadPicture(urlsBean.getUrl(), isGif);
                            }
                        }
                    }
                } else if (viewId == R.id.share_layout && mShareDialogHelper != null) {
                    // Hands the current page index to PictureShareHelper, which later reports the
                    // chosen target back through mShareDialogListener.
                    mShareDialogHelper.startBus(mCurrentPosition);
                }
            }
        };

        //分享监听
        mShareDialogListener = new ShareDialogListener() {
            @Override
            public void onShareDialogAction(int requestCode, IShareDialogListener.ShareDialogAction action) {
                // Each share uses the URL of the page current when the action arrives, which may
                // differ from the page open when the dialog was shown if the pager moved.
                super.onShareDialogAction(requestCode, action);
                String picUrl = null;
                //分享按钮
                UrlsBean urlsBean = urlsBeanList.get(mCurrentPosition);
                if (urlsBean != null) {
                    picUrl = urlsBean.getUrl();
                }
                // Only the three listed actions start a share; every other action ends after the
                // superclass handling.
                switch (action) {
                    case CLICK_SINA:
                        shareSinaImage(picUrl);
                        break;
                    case CLICK_QQ:
                        // QQ and WeChat friend take the same path and differ only in the request
                        // code, which becomes the Message.what that picks the target in
                        // mShareHandler.
                        shareGifImage(picUrl, SHARE_REQUEST_CODE_TWO);
                        break;
                    case CLICK_WX_FRIEND:
                        shareGifImage(picUrl, SHARE_REQUEST_CODE_THREE);
                        break;
                    default:
                        break;
                }
            }
        };

        //翻页监听
        mPageChangeListener = new ImageScrollViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change updates the save button and label, reports an advert
                // impression when the page is a known advert, and may prefetch the next gallery.
                mCurrentPosition = position;
                updateUI();
                UrlsBean urlsBean = urlsBeanList.get(position);
                // Impressions are reported only for adverts still found in mAdvertMap by their id;
                // the advert fragment is told whether it is the final pager page.
                if (urlsBean.isAdvert() && mAdvertMap.get(urlsBean.getId()) != null) {
                    mAdvertManager.reportShowEvent(mAdvertMap.get(urlsBean.getId()));
                    Fragment fragment = ((ImagePagerAdapter) imgPager.getAdapter()).getItem(position);
                    if (fragment != null && fragment instanceof ViewHDAdvertFragment) {
                        boolean isLastPage = (position == imgPager.getAdapter().getCount() - 1);
                        ((ViewHDAdvertFragment) fragment).setIsLastPage(isLastPage);
                    }
                }
                //请求下一图集数据
                if (position > urlsBeanList.size() - 3) {
                    // Prefetch fires on the last two pages; e.g. with 10 pages, positions 8 and 9
                    // satisfy position > 10 - 3 and call getMoreGalleryInfo.
                    getMoreGalleryInfo();
                }
            }
        };

        //图片分享handler
        mShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String sharePath;
                // Dispatches the local file path produced by the share AsyncTasks; the what code
                // maps to the share action passed to shareLocalImage.
                switch (msg.what) {
                    //sina分享
                    case SHARE_REQUEST_CODE_ONE:
                        sharePath = (String) msg.obj;
                        mShareDialogHelper.shareLocalImage(sharePath, IShareDialogListener.ShareDialogAction.CLICK_SINA);
                        break;
                    //qq分享
                    case SHARE_REQUEST_CODE_TWO:
                        String qqGifPath = (String) msg.obj;
                        mShareDialogHelper.shareLocalImage(qqGifPath, IShareDialogListener.ShareDialogAction.CLICK_QQ);
                        break;
                    //微信分享
                    case SHARE_REQUEST_CODE_THREE:
                        String wxGifPath = (String) msg.obj;
                        mShareDialogHelper.shareLocalImage(wxGifPath, IShareDialogListener.ShareDialogAction.CLICK_WX_FRIEND);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 下载图片
     *
     * @param url
     */
    private void downLoadPicture(final String url, final boolean isGif) {
        // Downloads through GifVideoHelper with the save icon swapped for a spinner; on success
        // the file is read from the same path ViewHDImageFragment uses and then saved to the
        // album.
        GifVideoHelper downHelper = new GifVideoHelper(ImagePagerActivity.this);
        downHelper.setDownLoadListener(new GifVideoHelper.IGifVideoDownListener() {
            @Override
            public void onDownStart() {
                saveImg.setVisibility(View.GONE);
                mDownPb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownFailed() {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.download_failed));
                saveImg.setVisibility(View.VISIBLE);
                mDownPb.setVisibility(View.GONE);
            }

            @Override
            public void onDownFinished() {
                // The downloaded file is expected at the path getSdcardImg derives from the URL,
                // so the save step can find it without the helper returning a path.
                File downFile = ViewHDImageFragment.getSdcardImg(url);
                saveImage(downFile, isGif);
                saveImg.setVisibility(View.VISIBLE);
                mDownPb.setVisibility(View.GONE);
            }
        });
        downHelper.downLoadGif(url);
    }

    /**
     * sina分享
     *
     * @param url
     */
    private void shareSinaImage(final String url) {
        //新浪是图片路径分享
        new AsyncTask<Void, Void, String>() {
            // Uses the cached file only; a path is returned when the file exists and is readable,
            // and otherwise null is dispatched to the share step without downloading.
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                changeShareLoading(true);
            }

            @Override
            protected void onPostExecute(String imagePath) {
                super.onPostExecute(imagePath);
                //通过handler分发
                Message msg = new Message();
                msg.what = SHARE_REQUEST_CODE_ONE;
                msg.obj = imagePath;
                // Unlike shareGifImage, a null path is still sent to mShareHandler here, with no
                // error toast.
                mShareHandler.sendMessage(msg);
                changeShareLoading(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                String sharePath = null;
                //判断图片分享路径
                if (!TextUtils.isEmpty(url)) {
                    File shareFile = ViewHDImageFragment.getSdcardImg(url);
                    sharePath = shareFile.getAbsolutePath();
                    //如果文件不存在则不分享
                    if (!shareFile.exists() || !shareFile.canRead()) {
                        sharePath = null;
                    }
                }
                return sharePath;
            }
        }.execute();
    }

    /**
     * QQ，微信(朋友圈)gif分享
     *
     * @param url
     */
    private void shareGifImage(final String url, final int action) {
        //QQ是图片分享
        new AsyncTask<Void, Void, String>() {
            // Same flow as shareSinaImage, but a missing local file is fetched from the network
            // into the cache path before sharing.
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                changeShareLoading(true);
            }

            @Override
            protected void onPostExecute(String filePath) {
                super.onPostExecute(filePath);
                // An empty path covers both an empty URL and a failed download; it shows an error
                // and sends no message.
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtil.showToast(ImagePagerActivity.this, getString(R.string.share_error));
                    changeShareLoading(false);
                } else {
                    //通过handler分发
                    Message msg = new Message();
                    msg.what = action;
                    msg.obj = filePath;
                    mShareHandler.sendMessage(msg);
                    changeShareLoading(false);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                String sharePath = null;
                //判断图片分享路径
                if (!TextUtils.isEmpty(url)) {
                    File shareFile = ViewHDImageFragment.getSdcardImg(url);
                    sharePath = shareFile.getAbsolutePath();
                    boolean isSuccess = true;
                    //如果本地文件不存在则从网络下载
                    if (!shareFile.exists() || !shareFile.canRead()) {
                        // Download target is the same cache path the fragments use, so a later
                        // save or share of this URL finds the file already present.
                        isSuccess = NetworkUtils.GetFileFromNet(url, shareFile, null);
                        if (!isSuccess) {
                            sharePath = null;
                        }
                    }
                }
                return sharePath;
            }
        }.execute();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startShareElementCallbackCompat() {
        // Postpones the enter transition so it can start after the image view is ready, and
        // installs a callback that remaps the shared element when returning.
        if (ImageTransitionUtil.isTransitionSupported()) {
            postponeEnterTransition();//延迟转场动画

            SharedElementCallback enterElementCallback = new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // Mapping is changed only on the way back (mIsReturning is set in
                    // finishAfterTransition); on enter the default mapping is kept.
                    if (!mIsReturning) {
                        return;
                    }

                    //需要转换的外部view在viewpager中的位置发生了变化，原来的位置上不会有相应的view
                    View oldSharedView = mCurrentFragment.getTransitionView();

                    // No transition view on the current page means nothing is mapped, so no
                    // shared-element animation runs back to the caller.
                    if (oldSharedView == null) {
                        names.clear();
                        sharedElements.clear();
                    } else if (mStartingPosition != mCurrentPosition || sharedElements.isEmpty()) {
                        //如果起始位置和当前的位置不一致则需要清除之前的界面，并把需要变换的view加到上面
                        names.clear();
                        // After the user swiped away from the starting page, the current page's
                        // view replaces the original mapping, so the return animation lands on the
                        // image now shown.
                        names.add(oldSharedView.getTransitionName());

                        sharedElements.clear();
                        sharedElements.put(oldSharedView.getTransitionName(), oldSharedView);
                    }
                }
            };

            // Registered as the enter callback because on return it governs this screen's own
            // shared elements.
            setEnterSharedElementCallback(enterElementCallback);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in getExtraData so recreation restores the page instead of the intent's
        // starting position.
        outState.putInt(STATE_CURRENT_PAGE_POSITION, mCurrentPosition);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through exitActivity so orientation is reset and the result intent
        // is set before finishing.
        exitActivity();
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the default activity animation when shared-element transitions are in use, so
        // only the image transition is visible.
        if (ImageTransitionUtil.isTransitionSupported()) {
            overridePendingTransition(0, 0);//关闭默认的overridePendingTransition（）动画
        }
    }

    @Override
    public void finishAfterTransition() {
        // Must be set before the superclass call so onMapSharedElements sees the return pass.
        mIsReturning = true;
        super.finishAfterTransition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static detail so it does not outlive this screen; the next launch must call
        // setDynamicData again.
        mDynamicDetail = null;
        // Drops pending share messages so no share starts on a destroyed activity.
        mShareHandler.removeCallbacksAndMessages(null);
        if (imgPager != null) {
            imgPager.removeCallbacks(mInitOrientationRunnable);
        }
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
            mOrientationUtils = null;
        }
        // Balances the registration made by the delayed runnable in onCreate.
        EventBus.getDefault().unregister(this);

        if (mAdvertManager != null) {
            mAdvertManager.onDestroy();
        }

        if (mDynamicDao != null) {
            mDynamicDao.onDestroy(TAG);
            mDynamicDao = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOrientationEventBus(ScreenOrientationEvent event) {
        // mHideStatusBar makes repeated events with the same orientation no-ops, so bars are
        // hidden or shown only on a real change.
        if (event != null) {
            if (event.isLandscape()) {
                if (!mHideStatusBar) {
                    CommonUtil.hideSupportActionBar(this, false, true);
                    mHideStatusBar = true;
                }
            } else {
                if (mHideStatusBar) {
                    CommonUtil.showSupportActionBar(this, false, true);
                    mHideStatusBar = false;
                }
            }

        }
    }

    /**
     * Maps the id of each appended advert page to its advert data, used for impression reports and
     * for gotoAdvertDetail.
     */
    private Map<String, AdvertDetailBean> mAdvertMap = new HashMap<>();
    /**
     * Key is the pager index where a gallery starts and value is its image count; e.g. {0:5, 6:4}
     * for a 5-image gallery, an advert at 5, and a 4-image gallery from 6.
     */
    private SparseArray<Integer> mGalleryInfoArray = new SparseArray<>();
    /**
     * Created in createListener; receives share requests from the AsyncTasks on the main thread.
     */
    private Handler mShareHandler;
    private AdvertManager mAdvertManager;
    private Runnable mInitOrientationRunnable;

    /**
     * 把图片保存到手机
     *
     * @param imageFile
     */
    private void saveImage(final File imageFile, final boolean isGif) {
        // Copies the image into the photo album off the main thread; any exception during the copy
        // is reported as a failed download.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    FileUtils.copyFileToAlbumsRepeat(ctx, imageFile, isGif);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                if (saved) {
                    ToastUtil.showToast(ImagePagerActivity.this, "已保存至手机相册");
                } else {
                    ToastUtil.showToast(ImagePagerActivity.this, getString(R.string.download_failed));
                }
            }
        }.execute();
    }


    /**
     * 更新界面
     */
    private void updateUI() {
        updateSaveButton();
        updatePageNumText();
    }

    /**
     * 更新部分的保存标志
     */
    private void updateSaveButton() {

        // Advert pages hide all bottom controls; for other pages the save icon shows once the file
        // is cached, and otherwise a progress ring at 0 is shown until onImageLoadCompleted
        // refreshes it.
        UrlsBean updateBean = urlsBeanList.get(mCurrentPosition);
        if (updateBean.isAdvert()) {
            loadingView.setVisibility(View.GONE);
            saveImg.setVisibility(View.GONE);
            mShareView.setVisibility(View.GONE);
        } else {
            // A GIF with an mp4 URL is checked by its mp4 file; a non-GIF, or a GIF without one,
            // is checked by its image URL.
            String imageUrl = updateBean.getMp4_url();
            if (updateBean.getIsGif() != 1 || TextUtils.isEmpty(imageUrl)) {
                imageUrl = updateBean.getUrl();
            }

            boolean isDown = ViewHDImageFragment.isFileDownloaded(imageUrl);
            if (isDown) {
                saveImg.setVisibility(View.VISIBLE);
                mShareView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            } else {
                saveImg.setVisibility(View.GONE);
                mShareView.setVisibility(View.GONE);
                loadingView.setProgress(0);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新界面的页标
     */
    private void updatePageNumText() {

        // Shows the position within the gallery that contains the current page, not within the
        // whole pager; advert pages hide the label.
        UrlsBean urlsBean = urlsBeanList.get(mCurrentPosition);
        if (!urlsBean.isAdvert()) {

            pageNum.setVisibility(View.VISIBLE);

            int size = mGalleryInfoArray.size();
            // Scans gallery start indices from highest down and uses the first one not after the
            // current page; e.g. with {0:5, 6:4} and position 8, start 6 matches and the label
            // shows 3 of 4.
            for (int i = size - 1; i >= 0; i--) {
                int start = mGalleryInfoArray.keyAt(i);
                int num = mGalleryInfoArray.get(start);
                if (mCurrentPosition >= start) {
                    String page = String.format(getString(R.string.image_page_number), (mCurrentPosition - start + 1), num);
                    pageNum.setText(page);
                    return;
                }
            }

        } else {
            pageNum.setVisibility(View.GONE);
        }
    }




    /**
     * Thumbnail completion needs no UI change here; progress and full-image events drive the
     * indicator.
     */
    @Override
    public void onThumbLoadCompleted() {

    }

    @Override
    public void onImageLoadCompleted() {
        // Refreshes the save button, which now finds the cached file and shows the save icon in
        // place of the progress ring.
        updateUI();
    }

    @Override
    public void onThumbLoadFailed() {
        // INVISIBLE keeps the ring's layout space while hiding it.
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageLoadFailed() {
        loadingView.setProgress(0);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageProgressChanged(int progress, int position) {
        // Progress from off-screen fragments is ignored so neighbouring pages cannot move the ring
        // of the visible page; zero progress leaves the ring untouched.
        if (position == mCurrentPosition) {
            if (progress > 0) {
                loadingView.setProgress(progress);

                //防止比onThumbLoadCompleted慢"setVisibility(View.GONE)"
                if (progress > 0) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Builds one fragment per list entry: advert fragments for advert beans, image fragments
     * otherwise.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private SparseArray<Fragment> imgFragments;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Count follows urlsBeanList, so appends only appear after notifyDataSetChanged.
            return urlsBeanList != null ? urlsBeanList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are cached by position, so a later getItem call for the same position,
            // including the one in onPageSelected, returns the same instance.
            if (imgFragments == null) {
                imgFragments = new SparseArray<Fragment>();
            }
            Fragment fragment = imgFragments.get(position);
            if (fragment == null) {
                UrlsBean imageBean = urlsBeanList.get(position);
                if (imageBean.isAdvert()) {
                    fragment = ViewHDAdvertFragment.newInstance(imageBean);
                } else {
                    // Only the fragment created for the page that is current at creation time gets
                    // the transition flag, so at most one image plays the enter animation.
                    fragment = ViewHDImageFragment.newInstance(imageBean, position, mStartingPosition, mPreferredWidth, mPreferredHeight, mCurrentPosition == position && mTransitionEnabled);
                }
                imgFragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the visible image fragment for the shared-element callback; advert pages
            // leave the previous image fragment in mCurrentFragment.
            super.setPrimaryItem(container, position, object);
            if (object instanceof ViewHDImageFragment) {
                mCurrentFragment = (ViewHDImageFragment) object;
                mCurrentFragment.setImageTypeGetListener(new ViewHDImageFragment.ImageTypeGetListener() {
                    @Override
                    public void onImageTypeGet(Boolean canSwipe) {
                        // The fragment reports whether its image allows pull-to-close, and the
                        // pull layout is enabled or disabled to match.
                        pullBackLayout.setEnabled(canSwipe);
                    }
                });
            }
        }
    }

    /**
     * Resets orientation first, then after the delay returned by backToProtVideo (0 when no
     * orientation helper exists) sets the result intent and finishes with the transition.
     */
    public void exitActivity() {

        int protTime = 0;
        if (mOrientationUtils != null) {
            //先返回正常状态
            protTime = mOrientationUtils.backToProtVideo();
            // The helper is disabled and released here so no rotation events arrive during the
            // exit delay.
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }

        // Calls ImageTransitionUtil.cleanTransitionItem before the delayed finish.
        ImageTransitionUtil.cleanTransitionItem();

        // Delaying lets a rotation back to portrait complete before the return transition starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent();
                intent.putExtra(ImagePagerActivity.EXTRA_STARTING_ALBUM_POSITION, mStartingPosition);
                intent.putExtra(ImagePagerActivity.EXTRA_CURRENT_ALBUM_POSITION, mCurrentPosition);
                // Advert pages are part of urlsBeanList, so the URL returned can be an advert
                // bean's URL when the user leaves on an advert.
                String imgUrl = urlsBeanList.get(mCurrentPosition).getUrl();
                intent.putExtra(ImagePagerActivity.EXTRA_CURRENT_IMG_URL, imgUrl);
                setResult(RESULT_OK, intent);
                ActivityCompat.finishAfterTransition(ImagePagerActivity.this);
            }
        }, protTime);
    }

    /**
     * Appends at most one advert page using the first material of the cached advert, registers it
     * in mAdvertMap, then calls requstAdvertData for the same slot whether or not a page was
     * appended.
     */
    private void insertAdvertEndOfGallery() {
        AdvertDetailBean advertDetailBean = mAdvertManager.getAdvertData("TUJI_MODE", 0);
        if (advertDetailBean != null && advertDetailBean.getMaterials() != null && advertDetailBean.getMaterials().size() > 0) {
            // The advert is wrapped as a UrlsBean so it can live in the same list and pager as
            // images; its id links back to mAdvertMap.
            UrlsBean urlsBean = BusBaseAdvertHelper.wrapAdvertToUrlsBean((MaterialsDetailBean) advertDetailBean.getMaterials().get(0));
            if (urlsBean != null) {
                mAdvertMap.put(urlsBean.getId(), advertDetailBean);
                urlsBeanList.add(urlsBean);
            }

        }
        mAdvertManager.requstAdvertData("TUJI_MODE");
    }


    /**
     * 获取下一个图集内容
     */
    private void getMoreGalleryInfo() {

        // 如果需要显示更多图集，则获取下一个图集内容添加到adapter中
        if (mShowMoreGallery && !isAllGalleryShowed && !isFetchGalleryData && mRecommendList != null) {


            // The DAO and its listener are created once and reused for every later gallery
            // request.
            if (mDynamicDao == null) {
                mDynamicDao = new DynamicDao();
                mDynamicDao.setListener(new IRequestStatusListener() {
                    @Override
                    public void onSuccess(int requestCode, BaseBean baseBean) {
                        // Clearing the flag here and in onError lets the next page change start
                        // another request.
                        isFetchGalleryData = false;
                        ArrayList<UrlsBean> nextUrlsBeanList = new ArrayList<>();
                        DynamicBaseBean dynamicBaseBean = (DynamicBaseBean) baseBean;
                        if (baseBean != null && dynamicBaseBean.getData() != null && dynamicBaseBean.getData().getImg_urls() != null) {
                            for (DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean : dynamicBaseBean.getData().getImg_urls()) {
                                nextUrlsBeanList.add(wrapperImgUrlsBeanToUrlsBean(imgUrlsBean));
                            }
                        }

                        // Empty or missing results are dropped without changing the list, so the
                        // pager is not refreshed.
                        if (nextUrlsBeanList.size() > 0) {
                            // Records the new gallery at the current list end before appending;
                            // e.g. a 6-entry list receiving 4 images stores {6:4} and pages 6 to 9
                            // become that gallery.
                            mGalleryInfoArray.put(urlsBeanList.size(), nextUrlsBeanList.size());
                            urlsBeanList.addAll(nextUrlsBeanList);
                            // The same threshold rule as in onCreate, applied to the new gallery's
                            // own image count, puts an advert after this gallery only.
                            if (nextUrlsBeanList.size() >= Integer.parseInt((UcmManagerProxy.getInstance().getConfig("f_advert_tuji_index")))) {
                                insertAdvertEndOfGallery();
                            }
                            imgPager.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onStart(int requestCode) {

                    }

                    @Override
                    public void onError(VolleyError error, int requestCode) {
                        // On failure the consumed recommendation is not retried; the next call
                        // moves on to the next one.
                        isFetchGalleryData = false;
                    }
                });
            }

            DynamicRecommendBean recommendBean = null;
            // Consumes entries from the front until one of type "1" is found; entries of other
            // types are removed and skipped for good.
            Iterator<DynamicRecommendBean> iterator = mRecommendList.iterator();
            while (iterator.hasNext()) {
                DynamicRecommendBean bean = iterator.next();
                iterator.remove();
                if ("1".equals(bean.getType())) {
                    recommendBean = bean;
                    break;
                }
            }
            // Once the list is empty no more fetches happen, even if the request just started
            // fails.
            isAllGalleryShowed = (mRecommendList.size() == 0);

            if (recommendBean != null) {
                // Marked before the request so page changes during it do not start a second one.
                isFetchGalleryData = true;
                mDynamicDao.getNewsDetail(100, TAG, recommendBean.getId(), true);
            }
        }
    }


    /**
     * Maps the API image to a pager bean: source_url becomes the full URL and url the small one; a
     * null input gives an empty bean.
     */
    private UrlsBean wrapperImgUrlsBeanToUrlsBean(DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean) {
        UrlsBean urlsBean = new UrlsBean();
        if (imgUrlsBean != null) {
            urlsBean.setUrl(imgUrlsBean.getSource_url());
            urlsBean.setUrlSmall(imgUrlsBean.getUrl());
            urlsBean.setIsGif(imgUrlsBean.isGif() ? 1 : 0);
            urlsBean.setMp4_url(imgUrlsBean.getMp4_url());
        }
        return urlsBean;
    }

    /**
     * 跳转到广告详情
     *
     * @param id    图片id
     */
    public void gotoAdvertDetail(String id) {
        // Opens the advert detail only for ids registered by insertAdvertEndOfGallery; other ids
        // are ignored.
        if (mAdvertMap != null && mAdvertMap.get(id) != null) {
            mAdvertManager.goToAdvertDetail(this, mAdvertMap.get(id));
        }
    }
}
