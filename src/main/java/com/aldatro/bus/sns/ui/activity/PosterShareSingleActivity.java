/*
 * Single-page version of the poster share screen: the pager holds only the one-time poster
 * fragment, and six fixed text buttons in the layout take the place of the tab strips. onClick
 * either saves the poster image or asks the ShareManager to share, then reports the share at once.
 * ShareManager pulls content through initShareContent, which gives every listed platform the same
 * image file path, saved once by getShotSharePath and reused. Platform results come back through
 * onPlatformAction and go to a ShareResultHelper created on first use.
 */
package com.aldatro.bus.sns.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.ShareManager;
import com.evvenix.share.ShareResultHelper;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.AndroidApiUtils;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.bean.TaskDetailDataBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.dao.EvaluationDao;
import com.aldatro.bus.sns.ui.adapter.PagerAdapter;
import com.aldatro.bus.sns.ui.fragment.OneTimePosterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @descrption 分享海报(单页)
 */

public class PosterShareSingleActivity extends BaseActivity implements View.OnClickListener, PlatformCallBack, ShareResultHelper.PlatfromActionListener {
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<TabInfoBean> mTitleList = new ArrayList<>();

    private OneTimePosterFragment oneTimePosterFragment;

    private String taskName = "";
    private String mTaskId = "";
    private TaskDetailDataBean mTaskDetail;
    private EvaluationDao mEvaluateDao;
    private ShareResultHelper mShareResultHelper;

    //分享参数
    private ShareManager mShareManager;
    private ShareContentListener mShareContentListener;
    /**
     * Path of the saved poster image, filled on first use and kept for the life of the activity,
     * so later shares reuse the same file.
     */
    private String sharePath;
    //---end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getBundle must run before initData so the fragment is created with the task detail.
        // initShare comes last because it only needs the activity itself.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_single_share);
        getBundle();
        initView();
        initData();
        initShare();
    }

    private void initShare() {
        mShareManager = new ShareManager(this);
        initShareContentListener();
        mShareManager.setShareContentListener(mShareContentListener);
        // Lets ShareManager report platform results back to this activity through
        // onPlatformAction.
        mShareManager.setPlatformCallBack(this);
    }

    private void initShareContentListener() {
        mShareContentListener = new ShareContentListener() {
            @Override
            public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
                return initShareContent(platformType);
            }
        };
    }

    /**
     * Every listed platform gets the file path from getShotSharePath; types not listed get an
     * empty model.
     */
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel shareModel = new ShareContentModel();
        switch (platformType) {
            case WX_FRIEND:
                shareModel.setSite("育忧宝");
                shareModel.setImagePath(getShotSharePath());
                break;
            case QQ:
            case Q_ZONE:
                shareModel.setImagePath(getShotSharePath());
                break;
            case WX_MOMENTS:
                shareModel.setImagePath(getShotSharePath());
                break;
            case SINA_WEIBO:
                shareModel.setText("");
                shareModel.setImagePath(getShotSharePath());
                break;
        }
        return shareModel;
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    /**
     * Creates the ShareResultHelper on the first callback, with this activity as its listener, and
     * forwards every action to it.
     */
    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        if (mShareResultHelper == null) {
            mShareResultHelper = new ShareResultHelper();
            mShareResultHelper.setPlatfromActionListener(this);
        }
        mShareResultHelper.onPlatformAction(this, actionType, platformType);
    }

    /**
     * Left empty because onClick already calls reportShareInfo right after each share request.
     */
    @Override
    public void shareReport() {
    }

    /**
     * Saves the bitmap only while no path is cached. If saving returns null, nothing is cached and
     * the next call tries again.
     */
    public String getShotSharePath() {
        if (sharePath == null) {
            sharePath = AndroidApiUtils.saveBitmapFile(getShareBitmap());
        }
        return sharePath;
    }

    /**
     * Always reads from the one-time fragment, which is the only page.
     */
    public Bitmap getShareBitmap() {
        return oneTimePosterFragment.getShareBitmap();
    }

    private void getBundle() {
        if (getIntent() != null) {
            mTaskId = getIntent().getStringExtra("task_id");
            taskName = getIntent().getStringExtra("task_name");
            mTaskDetail = (TaskDetailDataBean) getIntent().getSerializableExtra("task_detail");
        }

        mEvaluateDao = new EvaluationDao();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPagerAdapter);
        // mTitleList is empty at this point, so the limit is 0 until initData sets it to 1.
        mViewPager.setOffscreenPageLimit(mTitleList.size());
        TextView download = (TextView) findViewById(R.id.dialog_save_pic);
        TextView weChatShare = (TextView) findViewById(R.id.dialog_wechat);
        TextView pyqShare = (TextView) findViewById(R.id.dialog_wechat_circle);
        TextView wbShare = (TextView) findViewById(R.id.dialog_sina);
        TextView qqShare = (TextView) findViewById(R.id.dialog_qq);
        TextView qZoneShare = (TextView) findViewById(R.id.dialog_qzone);
        download.setOnClickListener(this);
        weChatShare.setOnClickListener(this);
        pyqShare.setOnClickListener(this);
        wbShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        qZoneShare.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the shared lists the adapter was built over and notifies it, giving a single page.
     */
    private void initData() {
        mTitleList.clear();
        mTitleList.add(new TabInfoBean("本次", "3", "1"));
        oneTimePosterFragment = OneTimePosterFragment.newInstance(mTaskDetail);
        mFragmentList.add(oneTimePosterFragment);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View v) {
        // Saving the image sends no report; every share button reports right after calling share.
        if (v.getId() == R.id.dialog_save_pic) {
            oneTimePosterFragment.saveShotImage();
        } else if (v.getId() == R.id.dialog_wechat) {
            mShareManager.share(ShareEnum.PlatformType.WX_FRIEND);
            // The report is sent as soon as the share is requested, whatever the platform's result
            // turns out to be.
            reportShareInfo();
        } else if (v.getId() == R.id.dialog_wechat_circle) {
            mShareManager.share(ShareEnum.PlatformType.WX_MOMENTS);
            reportShareInfo();
        } else if (v.getId() == R.id.dialog_sina) {
            mShareManager.share(ShareEnum.PlatformType.SINA_WEIBO);
            reportShareInfo();
        } else if (v.getId() == R.id.dialog_qq) {
            mShareManager.share(ShareEnum.PlatformType.QQ);
            reportShareInfo();
        } else if (v.getId() == R.id.dialog_qzone) {
            mShareManager.share(ShareEnum.PlatformType.Q_ZONE);
            reportShareInfo();
        }
    }

    /**
     * Builds a JSON string with userId, courseId and posterType "0" and sends it as "itemData"
     * with "itemType" "1" and code 102. It is skipped when mTaskDetail is null. An exception while
     * filling the JSON is caught and a partial object is still sent.
     */
    private void reportShareInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (mTaskDetail != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", AppEngine.getInstance().getUserInfoHelper().getUserId());
                jsonObject.put("courseId", mTaskDetail.getCourse().getId());
                jsonObject.put("posterType", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("itemData", jsonObject.toString());
            params.put("itemType", "1");
            mEvaluateDao.commonShareReport(params, 102);
        }
    }
}
