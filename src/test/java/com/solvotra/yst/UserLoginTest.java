/*
 * Covers UserLoginActivity: requesting an SMS code from the local server, rejecting a bad number
 * and bad codes, then logging in. A successful login copies the profile into share_login and loads
 * family members and favourites into the local stores. Other tests cover the failure toast when
 * the host cannot be reached, the agreement page URL, WeChat login without the app installed, and
 * a WeChat login started from tab four.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import app.db.JrDbHelper;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

/** Login by phone and SMS code, the agreements, WeChat login without and with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Test
    public void logsInByPhoneAndSmsCode() {
        ContentServer server = UserSession.start();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_user_name);
        EditText code = login.findViewById(R.id.et_psw);

        // Seven digits fail the local number check, so the toast appears without any request.
        phone.setText("1380013");
        login.findViewById(R.id.chexkcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13512345678");
        login.findViewById(R.id.chexkcode).performClick();
        // Waits both for the server to hold a code and for the button to show its 已发送( countdown,
        // during which it stays disabled.
        StandIn.waitFor(() -> UserSession.smsCode(server, "13512345678") != null
                && UserSession.text(login, R.id.chexkcode).startsWith("已发送("));
        assertFalse(login.findViewById(R.id.chexkcode).isEnabled());

        // A two-digit code fails the local length check at once.
        code.setText("12");
        login.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        String right = UserSession.smsCode(server, "13512345678");
        // Picks some other six-digit code: 111111 when the real code is 000000, otherwise 000000.
        // The server then rejects it with the 短信验证码错误！ toast.
        code.setText(right.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_add).performClick();
        StandIn.waitFor(() -> "短信验证码错误！".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(right);
        login.findViewById(R.id.btn_add).performClick();
        StandIn.waitFor(login::isFinishing);
        assertEquals("13512345678", TextLinkUtil.prefix);
        SharedPreferences prefs = login.getSharedPreferences("share_login", Context.MODE_PRIVATE);
        assertEquals("王老师", prefs.getString("nicheng", ""));
        assertEquals("男", prefs.getString("sex", ""));
        assertEquals("1979-09-10", prefs.getString("shengri", ""));
        // The stored manbing keeps the leading comma it arrives with.
        assertEquals(",高血脂", prefs.getString("manbing", ""));
        JrDbHelper jr = JrDbHelper.getInstance(login, 1);
        jr.openDatabase();
        // The login fetched this account's 2 family members, plus favourite 9 of type 14, into the
        // local stores.
        assertEquals(2, jr.queryJrInfos("1=1").size());
        jr.closeDatabase();
        ScDbHelper sc = ScDbHelper.getInstance(login, 1);
        sc.openDatabase();
        assertTrue(sc.isCollected(9, "14"));
        sc.closeDatabase();
    }

    @Test
    public void offlineLoginToastsAndLetsTheUserTryAgain() {
        UserSession.start();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The activity is already built, so only the login request goes to port 1, where nothing
        // listens.
        TextLinkUtil.host = "127.0.0.1:1";
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13512345678");
        ((EditText) login.findViewById(R.id.et_psw)).setText("123456");
        login.findViewById(R.id.btn_add).performClick();
        // The button is enabled again once the failure has been handled, and that is when the
        // toast is read.
        StandIn.waitFor(() -> login.findViewById(R.id.btn_add).isEnabled());
        assertEquals("网络无法连接", ShadowToast.getTextOfLatestToast());
        // Points the shared host back at the server for the tests that follow.
        StandIn.start();
    }

    @Test
    public void agreementsOpenAndWeixinIsMissing() {
        UserSession.start();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.xieyi2).performClick();
        Html5Activity page = UserSession.next(login, Html5Activity.class);
        assertEquals("隐私政策", UserSession.text(page, R.id.tv_title));
        // The privacy page loads xieyi2.htm from the current host inside the Html5Activity
        // WebView.
        assertEquals("http://" + TextLinkUtil.host + "/xieyi2.htm",
                shadowOf((WebView) page.findViewById(R.id.Wb_Main)).getLastLoadedUrl());

        login.findViewById(R.id.weixin).performClick();
        // No WeChat package is installed in this test, so the click only toasts.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInByWeixinFromTabFour() throws Exception {
        UserSession.start();
        MainActivity main = FrameSteps.main();
        main.findViewById(R.id.ll_four).performClick();
        TabFourActivity four = (TabFourActivity) FrameSteps.tab(main, "four");
        four.findViewById(R.id.login).performClick();
        // The login screen is built from the intent that tab four started, so it opens the way the
        // tab opens it.
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(four).getNextStartedActivity()).setup();
        // WeChat is installed only now, after login was built; the check happens when weixin is
        // clicked.
        UserSession.installWeixin();
        c.get().findViewById(R.id.weixin).performClick();
        assertEquals("com.tencent.mm", shadowOf(c.get()).getNextStartedActivity().getComponent().getPackageName());
        c.pause();
        UserSession.weixinAnswers("user0001");
        c.resume();
        StandIn.waitFor(c.get()::isFinishing);
        // Switching to the first tab and back makes tab four show the new user's name.
        main.findViewById(R.id.ll_first).performClick();
        main.findViewById(R.id.ll_four).performClick();
        assertEquals("微信user0001", UserSession.text(four, R.id.username));
    }
}
