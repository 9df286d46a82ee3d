/*
 * Launches the app's main screen through FrameSteps.main, lets it run for about three seconds,
 * then lays out the window's decor view at its current size. collect walks the view tree
 * depth-first and records the text of every visible TextView. It then adds the text of any dialog
 * that is still showing, and the result is printed. The same decor view is drawn into an ARGB
 * bitmap and written as a PNG under target.
 */
package com.solvotra.yst;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app as Android would, under Robolectric, against the
 * content-server stand-in. The launcher StartPageActivity starts, opens MainActivity; then the
 * screen's visible text is printed and a screenshot is written to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = FrameSteps.main();
        // let the screen's own workers and image loads finish
        long end = System.currentTimeMillis() + 3000;
        // A condition based only on time keeps waitFor pumping the main looper for the full three
        // seconds, so posted callbacks still run rather than the thread just sleeping.
        StandIn.waitFor(() -> System.currentTimeMillis() > end);

        View decor = main.getWindow().getDecorView();
        // Measuring and laying out at exactly the decor's own width and height gives every child
        // its final bounds before the text is collected and the view is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        StringBuilder text = new StringBuilder("==== screen: " + main.getClass().getSimpleName() + "\n");
        collect(decor, text);
        // The shown-dialogs list can still hold dialogs that were dismissed, so only those still
        // showing are printed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                text.append("==== dialog\n");
                collect(d.getWindow().getDecorView(), text);
            }
        }
        System.out.println(text);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // Creates target when it is missing; a PNG compress ignores the quality argument of 100.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== screenshot: " + png.getAbsolutePath());
    }

    /** The text of every shown TextView (an empty field shows its hint in brackets). */
    static void collect(View v, StringBuilder out) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is skipped as a whole.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Example: an empty EditText with a hint prints as that hint in brackets. An empty
            // TextView, or an empty EditText with no hint, prints nothing.
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
            if (t.length() > 0) out.append(t).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
