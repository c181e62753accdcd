/*
 * Compound view that inflates a layout into itself and shows the free space on the default SD path
 * plus, once set, the cached size. The child views and the path are resolved in onFinishInflate,
 * which also fills in the free space. Both public update methods rely on that having run first.
 */
package com.aldatro.bus.multimedia_download.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.utils.SdCardUtil;
import com.aldatro.bus.multimedia_download.R;

/**
 * 剩余空间信息显示
 */
public class SpaceShowView extends LinearLayout {

    private View cachedLayout;
    private TextView cachedCountView;

    private View totalLayout;
    private TextView totalCountView;

    private String sdPath;
    private Context mContext;

    public SpaceShowView(Context context) {
        super(context);
        init(context);
    }

    public SpaceShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpaceShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_space_show, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        cachedLayout = findViewById(R.id.cached_layout);
        cachedCountView = (TextView) findViewById(R.id.cached_count);

        totalLayout = findViewById(R.id.totoal_layout);
        totalCountView = (TextView) findViewById(R.id.totoal_count);

        // The path is read once, so later free-space updates keep measuring the same volume.
        sdPath = SdCardUtil.getDefaultSDPath(mContext);

        updateFreeSize();
    }

    public void updateFreeSize() {
        totalCountView.setText(SdCardUtil.getAvailableSizeString(mContext, sdPath));
    }

    public void setCachedSize(long bytes) {
        // Shows the cached row and, for 0 or less, the text "0M" instead of a formatted size; free
        // space is refreshed alongside.
        cachedLayout.setVisibility(VISIBLE);
        cachedCountView.setText(bytes<=0?"0M": Formatter.formatFileSize(mContext, bytes));

        totalCountView.setText(SdCardUtil.getAvailableSizeString(mContext, sdPath));
    }
}
