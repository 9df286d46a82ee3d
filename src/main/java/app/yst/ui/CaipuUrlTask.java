package app.yst.ui;

import app.richtext.TextLinkUtil;

import com.solvotra.yst.CaipuDetailActivity;

import app.common.text.util.TextBuilder;

public class CaipuUrlTask implements Runnable {
    public final CaipuDetailActivity activity;

    public CaipuUrlTask(CaipuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The request carries the cached updatetime and id so the server can answer based on that time.
        StringBuilder urlBuilder = TextBuilder.start("http://");
        String host = TextLinkUtil.host;
        StringBuilder stringBuilder1 = urlBuilder.append(host);
        StringBuilder stringBuilder = stringBuilder1.append("/getcaipu.aspx?type=2&updatetime=");
        String updateTime = activity.cache_entry.updateTime;
        StringBuilder stringBuilder2 = stringBuilder.append(updateTime);
        StringBuilder stringBuilder3 = stringBuilder2.append("&id=");
        String caipuId = activity.caipuId.toString();
        StringBuilder stringBuilder4 = stringBuilder3.append(caipuId);
        String queryParam = TextLinkUtil.queryParam;
        String url = TextBuilder.fetchUrl(stringBuilder4, queryParam);
        // The reply is handed to the UI thread with cache flag "1".
        activity.runOnUiThread(new CaipuDetailTask(activity, url, "1"));
    }
}
