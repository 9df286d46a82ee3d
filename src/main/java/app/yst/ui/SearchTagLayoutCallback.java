/*
 * Implements AutoWrapLayout.WrapAdapter and keeps the SearchActivity and LayoutInflater passed to
 * its constructor in two final fields.
 */
package app.yst.ui;

import android.view.LayoutInflater;

import com.solvotra.yst.SearchActivity;
import com.solvotra.yst.widget.AutoWrapLayout;

public class SearchTagLayoutCallback
  implements AutoWrapLayout.WrapAdapter {
  public final SearchActivity activity;
  public final LayoutInflater inflater;

  public SearchTagLayoutCallback(SearchActivity a, LayoutInflater inflater) {
    this.activity = a;
    this.inflater = inflater;
  }
}
