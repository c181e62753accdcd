/*
 * Shows one full-size picture, GIF or GIF-as-video page inside an image pager: a thumbnail sized
 * to the tapped item is shown first, then the large content replaces it once a local copy exists.
 * onCreateView starts the thumbnail load, while onViewCreated and setUserVisibleHint call
 * onLazyLoad, which uses an existing cached file, copies one out of Glide's disk cache, or
 * downloads to an MD5-named temp file that is renamed to the final cache path. updateView displays
 * that file only when isResReady and isViewPrepare are set and isLoaded is not, so these three
 * flags gate every display. A static URL-to-file map is shared by all instances, and the thumbnail
 * is hidden through a two-step handshake on mIsThumbHidden between the enter transition and the
 * first draw of the large content. Progress, failure and completion are reported to the host
 * activity when it implements IImageLoadListener.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.zoomimage.ScaleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.glide.wrapper.core.SaveModelLoader;
import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;
import com.evvenix.glide.wrapper.core.listener.SimpleImageLoadingListener;
import com.evvenix.player.utils.ScreenOrientationEvent;
import com.evvenix.utils.DownloadingListener;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.StringUtils;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.tools.GifVideoHelper;
import com.aldatro.bus.sns.ui.activity.ImagePagerActivity;
import com.aldatro.bus.sns.ui.listener.IImageLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewHDImageFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_POS = "key_pos";
    private static final String KEY_START_POS = "key_start_pos";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_TRANSITION_ENABLED = "key_transition_enabled";

    private View mRootView;
    private ImageView imgThumb;
    private UrlsBean urlsBean;
    private ImageLoadingListener thumbListener;
    /**
     * The running download, kept so onDetach can cancel it; cancelling makes the task's
     * onCancelled delete the partial temp file.
     */
    private AsyncTask<Void, Void, Boolean> mDownloadTask;
    /**
     * mPosition is this page's index and mInitPosition the index the pager opened on; comparing
     * them decides which single page runs the shared-element enter transition.
     */
    private int mPosition;
    private int mInitPosition;
    private ImageView imageViewGif;
    private FrameLayout mGifVideoLayout;
    private ScaleImageView imageViewJpg;
    private TextView tvReload;
    /**
     * Set once the thumbnail has loaded; a reload tap re-requests the thumbnail only while this is
     * still false.
     */
    private boolean mIsThumbLoaded;
    private View.OnClickListener mClickListener;
    /**
     * Set after a failed download or when there is no network; the next tap on the thumb or reload
     * text retries instead of closing the pager, and clears the flag, so a further tap during the
     * retry closes the pager.
     */
    private boolean mIsCanReload;
    @Nullable
    private IImageLoadListener mExtraInterface;
    private Activity mActivity;
    /**
     * Size of the thumbnail while loading, passed through newInstance; zero or negative falls back
     * to the screen size in setImgThumbStatus.
     */
    private int mInitWidth;
    private int mInitHeight;
    private boolean mTransitionEnabled;
    /**
     * Handshake flag between the enter transition and the first draw of the large content: the
     * first of the two events sets it, the second hides the thumb. Pages that do not wait for the
     * transition start with it already true.
     */
    private boolean mIsThumbHidden;
    private boolean mWaitEnterTransition;
    /**
     * Kept so onDestroyView can remove mEnterTransitionListener from the window's shared
     * transition.
     */
    private Transition mEnterTransition;
    private Transition.TransitionListener mEnterTransitionListener;

    public void setImageTypeGetListener(ImageTypeGetListener imageTypeGetListener) {
        this.imageTypeGetListener = imageTypeGetListener;
    }

    /**
     * Told after each JPEG draw whether the pager may be closed by a swipe, using the result of
     * canSwipeFinish.
     */
    private ImageTypeGetListener imageTypeGetListener;

    public static interface ImageTypeGetListener {
        public void onImageTypeGet(Boolean canSwipeFinish);
    }

    /**
     * Bound to the thread that constructs the fragment; used to post download progress back from
     * the worker thread and to hide the thumb with a delay.
     */
    private Handler mHandler = new Handler();

    /**
     * Thumbnail states understood by setImgThumbStatus.
     */
    private static final int IMG_THUMB_LOADING = 1;
    private static final int IMG_THUMB_COMPLETE = 2;
    private static final int IMG_THUMB_FAILED = 3;

    /**
     * Static, so it is shared by every page and survives fragment instances: maps a download URL
     * to its final local file. Filled on display and after a download, read through getImageFile,
     * emptied only by clearImageFile.
     */
    private static Map<String, File> mCacheFileMap = new HashMap<>();

    private GifVideoHelper mGifVideoHelper;
    /**
     * isResReady means the final local file is present, isViewPrepare that the views exist,
     * isVisible mirrors the last user-visible hint, and isLoaded that the large content was shown,
     * which blocks a second display and stops progress reports.
     */
    private boolean isResReady = false;
    private boolean isViewPrepare = false;
    private boolean isVisible = false;
    private boolean isLoaded = false;

    /**
     * Returns whether any part of view is visible on screen according to getLocalVisibleRect;
     * getTransitionView uses it to decide whether the pager can animate back into this page's
     * thumb.
     */
    private static boolean isViewInBounds(@NonNull View container, @NonNull View view) {
        Rect containerBounds = new Rect();
        container.getHitRect(containerBounds);
        return view.getLocalVisibleRect(containerBounds);
    }

    /**
     * Reached only when the thumbnail failed and no large file exists yet: shows the reload text
     * and shrinks the thumb into the failure icon.
     */
    private void handleIfThumbLoadFailed() {
        if (mExtraInterface != null){
            mExtraInterface.onThumbLoadFailed();
        }
        tvReload.setVisibility(View.VISIBLE);
        setImgThumbStatus(IMG_THUMB_FAILED);
    }

    /**
     * Width and height are the size the thumbnail starts at; passing 0 makes it fill the screen.
     * Transition support is combined with transitionEnabled in onCreate.
     */
    public static ViewHDImageFragment newInstance(UrlsBean urlsBean, int position, int startPosition, int width, int height, boolean transitionEnabled) {
        ViewHDImageFragment fragment = new ViewHDImageFragment();
        final Bundle b = new Bundle();
        b.putParcelable(KEY_URL, urlsBean);
        Log.d("aaaaaa", urlsBean.getUrl());
        b.putInt(KEY_POS, position);
        b.putInt(KEY_START_POS, startPosition);
        b.putInt(EXTRA_WIDTH,width);
        b.putInt(EXTRA_HEIGHT,height);
        b.putBoolean(EXTRA_TRANSITION_ENABLED,transitionEnabled);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IImageLoadListener) {
            mExtraInterface = (IImageLoadListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mExtraInterface = null;
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle args = getArguments();
        urlsBean = args.getParcelable(KEY_URL);
        mPosition = args.getInt(KEY_POS, 0);
        mInitPosition = args.getInt(KEY_START_POS, 0);
        mInitWidth = args.getInt(EXTRA_WIDTH);
        mInitHeight = args.getInt(EXTRA_HEIGHT);
        mTransitionEnabled = args.getBoolean(EXTRA_TRANSITION_ENABLED);
        // Only the page the pager opened on waits for the enter transition. Other pages hide the
        // thumb as soon as the large content is shown.
        mWaitEnterTransition = ImageTransitionUtil.isTransitionSupported() && mTransitionEnabled
                && mPosition == mInitPosition && savedInstanceState == null;
        // Pages that are not waiting start with the flag set, so the first draw of the large
        // content hides the thumb at once.
        mIsThumbHidden = !mWaitEnterTransition;
        createListener();
        // Plays GIF pages that have an mp4 URL as video; its start callback is the video's half of
        // the thumbnail handshake.
        mGifVideoHelper = new GifVideoHelper(getContext());
        mGifVideoHelper.setVideoStartPlayListener(new GifVideoHelper.OnVideoStartPlayListener() {
            @Override
            public void onPlayStart() {
                // On the page that runs the enter transition, the thumbnail is hidden only after
                // two events: the shared-element enter transition ending and the large image or
                // video being shown. Whichever comes
                // first only sets mIsThumbHidden, and the second one hides the thumb. The thumb
                // therefore stays visible until the full content can replace it, in either order.
                if (mIsThumbHidden){
                    imgThumb.setVisibility(View.GONE);
                }else {
                    mIsThumbHidden = true;
                }
            }
        });
        // Receives ScreenOrientationEvent on the main thread; unregistered in onDetach.
        EventBus.getDefault().register(this);
    }

    /**
     * Compares height-to-width ratios of the downloaded image (bounds-only decode) and the JPEG
     * view; a larger image ratio means the image, fitted to the view width, is taller than the
     * view, and false is returned. Example: view 1080x1920 gives 1.78; an image 1000x3000 gives
     * 3.0, so false; an image 1000x1000 gives 1.0, so true. True is returned while the view is
     * unlaid out (zero size).
     */
    public boolean canSwipeFinish() {
        boolean b = true;
        if (imageViewJpg != null) {
            final int viewH = imageViewJpg.getHeight();
            final int viewW = imageViewJpg.getWidth();
            if (viewH != 0 && viewW != 0) {
                File file = getSdcardImg(getImageDownUrl());
                if (file != null) {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    final int imageH = options.outHeight;
                    final int imageW = options.outWidth;
                    final float imageL = (float) imageH / imageW;
                    final float viewL = (float) viewH / viewW;

                    if (imageL > viewL) {
                        b = false;
                    }
                }
            }
        }
        return b;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_image_view, container, false);
        mRootView = rootView;
        imageViewJpg = (ScaleImageView) mRootView.findViewById(R.id.imageView_jpg);
        imageViewJpg.setHandleEventBeforeReady(true);
        imageViewGif = (ImageView) mRootView.findViewById(R.id.imageview_gif);
        mGifVideoLayout = (FrameLayout) rootView.findViewById(R.id.image_gifvideo_layout);
        imgThumb = (ImageView) UiUtils.findViewById(rootView, R.id.hd_image_thumb);
        setImgThumbStatus(IMG_THUMB_LOADING);

        // A GIF page hides the JPEG view; any other page hides both the GIF image view and the
        // video layout.
        if (urlsBean.getIsGif() == 1) {
            imageViewJpg.setVisibility(View.GONE);
        } else {
            imageViewGif.setVisibility(View.GONE);
            mGifVideoLayout.setVisibility(View.GONE);
        }

        // Thumb and reload text share mClickListener, which retries after a failure and otherwise
        // closes the pager.
        imgThumb.setOnClickListener(mClickListener);
        tvReload = (TextView) UiUtils.findViewById(rootView, R.id.hd_tv_tap2reload);
        tvReload.setOnClickListener(mClickListener);
        // The thumbnail is the shared element; its name comes from mPosition through
        // ImageTransitionUtil, and getTransitionView sets the same name again on exit.
        if (ImageTransitionUtil.isTransitionSupported()) {
            final View mTransitionView = getShowAnimationView();
            mTransitionView.setTransitionName(ImageTransitionUtil.getTransitionName(mPosition));
            Transition transition = mActivity.getWindow().getSharedElementEnterTransition();
            // Only the page that waits for the enter transition listens to it; the listener is
            // removed in onDestroyView.
            if (mWaitEnterTransition){
                mEnterTransition = transition;
                mEnterTransitionListener = new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // If the large content was already drawn, the thumb is hidden 200 ms after
                        // the transition ends; otherwise only the flag is set and the first
                        // content draw hides it.
                        if (mIsThumbHidden){
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imgThumb.setVisibility(View.GONE);
                                }
                            },200);
                        }else{
                            mIsThumbHidden = true;
                        }
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }

                };
                transition.addListener(mEnterTransitionListener);
            }
        }
        // A tap anywhere on the page, on the root or on any of the three content views, closes the
        // pager through exitActivity.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAfterTransition();
            }
        });
        imageViewJpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });
        imageViewGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAfterTransition();
            }
        });
        mGifVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });
        // Loads the small URL into the thumb; thumbListener switches it to the full-screen state
        // or the failure state.
        ImageLoader.getInstance().displayImage(mActivity, urlsBean.getUrlSmall(), imgThumb, GlobalDefine.emptyOption, thumbListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startPostponedEnterTransitionCompat();
        isViewPrepare = true;
        isLoaded = false;
        onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mEnterTransition != null) {
            mEnterTransition.removeListener(mEnterTransitionListener);
            mEnterTransition = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOrientationEventBus(ScreenOrientationEvent event) {
        if (imageViewJpg != null && imageViewJpg.getVisibility() == View.VISIBLE) {
            File file = getSdcardImg(getImageDownUrl());
            if (file != null) {
                resizeImageScale(file.getAbsolutePath());
            }
        }
    }

    /**
     * LOADING uses the initial size or the screen and a theme background; COMPLETE fills the
     * screen with FIT_CENTER on a transparent background; FAILED shrinks to a 46x40 dp failure
     * icon. Example: mInitWidth 300 and mInitHeight 0 give a 300 px wide, screen-high thumb while
     * loading.
     */
    private void setImgThumbStatus(int status) {
        ViewGroup.LayoutParams params = imgThumb.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        switch (status) {
            case IMG_THUMB_LOADING:
                if (mInitWidth > 0){
                    params.width = mInitWidth;
                }else {
                    params.width = UiUtils.getScreenWidth(mActivity);
                }
                if (mInitHeight > 0){
                    params.height = mInitHeight;
                }else {
                    params.height = UiUtils.getScreenHeight(mActivity);
                }
                imgThumb.setLayoutParams(params);
                imgThumb.setBackgroundColor(ThemeUtil.getTextColor(mActivity,R.attr.b_29));
                break;
            case IMG_THUMB_COMPLETE:
                params.width = UiUtils.getScreenWidth(mActivity);
                params.height = UiUtils.getScreenHeight(mActivity);
                imgThumb.setLayoutParams(params);
                imgThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgThumb.setBackgroundColor(Color.TRANSPARENT);
                break;
            case IMG_THUMB_FAILED:
                int wid = UiUtils.dip2px(mActivity, 46);
                int hei = UiUtils.dip2px(mActivity, 40);
                params.width = wid;
                params.height = hei;
                imgThumb.setLayoutParams(params);
                imgThumb.setBackgroundResource(R.drawable.ksc_image_loadfail);
                break;
        }
    }

    /**
     * init image listeners
     */
    private void createListener() {
        // On thumbnail failure, an already downloaded large file means the failure is not shown,
        // since the large content will cover it, and the host is told the thumbnail completed.
        thumbListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mIsThumbLoaded = true;
                setImgThumbStatus(IMG_THUMB_COMPLETE);
                if (mExtraInterface != null) {
                    mExtraInterface.onThumbLoadCompleted();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (isFileDownloaded(getImageDownUrl())) {
                    if (mExtraInterface != null) {
                        mExtraInterface.onThumbLoadCompleted();
                    }
                } else {
                    handleIfThumbLoadFailed();
                }
            }
        };

        // While mIsCanReload is false a tap closes the pager. Otherwise the flag is cleared, the
        // thumbnail is requested again only if it never loaded, and the large download restarts
        // into the MD5-named temp file through reloadImage.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.hd_image_thumb || id == R.id.hd_tv_tap2reload) {
                    if (!mIsCanReload) {
                        finishAfterTransition();
                        return;
                    }
                    mIsCanReload = false;
                    if (!mIsThumbLoaded) {
                        setImgThumbStatus(IMG_THUMB_LOADING);
                        ImageLoader.getInstance().displayImage(mActivity, urlsBean.getUrlSmall(), imgThumb, GlobalDefine.emptyOption,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        mIsThumbLoaded = true;
                                        setImgThumbStatus(IMG_THUMB_COMPLETE);
                                    }

                                    @Override
                                    public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                                        setImgThumbStatus(IMG_THUMB_FAILED);
                                    }
                                });
                    }
                    File imgFile = getDownLoadingFile(getImageDownUrl());
                    reloadImage(imgFile);
                }
            }
        };
    }

    /**
     * A GIF item with an mp4 URL is played as video instead of being decoded as an image.
     */
    private boolean showGifVideo() {
        return urlsBean != null && urlsBean.getIsGif() == 1 && !TextUtils.isEmpty(urlsBean.getMp4_url());
    }

    /**
     * Both cache file names derive from this value, so a GIF-video page caches the mp4 rather than
     * the GIF; with no bean it returns an empty string.
     */
    private String getImageDownUrl() {
        if (urlsBean == null) {
            return "";
        } else {
            return showGifVideo() ? urlsBean.getMp4_url() : urlsBean.getUrl();
        }
    }

    /**
     * Returns null for a URL this process has not displayed or downloaded, or after
     * clearImageFile.
     */
    public static File getImageFile(String url) {
        return mCacheFileMap.get(url);
    }

    /**
     * Final cache path named by FileUtils.urlToName under CACHE_DIR; a File object is always
     * returned, whether or not it exists.
     */
    public static File getSdcardImg(String url) {
        String picName = FileUtils.urlToName(url);
        return new File(GlobalDefine.CACHE_DIR, picName);
    }

    /**
     * Temp path named by the MD5 of the URL, distinct from the final path, so isFileDownloaded
     * never sees a partial download; it is renamed to the final path only on success.
     */
    private File getDownLoadingFile(String url) {
        String downName = StringUtils.getMD5Str(url);
        return new File(GlobalDefine.CACHE_DIR, downName);
    }

    /**
     * Counts a file as downloaded only if it exists, is readable and is non-empty.
     */
    public static boolean isFileDownloaded(String url) {
        File localFile = getSdcardImg(url);
        if (localFile.exists() && localFile.canRead() && localFile.length() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Empties the shared URL map only; cached files on disk are left in place.
     */
    public static void clearImageFile() {
        if (mCacheFileMap != null) {
            mCacheFileMap.clear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            if (showGifVideo() && mGifVideoLayout != null) {
                mGifVideoLayout.setVisibility(View.GONE);
            }
        } else {
            isResReady = false;
            if (urlsBean != null) {
                if (showGifVideo()) {
                    isLoaded = false;
                    onLazyLoad();
                }
            }
        }
    }

    /**
     * Source order: an existing final file is shown directly; a non-GIF item tries Glide's disk
     * cache first; GIF items, and non-GIF items that miss the cache, download.
     */
    private void onLazyLoad() {
        if (isFileDownloaded(getImageDownUrl())) {
            isResReady = true;
            updateView();
        } else {
            if (urlsBean != null && urlsBean.getIsGif() != 1) {
                getGlideCacheFile(urlsBean.getUrl());
            } else {
                executeDownloadTask(getDownLoadingFile(getImageDownUrl()), mPosition);
            }
        }
    }

    /**
     * Asks Glide through SaveModelLoader for the original-size file (Integer.MIN_VALUE is Glide's
     * original-size marker), blocking the worker thread on get(), and copies it to the final cache
     * path. Any exception or unusable file returns null, and onPostExecute then falls back to a
     * download.
     */
    private void getGlideCacheFile(final String url) {
        AsyncTask<String, Void, File> task = new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... strings) {
                try {
                    String cacheUrl = strings[0];
                    File file = Glide.with(mActivity)
                            .using(new SaveModelLoader())
                            .load(cacheUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (file != null && file.exists() && file.length() > 0 && file.canRead()) {
                        FileUtils.copyFile(file.getAbsolutePath(), getSdcardImg(cacheUrl).getAbsolutePath());
                        return file;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (file != null) {
                    isResReady = true;
                    updateView();
                } else {
                    executeDownloadTask(getDownLoadingFile(getImageDownUrl()), mPosition);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        task.execute(url);
    }

    /**
     * Runs the display at most once per load cycle: it needs the final file ready, the views
     * created and nothing shown yet.
     */
    private void updateView() {
        if (isResReady && isViewPrepare && !isLoaded) {
            tvReload.setVisibility(View.GONE);
            if (mExtraInterface != null) {
                mExtraInterface.onImageLoadCompleted();
            }
            displayLargeImageAndUpdateMap(getSdcardImg(getImageDownUrl()));
        }
    }

    /**
     * Display image and update image file map
     *
     * @param saveFile image file
     */
    private void displayLargeImageAndUpdateMap(@NonNull File saveFile) {
        if (mCacheFileMap != null) {
            mCacheFileMap.put(getImageDownUrl(), saveFile);
        }
        // Three branches: a GIF without an mp4 URL is drawn by Glide, a GIF with one plays as
        // video, anything else is decoded by the zoomable JPEG view.
        if (urlsBean.getIsGif() == 1) {
            if (TextUtils.isEmpty(urlsBean.getMp4_url())) {
                try {
                    Glide.with(mActivity).load(saveFile).into(new GlideDrawableImageViewTarget(imageViewGif));
                    imageViewGif.setVisibility(View.VISIBLE);
                    if (mIsThumbHidden){
                        imgThumb.setVisibility(View.GONE);
                    }else{
                        mIsThumbHidden = true;
                    }
                    isLoaded = true;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                // The video starts only on the visible page; otherwise isLoaded stays false and
                // setUserVisibleHint(true) starts it later.
                if (isVisible) {
                    mGifVideoHelper.startGifVideo(mGifVideoLayout, urlsBean.getMp4_url(), 0);
                    mGifVideoLayout.setVisibility(View.VISIBLE);
                    isLoaded = true;
                }
            }
        } else {
            // Each finished draw takes part in the thumbnail handshake and reports the current
            // canSwipeFinish result.
            imageViewJpg.setDecodeListener(new ScaleImageView.IDecodeFileLitener() {
                @Override
                public void onDrawFinish(Bitmap drawable) {
                    if (mIsThumbHidden){
                        imgThumb.setVisibility(View.GONE);
                    }else{
                        mIsThumbHidden = true;
                    }
                    if(imageTypeGetListener != null){
                        imageTypeGetListener.onImageTypeGet(canSwipeFinish());
                    }
                }
            });
            imageViewJpg.setVisibility(View.VISIBLE);
            imageViewJpg.setImageUri(saveFile.getAbsolutePath());
            resizeImageScale(saveFile.getAbsolutePath());
            isLoaded = true;
        }
    }

    /**
     * Sets the JPEG view to fit the image width to the screen, decoding bounds only. Example:
     * screen 1080 px and image 540 px wide give ratio 2, so minimum scale is 2; if the maximum
     * scale is 2 or less it is raised to 6 so zoom-in stays possible.
     */
    private void resizeImageScale(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outHeight > 0 && options.outWidth > 0) {
            float ratio = ((float) UiUtils.getScreenWidth(mActivity)) / options.outWidth;
            imageViewJpg.setScaleAndCenter(ratio, new PointF(0, 0));
            imageViewJpg.setMinScale(ratio);
            if (ratio >= imageViewJpg.getMaxScale()) {
                imageViewJpg.setMaxScale(ratio * 3);
            }
            imageViewJpg.setMinimumScaleType(ScaleImageView.SCALE_TYPE_CUSTOM);
        }
    }

    /**
     * Reports 1% progress at once so the host shows activity before the first real progress
     * callback.
     */
    private void reloadImage(File imgFile) {
        if (mExtraInterface != null) {
            mExtraInterface.onImageProgressChanged(1, mPosition);
        }
        executeDownloadTask(imgFile, mPosition);
    }

    /**
     * On the page the pager opened on, resumes the activity's postponed enter transition just
     * before the thumb's first draw, once it is laid out; the listener removes itself so this runs
     * once.
     */
    private void startPostponedEnterTransitionCompat() {
        if (ImageTransitionUtil.isTransitionSupported() && mPosition == mInitPosition) {
            final View mTransitionView = getShowAnimationView();
            mTransitionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mTransitionView.getViewTreeObserver().removeOnPreDrawListener(this);
                    ActivityCompat.startPostponedEnterTransition(mActivity);
                    return true;
                }
            });
        }
    }

    /**
     * Closing needs the host to be an ImagePagerActivity; the finishing check avoids a second exit
     * request.
     */
    private void finishAfterTransition() {
        if (mActivity != null && !mActivity.isFinishing()) {
            ((ImagePagerActivity) mActivity).exitActivity();
        }
    }

    @Nullable
    public View getTransitionView() {
        View view = getShowAnimationView();
        if (isViewInBounds(mActivity.getWindow().getDecorView(), view)) {
            if (ImageTransitionUtil.isTransitionSupported()) {
                view.setTransitionName(ImageTransitionUtil.getTransitionName(mPosition));
            }
            return view;
        } else {
            return null;
        }
    }

    private View getLargeView() {
        return showGifVideo() ? mGifVideoLayout : (urlsBean.getIsGif() == 1) ? imageViewGif : imageViewJpg;
    }

    /**
     * The thumbnail is the view that takes part in shared-element transitions, in both directions.
     */
    private View getShowAnimationView() {
        return imgThumb;
    }

    /**
     * Writes the bitmap to the final cache path on a worker thread, as PNG when the URL ends in
     * .png and as quality-100 JPEG otherwise, recycles it, then calls updateView on the main
     * thread.
     */
    private void getGlideCacheFile(final Bitmap cacheFile) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String url;
                FileOutputStream fos = null;
                if (urlsBean != null) {
                    url = urlsBean.getUrl();
                    {
                        try {
                            File downCacheFile = getSdcardImg(url);
                            fos = new FileOutputStream(downCacheFile);
                            if (url.endsWith(".png")) {
                                cacheFile.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            } else {
                                cacheFile.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            }
                            fos.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            fos.close();
                            cacheFile.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                updateView();
            }
        };
        task.execute();
    }

    /**
     * @param downFile     download file
     */
    private void executeDownloadTask(final File downFile, final int curPager) {
        // Does nothing before onViewCreated, because the result is applied to views.
        if (!isViewPrepare) {
            return;
        }

        // Execute when network is not available
        if (!NetworkUtils.isConnect(mActivity)) {
            // The toast appears only on the visible page, but every page enables reload and
            // reports failure to the host.
            if (isVisible) {
                ToastUtil.showToast(mActivity, mActivity.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
            }
            mIsCanReload = true;
            if (mExtraInterface != null) {
                mExtraInterface.onImageLoadFailed();
            }
            return;
        }

        mDownloadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onCancelled(Boolean aBoolean) {
                // Delete file if be canceled
                if (downFile != null && downFile.exists()) {
                    downFile.delete();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Downloads the current URL into downFile on the worker thread; progress is posted
                // to the main thread unless the task was cancelled.
                boolean isSuccess = NetworkUtils.GetFileFromNet(getImageDownUrl(), downFile, new DownloadingListener() {
                    @Override
                    public void onDownloadStarted(final int totalLength) {
                    }

                    @Override
                    public void onProgressChanged(final int totalLength, final int downloaded) {
                        if (!isCancelled()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Prevent division 0
                                    if (totalLength > 0 && downloaded >= 0) {
                                        if (!isLoaded) {
                                            if (mExtraInterface != null) {
                                                // Integer percent, for example 500 of 2000 bytes
                                                // gives 25; reports stop once the large content is
                                                // shown.
                                                mExtraInterface.onImageProgressChanged(downloaded * 100 / totalLength, curPager);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });

                // When the task was cancelled, onCancelled deletes the temp file. Otherwise a
                // completed temp file is moved to the final path.
                if (isCancelled()) {
                    return false;
                } else {
                    if (isSuccess) {
                        // Success moves the temp file to the final path; the temp file is then
                        // deleted in every case, so only the final path can hold data.
                        FileUtils.renameFile(downFile, getSdcardImg(getImageDownUrl()), false);
                    }
                    downFile.delete();
                    return isSuccess;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The fragment may already be detached when the task finishes, so nothing touches
                // resources or views then.
                if (!isAdded()) {
                    return;
                }
                File imageFile = getSdcardImg(getImageDownUrl());
                // Failure shows a toast, enables tap-to-reload and tells the host; updateView
                // below then shows nothing because isResReady is false.
                if (!result) {
                    ToastUtil.showToast(mActivity, getString(R.string.image_load_failed));
                    mIsCanReload = true;
                    if (mExtraInterface != null) {
                        mExtraInterface.onImageLoadFailed();
                    }
                    isResReady = false;
                } else {
                    // A reported success without a readable final file leaves isResReady false, so
                    // nothing is displayed.
                    if (imageFile != null && imageFile.exists() && imageFile.canRead()) {
                        mCacheFileMap.put(getImageDownUrl(), imageFile);
                        // Set is complete when image formation succeeded
                        isResReady = true;
                        tvReload.setVisibility(View.GONE);
                    } else {
                        isResReady = false;
                        tvReload.setVisibility(View.GONE);
                    }
                }
                // Shows the downloaded file if everything is ready; updateView skips it when the
                // view was not prepared or content is already shown.
                updateView();
            }
        }.execute();
    }
}
