/*
 * Shows the finish screen for a task or course and collects a good or bad rating for it. onCreate
 * reads the task id, name, detail bean and detail type from the intent extras. initView then fills
 * the texts from the detail bean and the current baby. Taps on the good or bad controls set
 * mBabyAction and switch their icons. Submit sends the rating through TaskDao under request code
 * 100, opens PosterShareSingleActivity with the same data and closes this screen, with the
 * activity serving as its own click and request listener.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.music.activity.PlayerBindBaseActivity;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.AndroidApiUtils;
import com.aldatro.bus.base.bean.SuccessBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.TaskDao;

import java.util.HashMap;
import java.util.List;

public class TaskFinishActivity extends PlayerBindBaseActivity implements View.OnClickListener, IRequestStatusListener {

    private static final String TAG = "TaskFinishActivity";

    private TextView goodView;
    private TextView badView;

    private ImageView ivGoodView;
    private ImageView ivBadView;
    private TextView submitView;

    private TaskDetailDataBean mTaskDetail;

    private Intent mIntent;
    private Bundle mBundle;

    private int mDetailType;
    private String taskName = "";

    private String mTaskId = "";
    private TaskDao mTaskDao;

    /**
     * Rating sent as effect: 1 for good, 2 for bad. onCreate sets it to 1 after initView, so
     * submitting before any rating tap sends 1.
     */
    private int mBabyAction = -1;

    /**
     * Compared against detail_type. Only TYPE_COURSE picks the course parameters; any other value
     * takes the task branch, including the 0 that getInt returns for a missing key.
     */
    private int TYPE_TASK = 0;
    private int TYPE_COURSE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        this.alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_finish);
        setActionBar();
        hiddenAcitonBar();
        mIntent = getIntent();
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
        }

        // initView reads mTaskDetail and its course, so this screen requires the task_detail
        // extra. The id and name keep their empty-string defaults only when there are no extras at
        // all.
        if (null != mBundle) {
            mTaskId = mBundle.getString("task_id");
            taskName = mBundle.getString("task_name");
            mTaskDetail = (TaskDetailDataBean) mBundle.getSerializable("task_detail");
            mDetailType = mBundle.getInt("detail_type");
        }
        mTaskDao = new TaskDao();
        mTaskDao.setListener(this);

        ImageTransitionUtil.setExitCallBackCompat(this);

        initView();
        //默认是好评
        mBabyAction = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTaskDao != null) {
            // Cancels the dao's requests under TAG when the screen is destroyed.
            mTaskDao.cancelRequest(TAG);
        }
    }

    private void initView() {
        BusUserUgcBean.UserUgcDataBean busUserUgcBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
        TextView taskView = (TextView) findViewById(R.id.user_task);
        TextView actionView = (TextView) findViewById(R.id.user_action);
        TextView taskFinishView = (TextView) findViewById(R.id.task_finish_tips);
        // Fills the action text with the task count and the current baby's nickname, in that
        // order.
        actionView.setText(String.format(getString(R.string.task_finish_action), String.valueOf(mTaskDetail.getCount()), busUserUgcBean.getNickname()));
        if (!TextUtils.isEmpty(taskName)) {
            taskView.setText(taskName);
        }

        List<TaskDetailDataBean.OritentationList> oritentationLists = mTaskDetail.getCourse().getOrientation_list();
        // pos rises with i, so the loop takes at most the first three orientation names and puts a
        // dot after each of the first two that has a successor. Example: A, B, C, D gives A·B·C;
        // A, B gives A·B; a single name gets no dot; a null or empty list gives an empty string.
        int pos = 0;
        StringBuilder sb = new StringBuilder();
        if (oritentationLists != null) {
            for (int i = 0; i < oritentationLists.size(); i++) {
                if (pos >= 3) {
                    break;
                }
                sb.append(oritentationLists.get(i).getName());
                if (pos < 2 && oritentationLists.size() > 1 && pos < oritentationLists.size() - 1) {
                    sb.append("·");
                }
                pos++;
            }

        }
        taskFinishView.setText(String.format(getString(R.string.task_finish_tips), sb.toString()));

        goodView = (TextView) findViewById(R.id.good);
        ivGoodView = (ImageView) findViewById(R.id.iv_good);
        ivBadView = (ImageView) findViewById(R.id.iv_bad);
        badView = (TextView) findViewById(R.id.bad);
        submitView = (TextView) findViewById(R.id.baby_action_subumit);
        goodView.setOnClickListener(this);
        badView.setOnClickListener(this);
        ivGoodView.setOnClickListener(this);
        ivBadView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ImageTransitionUtil.handleReenter(this, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.good || id == R.id.iv_good) {
            // 点击发送好评
            mBabyAction = 1;
            Drawable drawable = getResources().getDrawable(
                    R.drawable.good);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            // The chosen side shows its icon to the right of the text and its pressed image; the
            // other side loses its icon and shows its plain image.
            goodView.setCompoundDrawables(null, null, drawable, null);
            ivGoodView.setImageResource(R.drawable.good_p);
            badView.setCompoundDrawables(null, null, null, null);
            ivBadView.setImageResource(R.drawable.bad_d);
            // Each rating tap makes the submit control visible.
            submitView.setVisibility(View.VISIBLE);
        } else if (id == R.id.bad || id == R.id.iv_bad) {
            // 点击发送差评
            goodView.setCompoundDrawables(null, null, null, null);
            ivGoodView.setImageResource(R.drawable.good_d);

            Drawable drawable = getResources().getDrawable(
                    R.drawable.bad);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            badView.setCompoundDrawables(null, null, drawable, null);
            ivBadView.setImageResource(R.drawable.bad_p);
            mBabyAction = 2;
            submitView.setVisibility(View.VISIBLE);
        } else if (id == R.id.baby_action_subumit) {
            // 提交反馈
            HashMap<String, String> params = new HashMap<>();
            // A course is reported as courseId plus the current baby's executorId; a task is
            // reported only as id.
            if (TYPE_COURSE == mDetailType) {
                BusUserUgcBean.UserUgcDataBean userUgcDataBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
                params.put("courseId", mTaskId);
                params.put("executorId", userUgcDataBean.getExecutorId());
            } else {
                params.put("id", mTaskId);
            }
            params.put("effect", String.valueOf(mBabyAction));
            // Request code 100 is the one onSuccess switches on.
            mTaskDao.finishTaskUploadInfo(params, 100, TAG + "Upload");

            Bundle bundle = new Bundle();
            bundle.putString("task_id", mTaskId);
            bundle.putInt("task_action", mBabyAction);
            bundle.putString("task_name", taskName);
            bundle.putSerializable("task_detail", mTaskDetail);
            // The share screen gets the same id, name, rating and detail. It opens right away without
            // waiting for the upload result.
            ActivityUtils.next(this, PosterShareSingleActivity.class, bundle);

            // Finishing here means that going back from the share screen does not return to this
            // one.
            finish();
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean responseData) {
        switch (requestCode) {
            case 100:
                // Responses for code 100 are cast to SuccessBean, and its data is read only when
                // the bean is not null.
                SuccessBean successBean = (SuccessBean) responseData;
                if (successBean != null) {
                    if (successBean.getData().getIs_success()) {

                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {

    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    @Override
    public int getSongWidgetMarginBottom() {
        // 120 dp converted to pixels for the current display density.
        return AndroidApiUtils.DipToPixels(getApplicationContext(), 120);
    }
}
