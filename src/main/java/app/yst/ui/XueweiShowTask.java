/*
 * Runnable that passes the activity, the string given as url, and the tag to the static
 * parseDetailJson. XueweiLoadTask creates it with the httpGet result as url and tag "1", and runs
 * it on the UI thread.
 */
package app.yst.ui;

import com.solvotra.yst.XueweiTxtDetailActivity;

//加载 操作处理
public class XueweiShowTask implements Runnable {
    public final XueweiTxtDetailActivity activity;
    public final String url;
    public final String tag;
    public XueweiShowTask(XueweiTxtDetailActivity activity, String url, String tag) {
        this.activity = activity;
        this.url = url;
        this.tag= tag;

    }

    @Override
    public void run() {
        XueweiTxtDetailActivity.parseDetailJson(activity, this.url, this.tag);
    }
}
