/*
 * Shows a read-only preview of evaluation topics grouped by month range. initData flattens the
 * topics of every group into one adapter list and records each group's size in itemCountList. It
 * also computes the start page from evaluation_month and list_position. findPositionIndex maps a
 * flat page to its group: the page listener uses it to retitle the screen, and getActualPosition
 * uses it to give the adapter the page's index within its group. onResume shows a guide popup 500
 * ms later whenever the preference reports a first preview.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvenix.custom.widget.CustomViewPager;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.bean.EvaluationPreviewListBean;
import com.aldatro.bus.base.bean.EvaluationTopicDetailBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.adapter.EvaluationTopicDetailAdapter;
import com.aldatro.bus.sns.ui.view.popupwindow.EvaluationPreviewPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 测评题目预览页
 */

public class EvaluationTopicPreviewActivity extends BaseActivity implements View.OnClickListener {
    private CustomViewPager mViewPager;
    private TextView mTitleView;

    private EvaluationTopicDetailAdapter mAdapter;
    private String orientationId;
    private String orientationName;
    private String initMonth;
    private int initListPosition;
    private EvaluationPreviewListBean previewListBean;
    /**
     * One count per group in data order, including 0 for empty groups; it stays null if the bean
     * has no data list.
     */
    private List<Integer> itemCountList;
    private EvaluationPreviewPopupWindow previewPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_topic_preview);

        Intent intent = getIntent();
        if (intent != null) {
            orientationId = intent.getStringExtra("orientation_id");
            orientationName = intent.getStringExtra("orientation_name");
            // A missing extra is replaced by an empty bean below, so later code only has to check
            // getData().
            previewListBean = (EvaluationPreviewListBean) intent.getSerializableExtra("content_info");
            initMonth = intent.getStringExtra("evaluation_month");
            initListPosition = intent.getIntExtra("list_position", 0);
        }
        if (previewListBean == null) {
            previewListBean = new EvaluationPreviewListBean();
        }

        setupViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume; each time the check passes, a new popup replaces the field.
        if (SaveDataHelper.getInstance().getEducationPreference().isFirstEvaluationPreview()) {
            previewPopupWindow = new EvaluationPreviewPopupWindow(this);
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The null check skips the delayed show if onDestroy has already cleared the
                    // popup.
                    if (previewPopupWindow != null) {
                        previewPopupWindow.showFullScreen();
                    }
                }
            }, 500);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (previewPopupWindow != null) {
            previewPopupWindow.dismiss();
            previewPopupWindow = null;
        }
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    private void setupViews() {
        mTitleView = findViewById(R.id.title);
        mViewPager = findViewById(R.id.viewpager);

        findViewById(R.id.back_button).setOnClickListener(this);

        initViewPager();
    }


    private void initViewPager() {
        mAdapter = new EvaluationTopicDetailAdapter(this, true);
        mAdapter.setDetailListener(new EvaluationTopicDetailAdapter.TopicDetailListener() {
            @Override
            public int getActualPosition(int position) {
                // With counts [3,0,4] and position 5, the index is 2 and the offset 3+0 = 3,
                // giving 2; an out-of-range position gets index -1 and is returned unchanged.
                int index = findPositionIndex(position);
                // 减去前面月份的题目总数，得到在所属月份中的位置
                int finalPosition = 0;
                for (int i = 0; i < index; i++) {
                    finalPosition += itemCountList.get(i);
                }
                return position - finalPosition;
            }

            @Override
            public boolean doAction(EvaluationTopicDetailBean detailBean, int action) {
                // Preview pages accept no answers, so every action is refused.
                return false;
            }
        });
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                int index = findPositionIndex(position);
                // Index is -1 when the page is past every counted topic; the title then stays as
                // it was.
                if (index >= 0 && previewListBean.getData() != null && previewListBean.getData().size() > index) {
                    int range = previewListBean.getData().get(index).getRange();
                    mTitleView.setText(String.valueOf(range) + "月龄" + orientationName);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    private void initData() {
        if (previewListBean == null || previewListBean.getData() == null) {
            return;
        }

        itemCountList = new ArrayList<>();
        int index = 0;
        boolean isMatch = false;
        List<EvaluationTopicDetailBean> dataList = new ArrayList<>();
        for (EvaluationPreviewListBean.DataBean data : previewListBean.getData()) {
            List<EvaluationTopicDetailBean> listBeans = data.getTopics();
            if (listBeans != null && listBeans.size() > 0) {
                dataList.addAll(listBeans);
                itemCountList.add(listBeans.size());
            } else {
                // Recording 0 for empty groups keeps itemCountList indices aligned with the data
                // list used for titles.
                itemCountList.add(0);
            }

            // 当还没有找到上一页面跳转过来的月份时继续累加月份中题目的数量
            if (!isMatch) {
                if (String.valueOf(data.getRange()).equals(initMonth)) {
                    // 目标月份只需加上题目在该月份中的位置
                    index += initListPosition;
                    isMatch = true;
                } else {
                    index += listBeans != null ? listBeans.size() : 0;
                }
            }
        }

        mAdapter.setDataList(dataList);
        mViewPager.setCurrentItem(index);
        // The first title uses initMonth directly rather than a range looked up from the page.
        mTitleView.setText(initMonth + "月龄" + orientationName);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        }
    }

    /**
     * Returns the first group whose running total exceeds the page, so empty groups are never
     * chosen; returns -1 when the page is at or past the total.
     */
    private int findPositionIndex(int currentPosition) {
        int sum = 0;
        int index = -1;

        int size = itemCountList.size();
        for (int i = 0; i < size; i++) {
            sum += itemCountList.get(i);
            if (currentPosition < sum) {
                index = i;
                break;
            }
        }
        return index;
    }

}
