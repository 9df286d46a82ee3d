/*
 * Runnable that gets result text from the activity's resolveUrl, posts non-null text to
 * SearchResultHandler on the UI thread, shows a network error for null, and dismisses the progress
 * dialog either way.
 */
package app.yst.ui;


import com.solvotra.yst.SearchActivity;
import app.util.AppUtil;

public class SearchRequest implements Runnable {
    public final SearchActivity activity;

    @Override
    public void run() {
        String resultStrings = activity.resolveUrl();

        if(resultStrings != null){
            activity.runOnUiThread(new SearchResultHandler(activity, resultStrings));
        }
        else{
            AppUtil.showNetworkError(activity);
        }
        activity.progressDialog.dismiss();
    }
    public SearchRequest(SearchActivity activity){
        this.activity = activity;
    }
}
