package app.yst.ui;

import java.util.Objects;

import app.richtext.TextLinkUtil;
import c.b.h.a.s;

public class ShiwuLoadRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public ShiwuLoadRunnable(ShiwuDetailFragment controller) {
        this.controller = controller;
    }
    public void run(){
        // Sends the type 2 request with the cached update time and id, posted as type "1".
        // requireNonNull throws if getActivity() returns null.
        String url = s.Q("http://" + TextLinkUtil.host + "/getshiwu.aspx?type=2&updatetime=" + controller.typeTwoResult.updateTime + "&id=" + controller.shiwuId + "&var=1");
        Objects.requireNonNull(controller.getActivity()).runOnUiThread(new ShiwuDisplayRunnable(controller,url,"1"));
    }
}
