/*
 * Drawable that passes drawing, alpha and color filter on to a GifDrawable held in a public field,
 * and does nothing while that field is null. Its Drawable.Callback methods pass invalidate and
 * schedule requests on to this wrapper's own callback. So when the wrapper is set as the GIF's
 * callback, frame updates reach the view that hosts the wrapper.
 */
package app.richtext;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class DrawableWrapper extends Drawable implements Drawable.Callback{

    public GifDrawable drawable;

    @Override
    public int getOpacity() {
        // Reports UNKNOWN until a GIF is attached and TRANSPARENT afterwards.
        if (drawable == null) {
            return android.graphics.PixelFormat.UNKNOWN;
        }
        return android.graphics.PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (drawable != null) {
            drawable.setColorFilter(cf);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // With no callback there is no host attached, so the request is dropped.
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }
    }
}
