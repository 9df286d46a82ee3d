/*
 * Exercises FankuiActivity, whose pager holds two FeedbackFragment pages: page 0 is the submit
 * form and page 1 the reply list. The first test submits text plus one picked picture and checks
 * the server's user.fankui row. It then opens the reply and checks that reading it marks the row
 * read and clears TextLinkUtil.debugFlag. The second test makes submits fail, first through an
 * unreachable port and then through a 404 path, and restores the host afterwards. The third test
 * checks the 500-character cut on the problem text.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import app.richtext.TextLinkUtil;
import app.yst.ui.FeedbackFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ContentServer;

/** Feedback with a picture, its replies, the red point; a failed submit. */
@RunWith(RobolectricTestRunner.class)
public class UserFankuiTest {

    /**
     * Every fragment in the manager is cast to FeedbackFragment and matched on its position field.
     * null is returned when no page has that position.
     */
    static FeedbackFragment page(FankuiActivity fk, int position) {
        for (Fragment f : fk.getSupportFragmentManager().getFragments()) {
            if (((FeedbackFragment) f).position == position) return (FeedbackFragment) f;
        }
        return null;
    }

    @Test
    public void feedbackWithPictureRepliesAndRedPoint() throws Exception {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13512345678");
        // With the flag set, iv_point2 is expected visible on opening. Reading the reply later
        // must clear it.
        TextLinkUtil.debugFlag = true;   // 启动页收到新回复时置位
        FankuiActivity fk = Robolectric.buildActivity(FankuiActivity.class).setup().get();
        assertEquals(View.VISIBLE, fk.findViewById(R.id.iv_point2).getVisibility());
        FeedbackFragment form = page(fk, 0);
        FeedbackFragment replies = page(fk, 1);

        ((EditText) form.rootView.findViewById(R.id.ed_afb_problem)).setText("希望增加节气养生提醒");
        // Only this file's uri reaches the form, by way of the picker result below.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The permission is granted before the click, so that the click starts the picker for a
        // result.
        shadowOf(fk.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.rootView.findViewById(R.id.iv_afb_1).performClick();
        Intent pick = shadowOf(fk).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK with the file uri makes the form count the picture, shown as 1/5.
        shadowOf(fk).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        assertEquals("1/5", UserSession.text(fk, R.id.tv_img_current_text));
        form.rootView.findViewById(R.id.bt_afb_commit).performClick();
        StandIn.waitFor(() -> UserSession.row(server, "user.fankui", "memo", "希望增加节气养生提醒") != null);
        Map<String, String> sent = UserSession.row(server, "user.fankui", "memo", "希望增加节气养生提醒");
        // pics records one attached picture, and userid holds the logged-in phone.
        assertEquals("1", sent.get("pics"));
        assertEquals("13512345678", sent.get("userid"));
        // l2 showing is the form's success state, and by then the progress dialog must be closed.
        StandIn.waitFor(() -> form.rootView.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
        assertFalse(form.progressDialog.isShowing());

        RecyclerView rv = replies.rootView.findViewById(R.id.rv_main);
        // The reply list loads separately and is ready once its adapter is set and it shows one
        // row.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("Id", 0));
        FankuiDetailActivity detail = Robolectric.buildActivity(FankuiDetailActivity.class, open).setup().get();
        StandIn.waitFor(() -> !UserSession.text(detail, R.id.replay).isEmpty());
        assertTrue(UserSession.text(detail, R.id.replay).startsWith("感谢建议"));
        // Opening the detail marks feedback 1 as read on the server and clears debugFlag.
        assertEquals("1", UserSession.row(server, "user.fankui", "id", "1").get("isread"));
        assertFalse(TextLinkUtil.debugFlag);
    }

    @Test
    public void failedSubmitClosesItsDialog() {
        // With no login, the submit is sent under the device's ANDROID_ID, which is fixed on the
        // next line.
        UserSession.start();   // 未登录：以设备的 ANDROID_ID 提交
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        FankuiActivity fk = Robolectric.buildActivity(FankuiActivity.class).setup().get();
        FeedbackFragment form = page(fk, 0);
        FeedbackFragment replies = page(fk, 1);
        // Waiting for the empty-replies marker lets the reply load finish first, so the toast read
        // later comes from the submit.
        StandIn.waitFor(() -> replies.rootView.findViewById(R.id.noreplay).getVisibility() == View.VISIBLE);
        ((EditText) form.rootView.findViewById(R.id.ed_afb_problem)).setText("网络断开时提交");
        // Nothing listens on port 1, so the request fails to connect and the form shows the 失败
        // toast while keeping l1 visible.
        TextLinkUtil.host = "127.0.0.1:1";   // 没有服务的端口
        form.rootView.findViewById(R.id.bt_afb_commit).performClick();
        assertTrue(form.progressDialog.isShowing());
        StandIn.waitFor(() -> !form.progressDialog.isShowing());
        assertEquals("失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.l1).getVisibility());

        // Restores the real host; the /gone suffix then makes the server answer with a 404 instead
        // of failing to connect.
        StandIn.start();
        TextLinkUtil.host += "/gone";   // 服务器拒收（404）：表单留着，不报提交成功
        form.rootView.findViewById(R.id.bt_afb_commit).performClick();
        StandIn.waitFor(() -> !form.progressDialog.isShowing());
        assertEquals(View.VISIBLE, form.rootView.findViewById(R.id.l1).getVisibility());
        // TextLinkUtil.host is static and shared with later tests, so it is restored to the server
        // address.
        StandIn.start();
    }

    @Test
    public void overlongTextIsCutAndCanBeSent() {
        UserSession.start();
        FeedbackFragment form = page(Robolectric.buildActivity(FankuiActivity.class).setup().get(), 0);
        EditText problem = form.rootView.findViewById(R.id.ed_afb_problem);
        // 503 characters go in, the field keeps 500, and the submit button stays enabled for the
        // cut text.
        problem.setText(new String(new char[503]).replace('\0', '养'));
        assertEquals(500, problem.length());
        assertTrue(form.submitButton.isEnabled());
    }
}
