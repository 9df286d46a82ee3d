/*
 * Logs a user in, opens UserRongyuActivity and checks the honour summary and list filled from the
 * server's data: the summary text with its points, three rows, and the title and value of the
 * first row.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ContentServer;

/** The honours list and summary from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserRongyuTest {

    @Test
    public void honoursFromTheServer() {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13512345678");
        UserRongyuActivity ry = Robolectric.buildActivity(UserRongyuActivity.class).setup().get();
        // The summary stays empty until the server's reply has been applied, so the test waits for
        // any text before comparing it. Asserting straight after setup could see the empty view.
        StandIn.waitFor(() -> !UserSession.text(ry, R.id.myrongyu).isEmpty());
        assertEquals("养生学徒（积分35）", UserSession.text(ry, R.id.myrongyu));
        RecyclerView rv = ry.findViewById(R.id.rv_main);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("每日签到", FoodSteps.text(FoodSteps.row(rv, 0), R.id.tv_title));
        assertEquals("+5", FoodSteps.text(FoodSteps.row(rv, 0), R.id.tv_value));
    }
}
