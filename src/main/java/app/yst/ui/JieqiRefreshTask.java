/*
 * Builds a getjieqi request from the host, the cached result's update time and the activity's item
 * id, and hands a non-null result to JieqiLoadTask on the UI thread with the flag "1".
 */
package app.yst.ui;

import app.common.text.util.TextBuilder;
import app.richtext.TextLinkUtil;
import com.solvotra.yst.JieqiActivity;

public class JieqiRefreshTask implements Runnable {
    public final JieqiActivity activity;

    public JieqiRefreshTask(JieqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JieqiActivity jieqi = this.activity;
        StringBuilder url = TextBuilder.newBuilder("http://");
        url.append(TextLinkUtil.host);
        url.append("/getjieqi.aspx?updatetime=");
        // cachedResult is dereferenced here, so it must be set on the activity before this task
        // runs.
        url.append(jieqi.cachedResult.updateTime);
        url.append("&kind=");
        url.append(jieqi.itemId);
        String queryParam = TextLinkUtil.queryParam;
        // The string returned here is what goes to JieqiLoadTask, or nothing when it is null.
        String result = TextBuilder.appendAndFinish(url, "&var=1");
        // The result goes to JieqiLoadTask on the UI thread; null (offline) keeps the cached view.
        if (result != null)
            jieqi.runOnUiThread(new JieqiLoadTask(jieqi, result, "1"));
    }
}
