/*
 * Wraps a pentagon chart. initView inflates a layout that holds five name labels and a MyFiveView.
 * setValues stores five scores and forwards them to that chart. Scores set before initView wait in
 * fields and are pushed to the chart when initView runs; scores set afterwards are forwarded at
 * once. The activity given to initView is passed on so the chart can read the screen density.
 */
package com.evvenix.custom.widget.fivediamondview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.baseUI.R;

/**
 * @Description: 将五个属性的值展示到五边形上的控件 
 */
@SuppressLint("NewApi")
public class FiveDiamondView extends LinearLayout {

	private MyFiveView myFiveView;
	private TextView tv1,tv2,tv3,tv4,tv5;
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
	
	private double x1,y1,x2,y2,x3,y3,x4,y4,x5,y5;
	private int density = 0;
	
	private View view;
	
	/**
	 * Default label texts. initView replaces this array with its argument, even when that argument
	 * is null.
	 */
	private String[] names={"多面能力","参战能力","打钱能力","辅助能力","推塔能力"};
	
	private Activity activity;
	
	public FiveDiamondView(Context context) {
		super(context);
	}

	public FiveDiamondView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FiveDiamondView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * @param severalAbility 多面能力
	 * @param fightAbility 参战能力
	 * @param moneyAbility 打钱能力
	 * @param helpAbility 辅助能力
	 * @param pushAbility 推塔能力
	 */
	public void setValues(double severalAbility,double fightAbility,double moneyAbility,
			double helpAbility,double pushAbility) {
		value1 = severalAbility;
		value2 = fightAbility;
		value3 = moneyAbility;
		value4 = helpAbility;
		value5 = pushAbility;
		// Before initView runs the chart does not exist yet, so the scores stay in the fields
		// until initView pushes them.
		if(myFiveView!=null){
			myFiveView.setValues(activity,value1, value2, value3, value4, value5);
		}
	}
	
	/**
	 * @param names 五个能力名称
	 */
	public void initView(Activity activity,String[] names) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.five_diamond_view, null);
		tv1 = (TextView) view.findViewById(R.id.name_one);
		tv2 = (TextView) view.findViewById(R.id.name_two);
		tv3 = (TextView) view.findViewById(R.id.name_three);
		tv4 = (TextView) view.findViewById(R.id.name_four);
		tv5 = (TextView) view.findViewById(R.id.name_five);
		myFiveView = (MyFiveView) view.findViewById(R.id.five_view);
		myFiveView.setValues(activity,value1,value2,value3,value4,value5);

		this.names = names;
		// Labels keep their layout text unless at least five names are given, and names past the
		// fifth are ignored.
		if (names != null && names.length >= 5) {
			tv1.setText(names[0]);
			tv2.setText(names[1]);
			tv3.setText(names[2]);
			tv4.setText(names[3]);
			tv5.setText(names[4]);
		}
		
		addView(view);
	}
}
