package app.yst.ui;

public class YyycfLoadRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public YyycfLoadRunnable(ShiwuDetailFragment controller) {
        this.controller = controller;
    }
    public void run(){
        // Builds the request from the cached update time and shiwuId, posted as type "1" to
        // YyycfShowRunnable.
        String url = "http://data.example/getyycf.aspx?updatetime=" + controller.cfResult.updateTime + "&id=" + controller.shiwuId + "&var=1";
        controller.d().runOnUiThread(new YyycfShowRunnable(controller,url,"1"));
    }
}
