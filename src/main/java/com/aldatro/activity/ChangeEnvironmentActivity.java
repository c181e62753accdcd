/*
 * Lets a debug user choose a server environment from a radio group. The checked button's index in
 * ENV_IDS is stored as a string under api_type in the API_TYPE preferences, and initCoreLib is
 * then called right away.
 */
package com.aldatro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.aldatro.GameApplication;
import com.aldatro.R;
import com.evvenix.ConfigDefine;
import com.evvenix.ui.BaseActivity;

/**
 * 切换服务器环境：写入 API_TYPE（0 测试，1 预发布，2 正式，3 测试组），initCoreLib 据此选择地址
 */
public class ChangeEnvironmentActivity extends BaseActivity {
    /**
     * The position in this array is the stored value. For example, env_pp at index 1 is saved as
     * "1", so reordering the array changes what gets saved.
     */
    private static final int[] ENV_IDS = {R.id.env_test, R.id.env_pp, R.id.env_publish, R.id.env_tester};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_environment);
        RadioGroup group = (RadioGroup) findViewById(R.id.env_group);
        // Preselects the button whose index string equals the current API_TYPE. If none matches,
        // nothing is checked.
        for (int i = 0; i < ENV_IDS.length; i++) {
            if (String.valueOf(i).equals(ConfigDefine.getAPI_TYPE())) {
                group.check(ENV_IDS[i]);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < ENV_IDS.length; i++) {
                    if (ENV_IDS[i] == checkedId) {
                        // commit() writes synchronously, so the new value is on disk before
                        // initCoreLib runs.
                        getSharedPreferences("API_TYPE", Activity.MODE_PRIVATE).edit()
                                .putString("api_type", String.valueOf(i)).commit();
                        GameApplication.getInstance().initCoreLib();
                    }
                }
            }
        });
    }
}
