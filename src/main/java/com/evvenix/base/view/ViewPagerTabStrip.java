/*
 * Horizontally scrolling tab strip tied to a ViewPager. It builds one inflated tab per page title
 * inside an inner horizontal LinearLayout and draws a sliding indicator, either an underline or a
 * rounded block, under the current tab. setViewPager reads the titles from the pager's adapter and
 * registers the strip as the pager's page-change listener. onPageScrolled stores the scrolled tab
 * index, the pixel offset and the width difference to the next tab, and onDraw uses them to move
 * and resize the indicator between tabs. onPageSelected updates selection state and title colours,
 * and all three pager callbacks are passed on to an optional external listener. Styling read from
 * XML attributes in init is applied to each title whenever the tabs are rebuilt.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.baseUI.R;

public class ViewPagerTabStrip extends HorizontalScrollView implements
        ViewPager.OnPageChangeListener {

    /**
     * Only child of the scroll view and the parent of every tab; child index equals page position,
     * which the click handlers, red-dot setters, onDraw and page callbacks all rely on.
     */
    private LinearLayout mRootLayout;
    /**
     * Paint and rectangles are reused on every draw; mContentRect is reset in each onDraw to the
     * visible horizontal window and used to clamp the indicator.
     */
    private Paint mPaint = new Paint();
    private RectF mOutRect = new RectF();
    private Rect mContentRect = new Rect();
    private Context mContext;
    /**
     * Matches the "type" attribute values; init treats any value other than LINE as block mode.
     */
    public static final int BLOCK = 1;
    public static final int LINE = 2;
    /**
     * Optional drawable for line mode, null when the lineDrawable attribute is absent.
     */
    private Drawable mLineBmp;

    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * 水平和垂直方向边距
     */
    private final int INDICATOR_HORIZONTAL_SPACE = 10;
    /**
     * The horizontal space widens the block indicator on each side and is also its corner radius.
     */
    private final int INDICATOR_VERTICAL_SPACE = 10;

    /**
     * 屏幕宽度
     */
    private int mScreenWid;
    /**
     * 标准tab数目
     */
    private int mStandardTab = 4;

    /**
     * 下划线左右边距
     */
    private int mLinePaddingLeft;
    /**
     * The underline ends up inset from its tab's edges by these values: with a tab at 0..200, tab
     * padding 20 and line padding 10, the line runs from 10 to 190 before strip padding and
     * clamping.
     */
    private int mLinePaddingRight;

    /**
     * 滚动图标索引
     */
    private int mScrollIndex = 0;

    /**
     * 文字的默认重心
     */
    private int mTextGravity = Gravity.CENTER;
    /**
     * 是否启用TabStrip
     */
    private boolean mIsTabStrip = true;
    /**
     * 动态位置
     */
    private int mDynPositionLeft;
    /**
     * 偏移度
     */
    private float mOffsetDistance;
    /**
     * 当前位置
     */
    private int mCurPosition = 0;

    /**
     * 取自layout
     */
    private int mTextAppearance = -1;
    /**
     * A value of -1 means "not set" for isUse, so such a style value is skipped when titles are
     * styled.
     */
    private int mTextSize = -1;
    private int mTextColor = -1;
    /**
     * 文字padding
     */
    private int mTextPadding = -1;
    /**
     * init reads absent padding attributes as 0, which isUse counts as set, so each title's
     * padding is overwritten with 0 unless the attributes are given.
     */
    private int mTextPaddingLeft = -1;
    private int mTextPaddingTop = -1;
    private int mTextPaddingRight = -1;
    private int mTextPaddingBottom = -1;

    /**
     * 滑动条色调
     */
    private int mSlideColor = 0xff0000ff;
    /**
     * Underline thickness in pixels; init defaults it to 4.
     */
    private float mSlideWidth = 0;
    /**
     * 滑动文字色调
     */
    private int mSlideTextColor = 0xffffffff;
    /**
     * Passed to setMaxEms on every title, limiting its width in ems.
     */
    private int mMaxLength = 5;
    /**
     * 是否为线状
     */
    private boolean isTabLine = true;
    /**
     * 是否为块状
     */
    private boolean isSlidBlock = false;

    /**
     * Kept so onThemeChange can rebuild the same tabs.
     */
    private CharSequence[] mTitles;

    private OnTabClickListener mOnTabClickListener;

    /**
     * Called after the pager has been moved to the tapped tab, with that tab's title view and
     * index.
     */
    public interface OnTabClickListener {
        void onTabClick(View tabView, int position);
    }

    public boolean isTabLine() {
        return isTabLine;
    }

    public void setTabLine(boolean tabLine) {
        isTabLine = tabLine;
    }

    public boolean isSlidBlock() {
        return isSlidBlock;
    }

    public void setSlidBlock(boolean slidBlock) {
        isSlidBlock = slidBlock;
    }

    /**
     * Reports only isTabLine, so a strip with both flags set still reports LINE.
     */
    public int getIndicatorType() {
        return isTabLine ? LINE : BLOCK;
    }


    /**
     * 设置直接为TextView的子项的文字重心
     */
    public void setTextGravity(int gravity) {
        // Only direct children that are themselves TextViews change; tab items whose inflated root
        // is another view type are left untouched.
        for (int i = 0; i < mRootLayout.getChildCount(); i++) {
            View itemView = mRootLayout.getChildAt(i);
            if (itemView instanceof TextView) {
                ((TextView) itemView).setGravity(gravity);
            }
        }
    }

    /**
     * 当只有一个，动态调整宽度
     */
    public void setOne() {
        // Zero insets make the underline span the full tab width; getLayoutParams must be
        // non-null, so call this once the strip has layout params.
        mLinePaddingLeft = 0;
        mLinePaddingRight = 0;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    public ViewPagerTabStrip(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs, 0);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }


    /**
     * 这里定义的属性
     *
     * @see R.styleable#ViewPagerTabStrip
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Screen width in pixels, later divided by mStandardTab to size tabs when the strip has
        // one tab or more than mStandardTab tabs.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWid = dm.widthPixels;
        // Fill-viewport stretches the inner layout to the strip's width, so weighted tabs share
        // the whole width when they would otherwise be narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        mRootLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mRootLayout.setGravity(Gravity.CENTER);
        mRootLayout.setLayoutParams(params);
        mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The strip's own horizontal padding is copied onto the inner layout, which holds the
        // tabs.
        mRootLayout.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);

        addView(mRootLayout);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ViewPagerTabStrip, defStyle, 0);

        mSlideWidth = a.getDimensionPixelOffset(R.styleable.ViewPagerTabStrip_slideWidth, 4);
        mTextAppearance = a.getResourceId(R.styleable.ViewPagerTabStrip_textAppearance, -1);
        mTextSize = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_android_textSize, -1);
        mTextColor = a.getColor(R.styleable.ViewPagerTabStrip_android_textColor, 0xff000000);
        mTextPadding = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPadding, 0);
        mTextPaddingLeft = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingLeft, 0);
        mTextPaddingTop = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingTop, 0);
        mTextPaddingRight = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingRight, 0);
        mTextPaddingBottom = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingBottom, 0);
        mSlideColor = a.getColor(R.styleable.ViewPagerTabStrip_slideColor, 0xff0000ff);
        mSlideTextColor = a.getColor(R.styleable.ViewPagerTabStrip_slideTextColor, 0xff0000ff);
        // The two mode flags start as opposites here, but their setters can change each one
        // independently.
        isTabLine = a.getInt(R.styleable.ViewPagerTabStrip_type, LINE) == LINE;
        isSlidBlock = !isTabLine;
        mLinePaddingLeft = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_linePaddingLeft, 0);
        mLinePaddingRight = a.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_linePaddingRight, 0);
        mLineBmp = a.getDrawable(R.styleable.ViewPagerTabStrip_lineDrawable);
        mMaxLength = a.getInteger(R.styleable.ViewPagerTabStrip_maxLength, 5);
        a.recycle();

        // In the layout editor there is no pager, so three sample tabs are shown.
        if (isInEditMode()) {
            addDemoData();
        }
    }

    private void addDemoData() {
        CharSequence[] titlesDemo = new CharSequence[3];
        for (int i = 0; i < titlesDemo.length; i++) {
            titlesDemo[i] = "Text" + (i + 1);
        }
        addChildView(titlesDemo);
    }

    /**
     * Unregisters from the previous pager first so it no longer drives this strip; tabs are built
     * only if the pager already has an adapter, so calling this before setAdapter leaves the strip
     * empty.
     */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        mPager.addOnPageChangeListener(this);
        if (mPager != null && mPager.getAdapter() != null) {
            PagerAdapter adapter = this.mPager.getAdapter();
            int count = adapter.getCount();
            CharSequence[] titles = new CharSequence[count];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = adapter.getPageTitle(i);
            }
            addChildView(titles);
        }
    }

    /**
     * Positions at or beyond the tab count are ignored; the tab layout must contain a red_dot
     * view.
     */
    public void setRedDotVisibility(int position, int visibility) {
        if (position < mRootLayout.getChildCount()) {
            View itemView = mRootLayout.getChildAt(position);
            TextView text = (TextView) itemView.findViewById(R.id.red_dot);
            text.setVisibility(visibility);
        }
    }

    /**
     * The background is applied only for a positive resource id, and the text only when non-empty,
     * so either can be changed alone.
     */
    public void setRedDotResource(int position, String content, int redRes) {
        if (position < mRootLayout.getChildCount()) {
            View itemView = mRootLayout.getChildAt(position);
            TextView text = (TextView) itemView.findViewById(R.id.red_dot);
            if (redRes > 0)
                text.setBackgroundResource(redRes);
            if (!TextUtils.isEmpty(content))
                text.setText(content);
        }
    }

    /**
     * -1 is the sentinel for "not configured" used by the style fields.
     */
    private boolean isUse(int valueRes) {
        return valueRes != -1;
    }


    public void setSlideTextColor(int slideTextColor) {
        this.mSlideTextColor = slideTextColor;
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        mOnTabClickListener = l;
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    /**
     * Null titles leave the strip unchanged; otherwise all existing tabs are replaced. Each tab's
     * index is stored in its tag for the click handler.
     */
    private void addChildView(CharSequence[] titles) {
        if (titles != null) {
            mTitles = titles;
            mRootLayout.removeAllViews();
            for (int i = 0; i < titles.length; i++) {
                View itemView = LinearLayout.inflate(getContext(), R.layout.item_view_page_tab_strip, null);
                final TextView title = (TextView) itemView.findViewById(R.id.title);
                itemView.setTag(i);
                title.setText(titles[i]);
                setTextViewAppearance(title, i);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Depends on mPager having been set through setViewPager.
                        Integer index = (Integer) view.getTag();
                        mPager.setCurrentItem(index);
                        if (mOnTabClickListener != null)
                            mOnTabClickListener.onTabClick(title, index);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(LayoutParams
                        .MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // With a 1080-pixel screen and 6 titles, each tab is 1080 / 4 = 270 pixels wide
                // and the strip scrolls; with 3 titles, each gets weight 1 and they split the
                // width; a single title is also 270 wide.
                if (titles.length == 1 || titles.length > mStandardTab) {
                    if (mScreenWid > 0)
                        params.width = mScreenWid / mStandardTab;
                } else {
                    params.weight = 1;
                }
                mRootLayout.addView(itemView, params);
            }
            // Re-applies selection to the remembered current tab after a rebuild.
            if (mRootLayout.getChildCount() > mCurPosition)
                mRootLayout.getChildAt(mCurPosition).setSelected(true);
            invalidate();
        }
    }

    /**
     * 增加padding
     */
    protected void setFirstPadding(TextView textView) {
        // Doubles only the existing left padding, for example 12 becomes 24; the other sides are
        // kept.
        textView.setPadding(textView.getPaddingLeft() * 2, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
    }

    /**
     * 增加padding
     */
    protected void setLastPadding(TextView textView) {
        // Doubles only the existing right padding; the other sides are kept.
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() * 2, textView.getPaddingBottom());
    }

    /**
     * Hides or shows only the indicator; tabs still draw. postInvalidate lets this be called off
     * the UI thread.
     */
    public void enableTabStrip(boolean isTabStrip) {
        mIsTabStrip = isTabStrip;
        postInvalidate();
    }


    /**
     * Order matters. The text appearance is applied after the colour and can replace it, and an
     * explicit size then overrides the appearance. Uniform padding is set first and per-side
     * values replace single sides. The current tab finally gets the selected colour.
     */
    private void setTextViewAppearance(TextView textView, int index) {
        if (isUse(mTextColor)) {
            textView.setTextColor(mTextColor);
        }
        if (isUse(mTextAppearance)) {
            textView.setTextAppearance(getContext(), mTextAppearance);
        }
        if (isUse(mTextSize)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        if (isUse(mTextPadding))
            textView.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
        if (isUse(mTextPaddingLeft))
            textView.setPadding(mTextPaddingLeft, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        if (isUse(mTextPaddingTop))
            textView.setPadding(textView.getPaddingLeft(), mTextPaddingTop, textView.getPaddingRight(), textView.getPaddingBottom());
        if (isUse(mTextPaddingRight))
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), mTextPaddingRight, textView.getPaddingBottom());
        if (isUse(mTextPaddingBottom))
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), mTextPaddingBottom);
        if (isUse(mMaxLength))
            textView.setMaxEms(mMaxLength);

        // The tab at mCurPosition starts in the selected colour; mCurPosition starts at 0.
        if (index == mCurPosition && isUse(mSlideTextColor)) {
            textView.setTextColor(mSlideTextColor);
        }
        textView.setFocusable(true);
        textView.setSingleLine();

    }

    /**
     * View draws onDraw before its children, so the indicator appears behind the tab contents,
     * such as the block under the text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRootLayout != null) {
            View itemView = mRootLayout.getChildAt(mScrollIndex);
            if (itemView != null) {
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                int paddingRight = getPaddingRight();
                int paddingBottom = getPaddingBottom();
                // These are positions within the inner layout, which match the scrolled content
                // coordinates the canvas is translated into.
                int itemLeft = itemView.getLeft();
                int itemRight = itemView.getRight();
                int itemPaddingLeft = itemView.getPaddingLeft();
                int itemPaddingRight = itemView.getPaddingRight();
                int itemPaddingBottom = itemView.getPaddingBottom();
                int itemPaddingTop = itemView.getPaddingTop();

                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int layoutHeight = mRootLayout.getHeight();
                //裁剪横向的content
                mContentRect.set(getScrollX() + paddingLeft, paddingTop, (getScrollX() + (screenWidth - paddingRight)), (paddingTop + layoutHeight));

                if (mIsTabStrip) {
                    // Both edges shift by mDynPositionLeft, and the right edge also grows by
                    // mOffsetDistance. Example: tab 0 is 0..200, tab 1 is 300 wide, offset 0.5
                    // gives shift 100 and growth 50, so 100..350, a width of 250, halfway between
                    // 200 and 300.
                    mOutRect.left = getLimitLeft((itemLeft + itemPaddingLeft + paddingLeft + mDynPositionLeft));
                    mOutRect.right = getLimitRight((itemRight - itemPaddingRight + paddingLeft + mDynPositionLeft + mOffsetDistance));

                    if (isTabLine) {
                        // The line sits on the inner layout's bottom edge, mSlideWidth pixels
                        // thick.
                        mOutRect.top = mRootLayout.getBottom() - mSlideWidth;
                        mOutRect.bottom = mRootLayout.getBottom();
                        // 修正线的宽度
                        mOutRect.left -= (itemPaddingLeft - mLinePaddingLeft);
                        mOutRect.right += (itemPaddingRight - mLinePaddingRight);

                        mPaint.setColor(mSlideColor);

                        // In line mode the lineDrawable is painted when set; otherwise the line
                        // is filled with mPaint.
                        if (mLineBmp != null) {
                            // The drawable bounds are the line rectangle truncated to whole
                            // pixels.
                            mLineBmp.setBounds(new Rect(((int) mOutRect.left), ((int) mOutRect.top), ((int) mOutRect.right), ((int) mOutRect.bottom)));
                            mLineBmp.draw(canvas);
                        } else {
                            canvas.drawRect(mOutRect, mPaint);
                        }
                    }
                    // Builds on mOutRect as already computed, including the line adjustments when
                    // both modes are on. It widens by 10 on each side, clamps again and insets
                    // vertically by the tab's padding.
                    if (isSlidBlock) {
                        mPaint.setColor(mSlideColor);
                        mOutRect.left = getLimitLeft(mOutRect.left - INDICATOR_HORIZONTAL_SPACE);
                        mOutRect.right = getLimitRight(mOutRect.right + INDICATOR_HORIZONTAL_SPACE);
                        mOutRect.top = mContentRect.top + itemPaddingTop;
                        mOutRect.bottom = mContentRect.bottom - itemPaddingBottom;

                        canvas.drawRoundRect(mOutRect, INDICATOR_HORIZONTAL_SPACE, INDICATOR_HORIZONTAL_SPACE, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Keeps the left edge from going left of the visible window.
     */
    private int getLimitLeft(float v) {
        return (int) Math.max(mContentRect.left, v);
    }

    /**
     * Keeps the right edge from going past the visible window.
     */
    private int getLimitRight(float v) {
        return (int) Math.min(mContentRect.right, v);
    }

    //===============实现滚动动画效果===============================
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left during a swipe; dynPosition is the share of its width
        // already scrolled, so 0.25 of a 200-pixel tab gives 50.
        mScrollIndex = position;
        View itemView = mRootLayout.getChildAt(position);
        if (itemView != null) {
            int dynPosition = (int) (itemView.getWidth() * positionOffset);
            // Scrolls the strip to the tab's left edge plus that shift, minus 50 pixels.
            smoothScrollTo(itemView.getLeft() + dynPosition - 50, 0);
            mDynPositionLeft = dynPosition;

            // Uses the next tab, or the same tab when this is the last one, so the width
            // difference is zero there.
            final int selectTabPosition = mRootLayout.getChildCount() > (position + 1) ? position + 1 : position;
            View linearChildAt = mRootLayout.getChildAt(selectTabPosition);
            mOffsetDistance = (linearChildAt.getWidth() - itemView.getWidth()) * positionOffset;

            invalidate();
        }

        // Forwarded after the indicator state has been updated.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the superclass measurement takes effect; the extracted values are not used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void onPageSelected(int position) {
        View currView = mRootLayout.getChildAt(position);
        resetSelectState();
        currView.setSelected(true);
        if (this.mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }

        if (mSlideTextColor != -1)
            setTabStripTextColor(position);
    }

    /**
     * Used before selecting a tab so that only one tab stays selected.
     */
    protected void resetSelectState() {
        for (int i = 0; i < mRootLayout.getChildCount(); i++) {
            View view = mRootLayout.getChildAt(i);
            view.setSelected(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrollStateChanged(state);
    }

    /**
     * Needed because the strip registers itself on the pager; this listener receives each scroll,
     * selection and state callback through the strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * 设置选中项文字颜色
     */
    public void setTabStripTextColor(int slidPostion) {
        // Also records the position as mCurPosition for later rebuilds. A position with no tab
        // leaves mCurPosition unchanged and sets every title to the normal colour.
        for (int i = 0; i < mRootLayout.getChildCount(); i++) {
            View itemView = mRootLayout.getChildAt(i);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            if (i == slidPostion) {
                title.setTextColor(mSlideTextColor);
                mCurPosition = slidPostion;
            } else {
                title.setTextColor(mTextColor);
            }
        }
    }

    /**
     * 改变样式
     */
    public void onThemeChange() {
        // Rebuilds the tabs from the stored titles with the current style fields and keeps the
        // current tab selected; XML attributes are not read again.
        addChildView(mTitles);
    }
}
