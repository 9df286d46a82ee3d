/*
 * Builds a getjiaren.aspx request URL with the activity's selectedText as the manbing value and
 * familyMember as the id, then hands both to TextBuilder.finishValue; nothing from that call is
 * kept here.
 */
package app.yst.ui;

import app.richtext.TextLinkUtil;

import com.solvotra.yst.UserManbingActivity;

import app.common.text.util.TextBuilder;

public class UserManbingUrlTask implements Runnable {
    public final UserManbingActivity activity;

    public UserManbingUrlTask(UserManbingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextBuilder.finishValue(TextBuilder.start("http://").append(TextLinkUtil.host).append("/getjiaren.aspx?type=3&kind=manbing&value=").append(activity.selectedText).append("&id="), activity.familyMember);
    }
}
