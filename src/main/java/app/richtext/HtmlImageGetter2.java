/*
 * Supplies images for Html text shown in one TextView and loads them with Glide. getDrawable
 * returns an empty placeholder at once: a BitmapHolderDrawable for still images, or a
 * DrawableWrapper for sources ending in .gif. When Glide finishes, BitmapTarget or GifTarget
 * scales the image, sets the placeholder's bounds and resets the TextView's text so the layout
 * picks up the new size. The getter stores itself as a view tag and acts as the Drawable.Callback
 * that repaints the view as GIF frames change.
 */
package app.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import app.richtext.TextLinkUtil;

import com.solvotra.yst.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashSet;
import java.util.Set;

/**
 * Html里面的图片加载
 */
public class HtmlImageGetter2 implements Html.ImageGetter, Drawable.Callback {
    public TextView textView;
    public Context context;
    public int screenWidth;
    /**
     * Screen width minus 40dp; still images are scaled to exactly this width.
     */
    public int contentWidth;

    /**
     * Each GifTarget adds itself here when constructed, so the targets stay referenced by this
     * getter.
     */
    public final Set<GifTarget> pendingTargets;

    public HtmlImageGetter2(TextView t, Context context) {
        this.context = context;
        this.textView = t;
        //拿到屏幕宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        pendingTargets = new HashSet<>();
        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
        contentWidth = dm2.widthPixels - TextLinkUtil.dipToPixel(context, 40);
        // GifTarget reads this tag back to find the callback for its wrapper.
        textView.setTag(R.id.drawable_callback_tag, this);
    }

    @Override
    public Drawable getDrawable(String source) {
        // 46 is the character '.', so the text after the last dot is compared case-insensitively
        // with gif. A source with no dot, or with a dot only at index 0, counts as a still image.
        int lastIndexOf = source.lastIndexOf(46);
        boolean isGif = lastIndexOf > 0 && "gif".toUpperCase().equals(source.substring(lastIndexOf + 1).toUpperCase());

        if (isGif) {
            // The wrapper is returned at once as a placeholder and gets the animated drawable
            // later, in GifTarget.onResourceReady.
            DrawableWrapper drawableWrapper = new DrawableWrapper();
            GifTarget gifTarget = new GifTarget(drawableWrapper);
            Glide.with(context).asGif().load(source).into(gifTarget);
            return drawableWrapper;
        }
        BitmapHolderDrawable bitmapHolderDrawable = new BitmapHolderDrawable();
        Glide.with(context).asBitmap().load(source).into(new BitmapTarget(bitmapHolderDrawable));
        return bitmapHolderDrawable;

    }

    //自定义Drawable类
    public class BitmapHolderDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                // Until the bitmap arrives nothing is drawn, and the default empty bounds give the
                // placeholder no size in the layout.
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    public class BitmapTarget extends SimpleTarget<Bitmap> {
        public final BitmapHolderDrawable drawable;

        public BitmapTarget(BitmapHolderDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            Bitmap bitmap = resource;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Both axes use the same factor, so the aspect ratio holds. With contentWidth 960, a
            // 480x320 bitmap scales by 2 to 960x640, and a wider bitmap shrinks to fit.
            float scaleWidth = (float) (1.0D * (double) contentWidth / (double) width);
            float scaleHeight = (float) (1.0D * (double) contentWidth / (double) width);
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            drawable.bitmap = bitmap1;
            drawable.setBounds(0, 0, bitmap1.getWidth(), bitmap1.getHeight());

            textView.invalidate();
            CharSequence text = textView.getText();
            // Setting the same text again makes the TextView lay out its image spans with the new
            // drawable bounds.
            textView.setText(text);
        }

    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Any drawable that uses this getter as its callback repaints the whole TextView.
        textView.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

    }

    public class GifTarget extends SimpleTarget<GifDrawable> {

        public final DrawableWrapper drawable;
        public Request request;

        public GifTarget(DrawableWrapper drawable) {
            pendingTargets.add(this);
            this.drawable = drawable;
        }

        @Override
        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {

            final GifDrawable bitmap = resource;
            Rect r;
            // A GIF wider than 100px is scaled to the screen width either way; for example,
            // 540x300 on a 1080px screen becomes 1080x600. A GIF 100px wide or less is doubled, so
            // 80x60 becomes 160x120.
            if (bitmap.getIntrinsicWidth() > 100) {
                //缩放gif图片
                if (bitmap.getIntrinsicWidth() >= screenWidth) {
                    float sx = ((float) bitmap.getIntrinsicWidth() / (float) screenWidth);
                    float width = bitmap.getIntrinsicWidth() / sx;
                    float height = bitmap.getIntrinsicHeight() / sx;
                    r = new Rect(0, 0, Math.round(width), Math.round(height));
                } else {
                    float sx = ((float) screenWidth / (float) bitmap.getIntrinsicWidth());
                    float width = bitmap.getIntrinsicWidth() * sx;
                    float height = bitmap.getIntrinsicHeight() * sx;
                    r = new Rect(0, 0, Math.round(width), Math.round(height));
                }
            } else {
                //原始大小图片扩大一倍
                r = new Rect(0, 0, (bitmap.getIntrinsicWidth() * 2), bitmap.getIntrinsicHeight() * 2);
            }
            bitmap.setBounds(r);
            drawable.setBounds(r);

            // 解除上一个drawable的回调
            if (drawable.drawable != null) {
                // Detaching the previous GIF stops it from invalidating through the wrapper after
                // it has been replaced.
                drawable.drawable.setCallback(null);
            }

            bitmap.setCallback(drawable);
            drawable.drawable = bitmap;
            // The GIF reports to the wrapper as its callback, and the wrapper in turn reports to
            // the getter tagged on the view.
            drawable.setCallback((HtmlImageGetter2) textView.getTag(R.id.drawable_callback_tag));
            // 播放gif
            bitmap.setLoopCount(GifDrawable.LOOP_FOREVER);
            bitmap.start();
            textView.setText(textView.getText());
            textView.invalidate();
        }

        @Override
        public Request getRequest() {
            // Glide stores and reads the running request for this target through these two
            // methods.
            return this.request;
        }

        @Override
        public void setRequest(Request request) {
            this.request = request;
        }

    }
}
