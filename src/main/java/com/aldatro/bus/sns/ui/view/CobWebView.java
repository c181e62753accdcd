/*
 * Draws a radar-style chart: four nested pointy-top hexagons around the center, three spokes
 * through their opposite corners, and a filled six-sided area. Each corner of that area sits on
 * one hexagon layer chosen through setAreaData. Sizes come from XML attributes in initAttrs: the
 * innermost radius fixes a base unit mMinRadius, and the outer radius is that unit times 4.5.
 * onMeasure records the granted size. Each onDraw then recomputes the center, shrinks the radius
 * to fit the padded area and rebuilds the six area corners before painting. Every drawing step
 * shares one Paint and resets its style, color and width itself.
 */
package com.aldatro.bus.sns.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.aldatro.bus.sns.R;

import java.util.ArrayList;
import java.util.List;

public class CobWebView extends View {


    private Context mContext;
    private Paint mPaint;

    /**
     * Corners of the filled area in path order: top, upper left, lower left, bottom, lower right,
     * upper right. findSixPoints rebuilds them on every draw.
     */
    private List<HexagonPoint> mSixPoints;



    // 组件设定的宽高
    private float mViewHei;
    /**
     * Size granted in the last onMeasure, padding included; getCanvasSizeAttrs subtracts the
     * padding to get the drawing area.
     */
    private float mViewWid;

    // 画布尺寸
    private float mMinRadius = 44f;// 默认最小半径值
    /**
     * Circumradius of the outermost hexagon and half the length of each spoke. It equals
     * mMinRadius times mRadiusRate until getCanvasSizeAttrs shrinks it.
     */
    private float mMaxRadius;
    private float mCanvasHei;
    private float mCanvasWid;
    /**
     * Scale of the outermost layer, getRadiusRate(mMaxLayer) = 1.5 + 4 - 1 = 4.5, which is also
     * the ratio of mMaxRadius to mMinRadius.
     */
    private  float mRadiusRate;
    private  int mCanvasBgColor;

    private  int mHexLineColor;
    private int mHexLineWidth;
    /**
     * Circumradius of the innermost hexagon in pixels; mMinRadius is derived from it, so it sets
     * the scale of the whole chart.
     */
    private  int mInternalRadius;

    private  float mOriginX;
    private  float mOriginY;

    private int mCrossLineColor;
    private int mCrossLineWidth;

    /**
     * Scale factor for each area corner, in the same order as mSixPoints; every value comes from
     * getRadiusRate, so it lies between 1.5 and 4.5.
     */
    private float[] mLayerTimes;
    private int mAreaBackground;  // 封闭区域的背景色
    private int mAreaLineColor;   // 封闭区域边线的颜色
    private int mAreaLineWidth;   // 封闭区域边线的宽度

    /**
     * Bounds that getRadiusRate clamps any requested layer to; mMaxLayer is also the number of
     * hexagons drawn.
     */
    private int mMaxLayer = 4;
    private int mMinLayer = 1;

    /**
     * Added to every layer number less one, so layer n has scale n + 0.5.
     */
    private final float mBalanceRate = 1.5f;  // 一个消除半径若干倍

    /**
     * Number of corners setAreaData fills; findSixPoints reads indices 0 to 5 of mLayerTimes.
     */
    private final int mAreaPoints = 6;  // 6个点正好封闭区域

    public CobWebView(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public CobWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public CobWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * All three constructors share this. It starts every area corner at layer 1, reads the
     * attributes with their defaults, then derives the radii. With no attributes set, the internal
     * radius is (int)(44*1.5) = 66 px and mMinRadius is 66/1.5 = 44. mMaxRadius is then 44*4.5 =
     * 198, and the default canvas is 396 by 396.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿

        mSixPoints = new ArrayList<>(6);
        // Field initializers have already run, so the layer bounds are set and this returns 1.5.
        float initLayer = getRadiusRate(1);
        mLayerTimes = new float[]{initLayer,initLayer,initLayer,initLayer,initLayer,initLayer};



        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CobWebView, defStyleAttr, 0);

        mCanvasBgColor = typedArray.getColor(R.styleable.CobWebView_cobweb_background,
                Color.YELLOW);

