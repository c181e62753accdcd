package com.aldatro.bus.sns.ui.activity.evaluation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.evaluation.EvaluationResultFragment;

/**
 * 测评结果：hosts EvaluationResultFragment with the extras "orientation_id" and "baby_range".
 * The fragment draws its own title bar; the back key goes through its back button, which may ask
 * about adjusting the plan before closing.
 */
public class EvaluationResultActivity extends BaseActivity {

    private EvaluationResultFragment mResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        initFragment(getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        View backView = null;
        if (mResultFragment != null && mResultFragment.getView() != null) {
            backView = mResultFragment.getView().findViewById(R.id.image_back);
        }
        if (backView != null) {
            mResultFragment.onClick(backView);
        } else {
            super.onBackPressed();
        }
    }

    protected void initFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mResultFragment = new EvaluationResultFragment();
        mResultFragment.setArguments(bundle);
        ft.replace(R.id.root_fragment, mResultFragment);
        ft.commit();
    }
}
