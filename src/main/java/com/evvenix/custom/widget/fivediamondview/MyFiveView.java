/*
 * Draws a pentagon whose five corners move with five scores, filled and outlined, and writes each
 * score beside its corner. setValues stores the scores and the activity, then countXY reads the
 * screen density and turns each score into a corner coordinate in a fixed base unit. draw scales
 * those coordinates by density / 2 and paints the shape and the labels. Until an activity has been
 * supplied, density stays 0 and countXY computes nothing, so every corner is drawn at the origin.
 */
package com.evvenix.custom.widget.fivediamondview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseUI.R;

/**
 * @Description: 控件  五边形展示每项能力
 */
public class MyFiveView extends View {

	/**
	 * Screen density read from the activity; it stays 0 until setValues receives a non-null
	 * activity.
	 */
	private float density;
	/**
	 * 多面能力
	 */
	private double value1;
	/**
	 * 参战能力
	 */
	private double value2;
	/**
	 * 打钱能力
	 */
	private double value3;
	/**
	 * 辅助能力
	 */
	private double value4;
	/**
	 * 推塔能力
	 */
	private double value5;

	/**
	 * Corner coordinates in base units, before draw applies the density / 2 scaling.
	 */
	private double x1, y1, x2, y2, x3, y3, x4, y4, x5, y5;
	private Activity activity;

	public MyFiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFiveView(Context context) {
		super(context);
	}

	/**
	 * @param severalAbility
	 *            多面能力
	 * @param fightAbility
	 *            参战能力
	 * @param moneyAbility
	 *            打钱能力
	 * @param helpAbility
	 *            辅助能力
	 * @param pushAbility
	 *            推塔能力
	 */
	public void setValues(Activity activity, double severalAbility,
			double fightAbility, double moneyAbility, double helpAbility,
			double pushAbility) {
		this.value1 = severalAbility;
		this.value2 = fightAbility;
		this.value3 = moneyAbility;
		this.value4 = helpAbility;
		this.value5 = pushAbility;
		this.activity = activity;
		countXY();
	}

	public void countXY() {
		if (activity != null) {
			density = getDensity(activity);
		}
		// For a float, density / 2 is non-zero exactly when density is, so this only skips the
		// math until a density is known. Each corner moves along its own straight line. For
		// example, value1 = 100 gives x1 = 0 and y1 = 112, value1 = 0 gives x1 = 139 and y1 ≈
		// 155.9, and value2 = 100 puts the top corner at (152, 0).
		if (density / 2 != 0) {
			x1 = ((100.0 - value1) * 139.0 / 100.0);
			y1 = (112.0 + 0.3158 * x1);
			x2 = 152.0;
			y2 = (146.0 * (100.0 - value2) / 100.0);
			x3 = ((138.0 * value3 / 100.0 + 152) + 14);
			y3 = (208 - 0.3158 * x3);
			x4 = (83.0 * value4 / 100.0 + 152) + 92 - 82;
			y4 = (1.4 * x4 - 52.8);
			x5 = (60.0 + 83.0 * (100.0 - value5) / 100.0);
			y5 = (-1.4 * x5 + 372.8);
			invalidate();
		}
	}
	
    private float getDensity(Activity activity) {  
           DisplayMetrics outMetrics = new DisplayMetrics();  
           activity.getWindowManager().getDefaultDisplay()  
                        .getMetrics(outMetrics);  
          return outMetrics.density;  
    }  
	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// 填充颜色
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setColor(Color.parseColor("#c14b23"));
		Paint localpaint1 = new Paint();
		localpaint1.setAntiAlias(true);
		localpaint1.setColor(Color.parseColor("#c14b23"));

		localPaint.setStyle(Paint.Style.FILL);
		localpaint1.setStyle(Paint.Style.STROKE);// 图形为空心
		localPaint.setAlpha(25);// 设置透明度
		localPaint.setStrokeWidth(5);

		Path localPath = new Path();
		// Multiplying by density / 2 turns base units into pixels: at density 2 one base unit is
		// one pixel, and at density 3 it is 1.5 pixels.
		localPath.moveTo((float) x1 * density/2, (float) y1 * density /2);
		localPath.lineTo((float) x2 * density /2, (float) y2 * density /2);
		localPath.lineTo((float) x3 * density /2, (float) y3 * density /2);
		localPath.lineTo((float) x4 * density /2, (float) y4 * density /2);
		localPath.lineTo((float) x5 * density /2, (float) y5 * density /2);
		localPath.close();
		// The same path is drawn twice: first the translucent fill (alpha 25 of 255), then the
		// outline stroke on top of it.
		canvas.drawPath(localPath, localPaint);
		canvas.drawPath(localPath, localpaint1);
		// new paint to set text color
		Paint paint = new Paint();
		// Text size follows density, for example 27 px at density 3; the fixed 20 covers a density
		// that has not been read yet.
		if (density != 0) {
			paint.setTextSize(9 * density);
		} else {
			paint.setTextSize(20);
		}
		paint.setAntiAlias(true);
		paint.setColor(ThemeUtil.getTextColor(getContext(), R.attr.t_1));
		
		// Each score is shown as floor(value) / 10, so 87.6 reads 8.7 and 100 reads 10.0. At 90 or
		// more the label is moved to another side of its corner; lower scores use the default
		// offset.
		if (value1 >= 90.0) {
			canvas.drawText("" + Math.floor(value1) / 10.0, ((float) x1 + 13) * density /2,
					((float) y1 + 7) * density /2, paint);
		} else {
			canvas.drawText("" + Math.floor(value1) / 10.0, ((float) x1 - 15) * density /2,
					((float) y1 - 10) * density /2, paint);
		}
		if (value2 >= 90.0) {
			canvas.drawText("" + Math.floor(value2) / 10.0, ((float) x2 - 10) * density /2,
					((float) y2 + 35) * density /2, paint);
		} else {
			canvas.drawText("" + Math.floor(value2) / 10.0, (float) x2 * density /2,
					((float) y2 - 7) * density /2, paint);
		}
		if (value3 >= 90.0) {
			canvas.drawText("" + Math.floor(value3) / 10.0, ((float) x3 - 40) * density /2,
					((float) y3 + 10) * density /2, paint);
		} else {
			canvas.drawText("" + Math.floor(value3) / 10.0, ((float) x3 + 7) * density /2,
					((float) y3 - 5) * density /2, paint);
		}
		if (value4 >= 90.0) {
			canvas.drawText("" + Math.floor(value4) / 10.0, ((float) x4 - 35) * density /2,
					((float) y4 - 7) * density /2, paint);
		} else {
			canvas.drawText("" + Math.floor(value4) / 10.0, ((float) x4 + 7) * density /2,
					((float) y4 + 7) * density /2, paint);
		}
		if (value5 >= 90.0) {
			canvas.drawText("" + Math.floor(value5) / 10.0, ((float) x5 + 7) * density /2,
					((float) y5 - 7) * density /2, paint);
		} else {
			canvas.drawText("" + Math.floor(value5) / 10.0, ((float) x5 - 13) * density /2,
					((float) y5 + 13) * density /2, paint);
		}
	}

}
