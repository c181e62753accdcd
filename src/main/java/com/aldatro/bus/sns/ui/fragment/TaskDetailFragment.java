/*
 * Shows the detail screen for one task or course, whose id, type and optional detail arrive in the
 * fragment arguments. A header builder fetches the detail and reports back through its listener,
 * and a content builder renders the detail's HTML, CSS and JS in the middle container. Once the
 * fetch succeeds, the shared mTaskDetail field drives the favourite label, the bottom finish
 * button, sharing and the scroll title. Taps start TaskDao requests with a request code, and their
 * outcomes return through onSuccess and onError keyed by that code: 100 finish, 101 share report,
 * 110 favourite, 111 unfavourite.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.music.SongPlayManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.MDStatusBarCompat;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.UcmManagerProxy;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.TaskFinishBean;
import com.aldatro.bus.sns.builder.TaskDetailHeaderWarpperView;
import com.aldatro.bus.sns.builder.WebViewPrueWarpperView;
import com.aldatro.bus.sns.dao.TaskDao;
import com.aldatro.bus.sns.event.ScheduleEvent;
import com.aldatro.bus.sns.tools.ShareDialogHelper;
import com.aldatro.bus.sns.tools.ShareDialogListener;
import com.aldatro.bus.sns.tools.TaskShareHelper;
import com.aldatro.bus.sns.ui.activity.TaskFinishActivity;
import com.aldatro.bus.sns.ui.listener.IShareDialogListener;
import com.aldatro.bus.sns.ui.view.NotConflictScrollView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务详情页
 */
public class TaskDetailFragment extends BaseFragment implements View.OnClickListener, IRequestStatusListener, NotConflictScrollView.OnScrollListener {
    /**
     * Passed as the request tag to every TaskDao call made here.
     */
    private static final String TAG = "TaskDetailFragment";

    /**
     * Null until the header builder reports a successful fetch; every handler that reads course
     * data first checks it, except the favourite-result and scroll handlers.
     */
    private TaskDetailDataBean mTaskDetail;

    /**
     * Compared with TYPE_TASK (0) and TYPE_COURSE (1) to pick which status and request parameters
     * apply.
     */
    private int mDetailType = 0;
    private TaskDetailHeaderWarpperView.Builder mTaskDetailBuilder;
    private View retryView, loadingView;
    private TaskDao mTaskDao;
    private String mTaskId;

    /**
     * 完成任务或课程的按钮
     */
    private TextView finishView;
    private TextView mShareImageView;
    private LinearLayout headContainer;
    private TextView mFavView;
    private ImageView mBackImageView;

    //分享帮助类
    protected ShareDialogHelper mShareHelper;
    //分享回调
    protected IShareDialogListener mShareDialogListener;
    private TextView titleView;
    private RelativeLayout mTopHeaderView;
    private NotConflictScrollView notConflictScrollView;

