/*
 * Shows a book introduction as a text reason above a web view built by
 * WebViewPrueWarpperView.Builder. setBooksDetail may be called before or after the view exists: it
 * stores the values and calls setIntroData, and onViewCreated calls setIntroData again, so values
 * set early are applied once the views are built. The web part loads only when detail, CSS and
 * script are all non-empty.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.builder.WebViewPrueWarpperView;

public class BooksIntroFragment extends BaseFragment {

    private Activity mActivity;
    private TextView mReasonTv;
    private String mReasonDesc;
    private String mWebJs;
    private String mWebCss;
    private String mWebDetail;
    private WebViewPrueWarpperView.Builder mHeaderViewBuilder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_books_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReasonTv = (TextView) view.findViewById(R.id.books_intro_desc);
        FrameLayout webLayout = (FrameLayout) view.findViewById(R.id.books_intro_web_layout);
        mHeaderViewBuilder = new WebViewPrueWarpperView.Builder(mActivity);
        // Clears the container so a recreated view holds a single web header.
        webLayout.removeAllViews();
        webLayout.addView(mHeaderViewBuilder.getHeaderView());
        setIntroData();
    }

    private void setIntroData() {
        // An empty reason leaves any earlier text in place.
        if (mReasonTv != null && !TextUtils.isEmpty(mReasonDesc)) {
            mReasonTv.setText(mReasonDesc);
        }
        // All three of detail, CSS and script must be present, or nothing is loaded.
        if (mHeaderViewBuilder != null && !TextUtils.isEmpty(mWebCss) && !TextUtils.isEmpty(mWebJs) && !TextUtils.isEmpty(mWebDetail)) {
            mHeaderViewBuilder.loadWebview(mWebDetail, mWebCss, mWebJs);
        }
    }


    /**
     * Parameter order is reason, JS, CSS, detail, while loadWebview takes detail, CSS, JS.
     */
    public void setBooksDetail(String introReason, String introJs, String introCss, String introDetail) {
        mReasonDesc = introReason;
        mWebCss = introCss;
        mWebJs = introJs;
        mWebDetail = introDetail;
        setIntroData();
    }
}
