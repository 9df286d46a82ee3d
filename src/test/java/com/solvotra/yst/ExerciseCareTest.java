/*
 * Drives the body-care, myths, mind and quiz screens through Robolectric, each flow building a
 * home activity, clicking into a child screen with ExerciseXueweiTest.next and reading views with
 * ExerciseXueweiTest.text. Before every test, setUp resets the static InfoDbHelper.instance and
 * then calls StandIn.start. Content that loads after setup is checked inside StandIn.waitFor
 * conditions rather than straight away. The offline test changes the static TextLinkUtil.host and
 * puts the saved value back in a finally block, so later tests see the normal host.
 */
package com.solvotra.yst;

import static com.solvotra.yst.ExerciseXueweiTest.next;
import static com.solvotra.yst.ExerciseXueweiTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.richtext.TextLinkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Body care, health myths, mind and the Q&A quiz. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseCareTest {
    @Before
    public void setUp() {
        InfoDbHelper.instance = null;
        StandIn.start();
    }

    @Test
    public void bodyCareTopicShowsItsText() {
        // The title is asserted without any wait, so it must be set once setup() returns; only the
        // rich text is waited for.
        XingtiActivity home = Robolectric.buildActivity(XingtiActivity.class).setup().get();
        home.findViewById(R.id.tt5).performClick();
        final XingtiDetailActivity topic = next(home, XingtiDetailActivity.class);
        assertEquals("圆肩", text(topic, R.id.tv_title));
        StandIn.waitFor(() -> text(topic, R.id.richtext_view).contains("肩膀向前内扣"));
        // every topic the menu lists opens with its text
        for (int i = 1; i <= 18; i++) {
            // getIdentifier builds the ids tt1 to tt18 by name and gives 0 for a name that is not
            // there, leaving no view to click, so the loop also proves all eighteen ids exist.
            home.findViewById(home.getResources().getIdentifier("tt" + i, "id", home.getPackageName())).performClick();
            // next takes the intent this click started, so each pass checks a newly built detail
            // activity.
            final XingtiDetailActivity each = next(home, XingtiDetailActivity.class);
            StandIn.waitFor(() -> text(each, R.id.richtext_view).contains("改善方法"));
        }
    }

    @Test
    public void mythsAndMindListTheirItems() {
        WuquActivity myths = Robolectric.buildActivity(WuquActivity.class).setup().get();
        final RecyclerView rv = myths.findViewById(R.id.rv_main);
        // Both halves are needed: items can reach 8 before the RecyclerView has laid out the child
        // that is clicked at index 0.
        StandIn.waitFor(() -> myths.items.size() == 8 && rv.getChildCount() > 0);
        assertEquals("素食一定比荤食健康", myths.items.get(0).name);
        rv.getChildAt(0).findViewById(R.id.ll_item).performClick();
        final WuquDetailActivity myth = next(myths, WuquDetailActivity.class);
        StandIn.waitFor(() -> text(myth, R.id.txt_memo).contains("真相"));
        assertEquals("素食一定比荤食健康", text(myth, R.id.tv_title));
        myth.findViewById(R.id.othermenu2).performClick();   // 字体大小
        FoodSteps.chooseSize(R.id.group4);
        // group4 is expected to give 21 sp; getTextSize reports px, so 21 is scaled by
        // scaledDensity (21 px at a density of 1) and compared within 0.01.
        float px = 21 * myth.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(px, ((TextView) myth.findViewById(R.id.txt_memo)).getTextSize(), 0.01f);

        final XinlingActivity mind = Robolectric.buildActivity(XinlingActivity.class).setup().get();
        // The adapter check makes sure the list is bound and not just filled; lastId "1" is what
        // the load is expected to leave behind.
        StandIn.waitFor(() -> mind.items.size() == 7 && mind.adapter != null);
        assertEquals("1", mind.lastId);
        assertEquals("允许一切发生，内心才能安宁。", mind.items.get(0).name);
    }

    @Test
    public void aShortPageWithMoreAfterItEndsInTheLoadingRow() {
        // the first page of myths, kept from an earlier visit; more follow below id 7
        InfoDbHelper cache = InfoDbHelper.getInstance(RuntimeEnvironment.getApplication(), 1);
        // The cache is opened around saveInfo, so the row is written before the activity below
        // reads it.
        cache.openDatabase();
        cache.saveInfo("/getwuqu.aspx?type=1&page=", "{\"count\":2,\"Table\":[{\"id\":\"8\",\"title\":\"素食一定比荤食健康\"},{\"id\":\"7\",\"title\":\"喝骨头汤能补钙\"}]}");
        cache.closeDatabase();
        WuquActivity myths = Robolectric.buildActivity(WuquActivity.class).setup().get();
        final RecyclerView rv = myths.findViewById(R.id.rv_main);
        // Three children are expected: the two cached rows plus a loading row at index 2, whose
        // first child is a ProgressBar.
        StandIn.waitFor(() -> rv.getChildCount() == 3);
        assertEquals("喝骨头汤能补钙", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((ViewGroup) rv.getChildAt(2)).getChildAt(0) instanceof ProgressBar);
    }

    @Test
    public void quizStartsAtTheFirstQuestionAndChecksTheAnswer() {
        final WendaDetailActivity quiz = Robolectric.buildActivity(WendaDetailActivity.class).setup().get();
        StandIn.waitFor(() -> quiz.titles != null && text(quiz, R.id.title).length() > 0);
        assertEquals(quiz.titles[0], text(quiz, R.id.title));
        String right = quiz.daList[0];
        // If the right letter is A the test taps q2, otherwise q1, so the tapped option is never
        // the one daList names as right.
        int wrong = "A".equals(right) ? R.id.q2 : R.id.q1;
        quiz.findViewById(wrong).performClick();
        // A wrong tap still reveals the answer panel, with the right letter in da1 and a non-empty
        // explanation in js2.
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.da).getVisibility());
        assertEquals(right, text(quiz, R.id.da1));
        assertTrue(text(quiz, R.id.js2).length() > 0);
        // txt_x moves to the next question, which shows titles[1] and hides the answer panel
        // again.
        quiz.findViewById(R.id.txt_x).performClick();
        assertEquals(quiz.titles[1], text(quiz, R.id.title));
        // the first question has no option D; the next one shows its D again
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.q4).getVisibility());
        assertEquals(quiz.q4List[1], text(quiz, R.id.q4t));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.da).getVisibility());
    }

    @Test
    public void quizWithoutNetworkSaysSoAndDropsTheLoading() {
        String host = TextLinkUtil.host;
        // Port 1 on localhost stands for an unreachable server; the saved host is restored in
        // finally even if an assertion fails.
        TextLinkUtil.host = "127.0.0.1:1";
        try {
            final WendaDetailActivity quiz = Robolectric.buildActivity(WendaDetailActivity.class).setup().get();
            // The loading dialog closing marks that the failed request has been handled, after
            // which the toast is read.
            StandIn.waitFor(() -> !quiz.dialog.isShowing());
            assertEquals("网络无法连接", ShadowToast.getTextOfLatestToast());
            // This click only has to complete without throwing when titles were never loaded.
            quiz.findViewById(R.id.txt_x).performClick();   // next, with no questions loaded
        } finally {
            TextLinkUtil.host = host;
        }
    }
}
