/*
 * Wraps one SearchEditText with 15dp side margins and 4dp vertical margins, and draws a separator
 * line along its own bottom edge. The setters forward the mode and listeners to the inner bar and
 * return this for chaining.
 */
package com.evvenix.custom.widget.searchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 带下分割线的搜索条
 */
public class SearchView extends RelativeLayout {
    private SearchEditText searchEditText;
    /**
     * Alpha is 00, so the separator is drawn fully transparent while this value stays as it is.
     */
    private int color_bottomSeparate = Color.parseColor("#00FFFFFF");
    private Paint bottomSeparatePaint;
    
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public SearchView(Context context) {
        super(context);
        init();
    }
    
    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        initThemeRes();
        
        // Clears any children so the inner search bar is the only one.
        removeAllViews();
        // When no params are set yet, the view gets full width and content height.
        LayoutParams params = (LayoutParams) getLayoutParams();
        if(params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(params);
        
        searchEditText = new SearchEditText(getContext());
        RelativeLayout.LayoutParams searchEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        searchEditParams.setMargins(Function.dip2px(getContext(), 15), Function.dip2px(getContext(), 4), Function.dip2px(getContext(), 15), Function.dip2px(getContext(), 4));
        addView(searchEditText, searchEditParams);
    }
    
    private void initThemeRes() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line lies at y = getHeight(), the bottom edge. With a 1.2dp stroke, only the upper
        // half of its width falls inside the view.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), getBottomSeparatePaint());
    }
    
    /**
     * The paint is made once. Its color is reapplied on every call so that it follows
     * color_bottomSeparate.
     */
    private Paint getBottomSeparatePaint() {
        if(bottomSeparatePaint == null) {
            bottomSeparatePaint = new Paint();
            bottomSeparatePaint.setStrokeWidth(Function.dip2px(getContext(), 1.2f));
            bottomSeparatePaint.setStyle(Paint.Style.FILL);
            bottomSeparatePaint.setAntiAlias(true);
            bottomSeparatePaint.setDither(true);
        }
        bottomSeparatePaint.setColor(color_bottomSeparate);
        return bottomSeparatePaint;
    }
    
    /**
     * 设置搜索框的模式：搜索、点击跳转
     * @param mode SearchEditText.MODE_SEARCH：搜索模式；SearchEditText.MODE_CLICK：点击模式
     */
    public SearchView setSearchMode(int mode) {
        searchEditText.setMode(mode);
        return this;
    }
    
    public SearchView setOnSearchListener(SearchEditText.OnSearchListener l) {
        // searchEditText is created in init, so after construction these checks pass and the
        // listener is forwarded.
        if(searchEditText != null) {
            searchEditText.setOnSearchListener(l);
        }
        return this;
    }
    
    public SearchView setOnClickListener(SearchEditText.OnClickListener l) {
        if(searchEditText != null) {
            searchEditText.setOnClickListener(l);
        }
        return this;
    }
}
