package com.aldatro.bus.sns.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.bus.sns.R;

/**
 * 首次关注专辑的提示dialog，只有一个"知道了"按钮。
 */
public class SimpleDialog extends DialogFragment {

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
        View view = inflater.inflate(R.layout.dialog_sns_simple, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
