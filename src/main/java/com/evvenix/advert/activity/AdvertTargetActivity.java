/*
 * Shows a status screen that resolves an advert's target and starts a download. onCreate builds
 * the views, then reqTargetInfo reads the serialized info and url extras and requests the target
 * content through AdvertDao. On success the returned link and click id go to the app's
 * notification download helper. A failed request, or any error while reading its result, replaces
 * the status text with a failure message; the close button and the home item both go back.
 */
package com.evvenix.advert.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evvenix.advert.R;
import com.evvenix.advert.bean.GDTTargetContent;
import com.evvenix.advert.dao.AdvertDao;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.DownloadReportInfo;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;

public class AdvertTargetActivity extends BaseActivity {

    /**
     * Intent extra key for the address passed to requestTargetContent.
     */
    public static final String URL = "url";
    public TextView close;
    public TextView statusView;
    private AdvertDao advertDao;
    private GDTSpecialDownloadInfo gdtSpecialDownloadInfo;
    private String dstlink;
    private String clickid;
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_advert_target);
        initView();

        reqTargetInfo();
    }

    public void initView() {
        statusView = (TextView) findViewById(R.id.status);
        close = (TextView) findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(AdvertTargetActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void reqTargetInfo() {

        if (getIntent() != null) {
            gdtSpecialDownloadInfo = (GDTSpecialDownloadInfo) getIntent().getSerializableExtra("info");
            url = getIntent().getStringExtra(URL);

            // Without a url the DAO is never created, so no request is sent and onDestroy has
            // nothing to release.
            if (TextUtils.isEmpty(url)) return;
        }

        advertDao = new AdvertDao(GameApplicationContext.mContext);
        advertDao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int queueId) {

            }

            @Override
            public void onSuccess(int queueId, BaseBean result) {
                // A result of another type, or one with missing data, throws here and is shown as
                // a load failure.
                try {
                    GDTTargetContent gdtTargetContent = (GDTTargetContent) result;
                    GDTTargetContent.DataBean data = gdtTargetContent.getData();
                    dstlink = data.getDstlink();
                    clickid = data.getClickid();
                    DownloadReportInfo info = new DownloadReportInfo();
                    info.setClickid(clickid);
                    download(dstlink, info);
                    // Builds the trace address from the tagetid value of the launch url; the field
                    // is named in full because the local url shadows it.
                    String url = "http://c.gdt.qq.com/gdt_trace_a.fcg?" + "tagetid=" + getValueByName(AdvertTargetActivity.this.url, "tagetid");
                    info.setUrl(url);
                } catch (Exception e) {
                    setFailStatus();
                }

            }

            @Override
            public void onError(VolleyError volleyError, int queueId) {
                setFailStatus();
            }
        });
        advertDao.requestTargetContent(url, 102);
    }


    public void setFailStatus() {

        statusView.setText("网络故障,加载失败");
    }


    public void download(String url, DownloadReportInfo info) {
        AppEngine.getInstance().getNotificationDownloadHelper().download(this, url, info, gdtSpecialDownloadInfo, true);
    }

    /**
     * Returns the value of the first query parameter whose text contains name, or an empty string.
     * Example: for a?x=1&tagetid=42 and tagetid it yields 42. With no '?', the whole string is
     * treated as the query.
     */
    public static String getValueByName(String url, String name) {
        int index = url.indexOf("?");
        url = url.substring(index + 1);
        String[] kv = url.split("&");

        String value = "";
        for (String param : kv) {
            if (param.contains(name)) {
                value = param.replace(name + "=", "");
                break;
            }
        }
        return value;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the DAO only if reqTargetInfo got far enough to create it.
        if (advertDao != null) {
            advertDao.onDestroy("");
        }
    }
}
