/*
 * Shows an image through a matrix and zooms it in steps around a tapped point. scaleMatrix is the
 * only source of the scale that getScale returns, namely its x scale factor. AutoScaleRunnable
 * changes that matrix and pushes it to the view each frame. It reposts itself until the target
 * scale is passed, then lands on the target exactly.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双击缩放的图片（ZoomDoubleTapListener 用）：图片按矩阵显示，双击时 AutoScaleRunnable
 * 以点击点为中心逐帧缩放到目标比例。
 */
public class ZoomImageView extends ImageView {
    public boolean isAutoScaling = false;
    public float initScale = 1.0f;
    public float doubleTapScale = 2.0f;
    public Matrix scaleMatrix = new Matrix();

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** 当前的缩放比例 */
    public float getScale() {
        float[] values = new float[9];
        scaleMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 每 16 ms 缩放一步（放大 ×1.07，缩小 ×0.93），到达目标比例后停在目标上并结束自动缩放。
     */
    public class AutoScaleRunnable implements Runnable {
        public final float targetScale;
        public final float x;
        public final float y;
        public final float step;

        public AutoScaleRunnable(float targetScale, float x, float y) {
            this.targetScale = targetScale;
            this.x = x;
            this.y = y;
            // The direction is fixed when the runnable is built, from the scale at that moment, so
            // an already-reached target counts as shrinking.
            this.step = getScale() < targetScale ? 1.07f : 0.93f;
        }

        @Override
        public void run() {
            scaleMatrix.postScale(step, step, x, y);
            float scale = getScale();
            if ((step > 1f && scale < targetScale) || (step < 1f && scale > targetScale)) {
                setImageMatrix(scaleMatrix);
                postDelayed(this, 16);
            } else {
                // This snaps onto the target after the overshoot. Going from 1.0 towards 2.0,
                // eleven steps give about 2.105, so last ≈ 0.95 lands on 2.0 exactly.
                float last = targetScale / scale;
                scaleMatrix.postScale(last, last, x, y);
                setImageMatrix(scaleMatrix);
                isAutoScaling = false;
            }
        }
    }
}
