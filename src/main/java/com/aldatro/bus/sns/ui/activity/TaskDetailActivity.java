/*
 * Hosts TaskDetailFragment in root_fragment with the intent extras as its arguments. It sets up no
 * action bar or title, since the fragment draws its own. Activity results are forwarded to the
 * fragment.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.TaskDetailFragment;

/**
 * 任务（课程）详情：hosts TaskDetailFragment, which draws its own title bar. The extras
 * ("content_id", "media_type", "task_detail") are passed on as its arguments.
 */
public class TaskDetailActivity extends BaseActivity {

    private TaskDetailFragment mTaskDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // The extras are passed on unchanged. If the intent has none, the fragment gets null
        // arguments.
        initFragment(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTaskDetailFragment != null && mTaskDetailFragment.isAdded()) {
            // Only the low 16 bits of the request code reach the fragment, and only while it is
            // added.
            mTaskDetailFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mTaskDetailFragment = new TaskDetailFragment();
        mTaskDetailFragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, mTaskDetailFragment);
        ft.commit();
    }
}
