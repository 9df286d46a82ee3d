/*
 * Builds a getuser.aspx request URL with the activity's selectedText as the manbing value and
 * TextLinkUtil.prefix as the phone, then hands both to TextBuilder.finishValue; nothing from that
 * call is kept here.
 */
package app.yst.ui;

import app.richtext.TextLinkUtil;

import com.solvotra.yst.UserManbingActivity;

import app.common.text.util.TextBuilder;

public class UserPhoneUrlTask implements Runnable {
    public final UserManbingActivity activity;

    public UserPhoneUrlTask(UserManbingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextBuilder.finishValue(TextBuilder.start("http://").append(TextLinkUtil.host).append("/getuser.aspx?type=3&kind=manbing&value=").append(activity.selectedText).append("&phone="), TextLinkUtil.prefix);
    }
}
