/*
 * Draws an ImageView's content clipped to a rounded rectangle that covers the whole view. The
 * corner radius is fixed at construction at 8 dp, which is 24 px at density 3.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 圆角图片，用于首页轮播图
 */
public class RoundImageView extends ImageView {
    public float radius;
    public Path clipPath = new Path();
    public RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
        // 圆角半径 8dp
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring around the clip keeps it limited to the image content, so drawing
        // after onDraw is not cut.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
