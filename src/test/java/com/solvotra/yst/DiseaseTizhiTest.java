/*
 * Drives the constitution quiz and its result page for the user and for family member 2, reusing
 * DiseaseJobsTest's helpers and restore. answer fills every question so that one constitution
 * scores 100 and the rest 0. The tests then check the result intent, the scores stored locally and
 * on StandIn's server, and the retest intent back to the quiz.
 */
package com.solvotra.yst;

import static com.solvotra.yst.DiseaseJobsTest.field;
import static com.solvotra.yst.DiseaseJobsTest.start;
import static com.solvotra.yst.DiseaseJobsTest.started;
import static com.solvotra.yst.DiseaseJobsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;

import app.db.InfoDbHelper;
import app.db.JrDbHelper;
import app.richtext.TextLinkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

/** The constitution quiz and its result, for me and for a family member. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseTizhiTest {
    ContentServer server;

    @Before
    public void setUp() {
        // Only the cache and family database singletons are reset; the family one is read in
        // familyMemberResultRetestAndQuiz.
        InfoDbHelper.instance = null;
        JrDbHelper.instance = null;
        TextLinkUtil.prefix = DiseaseJobsTest.PHONE;
        TextLinkUtil.appId = 17;
        server = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        DiseaseJobsTest.restore(server);
    }

    /** Answers every shown question: "always" for questions first..last, else the answer scoring 1 (59–62, 64, 65 count reversed). */
    static void answer(Activity quiz, String sexQuestion, int first, int last) {
        for (int q = 1; q <= 65; q++) {
            // Question 36 has a separate group for each sex, chosen by sexQuestion.
            String group = q == 36 ? "r" + sexQuestion : "r" + q;
            // Option 5 for the chosen range and for the reversed questions puts all weight on one
            // constitution; option 1 is used elsewhere. For example, first 51 and last 57 give
            // 气郁质, the eighth of the nine scores.
            int option = q >= first && q <= last || (q >= 59 && q <= 65 && q != 63) ? 5 : 1;
            // Ids are looked up by name, such as r12_5, and a missing name gives 0.
            int id = quiz.getResources().getIdentifier(group + "_" + option, "id", quiz.getPackageName());
            ((RadioButton) quiz.findViewById(id)).setChecked(true);
        }
        // The see button must be visible once all answers are set.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.btn_see).getVisibility());
        quiz.findViewById(R.id.btn_see).performClick();
    }

    @Test
    public void myQuizAsksSexScoresEveryQuestionAndShowsAdvice() {
        SharedPreferences prefs = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("share_login", 0);
        // Removing sex makes the quiz ask for it first.
        prefs.edit().remove("sex").commit();
        TizhiActivity quiz = start(TizhiActivity.class, "jiaren", "", "nicheng", "我");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.selsex).getVisibility());
        // sex2 stores 女 locally and, in the background, 1 on the server row.
        quiz.findViewById(R.id.sex2).performClick();
        assertEquals("女", prefs.getString("sex", ""));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.test).getVisibility());
        StandIn.waitFor(() -> "1".equals(field(server.store("user.users"), "phone", DiseaseJobsTest.PHONE, "sex")));

        answer(quiz, "36a", 51, 57);
        Intent result = started(quiz, TizhiDetailActivity.class);
        assertEquals("气郁质", result.getStringExtra("tizhi"));
        // The scores are nine comma-separated percentages, kept in the intent and in share_login.
        assertEquals("0,0,0,0,0,0,0,100,0", result.getStringExtra("tizhifen"));
        assertEquals("0,0,0,0,0,0,0,100,0", prefs.getString("tizhifen", ""));
        StandIn.waitFor(() -> "气郁质".equals(field(server.store("user.users"), "phone", DiseaseJobsTest.PHONE, "tizhi")));

        final TizhiDetailActivity page = Robolectric.buildActivity(TizhiDetailActivity.class, result).setup().get();
        assertEquals("我的体质是", text(page, R.id.txt_nicheng));
        // With only one nonzero score there is no second constitution, which is shown as 无.
        assertEquals("无", text(page, R.id.othertz2));
        StandIn.waitFor(() -> text(page, R.id.memo).contains("气机郁滞"));
        assertEquals("气郁质者的饮食宜忌", text(page, R.id.txt_yinshi2));
        page.findViewById(R.id.retest).performClick();
        Intent retest = started(page, TizhiActivity.class);
        // Retest carries the same jiaren and nicheng back to the quiz.
        assertEquals("", retest.getStringExtra("jiaren"));
        assertEquals("我", retest.getStringExtra("nicheng"));
    }

    @Test
    public void familyMemberResultRetestAndQuiz() {
        // The scores are given directly, and the page must name 阴虚质 as the other constitution for
        // them.
        TizhiDetailActivity page = start(TizhiDetailActivity.class, "tizhi", "阳虚质", "tizhifen", "45,32,10,0,0,0,0,0,60",
                "jiaren", "2", "sex", "男", "nicheng", "爸爸");
        assertEquals("阴虚质", text(page, R.id.othertz2));
        page.findViewById(R.id.retest).performClick();
        Intent retest = started(page, TizhiActivity.class);
        assertEquals("2", retest.getStringExtra("jiaren"));

        TizhiActivity quiz = Robolectric.buildActivity(TizhiActivity.class, retest).setup().get();
        // For this member sexa is hidden, so question 36 is answered in group 36b.
        assertEquals(View.GONE, quiz.findViewById(R.id.sexa).getVisibility());
        answer(quiz, "36b", 1, 7);
        Intent result = started(quiz, TizhiDetailActivity.class);
        assertEquals("阳虚质", result.getStringExtra("tizhi"));
        assertEquals("爸爸", result.getStringExtra("nicheng"));
        // The result goes to jiaren row 2 on the server, score string included, and to the local
        // family database under the nickname.
        StandIn.waitFor(() -> "阳虚质".equals(field(server.store("user.jiaren"), "id", "2", "tizhi")));
        assertEquals("100,0,0,0,0,0,0,0,0", field(server.store("user.jiaren"), "id", "2", "tizhifen"));
        JrDbHelper family = JrDbHelper.getInstance(quiz, 1);
        family.openDatabase();
        assertEquals("阳虚质", family.queryJrInfos("nicheng='爸爸'").get(0).tizhi);
    }

    @Test
    public void familyMemberWithNoSexPicksOneForTheQuiz() {
        // An empty sex extra makes the quiz ask even for a family member; choosing sex1 then shows
        // the questions and hides sexa.
        TizhiActivity quiz = start(TizhiActivity.class, "jiaren", "2", "sex", "", "nicheng", "爸爸");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.selsex).getVisibility());
        quiz.findViewById(R.id.sex1).performClick();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.test).getVisibility());
        assertEquals(View.GONE, quiz.findViewById(R.id.sexa).getVisibility());
    }
}
