/*
 * Checks app start-up. It covers the intent the splash hands to MainActivity with banner and
 * notice extras, and the one-entry defaults used when its host does not answer. It also covers the
 * consent dialog MainActivity shows, dismisses and then stops showing, and the switching of
 * embedded tabs. Most tests go through FrameSteps, which resets shared state first, and prefs
 * reads the same share_login file the app writes.
 */
package com.solvotra.yst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.richtext.TextLinkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Splash → main frame (extras, offline defaults), the consent dialog, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class FrameStartTest {

    /**
     * This is the file the splash and MainActivity write their values to.
     */
    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_login", Context.MODE_PRIVATE);
    }

    @Test
    public void splashHandsTheServersBannersAndNoticeToMain() throws Exception {
        Intent main = FrameSteps.splash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertArrayEquals(new String[]{"banner_1.png", "banner_2.png"}, main.getStringArrayExtra("advimg"));
        assertEquals("大雪节气 温补肾阳", main.getStringArrayExtra("advtitle")[1]);
        assertTrue(main.getStringArrayExtra("advurl")[0].endsWith("/banner/winter.htm"));
        // The notice is one comma-joined string. Split with limit -1 keeps trailing empty fields,
        // so "a,b,,,," still counts as six.
        assertTrue(main.getStringExtra("gg").startsWith("天气转冷") && main.getStringExtra("gg").split(",", -1).length == 6);
        assertEquals("13", prefs().getString("zhishicount", ""));
        assertFalse(prefs().getString("updatetime", "").isEmpty());
    }

    @Test
    public void offlineSplashStillOpensMainWithDefaults() throws Exception {
        StandIn.start();
        // The host is moved away from the StandIn, so the splash gets no answer. MainActivity must
        // still receive one default banner, one empty link and an empty notice.
        TextLinkUtil.host = "127.0.0.1:9";
        FrameSteps.allowActivityGroups();
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Waits for both the start and the finish, because the splash finishes itself after
        // handing off.
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertArrayEquals(new String[]{"banner_1.png"}, main.getStringArrayExtra("advimg"));
        assertArrayEquals(new String[]{""}, main.getStringArrayExtra("advurl"));
        assertEquals("", main.getStringExtra("gg"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentDialogAgreeDisagreeAndLinks() throws Exception {
        MainActivity main = FrameSteps.main();
        // The consent dialog is the last dialog shown while MainActivity starts.
        AlertDialog consent = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(consent.isShowing());
        TextView text = consent.findViewById(R.id.id_tv_txt);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The second link opens Html5Activity on xieyi2.htm at whatever TextLinkUtil.host
        // currently holds.
        links[1].onClick(text);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://" + TextLinkUtil.host + "/xieyi2.htm", page.getStringExtra("url"));

        // Disagreeing finishes MainActivity once the queued work on the main looper has run.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        // Nothing is stored yet, so a new MainActivity shows the dialog again. Agreeing stores "1"
        // under xieyi.
        Robolectric.buildActivity(MainActivity.class, FrameSteps.splash()).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", prefs().getString("xieyi", ""));
        // After the reset, only dialogs from the next start are listed, and none of them may carry
        // the consent title.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, FrameSteps.splash()).setup();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("用户协议与隐私政策".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
        }
    }

    @Test
    public void tabsThreeAndFourAreKeptApart() throws Exception {
        MainActivity main = FrameSteps.main();
        // Each tab must stay under its own LocalActivityManager id, and the button clicked last
        // stays selected.
        main.findViewById(R.id.ll_third).performClick();
        main.findViewById(R.id.ll_four).performClick();
        assertTrue(FrameSteps.tab(main, "four") instanceof TabFourActivity);
        assertTrue(FrameSteps.tab(main, "third") instanceof TabThirdActivity);
        assertTrue(main.findViewById(R.id.ll_four).isSelected());
    }
}
