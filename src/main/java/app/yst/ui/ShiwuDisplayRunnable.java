/*
 * Carries a reply and its type to ShiwuDetailFragment.bindDetailJson, on whichever thread runs it.
 */
package app.yst.ui;

public class ShiwuDisplayRunnable implements Runnable {
    public final ShiwuDetailFragment controller;
    public final  String text;
    public final String type;
    public ShiwuDisplayRunnable(ShiwuDetailFragment controller, String text, String type) {
        this.controller = controller;
        this.text=text;
        this.type=type;
    }
    public void run(){
        controller.bindDetailJson(text,type);
    }

}
