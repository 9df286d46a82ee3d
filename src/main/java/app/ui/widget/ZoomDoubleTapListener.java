/*
 * Double-tap handler for a ZoomImageView that toggles between its initScale and doubleTapScale by
 * posting an AutoScaleRunnable. The view's isAutoScaling flag makes taps that arrive while a
 * scaling animation runs do nothing.
 */
package app.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solvotra.yst.widget.ZoomImageView;

// Extend from SimpleOnGestureListener to handle double-tap zoom
public class ZoomDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomImageView zoomImage;

    public ZoomDoubleTapListener(ZoomImageView zoomImage) {
        super();
        this.zoomImage = zoomImage;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The tap is consumed without effect, so a second animation never starts on top of the
        // first.
        if (zoomImage.isAutoScaling) {
            return true;
        }

        float x = e.getX();
        float y = e.getY();
        float scale = zoomImage.getScale();
        float targetScale;

        // Below doubleTapScale it zooms in around the tap point; at or above it, it returns to
        // initScale around the centre. The centre uses integer division, so a 401x300 view centres
        // on (200,150).
        if (scale < zoomImage.doubleTapScale) {
            targetScale = zoomImage.doubleTapScale;
            zoomImage.postDelayed(zoomImage.new AutoScaleRunnable(targetScale, x, y), 16L);
        } else {
            targetScale = zoomImage.initScale;
            zoomImage.postDelayed(zoomImage.new AutoScaleRunnable(targetScale, (float) (zoomImage.getWidth() / 2), (float) (zoomImage.getHeight() / 2)), 16L);
        }

        // The flag is set right after posting, so it is already true before the runnable runs 16
        // ms later.
        zoomImage.isAutoScaling = true;
        return true;
    }
}
