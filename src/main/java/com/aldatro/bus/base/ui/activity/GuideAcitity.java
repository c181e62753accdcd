/*
 * Shows a guide overlay that disappears on the first tap, on either the guide button or anywhere
 * on the root layout, or on back. Each exit writes the boolean "isClickGuid" = true into the
 * "TASK_DETAIL" preferences and closes the screen without an animation.
 */
package com.aldatro.bus.base.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.R;

public class GuideAcitity extends BaseActivity {

    private RelativeLayout guide_img;
    private RelativeLayout rootLayout;
    /**
     * Name of the private preferences file that holds the guide flag.
     */
    private String PRE_KEY = "TASK_DETAIL";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        hiddenAcitonBar();
        initView();
    }

    private void initView() {
        guide_img = (RelativeLayout) findViewById(R.id.guide_ok);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // Both click listeners do the same thing, so a tap anywhere dismisses the guide.
        guide_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSP();
                finish();
                // Called after finish so that the closing animation becomes no_anim for both the
                // entering and the leaving screen.
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSP();
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        });
    }

    private void saveSP() {
        SharedPreferences writeSp = getSharedPreferences(PRE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = writeSp.edit();
        editor.putBoolean("isClickGuid", true);
        // commit writes synchronously, so the flag is stored before the activity closes; its
        // boolean result is not checked.
        editor.commit();
    }

    public boolean isAddPlayer(){
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back is treated like a tap: the flag is saved even though the user did not touch the
        // guide.
        saveSP();
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }
}
