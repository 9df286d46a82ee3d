/*
 * Gets the song content through the activity. When fromServer is false the content is saved with
 * appendAndSave under a /getyinyue.aspx?kind= key, and it is then handed to YinyueShowTask on the
 * UI thread. A null result shows a network error instead. The loading dialog is dismissed on both
 * paths.
 */
package app.yst.ui;

import android.widget.Toast;

import app.common.text.util.TextBuilder;
import app.db.InfoDbHelper;
import app.util.AppUtil;
import com.solvotra.yst.YinyueDetailActivity;

public class YinyueLoadTask implements Runnable {
    public final YinyueDetailActivity activity;

    public YinyueLoadTask(YinyueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        YinyueDetailActivity detail = this.activity;
        String content = detail.fetchContent();
        if (content != null) {
            if (!detail.fromServer) {
                InfoDbHelper client = detail.dataClient;
                StringBuilder path = TextBuilder.newBuilder("/getyinyue.aspx?kind=");
                // appendAndSave receives kindId, the key prefix, the activity's data client and
                // the content.
                TextBuilder.appendAndSave(detail.kindId, path, client, content);
            }

            detail.runOnUiThread(new YinyueShowTask(detail, content));
        } else {
            // The Toast is shown on the UI thread, so the dismiss below is still reached on this
            // path.
            AppUtil.showNetworkError(detail);
        }

        this.activity.loadingDialog.dismiss();
    }
}
