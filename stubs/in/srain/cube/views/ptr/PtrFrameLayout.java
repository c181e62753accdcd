/*
 * Stand-in for the ultra-pull-to-refresh library (in.srain.cube.views.ptr, load-more fork):
 * a layout holding one content view and a built-in text header. Pulling the content down (when
 * the PtrHandler allows it) shows the header; released past the header height it starts a
 * refresh (PtrHandler.onRefreshBegin) and stays open until refreshComplete(). Mode names the
 * pull directions the callers enable (load-more itself is run by the callers' lists).
 */
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Unlike the library's PtrFrameLayout, which has no header until one is set, this stub always
 * builds its own TextView header with fixed texts and offers no setHeaderView or UI-handler hook.
 * Mode is only declared here, and the stub has no setter for it.
 */
public class PtrFrameLayout extends ViewGroup {

    /** Pull directions: none, pull-down refresh, pull-up load more, or both. */
    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private static final byte PTR_STATUS_INIT = 1;
    private static final byte PTR_STATUS_PREPARE = 2;
    private static final byte PTR_STATUS_LOADING = 3;
    private static final byte PTR_STATUS_COMPLETE = 4;

    private static final float RESISTANCE = 1.7f;
    private static final float RATIO_OF_HEADER_HEIGHT_TO_REFRESH = 1.2f;
    private static final int DURATION_TO_CLOSE = 200;

    private final TextView mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;

    private byte mStatus = PTR_STATUS_INIT;
    private int mOffset = 0;
    private boolean mDisableWhenHorizontalMove = false;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mPulling = false;
    private boolean mHorizontalMove = false;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderView.setTextColor(0xFF999999);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mHeaderView.setPadding(0, pad, 0, pad);
        mHeaderView.setText("下拉刷新");
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The library throws when the layout holds more than two children. This stub takes the
        // first child other than its header as the content and ignores any others.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                mContent = child;
                break;
            }
        }
        mHeaderView.bringToFront();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != mHeaderView && mContent == null) {
            mContent = child;
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * Ignores pulls that start as a horizontal move (e.g. inside a ViewPager).
     */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /**
     * Call this when data is loaded: the header closes.
     */
    public final void refreshComplete() {
        if (mStatus == PTR_STATUS_INIT) {
            return;
        }
        // The library can hold the header open for a minimum loading time before it closes. This
        // stub starts closing at once.
        mStatus = PTR_STATUS_COMPLETE;
        mHeaderView.setText("刷新完成");
        animateOffsetTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (mContent != null) {
            MarginLayoutParams lp = mContent.getLayoutParams() instanceof MarginLayoutParams
                    ? (MarginLayoutParams) mContent.getLayoutParams() : null;
            int h = lp != null ? height - lp.topMargin - lp.bottomMargin : height;
            int w = lp != null ? width - lp.leftMargin - lp.rightMargin : width;
            mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int headerHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(left, top + mOffset - headerHeight,
                left + mHeaderView.getMeasuredWidth(), top + mOffset);
        if (mContent != null) {
            int cl = left;
            int ct = top;
            if (mContent.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
                cl += lp.leftMargin;
                ct += lp.topMargin;
            }
            ct += mOffset;
            mContent.layout(cl, ct, cl + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = e.getY();
                mPulling = false;
                mHorizontalMove = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                float step = e.getY() - mLastY;
                mLastY = e.getY();
                if (!mPulling) {
                    if (mDisableWhenHorizontalMove && !mHorizontalMove
                            && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mHorizontalMove = true;
                    }
                    if (mHorizontalMove || mStatus == PTR_STATUS_LOADING) {
                        return super.dispatchTouchEvent(e);
                    }
                    if (dy > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        mPulling = true;
                        mStatus = PTR_STATUS_PREPARE;
                        cancelAnimator();
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                }
                setOffset(Math.max(0, mOffset + (int) (step / RESISTANCE)));
                mHeaderView.setText(mOffset >= refreshHeight() ? "释放立即刷新" : "下拉刷新");
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private int refreshHeight() {
        return (int) (mHeaderView.getMeasuredHeight() * RATIO_OF_HEADER_HEIGHT_TO_REFRESH);
    }

    private void onRelease() {
        if (mOffset >= refreshHeight() && mStatus == PTR_STATUS_PREPARE) {
            mStatus = PTR_STATUS_LOADING;
            mHeaderView.setText("正在刷新...");
            animateOffsetTo(mHeaderView.getMeasuredHeight());
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        } else {
            if (mStatus == PTR_STATUS_PREPARE) {
                mStatus = PTR_STATUS_INIT;
            }
            animateOffsetTo(mStatus == PTR_STATUS_LOADING ? mHeaderView.getMeasuredHeight() : 0);
        }
    }

    private void setOffset(int offset) {
        if (offset == mOffset) {
            return;
        }
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateOffsetTo(final int target) {
        cancelAnimator();
        if (mOffset == target) {
            onOffsetSettled(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(DURATION_TO_CLOSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
                if ((Integer) animation.getAnimatedValue() == target) {
                    onOffsetSettled(target);
                }
            }
        });
        mAnimator.start();
    }

    private void onOffsetSettled(int target) {
        if (target == 0 && mStatus == PTR_STATUS_COMPLETE) {
            mStatus = PTR_STATUS_INIT;
            mHeaderView.setText("下拉刷新");
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
