/*
 * Holds the activity, caipuId and caipuExtra given at construction as a Runnable; run passes all
 * three unchanged to the static CaipuDetailActivity.populateDetail.
 */
package app.yst.ui;

import com.solvotra.yst.CaipuDetailActivity;

public class CaipuDetailTask implements Runnable {
    public final CaipuDetailActivity activity;
    public final String caipuId;
    public final String caipuExtra;

    public CaipuDetailTask(CaipuDetailActivity activity, String caipuId, String caipuExtra) {
        this.activity = activity;
        this.caipuId = caipuId;
        this.caipuExtra = caipuExtra;
    }

    @Override
    public void run() {
        CaipuDetailActivity.populateDetail(activity, caipuId, caipuExtra);
    }
}
