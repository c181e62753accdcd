/*
 * Shows a day count as a horizontal row of digit tiles, one TextView per decimal digit.
 * setRecordDays rebuilds the row only when the value changes. initDaysView splits the number into
 * its five lowest digits, and initNumView appends one styled tile for each digit kept.
 */
package com.veldaTia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.UiUtils;
import com.fenvaza.R;

public class RecordDaysView extends LinearLayout {

    private int mRecordDays;
    private Context context;
    public RecordDaysView(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
    }
    public RecordDaysView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public RecordDaysView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
    }



    public void setRecordDays(int recordDays){
        // The field starts at 0, so a first call with 0 adds nothing. Any repeated value skips the
        // rebuild, leaving the existing tiles in place.
        if(recordDays != mRecordDays){
            mRecordDays = recordDays;
            removeAllViews();
            initDaysView();
        }
    }

    private void initDaysView(){
       // Only five digits are read, so 123456 shows as 23456.
       int numOne = mRecordDays%10;
       int numTwo = mRecordDays/10%10;
       int numThree = mRecordDays/100%10;
       int numFour = mRecordDays/1000%10;
       int numFive = mRecordDays/10000%10;

       // hasAdd turns on at the first non-zero digit, so leading zeros are skipped but inner ones
       // kept: 305 gives tiles 3, 0, 5. A count of 0 yields no tile at all.
       boolean hasAdd = false;
       if(numFive > 0){
          initNumView(numFive);
          hasAdd = true;
       }

        if(numFour > 0 || hasAdd){
            initNumView(numFour);
            hasAdd = true;
        }

        if(numThree > 0 || hasAdd){
            initNumView(numThree);
            hasAdd = true;
        }

        if(numTwo > 0 || hasAdd){
            initNumView(numTwo);
            hasAdd = true;
        }

        if(numOne > 0 || hasAdd){
            initNumView(numOne);
        }

    }

    private void initNumView(int num){
        TextView numTv = new TextView(getContext());
        numTv.setText(String.valueOf(num));
        // The color is resolved from the theme attribute through the context stored by the
        // constructor.
        numTv.setTextColor(ThemeUtil.getTextColor(context, R.attr.t_7));
        numTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        numTv.setPadding(UiUtils.dip2px(context,8),0,UiUtils.dip2px(context,8),0);
        numTv.setBackgroundResource(R.drawable.my_time);
        // Each tile is as wide as its digit and fills the row's height; the 2dp left margin spaces
        // neighbouring tiles.
        LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tvParams.setMargins(UiUtils.dip2px(context,2),0,0,0);
        numTv.setLayoutParams(tvParams);
        addView(numTv);
    }
}
