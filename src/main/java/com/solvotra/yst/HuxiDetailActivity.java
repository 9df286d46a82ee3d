/*
 * Shows one breathing exercise, chosen by an integer id from the launching intent, and runs a
 * guided session for it. onCreate fills in the description, the per-phase durations in seconds,
 * the round count and the card colors. A tap on the ripple button fades the intro out and plays a
 * 3-2-1 countdown. Three seconds later it posts every round's phase tasks at absolute offsets and
 * starts one overall countdown timer. The tasks and the timer receive the activity itself, so its
 * public fields are what they can reach. circles fills the progress ring over a given number of
 * seconds, and onDestroy removes pending handler work and cancels the timer.
 */
package com.solvotra.yst;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import app.util.AppUtil;

import com.solvotra.yst.widget.RippleImageView;
import com.solvotra.yst.widget.SuperCircleView;

import app.yst.ui.IntroAnimationTask;
import app.yst.ui.ShowHintTask;
import app.yst.ui.HuxiTipRunnable;
import app.yst.ui.HuxiCountdownTimer;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class HuxiDetailActivity extends AppCompatActivity {
    /**
     * Read from the intent extra "Id" and used only to pick one of the ten cases in onCreate.
     */
    public Integer exerciseId; 
    public RippleImageView rippleView;
    /**
     * Set on the first tap so that a second tap cannot schedule a second session.
     */
    public Boolean started = false;

    /**
     * Length of the whole session in seconds: one cycle of inhale, hold and exhale, times the
     * rounds. The start runnable turns it into milliseconds for the countdown timer.
     */
    public int countdownSeconds;
    /**
     * Created lazily by circles on its first call that takes the handler path. It stays null
     * otherwise, which is why onDestroy checks it.
     */
    public Handler handler;
    // Holds the 3-2-1 countdown and every round's phase tasks, so that onDestroy can clear them;
    // the phase tasks put Handlers of their own in handler.
    public final Handler sessionHandler = new Handler();
    public TextView countdownLabel;
    public TextView countdownText;
    public SuperCircleView superCircleView;
    public View rootLayout;
    /**
     * Created at most once, inside the delayed start. The null check there and the reset in
     * onDestroy keep a single timer alive.
     */
    public CountDownTimer countDownTimer;
    /**
     * True only when the reflective write in onCreate succeeded. circles uses it to choose between
     * a ValueAnimator and a 100 ms handler loop.
     */
    public Boolean animationScaleFixed = false;
    public boolean isActive = true; 


    /**
     * totalRounds bounds the scheduling loop, and roundTotal is given the same count in every
     * case.
     */
    public Integer totalRounds;
    public Integer roundTotal;
    /**
     * In every case this is zero exactly when holdSeconds is zero. The start posts the extra
     * mid-cycle task only when it is above zero.
     */
    public Integer extraPhaseSeconds;
    public Integer inhaleSeconds;
    public Integer holdSeconds;
    public Integer exhaleSeconds;
    /**
     * Copies of the per-exercise durations, taken right after the switch and before any task runs.
     */
    public Integer initialInhaleSeconds;
    public Integer initialExhaleSeconds;
    public Integer initialHoldSeconds;
    /**
     * Counts up from 1 while the rounds are scheduled, so after the start it holds totalRounds +
     * 1.
     */
    public Integer currentRound;
    public Integer initialRound;
    /**
     * Running offset in seconds that places each round's tasks. After scheduling it equals
     * countdownSeconds.
     */
    public Integer elapsedSeconds;

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 공통 UI 초기화
        AppUtil.setStatusBarColor(this, 0);
        AppUtil.setStatusBarDarkIcons(this, false);
        setContentView(R.layout.activity_huxi_detail);

        rootLayout = findViewById(R.id.rootLayout);
        // Lets the root layout add padding for the system bars it is drawn under.
        rootLayout.setFitsSystemWindows(true);

        // 시스템의 애니메이션 배율을 1로 고정 (성공 시 ValueAnimator 사용)
        try {
            // Writes ValueAnimator's private static sDurationScale, the factor applied to every
            // animator duration. This makes the ring animator run in real seconds even when the
            // device's animator scale is changed.
            Field f = ValueAnimator.class.getDeclaredField("sDurationScale");
            f.setAccessible(true);
            f.setFloat(null, 1.0f);
            animationScaleFixed = true;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The failure is only printed, and the activity continues with animationScaleFixed
            // false, so circles uses handler timing.
            e.printStackTrace();
        }

        // The close button only finishes the activity, and onDestroy then clears pending work.
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 호흡 시작 애니메이션
        rippleView = findViewById(R.id.start);
        // Starts the first ripple ring now and queues messages 1 and 2 on the ripple view's
        // handler, one and two spacingTime intervals later. onDestroy removes them if the screen
        // closes first.
        rippleView.rippleViews[0].startAnimation(rippleView.rippleSets[0]);
        rippleView.animHandler.sendEmptyMessageDelayed(1, rippleView.spacingTime);
        rippleView.animHandler.sendEmptyMessageDelayed(2, rippleView.spacingTime * 2);

        // 전달된 운동 ID 가져오기
        exerciseId = getIntent().getExtras().getInt("Id");

        TextView title = findViewById(R.id.txt_jj);
        TextView detail = findViewById(R.id.txt_jj2);
        CoordinatorLayout mainCard = findViewById(R.id.home);
        LinearLayout secondCard = findViewById(R.id.home2);

        // 운동 ID별 설명, 호흡 단계 시간(초), 반복 횟수, 배경색 설정
        switch (exerciseId) {
            case 1:
                inhaleSeconds = 5;
                holdSeconds = 0;
                exhaleSeconds = 5;
                totalRounds = 16;
                roundTotal = 16;
                extraPhaseSeconds = 0;
                // Case 1: (5 + 0 + 5) * 16 = 160 seconds.
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                mainCard.setBackgroundColor(Color.parseColor("#0099FF"));
                break;

            case 2:
                title.setText("简介：人在承受压力时呼吸会变得短而浅，长期持续将导致脑部缺氧，出现头晕乏力等症状，立体放松呼吸法能增加血氧的接触时间，激活副交感神经，从而放松神经、缓解焦虑。\n\n适用：有一定呼吸练习基础的人群，尤其适合长期焦虑的人群。");
                detail.setText("1.鼻子吸气5秒/憋气5秒/鼻子呼气5秒\n2.正腹式呼吸，吸气时腹部鼓起，呼气时腹部凹下");
                inhaleSeconds = 5;
                holdSeconds = 5;
                exhaleSeconds = 5;
                totalRounds = 16;
                roundTotal = 16;
                extraPhaseSeconds = 16;
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                mainCard.setBackgroundColor(Color.parseColor("#0099FF"));
                break;

            case 3:
                title.setText("简介：逆式呼吸法可以锻炼保养腹部内脏器官，扩大肺活量，增加吸氧量，促进副交感神经亢奋和内气鼓荡，因此可振奋精神，缓解疲劳、乏力、嗜睡等问题。\n\n适用：所有人群，建议熟悉均等放松呼吸后进行。");
                detail.setText("1.鼻子吸气5秒/鼻子呼气5秒\n2.逆腹式呼吸，吸气时腹部凹下，呼气时腹部鼓起");
                inhaleSeconds = 5;
                holdSeconds = 0;
                exhaleSeconds = 5;
                totalRounds = 16;
                roundTotal = 16;
                extraPhaseSeconds = 0;
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                ((TextView) findViewById(R.id.tishi1)).setText("鼻子吸气\n腹部凹下");
                ((TextView) findViewById(R.id.tishi2)).setText("鼻子呼气\n腹部鼓起");
                mainCard.setBackgroundColor(Color.parseColor("#2DB58C"));
                secondCard.setBackgroundColor(Color.parseColor("#69DAB8"));
                break;

            case 4:
                title.setText("简介：丹田呼吸可以使意识更加清晰，使大脑进入最佳状态。鼻子缓缓吸气，想象大地能量从脚底、天空能量从头顶进入体内。屏住呼吸，天地的能量充满全身，并随着呼气让身体的不适缓缓消失。\n\n适用：注意力不集中，效率低下人群。");
                detail.setText("1.鼻子吸气8秒/憋气4秒/鼻子呼气8秒\n2.正腹式呼吸，吸气时腹部鼓起，呼气时腹部凹下");
                inhaleSeconds = 8;
                holdSeconds = 4;
                exhaleSeconds = 8;
                totalRounds = 20;
                roundTotal = 20;
                extraPhaseSeconds = 20;
                // Case 4: (8 + 4 + 8) * 20 = 400 seconds, which becomes a 400000 ms countdown.
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                mainCard.setBackgroundColor(Color.parseColor("#2DB58C"));
                secondCard.setBackgroundColor(Color.parseColor("#69DAB8"));
                break;

            case 5:
                title.setText("简介：呼吸减肥法有助于刺激肠胃蠕动、帮助体内废物排出、提高基础代谢率，帮助瘦身，也大量增加下腹部肌肉的运动，加强腹横肌的收缩力，有助于消除恼人的小腹。\n\n适用：饭前或饭后两小时，每天至少2次；配合一天喝足1500CC净水。");
                detail.setText("1.鼻子吸气6秒/憋气2秒/鼻子呼气6秒\n2.正腹式呼吸，吸气时腹部鼓起，呼气时腹部凹下");
                inhaleSeconds = 6;
                holdSeconds = 2;
                exhaleSeconds = 6;
                totalRounds = 20;
                roundTotal = 20;
                extraPhaseSeconds = 20;
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                mainCard.setBackgroundColor(Color.parseColor("#0099FF"));
                break;

            case 6:
                title.setText("简介：这种呼吸方法可以促进肠胃蠕动，加速肠内宿便、及肠胃毒素排出体外，因而对改善肠胃功能，促进消化有较大的帮助，坚持每天练习，可以调和气血，养颜祛斑，延缓衰老。\n\n适用：所有人群，尤其适合肠胃不佳，消化能力弱的人群。");
                detail.setText("1.鼻子吸气5秒/憋气2秒/鼻子呼气5秒\n2.逆腹式呼吸，吸气时腹部凹下，呼气时腹部鼓起");
                inhaleSeconds = 5;
                holdSeconds = 2;
                exhaleSeconds = 5;
                totalRounds = 20;
                roundTotal = 20;
                extraPhaseSeconds = 20;
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                ((TextView) findViewById(R.id.tishi1)).setText("鼻子吸气\n腹部凹下");
                ((TextView) findViewById(R.id.tishi2)).setText("鼻子呼气\n腹部鼓起");
                mainCard.setBackgroundColor(Color.parseColor("#0099FF"));
                break;

            case 7:
                title.setText("简介：该呼吸方法可帮助腰腹脏器运动，因而对促进气血运行，提升阳气，改善肠胃功能有较大的帮助，适用于内脏下垂、肠、胃、肾功能失调者，有助于改善器官虚衰，功能紊乱状态。\n\n适用：所有需强身健体的人群。");
                detail.setText("1.鼻子吸气5秒/憋气2秒/鼻子呼气8秒\n2.逆腹式呼吸，吸气时腹部凹下，呼气时腹部鼓起");
                inhaleSeconds = 8;
                holdSeconds = 2;
                exhaleSeconds = 5;
                totalRounds = 20;
                roundTotal = 20;
                extraPhaseSeconds = 20;
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                ((TextView) findViewById(R.id.tishi1)).setText("鼻子吸气\n腹部凹下");
                ((TextView) findViewById(R.id.tishi2)).setText("鼻子呼气\n腹部鼓起");
                mainCard.setBackgroundColor(Color.parseColor("#2DB58C"));
                secondCard.setBackgroundColor(Color.parseColor("#69DAB8"));
                break;

            case 8:
                title.setText("简介：养生呼吸法让血液和氧气充分接触，活化淋巴系统，既锻炼心肺系统，促进新陈代谢，也放松神经系统，舒缓压力。长期练习可预防高血压等慢性疾病，有益健康长寿。\n\n适用：有一定呼吸训练基础，不适合于严重心脏病、呼吸综合症患者。");
                detail.setText("1.鼻子吸气5秒/憋气20秒/鼻子呼气10秒\n2.正腹式呼吸，吸气时腹部鼓起，呼气时腹部凹下");
                inhaleSeconds = 10;
                holdSeconds = 20;
                exhaleSeconds = 5;
                totalRounds = 10;
                roundTotal = 10;
                extraPhaseSeconds = 10;
                // Case 8: (10 + 20 + 5) * 10 = 350 seconds.
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                mainCard.setBackgroundColor(Color.parseColor("#2DB58C"));
                secondCard.setBackgroundColor(Color.parseColor("#69DAB8"));
                break;

            case 9:
                title.setText("简介：完全式呼吸由于增加了氧气供应，血液得到净化。肺部组织更壮，从而增强了对感冒、支气管炎、哮喘和其他呼吸毛病的抵抗力。横隔膜和胸腔得到发展和加强，活力和耐力均有增长，面色更好。\n\n适用：有一定呼吸训练基础，不适合于严重心脏病、呼吸综合症患者。");
                detail.setText("1.鼻子吸气5秒/憋气20秒/鼻子呼气10秒\n2.完全式呼吸，吸气时腹部胸部鼓起，呼气时胸部腹部凹下");
                inhaleSeconds = 10;
                holdSeconds = 20;
                exhaleSeconds = 5;
                totalRounds = 10;
                roundTotal = 10;
                extraPhaseSeconds = 10;
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                ((TextView) findViewById(R.id.tishi1)).setText("鼻子吸气\n腹部胸部鼓起");
                ((TextView) findViewById(R.id.tishi2)).setText("鼻子呼气\n胸部腹部凹下");
                mainCard.setBackgroundColor(Color.parseColor("#0099FF"));
                break;

            case 10:
                title.setText("简介：清理经络呼息能够通过左右鼻孔的交换呼吸，平衡在鼻腔内的呼吸气流和在经络内的精细脉流，使人体达到一种完美的平衡。它能清除血液系统的毒素，给身体额外的氧气供应，同时肺部的浊气也被清除，使人体感到精神焕发、宁静平和。\n\n适用：有一定呼吸训练基础，不适合于严重心脏病、呼吸综合症患者。");
                detail.setText("1.左鼻孔吸气5秒/右鼻孔呼气5秒\n2.右鼻孔吸气5秒/左鼻孔呼气5秒\n3.完全式呼吸，吸气时腹胸部鼓起，呼气时胸腹部凹下");
                inhaleSeconds = 5;
                holdSeconds = 0;
                exhaleSeconds = 5;
                totalRounds = 30;
                roundTotal = 30;
                extraPhaseSeconds = 0;
                countdownSeconds = (inhaleSeconds + holdSeconds + exhaleSeconds) * totalRounds;
                ((TextView) findViewById(R.id.tishi1)).setText("左鼻孔吸气\n腹胸部鼓起");
                ((TextView) findViewById(R.id.tishi2)).setText("右鼻孔呼气\n胸腹部凹下");
                mainCard.setBackgroundColor(Color.parseColor("#0099FF"));
                break;
        }

        initialInhaleSeconds = inhaleSeconds;
        initialExhaleSeconds = exhaleSeconds;
        initialHoldSeconds = holdSeconds;
        // Start values for the scheduling loop in the click handler. The loop advances them and
        // nothing resets them, so the schedule can be built only once per activity.
        elapsedSeconds = 0;
        currentRound = 1;
        initialRound = 1;

        // Looks up the same start view again and slides it in from 1000 px below. It overshoots to
        // 100 px above its place and settles at 0 within 2 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rippleView = findViewById(R.id.start), "translationY", 1000f, -100f, 0f);
        animator.setDuration(2000);
        animator.start();

        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores every tap after the first.
                if (started) return;
                started = true;

                // 라인 요소를 위로 밀어내는 애니메이션
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -2000);
                translate.setDuration(1000);
                translate.setFillAfter(true);
                // Moves the line view 2000 px up over one second. fillAfter keeps it at the end
                // position, since a view animation does not move the view itself.
                findViewById(R.id.line).startAnimation(translate);

                // rippleView 사라지는 애니메이션이 끝나면 클리어 + 숨김
                AlphaAnimation alpha = new AlphaAnimation(1, 0);
                alpha.setDuration(1000);
                alpha.setFillAfter(true);
                alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 모든 물결 애니메이션 클리어
                        for (int i = 0; i < rippleView.rippleViews.length; i++) {
                            rippleView.rippleViews[i].clearAnimation();
                        }
                        rippleView.setVisibility(View.GONE);
                    }
                });
                rippleView.startAnimation(alpha);

                // 카운트다운 시작 (3→2→1)
                showCountdownNumber("3");
                sessionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCountdownNumber("2");
                    }
                }, 1000);
                sessionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCountdownNumber("1");
                    }
                }, 2000);

                countdownLabel = findViewById(R.id.djsq);
                countdownText = findViewById(R.id.tv);
                superCircleView = findViewById(R.id.superview);
                superCircleView.setShowSelect(false);

                sessionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Swaps the 3-2-1 digit for the breathing timer panel. The number first
                        // shown there is exhaleSeconds.
                        findViewById(R.id.jsq).setVisibility(View.GONE);
                        countdownText.setText(String.valueOf(exhaleSeconds));
                        findViewById(R.id.djs).setVisibility(View.VISIBLE);

                        // 숨쉬기 타이머 애니메이션
                        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                        fadeIn.setDuration(1000);
                        fadeIn.setFillAfter(true);
                        findViewById(R.id.djs).startAnimation(fadeIn);

                        // 모든 라운드의 단계 작업을 미리 예약
                        while (currentRound <= totalRounds) {
                            sessionHandler.postDelayed(new IntroAnimationTask(HuxiDetailActivity.this), elapsedSeconds * 1000);
                            if (extraPhaseSeconds > 0) {
                                sessionHandler.postDelayed(new ShowHintTask(HuxiDetailActivity.this),
                                        exhaleSeconds * 1000 + elapsedSeconds * 1000);
                            }
                            sessionHandler.postDelayed(new HuxiTipRunnable(HuxiDetailActivity.this),
                                    exhaleSeconds * 1000 + holdSeconds * 1000 + elapsedSeconds * 1000);
                            currentRound = currentRound + 1;
                            // Advances the offset by one full cycle of inhale, hold and exhale.
                            elapsedSeconds = inhaleSeconds + (holdSeconds + exhaleSeconds) + elapsedSeconds;
                        }

                        countdownLabel.setVisibility(View.VISIBLE);

                        // 전체 카운트다운
                        int totalMillis = countdownSeconds * 1000;
                        // Keeps a single timer even if this runnable were reached again.
                        if (countDownTimer == null) {
                            countDownTimer = new HuxiCountdownTimer(HuxiDetailActivity.this, totalMillis, 1000L);
                            countDownTimer.start();
                        }
                    }
                }, 3000); // 카운트다운 완료 후 호흡 시작
            }
        });
    }

    /**
     * Sweeps superCircleView from 0 toward 360 over about the given seconds. The path it takes
     * depends on animationScaleFixed.
     */
    public void circles(Integer seconds) {
        if (!animationScaleFixed) {
            // 100ms 간격으로 원을 조금씩 채움
            final int[] i = {0};
            // Handler path: countN = seconds * 9 steps of 100 ms, and coun is the degrees per step
            // rounded to two decimals. For seconds = 6, countN = 54 and 360 / 54 = 6.666…,
            // formatted as "6.67". For seconds = 5, countN = 45 with exactly 8.00 degrees per
            // step.
            int countN = seconds * 10 - seconds;
            DecimalFormat df2 = new DecimalFormat("0.00");
            final float coun = Float.parseFloat(df2.format((float) 360 / countN));
            if (handler == null) handler = new Handler();
            // 핸들러로 반복 애니메이션 구현
            final Runnable[] r = new Runnable[1];
            r[0] = new Runnable() {
                @Override
                public void run() {
                    // The first run happens at once. The runnable reposts itself while the
                    // incremented counter is at most countN, so it runs countN + 1 times, 100 ms
                    // apart. For seconds = 5 that is 46 runs over 4.5 s.
                    i[0]++;
                    superCircleView.setSelect((int) (coun * i[0]));
                    if (i[0] <= countN) {
                        handler.postDelayed(this, 100);
                    }
                }
            };
            handler.post(r[0]);
        } else {
            // ValueAnimator path: an int goes from 0 to 100 over seconds * 1000 ms and is mapped
            // to degrees. A value of 25 gives 90, and 100 gives 360.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
            valueAnimator.setDuration(seconds * 1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // getAnimatedValue returns an Object, and the string round trip turns it back
                    // into an Integer.
                    Integer value = Integer.valueOf(String.valueOf(animation.getAnimatedValue()));
                    float progressFraction = (value / 100f * 360);
                    superCircleView.setSelect((int) progressFraction);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sessionHandler holds the countdown digits and every unrun phase task. Passing null
        // removes all of them, so none runs against a destroyed activity.
        sessionHandler.removeCallbacksAndMessages(null);
        if (handler != null) {
            // This handler exists only if circles took the handler path.
            handler.removeCallbacksAndMessages(null);
        }
        // Drops ripple messages still pending from onCreate.
        rippleView.animHandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            // Cancelling stops the ticks, and nulling the field lets the start runnable's null
            // check create a fresh timer.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shows one countdown digit in the jsq view. It grows from nothing to three times its size
     * around its center while fading in, over one second.
     */
    public void showCountdownNumber(final String number) {
        final TextView textView = findViewById(R.id.jsq);
        textView.setVisibility(View.VISIBLE);
        textView.setText(number);

        // true makes both children share the set's interpolator, and the set's 1000 ms duration is
        // pushed to the scale and the alpha.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(1000);

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0f, 3f, 0f, 3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // A new animation on the same view replaces the previous digit's, so each digit's
        // one-second animation fills the gap before the next.
        textView.startAnimation(animationSet);
    }
}
