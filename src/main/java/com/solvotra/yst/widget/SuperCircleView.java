/*
 * Draws a progress ring sized from the view's smaller side. It has a translucent full ring, a
 * white arc of select degrees clockwise from the top, and, if showSelect is true, a filled dot at
 * the arc's end. The setters store the value and invalidate so that onDraw picks it up. Writing
 * the public fields directly does not trigger a redraw.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 呼吸圆环：半透明白色底环上，从顶部顺时针画出 select 度（0 到 360）的白色弧。
 * showSelect 为 false 时也画弧，为 true 时在弧的末端再画一个圆点。
 */
public class SuperCircleView extends View {
    public boolean showSelect = true;
    /** 已走过的角度，0 到 360 */
    public int select = 0;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF oval = new RectF();

    public SuperCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        invalidate();
    }

    public void setSelect(int select) {
        this.select = select;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 200×200 view the stroke is 10 and the radius 90, so the stroke's outer edge sits
        // at 95. The dot, with radius 10, then reaches exactly the view edge at 100.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The style is set again on every draw because the shared paint may still be FILL from the
        // previous dot.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#55FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, -90, select, false, paint);
        if (showSelect) {
            paint.setStyle(Paint.Style.FILL);
            // Shifting by -90 matches the arc's start at the top. With select 90 the angle is 0,
            // which puts the dot at (cx + radius, cy).
            double angle = Math.toRadians(select - 90);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), stroke, paint);
        }
    }
}
