/*
 * Handles the settings screen through one onClick that dispatches on view id. It clears the
 * network and image caches, opens the user agreement in a web view, and logs out. In debuggable
 * builds only, it also opens the environment switch and local configuration pages.
 */
package com.aldatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.aldatro.GameApplication;
import com.aldatro.R;
import com.aldatro.bus.base.ui.activity.WebViewBusActivity;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.decouple.user.UserInfoHelper;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.ui.BaseActivity;

/**
 * 设置：清除缓存、用户协议、退出登录（调试包另有环境切换和本地配置）
 */
public class SettingMoreActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_more);
        setTitle(getString(R.string.setting_title));
        findViewById(R.id.setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.setting_agreement).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
        // The environment and local-config rows are hidden unless the APK is debuggable. Their
        // click listeners are attached either way.
        int debugVisibility = GameApplication.isApkDebugable(this) ? View.VISIBLE : View.GONE;
        findViewById(R.id.setting_change_env).setVisibility(debugVisibility);
        findViewById(R.id.setting_local_config).setVisibility(debugVisibility);
        findViewById(R.id.setting_change_env).setOnClickListener(this);
        findViewById(R.id.setting_local_config).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
        if (id == R.id.setting_clear_cache) {
            // The network cache is cleared on the calling thread. The image disk cache is cleared
            // on a new thread, so the click handler does not wait on disk work.
            NetCacheDBTask.clearCache(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().clearDiskCache();
                }
            }).start();
            // The toast shows at once, possibly before the image disk cache has finished clearing.
            Toast.makeText(this, R.string.setting_cache_cleared, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.setting_agreement) {
            Intent intent = new Intent(this, WebViewBusActivity.class);
            intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", "http://www.app.example/user_agreement.html");
            intent.putExtra("VIEWTEMPLET_PARAM_TITLE", "用户协议");
            startActivity(intent);
        } else if (id == R.id.setting_logout) {
            // Order: logout first, then finishAll, then the login page is opened from this
            // activity.
            userInfoHelper.logout();
            finishAll();
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_LOGIN_HOME, null);
        } else if (id == R.id.setting_change_env) {
            // Both debug pages are reached through UserInfoHelper's page constants, not through an
            // explicit Intent.
            userInfoHelper.gotoExternalPage(this, UserInfoHelper.EXTERNAL_PAGE_CHANGE_ENV, null);
        } else if (id == R.id.setting_local_config) {
            userInfoHelper.gotoExternalPage(this, UserInfoHelper.EXTERNAL_PAGE_LOCAL_CONFIG, null);
        }
    }
}
