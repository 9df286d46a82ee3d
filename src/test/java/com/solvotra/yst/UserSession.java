/*
 * Helpers shared by the user-area tests. start clears the app's static helpers and TextLinkUtil
 * fields and returns a running server. logIn drives UserLoginActivity through the SMS-code flow,
 * reading the code the server recorded in its user.sms store. The other helpers tap dialog buttons
 * and flush the main looper, follow the next started activity, read a view's text and find a row
 * in a server store. Each test calls start first, because logIn and row need the server it
 * returns.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.db.InfoDbHelper;
import app.db.JrDbHelper;
import app.db.LsDbHelper;
import app.db.ScDbHelper;
import app.richtext.TextLinkUtil;
import com.solvotra.yst.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import stubs.ContentServer;

/** The user's area in tests: a fresh app state, and the app's own login against the stand-in. */
final class UserSession {
    private UserSession() {
    }

    /** Starts the stand-in and forgets what an earlier test left in the app's singletons. */
    static ContentServer start() {
        // These static fields outlive a single test in the same JVM. Clearing them keeps a helper
        // cached by an earlier test from being reused by this one.
        JrDbHelper.instance = null;
        ScDbHelper.instance = null;
        LsDbHelper.instance = null;
        InfoDbHelper.instance = null;
        // After a login, prefix holds the phone (see the check at the end of logIn), so it is
        // emptied here to begin logged out.
        TextLinkUtil.prefix = "";
        TextLinkUtil.appId = 17;
        return StandIn.start();
    }

    /** The SMS code the stand-in generated for the phone. */
    static String smsCode(ContentServer server, String phone) {
        List<Map<String, String>> sms = server.store("user.sms");
        // The store is a Collections.synchronizedList. Iterating one requires holding its lock,
        // because server threads may append to it during the loop.
        synchronized (sms) {
            for (Map<String, String> r : sms) if (phone.equals(r.get("phone"))) return r.get("code");
        }
        // null means no code has been recorded for this phone yet; logIn keeps polling until this
        // changes.
        return null;
    }

    /** Logs in through UserLoginActivity: asks for a code, types it in and waits for the login to finish. */
    static void logIn(ContentServer server, String phone) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
        login.findViewById(R.id.chexkcode).performClick();
        // The code is written by the server thread that handles the request, so it is polled for
        // rather than read straight after the click.
        StandIn.waitFor(() -> smsCode(server, phone) != null);
        ((EditText) login.findViewById(R.id.et_psw)).setText(smsCode(server, phone));
        login.findViewById(R.id.btn_add).performClick();
        // The login screen finishing is taken as the end of the login. The assertion then confirms
        // that the phone was stored in TextLinkUtil.prefix.
        StandIn.waitFor(login::isFinishing);
        assertEquals(phone, TextLinkUtil.prefix);
    }

    /** Registers WeChat (com.tencent.mm) on the device, so the app's "installed" check passes. */
    static void installWeixin() {
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Robolectric's package manager only reports a package once it has been installed through
        // its shadow.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Plays WeChat's part: the authorisation answer (errCode 0, the code) goes to the app's WXEntryActivity. */
    static void weixinAnswers(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        // onResp is called directly, as WeChat would call it after authorising. The activity may
        // need a server round trip before it finishes, hence the wait.
        entry.onResp(resp);
        StandIn.waitFor(entry::isFinishing);
    }

    /** Taps the dialog's button; the dialog hands the tap to its listener through the main looper. */
    static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling the main looper, the listener would not have run by the time the caller
        // makes its next assertion.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off Robolectric's queue of started activities. It gives null when
        // nothing was started, and the getComponent call then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the same intent passes the caller's extras on to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row of the store whose field equals value, or null if there is none. value
     * must not be null. The lock is held for the same reason as in smsCode.
     */
    static Map<String, String> row(ContentServer server, String store, String field, String value) {
        List<Map<String, String>> rows = server.store(store);
        synchronized (rows) {
            for (Map<String, String> r : rows) if (value.equals(r.get(field))) return r;
        }
        return null;
    }
}
