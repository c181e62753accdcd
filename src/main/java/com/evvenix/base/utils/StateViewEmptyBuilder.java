/*
 * Wraps an empty-state view and fills in its text and image, which it finds by id. The setters
 * chain by returning the builder. create returns the same view that was wrapped or inflated, so
 * every setting has already been applied to it.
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

public final class StateViewEmptyBuilder {

    private View mView;
    private TextView mEmptyText;
    private ImageView mEmptyImage;

    public StateViewEmptyBuilder(View inflate) {
        this.mView = inflate;
        // Either lookup is null when the layout has no view with that id; the matching setter then
        // does nothing.
        this.mEmptyText = (TextView) mView.findViewById(R.id.empty_text);
        this.mEmptyImage = (ImageView) mView.findViewById(R.id.empty_image);
    }

    public static StateViewEmptyBuilder build(View inflate) {
        return new StateViewEmptyBuilder(inflate);
    }

    public static StateViewEmptyBuilder build(Context context, @LayoutRes int id) {
        // The view is inflated with no parent, so layout params on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(id, null);
        return new StateViewEmptyBuilder(view);
    }

    public StateViewEmptyBuilder emptyText(String text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
        return this;
    }

    public StateViewEmptyBuilder emptyImage(@DrawableRes int res) {
        // -1 means no image, and the current image is left unchanged.
        if (mEmptyImage != null && res != -1) {
            mEmptyImage.setImageResource(res);
        }
        return this;
    }

    public View create() {
        return this.mView;
    }
}
