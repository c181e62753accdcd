/*
 * Debug page that writes the current API_TYPE, the server API URL, and the user id, token and
 * device id into one text view.
 */
package com.aldatro.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldatro.R;
import com.evvenix.ConfigDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.decouple.user.UserInfoHelper;
import com.evvenix.ui.BaseActivity;

/**
 * 本地配置（调试）：当前环境、服务器地址和用户信息
 */
public class UserLocalConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_local_config);
        // Values are read once in onCreate. The text does not refresh if they change while the
        // page stays open.
        UserInfoHelper user = AppEngine.getInstance().getUserInfoHelper();
        ((TextView) findViewById(R.id.local_config_text)).setText(
                "api_type: " + ConfigDefine.getAPI_TYPE()
                        + "\nserver: " + URLHelper.SERVER_API_URL
                        + "\nuser_id: " + user.getUserId()
                        + "\ntoken: " + user.getToken()
                        + "\ndevice_id: " + user.getDeviceId());
    }
}
