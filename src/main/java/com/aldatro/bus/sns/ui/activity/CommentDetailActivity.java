/*
 * Hosts a CommentDetailFragment in a container, passing the launching intent's extras to it as
 * arguments. The title shows a zero-reply placeholder until setCommentTitle replaces it. When the
 * "from_comment" extra is true, a menu is shown whose item opens DynamicDetailActivity for the
 * fragment's dynamic id. Back presses go to the fragment whenever one is attached.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.CommentDetailFragment;

/**
 * 评论详情页
 */
public class CommentDetailActivity extends BaseActivity {

    private CommentDetailFragment mCommentFragment;
    private boolean mIsFromComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_comment_detail);

        // Placeholder title shown until setCommentTitle supplies the real reply count.
        setTitle("0条回复");
        Bundle data = null;
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getExtras();
        }

        if (data != null) {
            // When there are no extras, the flag stays false and no menu is inflated.
            mIsFromComment = data.getBoolean("from_comment");
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // After the activity is recreated, the fragment manager restores the existing fragment, so
        // a new one is only added when none is found, which avoids a duplicate.
        mCommentFragment = (CommentDetailFragment) fm.findFragmentById(R.id.comment_detail_container);
        if (mCommentFragment == null) {
            mCommentFragment = new CommentDetailFragment();
            // The whole extras bundle, which may be null, becomes the fragment's arguments.
            mCommentFragment.setArguments(data);

            ft.add(R.id.comment_detail_container, mCommentFragment);
            ft.commit();
        }
    }

    public void setCommentTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mIsFromComment) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_comment_detail, menu);
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_to_dynamic && mCommentFragment != null) {
            // 跳转到动态详情页
            String dynamicId = mCommentFragment.getDynamicId();
            // An empty id or "0" is treated as having no dynamic, so the selection falls through
            // to the default handling.
            if (!TextUtils.isEmpty(dynamicId) && ! "0".equals(dynamicId)) {
                Bundle bundle = new Bundle();
                bundle.putString("content_id", dynamicId);
                ActivityUtils.next(this, DynamicDetailActivity.class, bundle);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With a fragment attached, the fragment decides what back does, and the activity's
        // default back handling is skipped.
        if (mCommentFragment == null) {
            super.onBackPressed();
        } else {
            mCommentFragment.onBackPressed();
        }
    }
}
