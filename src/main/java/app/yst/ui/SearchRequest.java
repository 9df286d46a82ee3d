package app.yst.ui;

import android.widget.Toast;

import com.solvotra.yst.SearchActivity;

/**
 * Runs the search off the UI thread and posts the result, or a network error toast when resolveUrl
 * returns null.
 */
public class SearchRequest implements Runnable {
    public final SearchActivity activity;

    @Override
    public void run() {
        String resultStrings = activity.resolveUrl();

        if(resultStrings != null){
            activity.runOnUiThread(new SearchResultHandler(activity, resultStrings));
        }
        else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "网络无法连接", Toast.LENGTH_LONG).show();
                }
            });
        }
        // Dismisses from the worker thread, before the posted UI work has run.
        activity.progressDialog.dismiss();
    }
    public SearchRequest(SearchActivity activity){
        this.activity = activity;
    }
}
