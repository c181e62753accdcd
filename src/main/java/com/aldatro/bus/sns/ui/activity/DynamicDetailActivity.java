package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.ui.fragment.DynamicBaseFragment;
import com.aldatro.bus.sns.ui.fragment.DynamicDetailFragment;
import com.aldatro.bus.sns.ui.fragment.ImageTextMixDetailFragment;
import com.aldatro.bus.sns.ui.fragment.NewsDetailFragment;

/**
 * 动态详情页：the fragment follows the row the post came from, as DynamicListAdapter sorts them by
 * list_display_type: a circle post (1-100) gets DynamicDetailFragment, a news row (101-200)
 * NewsDetailFragment, and anything else (a post opened by id) ImageTextMixDetailFragment.
 * The fragments read only "content_info", so a caller that passes just "content_id" (or
 * "topic_id") gets a bean built from that id. A video (media_type 2) is handed on to
 * VideoDetailActivity, which answers the caller directly. On back the list position and the
 * latest detail go back to the caller (request 201).
 */
public class DynamicDetailActivity extends BaseActivity {

    protected DynamicBaseFragment mDetailFragment;
    private View mLoadingView;
    private int mListPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getDetailBundle();
        DynamicListBean.DataBean detail = (DynamicListBean.DataBean) bundle.getSerializable("content_info");
        if (!(this instanceof VideoDetailActivity) && detail != null && detail.getMedia_type() == BusConstants.MEDIA_TYPE_VIDEO) {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
            return;
        }

        setActionBar();
        setContentView(R.layout.activity_dynamic_detail);
        setTitle("详情");
        mLoadingView = findViewById(R.id.detail_loading);
        mListPosition = bundle.getInt("list_position", -1);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mDetailFragment = createFragment(detail);
        mDetailFragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, mDetailFragment);
        ft.commit();
    }

    protected DynamicBaseFragment createFragment(DynamicListBean.DataBean detail) {
        int displayType = detail == null ? 0 : detail.getList_display_type();
        if (displayType >= 1 && displayType <= 100) {
            // these two fragments show at once and never hide the loading view
            setLoadingViewVisible(false);
            return new DynamicDetailFragment();
        } else if (displayType >= 101 && displayType <= 200) {
            setLoadingViewVisible(false);
            return new NewsDetailFragment();
        }
        return new ImageTextMixDetailFragment();
    }

    /**
     * The extras, with "content_info" built from "content_id"/"topic_id" when no bean was passed.
     */
    private Bundle getDetailBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (bundle.getSerializable("content_info") == null) {
            String id = bundle.getString("content_id");
            if (TextUtils.isEmpty(id)) {
                id = bundle.getString("topic_id");
            }
            if (!TextUtils.isEmpty(id)) {
                DynamicListBean.DataBean detail = new DynamicListBean.DataBean();
                detail.setId(id);
                detail.setMedia_type(bundle.getInt("media_type", 0));
                bundle.putSerializable("content_info", detail);
            }
        }
        return bundle;
    }

    public void setLoadingViewVisible(boolean visible) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dynamic_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            if (mDetailFragment != null) {
                mDetailFragment.onMenuShare();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDetailFragment != null && mDetailFragment.isAdded()) {
            mDetailFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    /**
     * Hands the list its row back with the latest detail, then lets the fragment leave.
     */
    protected void setDetailResult() {
        if (mDetailFragment == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("list_position", mListPosition);
        intent.putExtra("content_info", mDetailFragment.getNewDynamicDetail());
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        if (mDetailFragment == null || !mDetailFragment.isAdded()) {
            super.onBackPressed();
            return;
        }
        setDetailResult();
        mDetailFragment.onBackPressed();
    }
}