        // attr无值时默认为最小半径的1.5倍
        mInternalRadius = typedArray.getDimensionPixelSize(R.styleable.CobWebView_cobweb_internalRadius,
                (int) (mMinRadius* 1.5f)
        );


        mHexLineWidth = typedArray.getDimensionPixelSize(R.styleable.CobWebView_cobweb_hexWidth,
                2);

        mCrossLineWidth = typedArray.getDimensionPixelSize(R.styleable.CobWebView_cobweb_crossWidth,
                2);

        mAreaLineWidth = typedArray.getDimensionPixelSize(R.styleable.CobWebView_cobweb_areaWidth,
                2);


        mHexLineColor = typedArray.getColor(R.styleable.CobWebView_cobweb_hexColor, Color.WHITE);
        mCrossLineColor = typedArray.getColor(R.styleable.CobWebView_cobweb_crossColor, Color.WHITE);

        mAreaLineColor = typedArray.getColor(R.styleable.CobWebView_cobweb_areaColor, Color.WHITE);
        mAreaBackground= typedArray.getColor(R.styleable.CobWebView_cobweb_areaBack, Color.RED);
        // The TypedArray is recycled once every attribute has been read and is not used
        // afterwards.
        typedArray.recycle();


        // 计算最小半径 = 消除半径/1.5
        mMinRadius =  mInternalRadius/mBalanceRate;

        //默认按最大层显示，计算最大半径
        mRadiusRate = getRadiusRate(mMaxLayer);
        mMaxRadius = mMinRadius*mRadiusRate;

