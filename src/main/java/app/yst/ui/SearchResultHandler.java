/*
 * Saves a search result as an SsInfo record holding the activity's key and type, the raw text and
 * a formatted timestamp, then passes each caret-separated section to the activity's parseCounts.
 */
package app.yst.ui;

import android.view.View;

import com.solvotra.yst.SearchActivity;

import app.db.SsInfo;

public class SearchResultHandler implements Runnable {

    public final SearchActivity activity;
    public final String resultText;
    public SearchResultHandler(SearchActivity activity, String text){

        this.activity = activity;
        this.resultText = text;

    }

    @Override
    public void run() {
        SsInfo ssInfo = new SsInfo();
        ssInfo.key = this.activity.searchKey;
        ssInfo.type = this.activity.searchType;
        ssInfo.memo = resultText;
        String nowTime = app.util.AppUtil.formatNow("yyyy-MM-dd HH:mm:ss");
        ssInfo.updatetime = nowTime;
        this.activity.dbHelper.addInfos(ssInfo);
        // split takes a regex, so the caret is escaped; "a^b" gives the sections "a" and "b". The
        // record is stored before parsing, so it is saved even when no section parses.
        String[] splits = resultText.split("\\^");
        for (String text : splits
             ) {
            activity.parseCounts(text);
        }
        // searchDone is set by parseCounts. If no section sets it, the empty-state
        // views are shown.
        if (!activity.searchDone) {
            activity.noviewText.setVisibility(View.VISIBLE);
            activity.noviewImage.setVisibility(View.VISIBLE);
        }

    }

}
