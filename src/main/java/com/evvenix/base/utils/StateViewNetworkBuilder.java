/*
 * Wraps a network-error view and fills in its tip text and image, which it finds by id. The
 * setters chain by returning the builder. create returns the same view that was wrapped or
 * inflated, with the settings already applied.
 */
package com.evvenix.base.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.baseUI.R;

public class StateViewNetworkBuilder {

    private View mView;
    private TextView mEmptyText;
    private ImageView mEmptyImage;

    public StateViewNetworkBuilder(View inflate) {
        this.mView = inflate;
        // Either lookup is null if the layout lacks that id, and the matching setter then skips
        // it.
        this.mEmptyText = (TextView) mView.findViewById(R.id.tips);
        this.mEmptyImage = (ImageView) mView.findViewById(R.id.network_image);
    }

    public static StateViewNetworkBuilder build(View inflate) {
        return new StateViewNetworkBuilder(inflate);
    }

    public static StateViewNetworkBuilder build(Context context, @LayoutRes int id) {
        // The view is inflated without a parent, so layout params on the XML root are dropped.
        View view = LayoutInflater.from(context).inflate(id, null);
        return new StateViewNetworkBuilder(view);
    }

    public StateViewNetworkBuilder netWorkText(String text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
        return this;
    }

    public StateViewNetworkBuilder netWorkImage(@DrawableRes int res) {
        // A resource of -1 is treated as no image and keeps the current one.
        if (mEmptyImage != null && res != -1) {
            mEmptyImage.setImageResource(res);
        }
        return this;
    }

    public View create() {
        return this.mView;
    }
}