        // 默认画布尺寸 = 最大半径 * 2
        mCanvasWid = mMaxRadius*2;
        // onMeasure asks for these defaults when the parent does not fix the size.
        mCanvasHei = mMaxRadius*2;

    }

    // 设置画布中心点
    private void getCanvasSizeAttrs(){

        // This runs on every onDraw and relies on mViewWid and mViewHei from onMeasure. It
        // overwrites the default canvas size, so a later wrap-content measure reports the last
        // view size again.
        mCanvasWid = mViewWid -getPaddingLeft()-getPaddingRight();
        mCanvasHei = mViewHei -getPaddingTop()-getPaddingBottom();

        // 父布局的值小于Canvas时，半径以父布局为准
        float diameter = 2*mMaxRadius;
        // If the area is narrower than the chart, the radius becomes half the width and the unit
        // shrinks by the same 4.5 ratio, so the rings keep their proportions. For a 300 px wide
        // area, mMaxRadius becomes 150 and mMinRadius about 33.3. The height check compares
        // against the already reduced radius, so the tighter side wins.
        if(mCanvasWid >0&& mCanvasWid <diameter){
            mMaxRadius = mCanvasWid /2;
            mMinRadius =  mMaxRadius/mRadiusRate;
        }
        if(mCanvasHei >0&& mCanvasHei <2*mMaxRadius){
            mMaxRadius = mCanvasHei /2;
            mMinRadius =  mMaxRadius/mRadiusRate;
        }

        // 中心点
        mOriginX = getPaddingLeft() + mCanvasWid /2;
        mOriginY = getPaddingTop() + mCanvasHei /2;

        // 获取6个点
        findSixPoints();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Geometry must be recomputed first, because every later step reads the center, radii and
        // corners set here. Drawing order then layers the output: background, spokes, rings, and
        // the area on top.
        getCanvasSizeAttrs();

        // 重置画布
        cleanCanvas(canvas);

        // 蜘蛛网线条
        drawCobLines(canvas);

        // 画六边形 n个
        drawHexagons(canvas);

        // 画封闭区域
        drawClosedArea(canvas);

    }

    private void drawDemo(Canvas canvas) {

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.parseColor("#80ff0000"));
        android.graphics.Path path = new Path();
        path.moveTo(0,0);
        path.lineTo(50,100);
        path.lineTo(250,325);
        path.lineTo(325,350);
        path.close();
        canvas.drawPath(path,mPaint);


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#ff0000"));
        canvas.drawPath(path,mPaint);



    }


    // 画6个点构成的多边形
    private void drawClosedArea(Canvas canvas) {

        // The list stays empty until findSixPoints has filled it.
        if(mSixPoints == null || mSixPoints.size() == 0){
            return;
        }

        android.graphics.Path path = new Path();
        for (int i=0;i<mSixPoints.size();i++){
            HexagonPoint hexagonPoint = mSixPoints.get(i);
            // Index 0 starts the path, index 5 adds the last edge and closes back to the top
            // corner, and the rest extend it. This relies on the six points that findSixPoints
            // adds.
            switch (i){
                case 0:  // 第一个
                    path.moveTo(hexagonPoint.getPointX(),hexagonPoint.getPointY());
                    break;
                case 5:  // 第六个
                    path.lineTo(hexagonPoint.getPointX(),hexagonPoint.getPointY());
                    path.close();//最后一条线闭合
                    break;
                default:  // 2,3,4,5
                    path.lineTo(hexagonPoint.getPointX(),hexagonPoint.getPointY());
                    break;
            }
        }
        // 封闭区域描边
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mAreaLineColor);
        mPaint.setStrokeWidth(mAreaLineWidth);
        canvas.drawPath(path,mPaint);

        // 封闭区域填充
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mAreaBackground);
        canvas.drawPath(path,mPaint);

    }

    // 逐层画六边形，共mMaxLayer层
    private void drawHexagons(Canvas canvas) {
        // Layers 1 to 4 give scales 1.5, 2.5, 3.5 and 4.5. With mMinRadius 44 the rings have
        // circumradii 66, 110, 154 and 198 px, matching mInternalRadius and mMaxRadius.
        for (int i=0;i<mMaxLayer;i++){
            float layerTime = getRadiusRate(i+1);
            drawSingleHexagon( canvas, layerTime);
        }
    }

    // 画单个六边形
    private void drawSingleHexagon( Canvas canvas, float layerTime ) {
        // Traces a pointy-top hexagon of circumradius mMinRadius*layerTime, clockwise from the top
        // corner. The side corners come from getRightUpPoint and are mirrored with its width and
        // height offsets.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mHexLineColor);
        mPaint.setStrokeWidth(mHexLineWidth);

        android.graphics.Path path = new Path();


        // 第一个
        float x1 = mOriginX;
        float y1 = mOriginY- mMinRadius *layerTime;
        path.moveTo(x1, y1);

        HexagonPoint p2 = getRightUpPoint(layerTime);
        float rightUpX = p2.getPointX();
        float rightUpY = p2.getPointY();
        float h = p2.getPointHeight();
        float w = p2.getPointWidth();
        path.lineTo(rightUpX, rightUpY);
        path.lineTo(rightUpX, mOriginY+h);
        path.lineTo(mOriginX, mOriginY+ mMinRadius *layerTime);
        path.lineTo(mOriginX-w, mOriginY+h);
        path.lineTo(mOriginX-w, rightUpY);

        path.close();//最后一条线闭合

        canvas.drawPath(path,mPaint);



    }

    //暂未使用
    private void drawCobCircle(Canvas canvas) {
        drawSingleCircle(canvas,2);
        drawSingleCircle(canvas,3);
        drawSingleCircle(canvas,4);
        drawSingleCircle(canvas,5);
    }

    /**
     * The radius is mMinRadius times the raw integer, not a getRadiusRate scale. Even values get a
     * 5 px on, 5 px off dash and odd values clear the effect; the effect stays on the shared Paint
     * afterwards.
     */
    private void drawSingleCircle(Canvas canvas, int layerTime) {

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.t_5));

        if(layerTime%2==0){
            float sp = 5f;
            float sp2 = 5f;
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{sp,sp2,sp,sp2},1);
            mPaint.setPathEffect(dashPathEffect);
        }else {
            mPaint.setPathEffect(null);
        }


        canvas.drawCircle(mOriginX,mOriginY,mMinRadius*layerTime,mPaint);
    }

    // 画中心沿线
    private void drawCobLines(Canvas canvas) {
        // Joins opposite corners of the outermost hexagon (scale mRadiusRate): top to bottom,
        // upper right to lower left, and lower right to upper left. Every ring shares this
        // orientation, so the spokes pass through all ring corners.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mCrossLineColor);
        mPaint.setStrokeWidth(mCrossLineWidth);

        // 竖直线的起点x、y与终点x、y
        float startVertiX = mOriginX;
        float startVertiY = mOriginY-mMaxRadius;
        float endVertiX = mOriginX;
        float endVertiY = mOriginY+mMaxRadius;
        HexagonPoint p2 = getRightUpPoint(mRadiusRate);
        float rightUpX = p2.getPointX();
        float rightUpY = p2.getPointY();
        float h = p2.getPointHeight();
        float w = p2.getPointWidth();
        // 右上角到左下角
        float startLeftUpX = rightUpX;
        float startLeftUpY = rightUpY;
        float endRightDownX = mOriginX - w;
        float endRightDownY = mOriginY + h;
        // 右下角到左上角
        float startLeftDownX = rightUpX;
        float startLeftDownY = endRightDownY;
        float endRightUpX = endRightDownX;
        float endRightUpY = startLeftUpY;

        canvas.drawLine(startVertiX,startVertiY,endVertiX,endVertiY,mPaint);// 垂直
        canvas.drawLine(startLeftUpX,startLeftUpY,endRightDownX,endRightDownY,mPaint);// 右上左下
        canvas.drawLine(startLeftDownX,startLeftDownY,endRightUpX,endRightUpY,mPaint);// 右下左上
    }


    // 获取一层缩放比例
    private float getRadiusRate(int layerTime) {
        // Clamps the layer to mMinLayer..mMaxLayer and then adds mBalanceRate - 1. For example, 0
        // becomes layer 1 (scale 1.5), 3 gives 3.5, and 9 becomes layer 4 (scale 4.5).
        int curLayer = layerTime;

        if(layerTime< mMinLayer){
            curLayer = mMinLayer;
        }
        if(layerTime> mMaxLayer){
            curLayer = mMaxLayer;
        }
        return mBalanceRate+curLayer-1;
    }

    // 计算右上角点坐标
    private HexagonPoint getRightUpPoint(float layerSize){
        // For circumradius r = mMinRadius*layerSize, the upper-right corner lies r/2 above and
        // r*cos30 right of the center; r = 66 gives a height of 33 and a width of about 57.2. Both
        // offsets are returned so that callers can mirror the point onto the other side corners.
        float h = mMinRadius*layerSize/2;  // 高h
        float rightUpY = mOriginY-h;
        double radian30 = Math.PI/6;
        Double value = Math.cos(radian30);
        Float cos30 = value.floatValue();
        float wid = mMinRadius*layerSize*cos30;
        float rightUpX = mOriginX+wid;
        HexagonPoint hexagonPoint = new HexagonPoint();
        hexagonPoint.setPointWidth(wid);
        hexagonPoint.setPointHeight(h);
        hexagonPoint.setPointX(rightUpX);
        hexagonPoint.setPointY(rightUpY);
        return hexagonPoint;
    }

    // 计算周围6个点
    private void findSixPoints() {
        // Places each corner on the ring named by its own mLayerTimes entry, counterclockwise from
        // the top. The top and bottom corners sit on the vertical axis at scale*mMinRadius. The
        // side corners reuse getRightUpPoint and flip the sign of its offsets.
        if(mLayerTimes ==null || mLayerTimes.length ==0){
            return;
        }

        HexagonPoint p1 = new HexagonPoint();
        float h1 = mLayerTimes[0]*mMinRadius;
        p1.setPointX(mOriginX);
        p1.setPointY(mOriginY-h1);
        p1.setPointWidth(0);
        p1.setPointHeight(h1);

        //top-left point
        HexagonPoint pPoint = getRightUpPoint(mLayerTimes[1]);
        HexagonPoint p2 = new HexagonPoint();
        p2.setPointX(mOriginX - pPoint.getPointWidth());
        p2.setPointY(mOriginY - pPoint.getPointHeight());
        p2.setPointWidth(pPoint.getPointWidth());
        p2.setPointHeight(pPoint.getPointHeight());

        pPoint = getRightUpPoint(mLayerTimes[2]);
        HexagonPoint p3 = new HexagonPoint();
        p3.setPointX(mOriginX - pPoint.getPointWidth());
        p3.setPointY(mOriginY + pPoint.getPointHeight());
        p3.setPointWidth(pPoint.getPointWidth());
        p3.setPointHeight(pPoint.getPointHeight());

        float h2 = mLayerTimes[3]*mMinRadius;
        HexagonPoint p4 = new HexagonPoint();
        p4.setPointX(mOriginX);
        p4.setPointY(mOriginY+h2);
        p4.setPointWidth(0);
        p4.setPointHeight(h2);

        HexagonPoint pPoint5 = getRightUpPoint(mLayerTimes[4]);
        HexagonPoint p5 = new HexagonPoint();
        p5.setPointX(pPoint5.getPointX());
        p5.setPointY(mOriginY + pPoint5.getPointHeight());
        p5.setPointWidth(pPoint5.getPointWidth());
        p5.setPointHeight(pPoint5.getPointHeight());

        // The upper-right corner needs no mirroring, so the computed point is used as is.
        HexagonPoint p6 = getRightUpPoint(mLayerTimes[5]);

        // The list is cleared first, so repeated draws replace the corners instead of appending to
        // them.
        mSixPoints.clear();
        mSixPoints.add(p1);
        mSixPoints.add(p2);
        mSixPoints.add(p3);
        mSixPoints.add(p4);
        mSixPoints.add(p5);
        mSixPoints.add(p6);
    }

    private void cleanCanvas(Canvas canvas) {
        // SRC mode replaces every pixel including alpha, so a translucent background is not
        // blended with the earlier content.
        canvas.drawColor(mCanvasBgColor, PorterDuff.Mode.SRC);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));

    }

    private int measureHeight(int heightMeasureSpec) {

        float result;

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingH = paddingTop+paddingBottom;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY takes the parent's size. Otherwise the view asks for the chart plus padding,
        // capped by the limit under AT_MOST. With defaults and 10 px padding per side that request
        // is 396 + 20 = 416, or 300 under a 300 limit, in which case onDraw later shrinks the
        // radius.
        if(mode == MeasureSpec.EXACTLY){
            result = size;
        }else {
            result = mCanvasHei +paddingH;
            if(mode == MeasureSpec.AT_MOST){
                result = Math.min(result,size);
            }
        }



        // Kept for getCanvasSizeAttrs; the returned value is truncated to whole pixels.
        mViewHei =result;
        return (int) result;

    }

    private int measureWidth(int widthMeasureSpec) {

        float result;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingW = paddingLeft+paddingRight;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Same rule as measureHeight, using the horizontal padding and mCanvasWid.
        if(mode == MeasureSpec.EXACTLY){
            result = size;

        }else {
            result = mCanvasWid +paddingW;
            if(mode == MeasureSpec.AT_MOST){
                result = Math.min(result,size);
            }


        }


        mViewWid =result;
        return (int) result;

    }

    // 设置参数值
    public void setAreaData(int[] layerTimes) {

        // Null or empty input leaves the current corners unchanged.
        if(layerTimes == null || layerTimes.length ==0){
            return;
        }
        // Each of the six corners takes its layer from the array, clamped to 1..4 by
        // getRadiusRate. Missing entries fall back to layer 1 and extra entries are ignored, so
        // {4, 2} gives scales 4.5, 2.5, 1.5, 1.5, 1.5, 1.5.
        for (int i=0;i<mAreaPoints;i++){
            if(i>=layerTimes.length){  // 超出传入数组长度时取最小层
                mLayerTimes[i] = getRadiusRate(1);
            }else {
                mLayerTimes[i] = getRadiusRate(layerTimes[i]);
            }
        }

        // This only schedules a redraw; the corner coordinates are recomputed in the next onDraw.
        invalidate();
    }

    // 内部类，六边形顶点
    private class HexagonPoint{

        /**
         * Absolute canvas position of the corner.
         */
        float pointX;
        float pointY;
        /**
         * Horizontal and vertical distance of the corner from the center, which callers use to
         * mirror it across either axis.
         */
        float pointWidth;
        float pointHeight;

        public float getPointX() {
            return pointX;
        }

        public void setPointX(float pointX) {
            this.pointX = pointX;
        }

        public float getPointY() {
            return pointY;
        }

        public void setPointY(float pointY) {
            this.pointY = pointY;
        }

        public float getPointWidth() {
            return pointWidth;
        }

        public void setPointWidth(float pointWidth) {
            this.pointWidth = pointWidth;
        }

        public float getPointHeight() {
            return pointHeight;
        }

        public void setPointHeight(float pointHeight) {
            this.pointHeight = pointHeight;
        }

    }


}
