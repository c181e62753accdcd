/*
 * Shows one full-screen advert page inside the image pager. The advert bean goes in as a
 * Parcelable argument in newInstance, is read back in onCreate, and is bound to the inflated views
 * once onViewCreated runs. A tap on the outer layout closes the host activity, and a tap on the
 * content area opens the advert's detail by id; both paths cast the host to ImagePagerActivity.
 * setIsLastPage works only after onCreateView has run, because it uses the slip label found there.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.UrlsBean;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.ui.view.DrawableTextView;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.activity.ImagePagerActivity;

/**
 * 高清图广告页面
 */
public class ViewHDAdvertFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key used by both newInstance and onCreate; if they differ, the bean reads back as
     * null.
     */
    private static final String KEY_URL = "key_url";

    private Activity mActivity;

    private UrlsBean mUrlsBean;

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mDownloadView;
    private TextView mSlipView;
    private ImageView mCoverView;

    /**
     * The bean is passed through arguments rather than a field, so the framework can rebuild the
     * fragment with the same bean. A null bean is stored as is, and initData then skips binding.
     */
    public static ViewHDAdvertFragment newInstance(final UrlsBean bean) {
        ViewHDAdvertFragment fragment = new ViewHDAdvertFragment();
        Bundle b = new Bundle();
        b.putParcelable(KEY_URL, bean);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle b = getArguments();
        // May be null; initData and the content click both check it before use.
        mUrlsBean = b.getParcelable(KEY_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advert_view, container, false);
        mTitleView = (TextView) rootView.findViewById(R.id.title_textview);
        mContentView = (TextView) rootView.findViewById(R.id.content_textview);
        mDownloadView = (TextView) rootView.findViewById(R.id.download_button);
        mSlipView = (TextView) rootView.findViewById(R.id.slip_textview);
        mCoverView = (ImageView) rootView.findViewById(R.id.cover_imageview);
        // Both layouts share this fragment as listener, and onClick tells them apart by view id.
        rootView.findViewById(R.id.root_layout).setOnClickListener(this);
        rootView.findViewById(R.id.content_layout).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        if (mUrlsBean != null) {
            mTitleView.setText(mUrlsBean.getAdvertTitle());
            mContentView.setText(mUrlsBean.getAdvertContent());
            ImageLoader.getInstance().displayImage(mActivity, mUrlsBean.getUrl(), mCoverView, GlobalDefine.emptyOption);
            // The download icon is sized from 14dp in pixels for the current screen density, about
            // 42 px at a density of 3, and that value is used for both width and height.
            final int drawableSize = UiUtils.dip2px(mActivity, 14F);
            ((DrawableTextView) mDownloadView).setDrawable(0, ContextCompat.getDrawable(mActivity, R.drawable.ksc_album_ad_download_ic), drawableSize, drawableSize);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root_layout) {
            // Skipped when the activity is already gone or finishing, so no exit is requested
            // twice.
            if (mActivity != null && !mActivity.isFinishing()) {
                ((ImagePagerActivity) mActivity).exitActivity();
            }
        } else if (id == R.id.content_layout) {
            // The detail needs the bean's id, so a missing bean makes this tap do nothing.
            if (mActivity != null && !mActivity.isFinishing() && mUrlsBean != null) {
                ((ImagePagerActivity) mActivity).gotoAdvertDetail(mUrlsBean.getId());
            }
        }
    }

    /**
     * 是否显示滑动提示字样，最后一张图片时隐藏
     *
     * @param isLastPage 是否为最后一页
     */
    public void setIsLastPage(boolean isLastPage) {
        // GONE, unlike INVISIBLE, leaves no blank space on the last page; mSlipView is only set
        // once onCreateView has run.
        mSlipView.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
    }
}
