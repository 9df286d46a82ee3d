/*
 * Drives SearchActivity end to end. Each test builds it from the intent a tab's search button
 * starts, enters or taps a keyword, and waits for the progress dialog to close. It then checks
 * which result lists are visible and what they hold. History is checked by building new
 * SearchActivity instances from the same intent, so the stored words must outlive any one
 * instance.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotra.yst.widget.AutoWrapLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Search over /search.aspx per type, results opening their detail, history tags. */
@RunWith(RobolectricTestRunner.class)
public class FrameSearchTest {

    /**
     * The extra in from picks the search type. The click on txt_s starts the search, and this
     * returns only once the progress dialog has closed, so callers read the lists straight away.
     */
    static SearchActivity search(Intent from, String key) {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, from).setup().get();
        ((EditText) s.findViewById(R.id.search)).setText(key);
        s.findViewById(R.id.txt_s).performClick();
        StandIn.waitFor(() -> !s.progressDialog.isShowing());
        return s;
    }

    static RecyclerView shown(SearchActivity s, int id) {
        RecyclerView rv = s.findViewById(id);
        // Without measure and layout the RecyclerView has no children, and
        // findViewHolderForAdapterPosition returns null. The 1000 by 2000 bounds leave room for
        // the rows the tests click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void homeSearchFindsEveryKindAndKeepsHistory() throws Exception {
        TabFirstActivity home = (TabFirstActivity) FrameSteps.tab(FrameSteps.main(), "first");
        home.findViewById(R.id.search).performClick();
        // The home tab starts SearchActivity with type "all". That intent is reused for every
        // later instance in this test.
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals("all", all.getStringExtra("type"));

        SearchActivity s = search(all, "山药");
        assertEquals(View.VISIBLE, s.findViewById(R.id.rv_caipu).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.rv_shiwu).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.rv_article).getVisibility());
        RecyclerView caipu = shown(s, R.id.rv_caipu);
        assertEquals(3, caipu.getAdapter().getItemCount());
        // The first recipe row must open CaipuDetailActivity carrying that row's title and Id.
        caipu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(CaipuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("枸杞炒山药", detail.getStringExtra("title"));
        assertEquals(26, detail.getIntExtra("Id", 0));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, all).setup().get();
        // Idling runs the work the new instance queued on the main looper before the tags are
        // counted.
        ShadowLooper.idleMainLooper();
        AutoWrapLayout tags = again.findViewById(R.id.wrap_layout);
        assertEquals(1, tags.getChildCount());
        assertEquals("山药", ((TextView) tags.getChildAt(0)).getText().toString());
        // Tapping a history tag searches that word again, and the same three recipe rows come
        // back.
        tags.getChildAt(0).performClick();
        StandIn.waitFor(() -> !again.progressDialog.isShowing());
        assertEquals(3, shown(again, R.id.rv_caipu).getAdapter().getItemCount());
        // the word searched again keeps its one tag
        SearchActivity later = Robolectric.buildActivity(SearchActivity.class, all).setup().get();
        // After the word has been searched twice, a third instance still shows a single tag, so a
        // repeated word is not stored twice.
        ShadowLooper.idleMainLooper();
        tags = later.findViewById(R.id.wrap_layout);
        assertEquals(1, tags.getChildCount());
        assertEquals("山药", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void knowledgeSearchShowsArticlesOrNothingFound() throws Exception {
        MainActivity main = FrameSteps.main();
        main.findViewById(R.id.ll_third).performClick();
        TabThirdActivity knowledge = (TabThirdActivity) FrameSteps.tab(main, "third");
        knowledge.findViewById(R.id.search).performClick();
        Intent article = shadowOf(knowledge).getNextStartedActivity();
        // The knowledge tab's intent gives the article search, which has its own hint and fills
        // only rv_article.
        SearchActivity s = search(article, "冬");
        assertEquals("搜索知识内容", ((EditText) s.findViewById(R.id.search)).getHint().toString());
        assertEquals(4, shown(s, R.id.rv_article).getAdapter().getItemCount());
        assertEquals(View.GONE, s.findViewById(R.id.rv_caipu).getVisibility());

        SearchActivity none = search(article, "火星");
        assertEquals(View.VISIBLE, none.findViewById(R.id.noview).getVisibility());
        // Not visible covers both GONE and INVISIBLE.
        assertTrue(none.findViewById(R.id.rv_article).getVisibility() != View.VISIBLE);
    }
}
