package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.AlbumListFragment;

/**
 * 标签详情：the albums of one tag. Extras "content_id" (tag id), "content_info" (tag name) and
 * "content_type" (tag type) become the AlbumListFragment's tab.
 */
public class TagDetailActivity extends BaseActivity {

    private AlbumListFragment mAlbumListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_container);

        Intent intent = getIntent();
        String tagId = intent.getStringExtra("content_id");
        String tagName = intent.getStringExtra("content_info");
        String tagType = intent.getStringExtra("content_type");
        setTitle(tagName);
        initFragment(new TabInfoBean(tagName, tagType, tagId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The album detail is started through this activity (request 701), so its result is
        // passed on to the list.
        if (mAlbumListFragment != null && mAlbumListFragment.isAdded()) {
            mAlbumListFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    protected void initFragment(TabInfoBean tabInfoBean) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mAlbumListFragment = AlbumListFragment.newInstance(tabInfoBean);
        ft.replace(R.id.root_fragment, mAlbumListFragment);
        ft.commit();
    }
}
