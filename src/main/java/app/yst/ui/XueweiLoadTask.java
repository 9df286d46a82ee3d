package app.yst.ui;

import com.solvotra.yst.XueweiTxtDetailActivity;

import app.richtext.TextLinkUtil;
import app.util.AppUtil;

/**
 * Fetches the detail URL built from the cached updateTime and the article id, then does the
 * parsing on the UI thread.
 */
public class XueweiLoadTask implements Runnable {
    public final XueweiTxtDetailActivity activity;

    public XueweiLoadTask(XueweiTxtDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null cachedResponse throws here, on the worker thread.
        String url = AppUtil.httpGet("http://" + TextLinkUtil.host + "/getxueweitxt.aspx?type=2" + "&updatetime=" + activity.cachedResponse.updateTime + "&id=" + activity.articleId.toString() + "&var=1");
        activity.runOnUiThread(new XueweiShowTask(activity, url, "1"));
    }
}
