package app.yst.ui;

import java.util.Objects;

public class ShiwuLoadRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public ShiwuLoadRunnable(ShiwuDetailFragment controller) {
        this.controller = controller;
    }
    public void run(){
        // Builds the type 2 request from the cached update time and id, posted as type "1".
        // requireNonNull throws if d() returns null.
        String url = "http://data.example/getshiwu.aspx?type=2&updatetime=" + controller.typeTwoResult.updateTime + "&id=" + controller.shiwuId + "&var=1";
        Objects.requireNonNull(controller.d()).runOnUiThread(new ShiwuDisplayRunnable(controller,url,"1"));
    }
}
