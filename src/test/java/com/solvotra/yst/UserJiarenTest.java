/*
 * Manages family members through UserJiarenActivity, UserJiarenAddActivity and
 * UserJiarenEditActivity. Each change must show both in the server's user.jiaren table and in the
 * local JrDbHelper store, and localMembers checks the latter. The first test adds a member, edits
 * sex and nickname, checks which activities the tizhi and manbing selectors start, then deletes
 * the member. The second test opens member 4, who already has a record, and uploads an avatar that
 * must reach both the server and the local store.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.db.JrDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

/** The family list, adding, editing and deleting a member, their health record. */
@RunWith(RobolectricTestRunner.class)
public class UserJiarenTest {

    /**
     * Each selector click opens a new dialog, so this is fetched afresh after every click.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Opens and closes the store on every call, so each count reads the current rows, which lets
     * waitFor poll it.
     */
    static int localMembers(android.content.Context c, String nicheng) {
        JrDbHelper jr = JrDbHelper.getInstance(c, 1);
        jr.openDatabase();
        int n = jr.queryJrInfos("nicheng='" + nicheng + "'").size();
        jr.closeDatabase();
        return n;
    }

    @Test
    public void familyListAddEditDelete() {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13900139000");
        UserJiarenActivity list = Robolectric.buildActivity(UserJiarenActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_main);
        // A new account's list starts with two rows, and tapping row 1 opens the add screen.
        StandIn.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        rv.getChildAt(1).findViewById(R.id.ll_item).performClick();
        UserJiarenAddActivity add = UserSession.next(list, UserJiarenAddActivity.class);
        ((EditText) add.findViewById(R.id.etnicheng)).setText("女儿");
        // sex2 is the 女 choice, which the server row confirms below.
        add.findViewById(R.id.sex2).performClick();
        add.findViewById(R.id.btn_add).performClick();
        StandIn.waitFor(add::isFinishing);
        Map<String, String> member = UserSession.row(server, "user.jiaren", "nicheng", "女儿");
        assertEquals("女", member.get("sex"));
        assertEquals(1, localMembers(add, "女儿"));

        UserJiarenActivity list2 = Robolectric.buildActivity(UserJiarenActivity.class).setup().get();
        RecyclerView rv2 = list2.findViewById(R.id.rv_main);
        // After the add there are three rows, and the new member now sits at position 1, ahead of
        // the add entry.
        StandIn.waitFor(() -> rv2.getAdapter() != null && rv2.getChildCount() == 3);
        rv2.getChildAt(1).findViewById(R.id.ll_item).performClick();
        // peek leaves the intent queued, so UserSession.next can still start the edit screen from
        // it.
        Intent open = shadowOf(list2).peekNextStartedActivity();
        assertEquals(Integer.parseInt(member.get("id")), open.getIntExtra("Id", 0));
        UserJiarenEditActivity edit = UserSession.next(list2, UserJiarenEditActivity.class);
        StandIn.waitFor(() -> UserSession.text(edit, R.id.nicheng).equals("女儿"));
        // A newly added member has no constitution result yet and shows 未测试.
        assertEquals("未测试", UserSession.text(edit, R.id.tizhi));

        edit.findViewById(R.id.selsex).performClick();
        // Item 0 switches the sex to 男. The map read earlier is polled for both changed fields.
        shadowOf(dialog()).clickOnItem(0);
        edit.findViewById(R.id.selnicheng).performClick();
        ((EditText) dialog().findViewById(R.id.etnicheng)).setText("大女儿");
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        StandIn.waitFor(() -> "大女儿".equals(member.get("nicheng")) && "男".equals(member.get("sex")));
        StandIn.waitFor(() -> localMembers(list, "大女儿") == 1);

        edit.findViewById(R.id.seltizhi).performClick();
        Intent tizhi = shadowOf(edit).getNextStartedActivity();
        // A member without a result is sent to TizhiActivity, with the member id passed as a
        // string extra. Compare memberRecordAndAvatar, where a member with a result opens
        // TizhiDetailActivity.
        assertEquals(TizhiActivity.class.getName(), tizhi.getComponent().getClassName());
        assertEquals(member.get("id"), tizhi.getStringExtra("jiaren"));
        edit.findViewById(R.id.selmanbing).performClick();
        // The chronic-disease selector is started for a result and carries the same member id.
        assertEquals(member.get("id"), shadowOf(edit).getNextStartedActivityForResult().intent.getStringExtra("jiaren"));

        edit.findViewById(R.id.del).performClick();
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Deleting must remove both the server row and the local row, and must close the edit
        // screen.
        StandIn.waitFor(() -> UserSession.row(server, "user.jiaren", "nicheng", "大女儿") == null);
        assertEquals(0, localMembers(list, "大女儿"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void memberRecordAndAvatar() throws Exception {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13512345678");
        Intent intent = new Intent().putExtra("Id", 4).putExtra("nicheng", "母亲");
        UserJiarenEditActivity edit = Robolectric.buildActivity(UserJiarenEditActivity.class, intent).setup().get();
        // Member 4 of this account comes with 阳虚质 and 骨质疏松, and the tizhi value marks the end of
        // loading.
        StandIn.waitFor(() -> UserSession.text(edit, R.id.tizhi).equals("阳虚质"));
        assertEquals("骨质疏松", UserSession.text(edit, R.id.manbing));
        edit.findViewById(R.id.seltizhi).performClick();
        Intent detail = shadowOf(edit).getNextStartedActivity();
        assertEquals(TizhiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("jiaren"));

        // 头像：相册选图 → 裁剪到 small.jpg → 上传，服务器和本地库都记下新头像
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.selface).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Map<String, String> mother = UserSession.row(server, "user.jiaren", "id", "4");
        // The member's avatar name starts with the account phone, not with the member id.
        StandIn.waitFor(() -> mother.get("face").startsWith("13512345678_"));
        // 本地库在上传的回答到达后才在主线程写下
        JrDbHelper jr = JrDbHelper.getInstance(edit, 1);
        // Polls with a fresh open and close each time, since the local write happens only after
        // the upload answer reaches the main thread.
        StandIn.waitFor(() -> {
            jr.openDatabase();
            String face = jr.queryJrInfos("nicheng='母亲'").get(0).face;
            jr.closeDatabase();
            return mother.get("face").equals(face);
        });
    }
}
