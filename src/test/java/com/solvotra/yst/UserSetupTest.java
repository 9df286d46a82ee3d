/*
 * Runs one logged-in walk through SetupActivity. It picks the largest font size and checks it is
 * saved both in the share_login preferences and in the server's user row. It then clears the
 * cache, downloads the update from the server and checks the install intent, and finally opens the
 * about and user-agreement pages. The two TextLinkUtil fields are set before the activity is
 * created and emptied again at the end.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import app.richtext.TextLinkUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

/** Settings (font size, cache, update download), about and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class UserSetupTest {

    /**
     * Gives the most recent dialog shown. Each step calls it right after its own click, so it gets
     * that step's dialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fontSizeCacheUpdateAndAbout() {
        ContentServer server = UserSession.start();
        UserSession.logIn(server, "13512345678");
        TextLinkUtil.defaultText = "1.1";   // 启动时服务器给出的新版本号与下载地址
        TextLinkUtil.emptyText = "http://" + TextLinkUtil.host + "/user/yst.apk";
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // 中 is the label shown before any size has been chosen.
        assertEquals("中", UserSession.text(setup, R.id.size));

        setup.findViewById(R.id.selsize).performClick();
        ((RadioButton) dialog().findViewById(R.id.group4)).setChecked(true);
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("超大", UserSession.text(setup, R.id.size));
        assertEquals(21, setup.getSharedPreferences("share_login", Context.MODE_PRIVATE).getInt("size", 0));
        // The server records the size as text under ztsize. It is polled for because the request
        // is answered on a server thread.
        StandIn.waitFor(() -> "21".equals(UserSession.row(server, "user.users", "phone", "13512345678").get("ztsize")));

        setup.findViewById(R.id.selhuancun).performClick();
        UserSession.press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("0.0Byte", UserSession.text(setup, R.id.huancun));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, setup.findViewById(R.id.checkupdate).getVisibility());
        // The downloaded file is expected under getExternalFilesDir, so external storage is
        // reported as mounted before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setup.findViewById(R.id.update).performClick();
        StandIn.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file is served from yst.apk under the server's files folder, at the address set
        // above. Its length must be positive.
        assertTrue(new File(setup.getExternalFilesDir(null), "yst.apk").length() > 0);
        Intent install = shadowOf(setup).getNextStartedActivity();
        // Once the download finishes, an install intent typed as an Android package archive is
        // started.
        assertEquals("application/vnd.android.package-archive", install.getType());

        setup.findViewById(R.id.selvar).performClick();
        AboutActivity about = UserSession.next(setup, AboutActivity.class);
        assertEquals("关于本软件", UserSession.text(about, R.id.tv_title));
        // The click is made on the setup screen again, so next reads the intent started after the
        // one for the about page.
        setup.findViewById(R.id.xieyi1).performClick();
        Html5Activity page = UserSession.next(setup, Html5Activity.class);
        assertEquals("用户协议", UserSession.text(page, R.id.tv_title));
        TextLinkUtil.defaultText = "";
        TextLinkUtil.emptyText = "";
    }
}
