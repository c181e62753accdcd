/*
 * Inflates the shared global_empty_view placeholder and sets its message, plus an optional image
 * and an optional text color. The two shorter overloads forward to the full one with resid -1 (no
 * image) and textColorRes 0 (keep the layout's color).
 */
package com.evvenix.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;

public class EmptyViewUtils {
	public static View getEmptyView(Context context, String text) {
		return getEmptyView(context, -1, text, 0);
	}

	public static View getEmptyView(Context context, int resid, String text) {
		return getEmptyView(context, resid, text, 0);
	}

	public static View getEmptyView(Context context, int resid, String text, int textColorRes) {
		View emptyView = null;
		emptyView = LayoutInflater.from(context).inflate(R.layout.global_empty_view, null);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setText(text);

		// A resid of -1 hides the image view completely; any other value is shown as an image
		// resource.
		if (resid != -1) {
			emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
			((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(resid);
		} else {
			emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
		}
        if (textColorRes != 0){
            ThemeUtil.setTextColor(textColorRes,emptyText);
        }

		return emptyView;
	}
}
