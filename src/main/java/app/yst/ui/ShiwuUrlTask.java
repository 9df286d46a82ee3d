package app.yst.ui;

/**
 * Builds the getshiwu URL for this item and posts ShiwuParseTask with flag "1" on the host
 * activity's UI thread.
 */
public class ShiwuUrlTask implements Runnable{
    public final DetailFragment fragment;
    public ShiwuUrlTask(DetailFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        DetailFragment fragment=this.fragment;
        String swuri=new StringBuilder().append("http://").append("host.example")
                .append("/getshiwu.aspx?type=5&updatetime=")
                .append(fragment.shiwuResult.updateTime).append("&id=").append(fragment.itemId).append("&var=1").toString();
        fragment.hostActivity().runOnUiThread(new ShiwuParseTask(fragment,swuri,"1"));
    }
}
