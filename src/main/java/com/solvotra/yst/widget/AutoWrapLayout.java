/*
 * A flow layout for TextView children. It places them left to right and starts a new row when the
 * next view would exceed the available width. During measure, each finished row is widened to fill
 * the width by spreading its free space as extra left and right padding over its views. Each
 * view's original horizontal padding is stored, so every measure pass starts from it. onLayout
 * then places the views from their measured sizes, using the same spacing.
 */
package com.solvotra.yst.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import com.solvotra.yst.R;

import app.yst.ui.SearchTagLayoutCallback;

public class AutoWrapLayout extends ViewGroup {
    public int horizontalSpacing = 30;
    public int verticalSpacing = 30;
    /**
     * Original left and right padding for each child. The keys are weak, so this map does not keep
     * removed views alive.
     */
    private final Map<TextView, int[]> basePadding = new WeakHashMap<>();

    public AutoWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width always comes from the parent's spec. Only the height is computed from the
        // rows.
        int sizeWidth = ViewGroup.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        int paddingH = this.getPaddingLeft() + this.getPaddingRight();
        int paddingV = this.getPaddingTop() + this.getPaddingBottom();
        int targetWidth = sizeWidth - paddingH;
        int currentHeight = paddingV;
        int childCount = this.getChildCount();
        if (childCount > 0) {
            int lineWidth = 0;
            int lastIndex = 0;
            for(int i = 0; i < childCount; ++i) {
                TextView child = (TextView)this.getChildAt(i);
                int[] base = basePadding.get(child);
                if (base == null) {
                    base = new int[]{child.getPaddingLeft(), child.getPaddingRight()};
                    basePadding.put(child, base);
                }
                child.setPadding(base[0], child.getPaddingTop(), base[1], child.getPaddingBottom());
                // A spec of 0 is UNSPECIFIED, so each view reports its natural size whatever this
                // layout's width is.
                child.measure(0, 0);
                int childWidth = child.getMeasuredWidth();
                // The first view opens the first row and adds its height. Each later row adds its
                // height when it wraps.
                if (i == 0) {
                    lineWidth += childWidth;
                    currentHeight += child.getMeasuredHeight();
                } else {
                    lineWidth += this.horizontalSpacing + childWidth;
                }

                // Once the line overflows, the previous children form a finished line. The last
                // line is never finished here, so it is never padded.
                if (lineWidth > targetWidth) {
                    currentHeight += this.verticalSpacing + child.getMeasuredHeight();
                    // Spread the free space of the finished line as extra padding over its views
                    int spaceWidth = targetWidth - (lineWidth - childWidth - this.horizontalSpacing);
                    int lineEnd = i - 1;
                    int gaps = lineEnd - lastIndex;
                    // This is half of each view's share, applied to both sides. Example: target
                    // 1000, spacing 30, a row of 300 and 300, then a view of 400. spaceWidth =
                    // 1000 - 630 = 370, gaps = 1, and each side gets 370 / 2 / 2 = 92.
                    int averageMargin = gaps < 0 ? 0 : spaceWidth / (gaps + 1) / 2;

                    for(; lastIndex <= lineEnd; ++lastIndex) {
                        TextView sbItem = (TextView)this.getChildAt(lastIndex);
                        if (lastIndex == lineEnd) {
                            // The row's last view takes the rounding remainder so the row fills
                            // exactly: (370 - 92 * 1 * 2) / 2 = 93 per side, and the row's added
                            // padding totals 370.
                            averageMargin = (spaceWidth - averageMargin * gaps * 2) / 2;
                        }
                        // Padding is added to the base padding restored above, so measuring twice
                        // does not widen the views again.
                        sbItem.setPadding(sbItem.getPaddingLeft() + averageMargin, sbItem.getPaddingTop(), sbItem.getPaddingRight() + averageMargin, sbItem.getPaddingBottom());
                        sbItem.measure(0, 0);
                    }

                    // The overflowing view opens the next row and becomes its first index.
                    lineWidth = child.getMeasuredWidth();
                    lastIndex = i;
                }
            }
        }

        int measuredHeight = currentHeight;
        this.setMeasuredDimension(sizeWidth, measuredHeight);
    }

    public void setAdapter(WrapAdapter adapter) {
        this.removeAllViews();
        // The adapter must be a SearchTagLayoutCallback. One TextView is inflated for each history
        // name, tagged with its index, and given the activity's shared click listener. Children
        // must stay TextViews because measure and layout cast them.
        int count = ((SearchTagLayoutCallback)adapter).activity.historyNames.size();

        for(int i = 0; i < count; ++i) {
            TextView tv = (TextView)((SearchTagLayoutCallback)adapter).inflater.inflate(R.layout.item_wrap_tv, (ViewGroup)null);
            tv.setText(((SearchTagLayoutCallback)adapter).activity.historyNames.get(i));
            tv.setTag(i);
            tv.setOnClickListener(((SearchTagLayoutCallback)adapter).activity.itemClickListener);
            this.addView(tv);
        }

    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = this.getMeasuredWidth();
        int paddingRight = this.getPaddingRight();
        width -= paddingRight;
        int childCount = this.getChildCount();
        int startX = this.getPaddingLeft();
        int startY = this.getPaddingTop();
        int childWidth = 0;

        for(int i = 0; i < childCount; ++i) {
            TextView child = (TextView)this.getChildAt(i);
            childWidth = child.getMeasuredWidth();
            int chileHeight = child.getMeasuredHeight();
            // Wrapping is recomputed here from the measured widths, which already include the
            // padding added during measure.
            if (startX + childWidth > width) {
                startX = this.getPaddingLeft();
                startY += chileHeight + this.verticalSpacing;
            }

            child.layout(startX, startY, startX + child.getMeasuredWidth(), startY + child.getMeasuredHeight());
            startX += childWidth + this.horizontalSpacing;
        }

    }

    public interface WrapAdapter {
    }
}
