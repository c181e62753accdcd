/*
 * A RelativeLayout that clips its children to a rectangle with rounded corners of a settable
 * radius. The radius starts at 0, which gives square corners. The layout uses a software layer so
 * the path clip in dispatchDraw takes effect.
 */
package com.aldatro.bus.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class RoundRectLayout extends RelativeLayout {

	private float mRadius = 0;

	public RoundRectLayout(Context context) {
		super(context);

		// Software rendering makes canvas.clipPath work on versions whose hardware renderer lacks
		// path clipping.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public RoundRectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setRadius(float radius) {
		// Values of 0 or less are ignored, so a radius cannot be reset to 0 after it is set. No
		// redraw is requested, so the new radius shows on the next draw.
		if (radius > 0) {
			mRadius = radius;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF rect = new RectF(0f, 0f, getWidth(), getHeight());

		Path clipPath = new Path();
		clipPath.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
		// Clipping before super.dispatchDraw restricts every child's drawing to the rounded shape.
		canvas.clipPath(clipPath);

		super.dispatchDraw(canvas);
	}

}
