/*
 * Shows a night-mode switch whose starting state comes from ThemeUtil.isNight. Toggling it applies
 * the new theme through ThemeUtil.changeTheme.
 */
package com.aldatro.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.aldatro.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.ui.BaseActivity;

/**
 * 设置：夜间模式
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CompoundButton night = (CompoundButton) findViewById(R.id.setting_night);
        night.setChecked(ThemeUtil.isNight());
        night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The theme is changed first, and only then is notifyThemeChange called.
                ThemeUtil.changeTheme(SettingActivity.this, isChecked);
                notifyThemeChange();
            }
        });
    }
}
