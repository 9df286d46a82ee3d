/*
 * Supplies images for Html rendering. Each getDrawable call returns an empty placeholder at once
 * and starts a Glide bitmap load. When the bitmap arrives, it is scaled to the screen width and
 * stored in the placeholder. The TextView is then refreshed so the text lays out again with the
 * new size.
 */
package app.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class HtmlImageGetter implements Html.ImageGetter {

    public TextView textView;
    public Context context;

    /**
     * Full screen width in pixels, read once at construction and used as the target width for
     * every image.
     */
    public int containerWidth;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;

        // 获取屏幕宽度
        this.containerWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public Drawable getDrawable(String url) {
        String extension = url.substring(url.lastIndexOf(".") + 1);

        // Returned before loading finishes with zero bounds, so it takes no space until
        // onResourceReady sets them.
        final ScaledBitmapDrawable drawable = new ScaledBitmapDrawable();
        Glide.with(this.context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> target) {

                Bitmap bitmap = resource;
                int intrinsicWidth = bitmap.getWidth();
                int intrinsicHeight = bitmap.getHeight();

                Matrix matrix = new Matrix();
                // For example, on a 1080-pixel screen a 500-pixel-wide image gives zoom 1080 / 540
                // = 2.0, so it is drawn 1000 pixels wide; an image wider than the screen is shrunk
                // the same way.
                double zoom = 1.0 * HtmlImageGetter.this.containerWidth / (intrinsicWidth + 40);// margin 20
                matrix.postScale((float) zoom, (float) zoom);// 按照指定比例缩放
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);

                drawable.bitmap = bitmap;
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());// 该方法由Drawable对象持有

                HtmlImageGetter.this.textView.invalidate();
                // Setting the same text again makes the TextView measure its image spans again
                // with the updated bounds; invalidate alone only redraws.
                HtmlImageGetter.this.textView.setText(HtmlImageGetter.this.textView.getText());
            }
        });

        return drawable;
    }

    /**
     * Draws its own bitmap field at the top-left of the canvas, and draws nothing while that field
     * is null.
     */
    public class ScaledBitmapDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
