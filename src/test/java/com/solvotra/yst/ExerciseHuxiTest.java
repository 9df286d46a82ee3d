/*
 * Checks the breathing explainer's text size and steps one breathing session through its countdown
 * and phases on a main looper whose frames are paused. Time is moved on by idle in 100 ms slices,
 * so tasks that other tasks post also run when they are due. The screen size is fixed by
 * qualifiers so the hint's slide can be checked against the laid-out frame.
 */
package com.solvotra.yst;

import static com.solvotra.yst.ExerciseXueweiTest.next;
import static com.solvotra.yst.ExerciseXueweiTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.solvotra.yst.widget.RippleImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** Breathing explainer and one breathing session. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseHuxiTest {
    /** Moves the clock on in 100 ms steps, so that tasks posted by tasks run on time. */
    static void idle(long ms) {
        // The loop runs ceil(ms / 100) steps: idle(1500) runs 15, and idle(50) still runs one full
        // 100 ms step.
        for (long t = 0; t < ms; t += 100) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void breathingSessionCountsThroughItsPhases() {
        // the start button's ripples repeat for ever: frames only come when the clock is moved on
        ShadowChoreographer.setPaused(true);
        HuxiActivity home = Robolectric.buildActivity(HuxiActivity.class).setup().get();
        home.findViewById(R.id.huxitxt).performClick();
        HuxiTxtActivity intro = next(home, HuxiTxtActivity.class);
        // Dividing px by scaledDensity gives the size in sp, which must be 17 within 0.1.
        assertEquals(17f, ((TextView) intro.findViewById(R.id.txt1)).getTextSize() / intro.getResources().getDisplayMetrics().scaledDensity, 0.1f);

        // case 7: inhale 5 s, hold 2 s, exhale 8 s, 20 rounds
        home.findViewById(R.id.hx7).performClick();
        HuxiDetailActivity session = next(home, HuxiDetailActivity.class);
        RippleImageView ripple = session.findViewById(R.id.start);
        // After two spacing intervals each of the three ripple views must carry its own animation
        // set.
        idle(2 * ripple.spacingTime);
        for (int i = 0; i < 3; i++) assertSame(ripple.rippleSets[i], ripple.rippleViews[i].getAnimation());

        ripple.performClick();
        // The pre-count starts at 3 and drops by one each second; after three seconds the
        // breathing count shows the inhale length, 5.
        assertEquals("3", text(session, R.id.jsq));
        idle(1000);
        assertEquals("2", text(session, R.id.jsq));
        idle(2000);
        assertEquals(View.VISIBLE, session.findViewById(R.id.djs).getVisibility());
        assertEquals("5", text(session, R.id.tv));
        assertEquals(View.VISIBLE, session.findViewById(R.id.djsq).getVisibility());
        // At 4.5 s the inhale count reads 4 and the inhale hint tishi1 is visible.
        idle(1500);
        assertEquals("4", text(session, R.id.tv));
        assertEquals(View.VISIBLE, session.findViewById(R.id.tishi1).getVisibility());
        // the hint's own slide ends inside its frame, above the countdown ring
        View hint = session.findViewById(R.id.tishi1);
        Transformation end = new Transformation();
        // Long.MAX_VALUE asks for the end state of the animation; the hint's top is mapped through
        // that matrix and must stay between 0 and the top of djs.
        hint.getAnimation().getTransformation(Long.MAX_VALUE, end);
        float[] top = {0, hint.getTop() + hint.getTranslationY()};
        end.getMatrix().mapPoints(top);
        assertTrue(top[1] >= 0 && top[1] + hint.getHeight() <= session.findViewById(R.id.djs).getTop());
        assertTrue(session.superCircleView.select > 0);
        // At 8.5 s the hold hint tishi3 shows; after the 2 s hold, at 10.5 s, the exhale hint
        // tishi2 shows with 8 counting down.
        idle(4000);
        assertEquals(View.VISIBLE, session.findViewById(R.id.tishi3).getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, session.findViewById(R.id.tishi2).getVisibility());
        assertEquals("8", text(session, R.id.tv));
        idle(1000);
        assertEquals("7", text(session, R.id.tv));
        // Twenty rounds of 5 + 2 + 8 s make 300 s; eight whole seconds after the pre-count ended
        // leave 292 s, shown as 04:52.
        assertEquals("04:52", text(session, R.id.djsq));
    }
}
