/*
 * Holds the shared state behind a PopupMenu: the popup, the source of its content (a layout id or
 * a ready view), and the content view finally set on the popup. setWindowAlpha dims or restores
 * the hosting activity's window. PopupParams collects builder settings until build copies them
 * over.
 */
package app.richtext;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvotra.yst.R;

public class PopupHelper {
    public Window window;
    public PopupWindow popup;
    public Context context;
    public View contentView, customView;
    public int layoutRes;

    public PopupHelper(Context context, PopupWindow popup) {
        this.context = context;
        this.popup = popup;
    }

    /**
     * A nonzero layoutRes wins and is inflated fresh; otherwise customView is used. With neither
     * set, the previous contentView is passed on unchanged.
     */
    public final void applyContentView() {
        if (this.layoutRes != 0) {
            this.contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        } else if (this.customView != null) {
            this.contentView = this.customView;
        }

        this.popup.setContentView(this.contentView);
    }

    /**
     * Set dim param (需通过 Window attributes 设置)
     */
    public void setWindowAlpha(float value){
        // Requires context to be an Activity. A value of 1 leaves the window opaque, and smaller
        // values dim the whole window.
        window = ((Activity)context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = value;
        window.setAttributes(layoutParams);

        ImageView imageView = ((Activity)context).findViewById(R.id.othermenu);
        // The same image resource is set on every call, whether dimming or restoring.
        if(imageView != null) {
            imageView.setImageResource(R.drawable.xia);
        }
    }

    public static class PopupParams {

        public Context context;
        public boolean animated, outsideTouchable, dimBackground;
        public float dimAlpha;
        public int animationStyle, width, height, layoutRes;
        public View view;
        /**
         * Outside touch defaults to enabled; every other setting starts at zero or false.
         */
        public PopupParams(Context context) {
            this.outsideTouchable = true;
            this.context = context;
        }
    }
}
