/*
 * A popup window built through PopupMenuBuilder, which collects settings in PopupParams. build
 * then creates the PopupMenu and its PopupHelper, sets the content view and size, and applies
 * touch behavior, optional dimming and animation. It also calls an optional callback with the
 * inflated view and finally measures the content. getWidth and getHeight report that measured
 * size, so they depend on build having set and measured the content view. Dismissing restores full
 * window opacity.
 */
package app.richtext;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupMenu extends PopupWindow {

    public final PopupHelper helper;

    public PopupMenu(Context context) {
        helper = new PopupHelper(context, this);
    }

    public interface OnItemClickListener {
        /**
         * Receives the inflated content and its layout id so the caller can fill in views before
         * the popup is shown.
         */
        void onItemClick(View contentView, int layoutResId);
    }

    /**
     * 关闭时恢复窗口背景透明度
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha 1 on every dismiss, including popups that never dimmed.
        helper.setWindowAlpha(1f);
    }

    @Override
    public int getWidth() {
        // Returns the content's measured size, not the size passed to setWidth, so a popup sized
        // through setSize still reports its content's natural width.
        return this.helper.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return this.helper.contentView.getMeasuredHeight();
    }

    /**
     * Builder Class
     */
    public static class PopupMenuBuilder {
        public final PopupHelper.PopupParams params;
        public OnItemClickListener listener;

        public PopupMenuBuilder(Context context) {
            params = new PopupHelper.PopupParams(context);
        }

        /**
         * Clearing view makes the layout id the content source in build.
         */
        public PopupMenuBuilder setLayoutResource(int layoutResId) {
            this.params.view = null;
            this.params.layoutRes = layoutResId;
            return this;
        }

        /**
         * Used only when both values are nonzero; setSize(300, 0) leaves the popup wrapping its
         * content in both directions.
         */
        public PopupMenuBuilder setSize(int width, int height) {
            this.params.width = width;
            this.params.height = height;
            return this;
        }

        public PopupMenuBuilder setAnimationStyle(int animationStyle) {
            this.params.animated = true;
            this.params.animationStyle = animationStyle;
            return this;
        }

        public PopupMenu build() {
            PopupMenu popupMenu = new PopupMenu(this.params.context);
            PopupHelper.PopupParams params = this.params;
            PopupHelper helper = popupMenu.helper;

            // A set view takes precedence over a layout id, and with neither set the build fails.
            if (params.view != null){
                helper.customView = params.view;
                helper.layoutRes = 0;
                helper.applyContentView();
            } else if (params.layoutRes != 0){
                helper.customView = null;
                helper.layoutRes = params.layoutRes;
                helper.applyContentView();
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            int width = params.width;
            int height = params.height;
            if (width != 0 && height != 0) {
                helper.popup.setWidth(width);
                helper.popup.setHeight(height);
            } else {
                helper.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                helper.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            boolean touchable = params.outsideTouchable;
            // A background drawable, here fully transparent, is set so touches outside the popup
            // can dismiss it; the same flag controls both outside touch and focus.
            helper.popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            helper.popup.setOutsideTouchable(touchable);
            helper.popup.setFocusable(touchable);

            // Dimming happens at build time, before the popup is shown.
            if(params.dimBackground) {
                helper.setWindowAlpha(params.dimAlpha);
            }

            if (params.animated){
                int animStyle = params.animationStyle;
                helper.popup.setAnimationStyle(animStyle);
            }

            // The callback runs only when a layout id is set, after inflation and before
            // measurement.
            if (this.listener != null && this.params.layoutRes != 0){
                this.listener.onItemClick(popupMenu.helper.contentView, this.params.layoutRes);
            }

            // 通知弹窗测量其 UI 大小，弹窗自身可以通过 getWidth() & getHeight() 获得其大小
            popupMenu.helper.contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            return popupMenu;
        }
    }
}
