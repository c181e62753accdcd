/*
 * Hosts a WebViewBusFragment in the usual_web_container layout and gives it all of the launch
 * intent's extras as its arguments. When the "VIEWTEMPLET_PARAM_TITLE" extra is not empty it is
 * used as the screen title.
 */
package com.aldatro.bus.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.base.R;
import com.aldatro.bus.base.ui.fragment.WebViewBusFragment;

public class WebViewBusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_bus_web);
        Intent intent = getIntent();
        // The fragment later receives this same Bundle, which is null when the intent had no
        // extras.
        final Bundle extras = intent.getExtras();


        if (intent != null) {
            String title = intent.getStringExtra("VIEWTEMPLET_PARAM_TITLE");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
        // Added only on first creation; after recreation the FragmentManager restores the fragment
        // with its arguments, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            WebViewBusFragment busFragment = new WebViewBusFragment();
            busFragment.setArguments(extras);
            ft.add(R.id.usual_web_container, busFragment);
            ft.commit();
        }

    }
}
