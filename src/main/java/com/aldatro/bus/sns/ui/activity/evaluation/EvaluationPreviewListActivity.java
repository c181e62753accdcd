/*
 * Opens the question preview for one evaluation field by hosting EvaluationPreviewAllFragment with
 * the intent extras as its arguments. The field name is used in the action bar title.
 */
package com.aldatro.bus.sns.ui.activity.evaluation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.evaluation.EvaluationPreviewAllFragment;

/**
 * 测评题目预览：hosts EvaluationPreviewAllFragment with the extras "orientation_id" and
 * "orientation_name", under an action bar titled with the field name.
 */
public class EvaluationPreviewListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_container);
        String name = getIntent().getStringExtra("orientation_name");
        // Example: name 语言 gives 语言题目预览, while a missing or empty name gives just 题目预览.
        setTitle(TextUtils.isEmpty(name) ? "题目预览" : name + "题目预览");
        initFragment(getIntent().getExtras());
    }

    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is not kept in a field and no activity results are forwarded to it.
        EvaluationPreviewAllFragment fragment = new EvaluationPreviewAllFragment();
        fragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, fragment);
        ft.commit();
    }
}
