/*
 * Walks a logged-in user through UserInfoActivity. Each edit of nickname, sex and birthday goes to
 * the server's user.users row. An avatar is picked, cropped to small.jpg in external storage and
 * uploaded, and the phone number is changed by SMS code, after which later edits land on the new
 * number's row. Logging out must clear TextLinkUtil.prefix, the share_login phone and the local
 * favourites. The second test binds WeChat by pausing the screen, queuing an answer and resuming
 * it.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;

import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ContentServer;

/** The profile's edits reach the server, the avatar is uploaded, the phone changes, log out, bind WeChat. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Each selector opens a new dialog, so callers fetch the latest one right after each click.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void profileEditsAvatarPhoneAndLogOut() throws Exception {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13700000021");
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = screen.get();
        // share_login is where the app keeps the logged-in user's phone, avatar name and profile.
        SharedPreferences prefs = info.getSharedPreferences("share_login", Context.MODE_PRIVATE);

        info.findViewById(R.id.selnicheng).performClick();
        ((EditText) dialog().findViewById(R.id.etnicheng)).setText("小明");
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        info.findViewById(R.id.selsex).performClick();
        // Item 1 is the second choice; it must show as 女 and reach the server as sex 1.
        shadowOf(dialog()).clickOnItem(1);
        info.findViewById(R.id.selshengri).performClick();
        ((DatePicker) dialog().findViewById(R.id.datepicker1)).updateDate(1990, 4, 20);
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        java.util.Map<String, String> user = UserSession.row(server, "user.users", "phone", "13700000021");
        // The three edits are sent separately, so the test waits until all of them have reached
        // the server row.
        StandIn.waitFor(() -> "1990-5-20".equals(user.get("shengri")) && "小明".equals(user.get("nicheng"))
                && "1".equals(user.get("sex")));
        assertEquals("女", UserSession.text(info, R.id.sex));

        // 头像：相册选图 → 裁剪（输出到 small.jpg）→ 上传
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.selface).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop result carries no data, so the cropped image is expected in small.jpg in
        // external storage. That file is written before the crop result is delivered.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        StandIn.waitFor(() -> !prefs.getString("face", "").isEmpty());
        assertEquals(prefs.getString("face", ""), user.get("face"));
        // The uploaded avatar is named after the account phone followed by an underscore.
        assertTrue(prefs.getString("face", "").startsWith("13700000021_"));

        info.findViewById(R.id.selphone).performClick();
        UserPhoneActivity phone = UserSession.next(info, UserPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_user_name)).setText("13700000022");
        phone.findViewById(R.id.chexkcode).performClick();
        // The SMS code is read back from the server, which also proves the request reached it.
        StandIn.waitFor(() -> UserSession.smsCode(server, "13700000022") != null);
        ((EditText) phone.findViewById(R.id.et_psw)).setText(UserSession.smsCode(server, "13700000022"));
        phone.findViewById(R.id.btn_add).performClick();
        StandIn.waitFor(phone::isFinishing);
        assertEquals("13700000022", TextLinkUtil.prefix);
        assertEquals("13700000022", prefs.getString("phone", ""));
        // The old row's nickname now sits under the new number, so the phone change moved the user
        // rather than creating an empty one.
        assertEquals("小明", UserSession.row(server, "user.users", "phone", "13700000022").get("nicheng"));
        // Pausing and resuming makes the screen take up the new number before the next edit.
        screen.pause().resume();   // 回到编辑用户信息：之后的修改用新号码
        info.findViewById(R.id.selnicheng).performClick();
        ((EditText) dialog().findViewById(R.id.etnicheng)).setText("小红");
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        StandIn.waitFor(() -> "小红".equals(UserSession.row(server, "user.users", "phone", "13700000022").get("nicheng")));

        info.findViewById(R.id.add).performClick();
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(info.isFinishing());
        assertEquals("", TextLinkUtil.prefix);
        // The default x makes a missing key fail, so this proves that phone was stored as an empty
        // string.
        assertEquals("", prefs.getString("phone", "x"));
        ScDbHelper sc = ScDbHelper.getInstance(info, 1);
        sc.openDatabase();
        // 1=1 selects every stored favourite, and logging out must leave none.
        assertEquals(0, sc.queryScInfos("1=1").size());
        sc.closeDatabase();
    }

    @Test
    public void bindsWeixinToAPhoneUser() {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13700000031");
        // Installs a resolvable WeChat package, so the selwx click starts it instead of reporting
        // that it is missing.
        UserSession.installWeixin();
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        assertEquals("未关联", UserSession.text(c.get(), R.id.wx));
        c.get().findViewById(R.id.selwx).performClick();
        assertEquals("com.tencent.mm", shadowOf(c.get()).getNextStartedActivity().getComponent().getPackageName());
        // Pausing, queuing the answer and then resuming mirrors leaving for WeChat and coming
        // back. The resumed screen is what receives the answer.
        c.pause();
        UserSession.weixinAnswers("bind0001");
        c.resume();
        StandIn.waitFor(c.get()::isFinishing);
        // The bound state is read from a freshly built screen, since the first one finished after
        // binding.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("已关联", UserSession.text(again, R.id.wx));
        assertEquals("微信bind0001", UserSession.text(again, R.id.nicheng));
    }
}
