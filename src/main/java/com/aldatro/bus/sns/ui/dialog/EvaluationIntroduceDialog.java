package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.sns.R;

/**
 * 测评领域介绍全文dialog：标题、全文和关闭按钮。
 */
public class EvaluationIntroduceDialog extends DialogFragment {

    private String mTitleString;
    private String mContentMessage;
    private String mOrientationId;

    public void setTitleString(String title) {
        this.mTitleString = title;
    }

    public void setContentMessage(String message) {
        this.mContentMessage = message;
    }

    public void setOrientationId(String orientationId) {
        this.mOrientationId = orientationId;
    }

    public void showStyleDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || isAdded()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sns_evaluation_introduce, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(mTitleString);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(mContentMessage);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
