package app.yst.ui;

public class ShiwuExtraLoadRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public ShiwuExtraLoadRunnable(ShiwuDetailFragment controller) {
        this.controller = controller;
    }
    public void run(){
        // Builds the type 5 request. ShiwuListRunnable caches the result under the type 5 key when
        // the type is "1".
        String url = "http://data.example/getshiwu.aspx?type=5&updatetime=" + controller.typeFiveResult.updateTime + "&id=" + controller.shiwuId + "&var=1";
        controller.d().runOnUiThread(new ShiwuListRunnable(controller,url,"1"));
    }
}
