/*
 * Builds the header of a task or course detail screen and fills it from a detail response fetched
 * through TaskDao. The constructor inflates the layout and registers the builder as the DAO's
 * request listener. create() picks the task or the course request from mDetailType, so setTaskId
 * and setDetailType must be called before it. Both requests use request code 109, and onSuccess
 * turns that response into updateView plus a fetchTaskDetailSuccess callback. onError reports the
 * request code to the event listener. updateView casts mContext to Activity, so the builder must
 * be created with an Activity.
 */
package com.aldatro.bus.sns.builder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.LogTool;
import com.aldatro.bus.base.bean.TaskDetailBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.TaskDao;
import com.aldatro.bus.sns.tools.VisibilityHelper;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

import java.util.HashMap;
import java.util.List;

/**
 * 任务详情 头部
 */
public class TaskDetailHeaderWarpperView extends ItemWarpperView {


    /**
     * Tags every request this builder sends, and is passed to the DAO's onDestroy in destory().
     */
    private static final String TAG = "TaskDetailHeaderWarpperView";

    public TaskDetailHeaderWarpperView(Context context) {
        super(context);
    }

    public TaskDetailHeaderWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TaskDetailHeaderWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public static class Builder extends BaseBuilder implements VisibilityHelper.ItemCallBack, IRequestStatusListener {

        private Context mContext;
        private RelativeLayout mHeaderView;
        private ImageView mConverIv;
        private LinearLayout mContainerView;

        private TextView mCourseTv;
        private TextView mTimeTv;
        private TextView mRequireTv;
        private TaskDao mTaskDao;
        /**
         * Holds the last response that arrived under request code 109; it is replaced on every
         * success, even when the cast yields null.
         */
        private TaskDetailBean mTaskDetailBean;
        private TaskDetailHeaderEventListener mTaskEventListener;

        private String mTaskId;
        /**
         * 0 makes create() fetch task detail and 1 makes it fetch course detail; any other value
         * sends no request.
         */
        private int mDetailType = 0; // 课程详情的类型

        /**
         * Lets a caller push already-loaded data into the header without a network request; it
         * draws through the same updateView path as a fetched response.
         */
        public void updateTaskDetailUI(TaskDetailDataBean dataBean) {
            updateView(dataBean);
        }

        public void setTaskId(String mTaskId) {
            this.mTaskId = mTaskId;
        }

        public void setDetailType(int mDetailType) {
            this.mDetailType = mDetailType;
        }

        private VisibilityHelper mVisibilityHelper;


        /**
         * findView runs before mContext is assigned, so it must use its context parameter. The DAO
         * is created here, so requests can be sent as soon as create() runs.
         */
        public Builder(Context context) {
            findView(context);
            mContext = context;
            mTaskDao = new TaskDao();
            mTaskDao.setListener(this);

            mVisibilityHelper = new VisibilityHelper(context, this);
        }

        private void findView(Context context) {
            // Inflated with no parent, so the root's layout params are not applied until
            // getHeaderView()'s result is added to a container.
            mHeaderView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_task_detail_header, null);
            mConverIv = (ImageView) mHeaderView.findViewById(R.id.conver);
            mContainerView = (LinearLayout) mHeaderView.findViewById(R.id.label_list_container);
            mCourseTv = (TextView) mHeaderView.findViewById(R.id.course_name);
            mTimeTv = (TextView) mHeaderView.findViewById(R.id.course_time);
            mRequireTv = (TextView) mHeaderView.findViewById(R.id.required_content);

            View.OnClickListener mClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dispatch is by the clicked view's id. Nothing happens when no event listener
                    // is set or when the id is neither the back id nor the share id.
                    int viewId = view.getId();
                    if (mTaskEventListener != null) {
                        if (viewId == R.id.image_back) {
                            mTaskEventListener.onBackClick();
                        } else if (viewId == R.id.image_share) {
                            mTaskEventListener.onShareClick();
                        }
                    }
                }
            };
            mConverIv.setOnClickListener(mClickListener);
        }

        @Override
        public void create() {
            // Values other than 0 and 1 fall through both branches, and then the header is never
            // filled by a request.
            if (mDetailType == 0) {
                fetchTaskDetailData();
            } else if (1 == mDetailType) {
                fetchCourseDetailData();
            }
        }

        @Override
        public void destory() {
            // The null check only guards the field; it is always set in the constructor.
            if (mTaskDao != null) mTaskDao.onDestroy(TAG);
        }

        public void updateView(TaskDetailDataBean detailBean) {
            // A null bean leaves every view as it was. A non-null bean must have a non-null
            // getCourse(), which is dereferenced below without a check.
            if (detailBean != null) {

                // set conver link
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Keeps the cover at a 750:350 width-to-height ratio. With a 1080 px wide screen,
                // 1080 * 350 = 378000, then / 750 = 504 px high. Multiplying before dividing keeps
                // the integer result exact.
                imageLayoutParams.height = AndroidApiUtils.getScreenWidth((Activity) mContext) * 350 / 750;
                imageLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                mConverIv.setLayoutParams(imageLayoutParams);

                ImageLoader.getInstance().displayImage(mContext, detailBean.getCourse().getCover_img(), mConverIv, GlobalDefine.emptyOption);

                mTimeTv.setText(detailBean.getCourse().getRequired_time());
                // The font is loaded from assets again on each updateView call.
                Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/time.ttf");
                mTimeTv.setTypeface(typeFace);

                mCourseTv.setText(detailBean.getCourse().getName()); // 课程名

                // TextUtils.isEmpty is true for both null and "", so either shows the placeholder
                // instead of a "道具 : " line.
                if (TextUtils.isEmpty(detailBean.getCourse().getRequired_props())) { // 所需道具
                    mRequireTv.setText("无");
                } else {
                    mRequireTv.setText("道具 : " + detailBean.getCourse().getRequired_props());
                }

                // init list view
                mContainerView.removeAllViews();
                List<TaskDetailDataBean.OritentationList> oritentationLists = detailBean.getCourse().getOrientation_list();

                // pos counts the labels added and stops the loop at three. A list of 5 entries
                // adds entries 0, 1 and 2, and then breaks. A null list adds none.
                int pos = 0;
                if (oritentationLists != null) {
                    for (int i = 0; i < oritentationLists.size(); i++) {
                        if (pos >= 3) {
                            break;
                        } else {
                            pos++;
                            TextView itemView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_task_type, null);
                            itemView.setText(oritentationLists.get(i).getName());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The margin is in raw pixels, not dp, because LayoutParams margins
                            // are pixel values.
                            layoutParams.rightMargin = 20;
                            mContainerView.addView(itemView, layoutParams);
                        }
                    }
                }

            }

        }


        public void fetchCourseDetailData() {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", mTaskId);
            // queryTime is the current time in whole seconds, because integer division drops the
            // milliseconds (12345678 ms gives "12345").
            params.put("queryTime", String.valueOf(System.currentTimeMillis() / 1000));
            // Uses the same request code, 109, as the task fetch, so both responses go through the
            // same onSuccess case and are cast to TaskDetailBean.
            mTaskDao.getCourseDetail(params, 109, TAG);
        }

        public void fetchTaskDetailData() {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", mTaskId);
            // The task request always sends a queryTime of "0", unlike the course request.
            params.put("queryTime", "0");
            mTaskDao.getTaskDetail(params, 109, TAG);
        }

        @Override
        public void onActiveViewChanged(View newActiveView, int newActiveViewPosition) {
        }

        @Override
        public void onVisibleViewRange(int startPosition, int endPosition) {
        }


        @Override
        public void onSuccess(int requestCode, BaseBean baseBean) {
            // Codes other than 109 are ignored. A null bean or null data skips both the redraw and
            // the success callback.
            switch (requestCode) {
                case 109:
                    LogTool.e("REQUEST_CODE_TEEN");
                    mTaskDetailBean = (TaskDetailBean) baseBean;
                    if (mTaskDetailBean != null) {
                        if (mTaskDetailBean.getData() != null) {
                            updateView(mTaskDetailBean.getData());
                            if (mTaskEventListener != null) {
                                mTaskEventListener.fetchTaskDetailSuccess(mTaskDetailBean.getData());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onError(VolleyError error, int requestCode) {
            // Errors are reported only by request code. Both fetches use 109, so the listener
            // cannot tell a failed task request from a failed course request.
            if (mTaskEventListener != null) {
                mTaskEventListener.fetchTaskDetailFail(requestCode);
            }

        }

        public void setTaskEventListener(TaskDetailHeaderEventListener listener) {
            mTaskEventListener = listener;
        }

        public interface TaskDetailHeaderEventListener {
            void fetchTaskDetailSuccess(TaskDetailDataBean bean);

            void fetchTaskDetailFail(int requestCode);

            void onShareClick();

            void onBackClick();
        }

        public View getHeaderView() {
            return mHeaderView;
        }
    }
}
