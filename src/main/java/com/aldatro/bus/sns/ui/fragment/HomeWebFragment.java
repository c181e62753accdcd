package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.aldatro.bus.base.bean.TabInfoBean;
import com.aldatro.bus.base.ui.fragment.WebViewBusFragment;
import com.aldatro.bus.sns.R;

/**
 * 首页中的网页频道：一个频道标签对应一个网页。
 * The page loads through WebViewBusFragment; the tab's info is kept so the home pager can match
 * the fragment to its tab, and the page is paused while its tab is not shown.
 */
public class HomeWebFragment extends WebViewBusFragment {

    private TabInfoBean mTabInfoBean;

    public static HomeWebFragment newInstance(String url, TabInfoBean tabInfoBean) {
        HomeWebFragment fragment = new HomeWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", url);
        bundle.putSerializable("page_type", tabInfoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabInfoBean = (TabInfoBean) bundle.getSerializable("page_type");
        }
    }

    public TabInfoBean getTabInfoBean() {
        return mTabInfoBean;
    }

    public void setFragmentVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            WebView webView = (WebView) view.findViewById(R.id.bus_webview);
            if (webView != null) {
                if (visible) {
                    webView.onResume();
                } else {
                    webView.onPause();
                }
            }
        }
    }
}
