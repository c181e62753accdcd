/*
 * Stand-in for the fragmentanimations library (com.labo.kaji.fragmentanimations): a 3D cube
 * rotation used as a fragment enter/exit animation. Directions: UP 1, DOWN 2, LEFT 3, RIGHT 4.
 */
package com.labo.kaji.fragmentanimations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int mDirection;
    private final boolean mEnter;
    private final Camera mCamera = new Camera();
    private int mWidth;
    private int mHeight;

    /**
     * @param direction UP, DOWN, LEFT or RIGHT: the way the cube turns
     * @param enter true for the entering view, false for the leaving one
     * @param duration length in milliseconds
     */
    public static CubeAnimation create(int direction, boolean enter, long duration) {
        CubeAnimation animation = new CubeAnimation(direction, enter);
        animation.setDuration(duration);
        return animation;
    }

    private CubeAnimation(int direction, boolean enter) {
        mDirection = direction;
        mEnter = enter;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float value = mEnter ? (interpolatedTime - 1.0f) : interpolatedTime;
        if (mDirection == DOWN || mDirection == RIGHT) {
            value = -value;
        }
        float degrees = -value * 90.0f;
        boolean horizontal = mDirection == LEFT || mDirection == RIGHT;
        float pivotX;
        float pivotY;
        if (horizontal) {
            pivotX = value < 0 ? mWidth : 0;
            pivotY = mHeight * 0.5f;
        } else {
            pivotX = mWidth * 0.5f;
            pivotY = value < 0 ? mHeight : 0;
        }
        Matrix matrix = t.getMatrix();
        mCamera.save();
        if (horizontal) {
            mCamera.rotateY(degrees);
        } else {
            mCamera.rotateX(-degrees);
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        if (horizontal) {
            matrix.postTranslate(value * mWidth, 0);
        } else {
            matrix.postTranslate(0, value * mHeight);
        }
    }
}