    private WebViewPrueWarpperView.Builder mHeaderViewBuilder;
    /**
     * Any other mDetailType leaves the status empty in initBottomBarUI, so the finish button is
     * hidden.
     */
    private int TYPE_TASK = 0, TYPE_COURSE = 1;
    private String STATUS_UN_CLOCK = "0", STATUS_UN_FINISH = "1", STATUS_FINISH = "2"; //任务或课程完成状态
    private String COMPLETE_EFFECT_GOOD = "1", COMPLETE_EFFECT_BAD = "2"; //任务完成效果

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The DAO is created and given this fragment as listener before initComponent, because the
        // retry and fetch paths built there can lead to DAO calls whose results come back to
        // onSuccess and onError.
        View view = inflater.inflate(R.layout.activity_container_detail, null);
        mTaskDao = new TaskDao();
        mTaskDao.setListener(this);
        initComponent(view);
        createListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initComponent(View view) {
        retryView = view.findViewById(R.id.global_retry_loading);
        loadingView = view.findViewById(R.id.include);

        // Retry shows the loading view again and calls create() on the header builder a second
        // time, which repeats the fetch; the builder's success or fail callback later hides the
        // loading view.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingViewVisible(true);
                if (mTaskDetailBuilder != null) {
                    mTaskDetailBuilder.create();
                }
            }
        });
        // Loading stays visible until fetchTaskDetailSuccess or fetchTaskDetailFail hides it.
        setLoadingViewVisible(true);

        if (getArguments() != null) {
            // When arguments exist they must hold media_type, since casting a missing value to int
            // fails on unboxing.
            mTaskId = (String) getArguments().getSerializable("content_id");
            mDetailType = (int) getArguments().getSerializable("media_type");
            mTaskDetail = (TaskDetailDataBean) getArguments().getSerializable("task_detail");
        }

        headContainer = (LinearLayout) view.findViewById(R.id.header_container);
        LinearLayout middleContainer = (LinearLayout) view.findViewById(R.id.middle_container);
        notConflictScrollView = (NotConflictScrollView) view.findViewById(R.id.scrollview);
        notConflictScrollView.setOnScrollListener(this);
        finishView = (TextView) view.findViewById(R.id.task_finish);
        titleView = (TextView) view.findViewById(R.id.title);
        mTopHeaderView = (RelativeLayout) view.findViewById(R.id.user_info_layout);
        View bottomLayout = view.findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(this);
        mBackImageView = (ImageView) view.findViewById(R.id.image_back);
        mBackImageView.setOnClickListener(this);
        mFavView = (TextView) view.findViewById(R.id.image_fav);
        mFavView.setOnClickListener(this);
        mShareImageView = (TextView) view.findViewById(R.id.image_share);
        mShareImageView.setOnClickListener(this);
        // Not clickable until initBottomBarUI finds a non-empty status for the loaded detail.
        finishView.setClickable(false);
        finishView.setOnClickListener(this);

        //内容视图
        mHeaderViewBuilder = new WebViewPrueWarpperView.Builder(getActivity());
        // 详情数据总是重新请求，不使用传入的数据
        mTaskDetail = null;
        if (mTaskDetail != null) {
            mHeaderViewBuilder.setTaskDetail(mTaskDetail);
            SongPlayManager.getInstance(getContext()).setJumpTypeAndId(1, mTaskDetail.getId());
            loadWebview();
        }
        mHeaderViewBuilder.create();


        //头部视图
        mTaskDetailBuilder = new TaskDetailHeaderWarpperView.Builder(getActivity());
        mTaskDetailBuilder.setTaskId(mTaskId);
        mTaskDetailBuilder.setDetailType(mDetailType);
        mTaskDetailBuilder.setTaskEventListener(new TaskDetailHeaderWarpperView.Builder.TaskDetailHeaderEventListener() {

            @Override
            public void fetchTaskDetailSuccess(TaskDetailDataBean dataBean) {
                // Stored first, because the web load, favourite label and bottom bar below all
                // read this field.
                mTaskDetail = dataBean;
                SongPlayManager.getInstance(getContext()).setJumpTypeAndId(1, mTaskDetail.getId());
                if (mHeaderViewBuilder != null) {
                    loadWebview();
                }
                mHeaderViewBuilder.setTaskDetail(mTaskDetail);
                setLoadingViewVisible(false);
                // Only the exact value "1" switches the label to the filled icon; any other value
                // keeps the layout's default.
                if ("1".equals(mTaskDetail.getCourse().getIs_fav())) {
                    Drawable leftDrawable = getResources().getDrawable(R.drawable.xq_collection_p);
                    /// 这一步必须要做,否则不会显示.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    mFavView.setCompoundDrawables(leftDrawable, null, null, null);
                    mFavView.setText("\u5df2\u6536\u85cf");
                }
                initBottomBarUI();
            }

            @Override
            public void fetchTaskDetailFail(int errorCode) {
                // 错误情况下，视图显示加载失败，错误或是没有数据
                setLoadingViewVisible(false);
                if (mTaskDetail == null) {
                    showLoadError();
                }
            }

            @Override
            public void onBackClick() {
                getActivity().finish();
            }

            @Override
            public void onShareClick() {
                shareDynamicDetail();
            }
        });
        // Starts the fetch; results arrive later through the listener above.
        mTaskDetailBuilder.create();

        if (mTaskDetail != null) {
            mTaskDetailBuilder.updateTaskDetailUI(mTaskDetail);
            initBottomBarUI();
        }

        // Clearing both containers first keeps a single copy of each builder view.
        headContainer.removeAllViews();
        headContainer.addView(mTaskDetailBuilder.getHeaderView());
        middleContainer.removeAllViews();
        middleContainer.addView(mHeaderViewBuilder.getHeaderView());

        // Remote config value "0" hides the share button; any other value, including a missing
        // one, shows it.
        if ("0".equals(UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare"))) {
            mShareImageView.setVisibility(View.GONE);
        } else {
            mShareImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新底部操作栏
     */
    private void initBottomBarUI() {
        // Example: with mDetailType 1 and course status "2", the button shows and becomes
        // clickable; with an empty or null status it is hidden. It does nothing while no detail is
        // loaded.
        if (mTaskDetail != null) {
            String courseStatus = "";
            if (TYPE_COURSE == mDetailType) {
                courseStatus = mTaskDetail.getCourse().getStatus();
            } else if (TYPE_TASK == mDetailType) {
                courseStatus = mTaskDetail.getStatus();
            }
            if (TextUtils.isEmpty(courseStatus)) {
                finishView.setVisibility(View.GONE);
            } else {
                finishView.setVisibility(View.VISIBLE);
                finishView.setClickable(true);
            }
        }
    }

    /**
     * 加载内容视图
     */
    private void loadWebview() {
        // The HTML body comes from the course's detail text, while the CSS and JS come from the
        // top-level detail object; the course name is passed as the action name before loading.
        String htmlContent, css, js;
        htmlContent = mTaskDetail.getCourse().getDetail();
        js = mTaskDetail.getJs();
        css = mTaskDetail.getCss();
        if (mTaskDetail.getCourse() != null)
            mHeaderViewBuilder.setActionName(mTaskDetail.getCourse().getName());
        mHeaderViewBuilder.loadWebview(htmlContent, css, js);
    }


    /**
     * Showing the loading view also hides the retry view. Hiding it makes the share button
     * visible unless remote config disables third-party share.
     */
    public void setLoadingViewVisible(boolean visible) {
        // The background resource is reapplied each time loading is shown.
        if (visible) {
            loadingView.setBackgroundResource(R.drawable.home_wu);
            loadingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            // Share only becomes visible here and is never hidden by this branch, so a share
            // button hidden elsewhere reappears when loading ends unless config is "0".
            if (!"0".equals(UcmManagerProxy.getInstance().getConfig("f_verify_thirdShare"))) {
                mShareImageView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Order matters: hiding the loading view first may re-show share, so share must be hidden again
     * afterwards to end up hidden.
     */
    private void showLoadError() {
        setLoadingViewVisible(false);
        retryView.setVisibility(View.VISIBLE);
        mShareImageView.setVisibility(View.GONE);
    }

    private void createListener() {

        mShareDialogListener = new ShareDialogListener() {
            @Override
            public void shareResult(int requestCode, boolean success, ShareEnum.PlatformType type) {
                // Maps the platform to the type code sent to the server: WeChat friend 1, WeChat
                // moments 2, Sina Weibo 3, QQ 4, QQ Zone 5. Any other platform reports nothing.
                HashMap<String, String> params = new HashMap<>();
                switch (type) {
                    case WX_FRIEND:// 微信好友
                        params.put("type", "1");
                        reportShareInfo(params);
                        break;
                    case WX_MOMENTS:// 微信朋友圈
                        params.put("type", "2");
                        reportShareInfo(params);
                        break;
                    case QQ:// QQ好友
                        params.put("type", "4");
                        reportShareInfo(params);
                        break;
                    case Q_ZONE:// QQ空间
                        params.put("type", "5");
                        reportShareInfo(params);
                        break;
                    case SINA_WEIBO:
                        params.put("type", "3");
                        reportShareInfo(params);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onShareDialogAction(int requestCode, IShareDialogListener.ShareDialogAction action) {
                // Keeps the base ShareDialogListener handling of dialog actions.
                super.onShareDialogAction(requestCode, action);
            }
        };
    }

    /**
     * Adds the course id and sends with request code 101; onSuccess and onError have no case for
     * 101, so the outcome is not shown to the user. Nothing is sent while the detail is not
     * loaded.
     */
    private void reportShareInfo(HashMap<String, String> params) {
        if (null != mTaskDetail) {
            params.put("id", mTaskDetail.getCourse().getId());
            mTaskDao.shareUploadInfo(params, 101, TAG);
        }
    }


    /**
     * The helper is built once, with the detail current at the first tap after it loads; later
     * taps reuse it and that detail. Taps before the detail loads do nothing.
     */
    protected void shareDynamicDetail() {
        if (mTaskDetail == null) {
            return;
        }
        if (mShareHelper == null) {
            mShareHelper = new TaskShareHelper(getActivity(), mTaskDetail);
            mShareHelper.setShareDialogListener(mShareDialogListener);
        }
        mShareHelper.startBus();
    }


    /**
     * The lifecycle methods forward pause, resume and destroy to both builders so their views
     * follow the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHeaderViewBuilder != null) {
            mHeaderViewBuilder.pause();
        }
        if (mTaskDetailBuilder != null) {
            mTaskDetailBuilder.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHeaderViewBuilder != null) {
            mHeaderViewBuilder.resume();
        }
        if (mTaskDetailBuilder != null) {
            mTaskDetailBuilder.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHeaderViewBuilder != null) {
            mHeaderViewBuilder.destory();
        }
        if (mTaskDetailBuilder != null) {
            mTaskDetailBuilder.destory();
        }
    }


    /**
     * Example: isFav "0" sends a favourite request with code 110 and isFav "1" sends an
     * unfavourite request with code 111; any other value, including null, sends nothing. Both send
     * type "0" and the course id.
     */
    public void favOrUnFav(String isFav) {
        if (mTaskDetail != null) {
            String courseId = mTaskDetail.getCourse().getId();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", String.valueOf(0));
            params.put("id", courseId);
            if ("0".equals(isFav)) {
                mTaskDao.favTask(params, 110, TAG);
            } else if ("1".equals(isFav)) {
                mTaskDao.unFavTask(params, 111, TAG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.task_finish || v.getId() == R.id.bottom_layout) {
            if (mTaskDetail != null) {
                //底部完成课程或者任务
                HashMap<String, String> params = new HashMap<String, String>();

                // Courses send courseId plus the executor id of the current baby from the user
                // info helper; tasks send the id alone. Both send completeTime "0" with request
                // code 100.
                if (TYPE_COURSE == mDetailType) {
                    BusUserUgcBean.UserUgcDataBean currentBaby = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
                    params.put("courseId", mTaskId);
                    params.put("executorId", currentBaby.getExecutorId());

                } else {
                    params.put("id", mTaskId);
                }

                params.put("completeTime", "0");
                mTaskDao.finishTask(params, 100, TAG);
            }
        } else if (v.getId() == R.id.image_share) {
            UMengAgent.onEvent(getActivity(), getActivity().getResources().getString(R.string.d_yybtj_task_share));
            shareDynamicDetail();

        } else if (v.getId() == R.id.image_fav) {
            // Offline taps are ignored without feedback.
            if (NetworkUtils.isConnect(getActivity())) {
                if (mTaskDetail != null && mTaskDetailBuilder != null) {
                    String isFav = mTaskDetail.getCourse().getIs_fav();
                    favOrUnFav(isFav);
                }
            }

        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean object) {
        switch (requestCode) {
            case 100:
                // When no detail is loaded, only flag 0 together with status "0" shows a toast;
                // other results are dropped.
                TaskFinishBean bean = (TaskFinishBean) object;
                if (null != bean) {
                    if (null != mTaskDetail) {
                        Bundle bud = new Bundle();
                        // The returned count is written into the detail before it is put into the
                        // bundle, so TaskFinishActivity receives the updated count.
                        mTaskDetail.setCount(bean.getData().getCount());
                        bud.putString("task_id", mTaskId);
                        bud.putString("task_name", mTaskDetail.getCourse().getName());
                        bud.putString("task_status", bean.getData().getStatus());
                        bud.putInt("detail_type", mDetailType);
                        bud.putSerializable("task_detail", mTaskDetail);
                        ActivityUtils.next(getActivity(), TaskFinishActivity.class, bud);

                        //广播更新
                        ScheduleEvent scheduleEvent = new ScheduleEvent();
                        scheduleEvent.setTaskId(mTaskId);
                        scheduleEvent.setTaskName(mTaskDetail.getCourse().getName());
                        scheduleEvent.setTaskStatus(bean.getData().getStatus());
                        scheduleEvent.setTaskRole(bean.getData().getComplete_user_role());
                        scheduleEvent.setTaskRoleId(bean.getData().getComplete_user_id());
                        scheduleEvent.setTaskRoleAvatar(bean.getData().getComplete_user_avatar());
                        EventBus.getDefault().post(scheduleEvent);
                        getActivity().finish();
                    } else {
                        if (bean.getData().getFlag() == 0 && "0".equals(bean.getData().getStatus())) {
                            ToastUtil.showToast(getContext(), "\u672a\u89e3\u9501");
                        }
                    }
                }

                break;
            case 110:
                ToastUtil.showToast(getContext(), "\u6536\u85cf\u6210\u529f");
                // Flipping is_fav to "1" makes the next favourite tap send an unfavourite request,
                // code 111.
                mTaskDetail.getCourse().setIs_fav("1");
                Drawable leftDrawable = getResources().getDrawable(R.drawable.xq_collection_p);
                /// 这一步必须要做,否则不会显示.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                mFavView.setCompoundDrawables(leftDrawable, null, null, null);
                mFavView.setText("\u5df2\u6536\u85cf");
                break;
            case 111:
                ToastUtil.showToast(getContext(), "\u6536\u85cf\u53d6\u6d88");
                Drawable unLeftDrawable = getResources().getDrawable(R.drawable.xq_collection_t);
                /// 这一步必须要做,否则不会显示.
                unLeftDrawable.setBounds(0, 0, unLeftDrawable.getMinimumWidth(), unLeftDrawable.getMinimumHeight());
                mFavView.setCompoundDrawables(unLeftDrawable, null, null, null);
                // Resets is_fav to "0" so the next tap favourites again.
                mTaskDetail.getCourse().setIs_fav("0");
                mFavView.setText("\u6536\u85cf");
                break;

        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                ToastUtil.showToast(getContext(), "\u4efb\u52a1\u5b8c\u6210\u5931\u8d25");
                break;
            case 110:
                ToastUtil.showToast(getContext(), "\u6536\u85cf\u5931\u8d25");
                break;
            case 111:
                ToastUtil.showToast(getContext(), "\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
                break;
            // showLoadError hides share, and the following call to setLoadingViewVisible(false)
            // makes it visible again unless config is "0", so share ends up visible next to the
            // retry view.
            case 109:
                showLoadError();
                setLoadingViewVisible(false);
                break;
        }
    }


    /**
     * 滚动监听，滚动超过一定距离时显示顶部标题栏背景和标题
     *
     * @param l
     * @param t
     */
    @Override
    public void onScroll(int l, int t, int oldX, int oldY) {
        // Scroll offset t is compared with DipToPixels of 150. Past it the top bar gets a solid
        // background and the course name as title; on API 23 and up the status bar is recoloured
        // and the translucent flag cleared. Otherwise the bar returns to transparent with no
        // title, the translucent flag is set and the back icon is reset.
        if (t > AndroidApiUtils.DipToPixels(getContext(), 150)) {
            mTopHeaderView.setBackgroundColor(getContext().getResources().getColor(R.color.b_2));
            titleView.setText(mTaskDetail.getCourse().getName());
            if (Build.VERSION.SDK_INT > 22) {
                MDStatusBarCompat.setStatusBarColor(getActivity(), com.evvenix.baseTools.R.color.b_2);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mTopHeaderView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            titleView.setText("");
            mBackImageView.setImageResource(R.drawable.xq_gb_t);
        }
    }
}
