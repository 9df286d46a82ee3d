package app.yst.ui;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * Asks getshiwu for changes to this item and posts the answer to ShiwuParseTask with flag "1" on
 * the host activity's UI thread.
 */
public class ShiwuUrlTask implements Runnable{
    public final DetailFragment fragment;
    public ShiwuUrlTask(DetailFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void run() {
        DetailFragment fragment=this.fragment;
        String swuri=new StringBuilder().append("http://").append(TextLinkUtil.host)
                .append("/getshiwu.aspx?type=5&updatetime=")
                .append(fragment.shiwuResult.updateTime).append("&id=").append(fragment.itemId).append("&var=1").toString();
        String json=AppUtil.httpGet(swuri);
        if(json!=null){
            fragment.hostActivity().runOnUiThread(new ShiwuParseTask(fragment,json,"1"));
        }
    }
}
