/*
 * Click handler for search history tags: the view's tag is a numeric index into historyNames,
 * whose entry fills the search box before SearchActivity.startSearch runs.
 */
package app.yst.ui;

import android.view.View;

import com.solvotra.yst.SearchActivity;

public class SearchTagClickListener
  implements View.OnClickListener {
  public final SearchActivity activity;

  public SearchTagClickListener(SearchActivity a) {
    this.activity = a;
  }

  public void onClick(View v) {
    int pos = Integer.parseInt(v.getTag().toString());
    this.activity.searchInput.setText(this.activity.historyNames.get(pos));
    SearchActivity.startSearch(this.activity);
  }
}
