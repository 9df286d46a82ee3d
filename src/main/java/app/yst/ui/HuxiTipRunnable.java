/*
 * Runs one step of a breathing exercise. It draws circles for inhaleSeconds and schedules
 * CountdownTask one second later on a new Handler stored in the activity. It slides the current
 * hint out and tishi2 in.
 */
package app.yst.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.solvotra.yst.HuxiDetailActivity;
import com.solvotra.yst.R;

public class HuxiTipRunnable implements Runnable {
    public final HuxiDetailActivity activity;
    public HuxiTipRunnable(HuxiDetailActivity activity) {
        this.activity = activity;
    }
    public void run() {
        activity.circles(activity.inhaleSeconds);

        //一秒后执行下一步
        activity.handler = new Handler();
        activity.handler.postDelayed(new CountdownTask(activity), 1000);
        TextView tishi1 ;
        TextView tishi2 = activity.findViewById(R.id.tishi2);
        // Exercise 10 alternates the nostril named in the hint, flipping isActive each run.
        if (activity.exerciseId == 10) {
            if (activity.isActive) {
                tishi2.setText("右鼻孔呼气\n胸腹部凹下");
            }else{
                tishi2.setText("左鼻孔呼气\n胸腹部凹下");
            }
            activity.isActive = !activity.isActive; //切换下次的显示
        }
        // When extra phase seconds are set, tishi3 is the view pushed out instead of tishi1.
        if (activity.extraPhaseSeconds >0) {
            tishi1 = activity.findViewById(R.id.tishi3);
        }else{
            tishi1 = activity.findViewById(R.id.tishi1);
        }
        //推出
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(500);

        animationSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        // Outgoing hint moves from y -500 to -600 while fading from 1 to 0 over 500 ms; fillAfter
        // keeps it hidden.
        animationSet.addAnimation(new
                TranslateAnimation(0, 0, -500,  -600));
        animationSet.addAnimation(new
                AlphaAnimation(1.0f, 0f));
        tishi1.startAnimation(animationSet);

        tishi2.setVisibility(View.VISIBLE);
        //推入
        animationSet = new AnimationSet(true);
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        // Incoming hint moves from y -400 to -500 while fading in, ending where the outgoing one
        // started.
        animationSet.addAnimation(new
        TranslateAnimation(0, 0, -400, -500));
        animationSet.addAnimation(new
                AlphaAnimation(0.0f, 1.0f));
        tishi2.startAnimation(animationSet);
    }
}
