/*
 * Must run on the UI thread, because it touches views. TabFirstActivity.parseTable first fills the
 * activity's ids, titles, pics and sources arrays from the type. The task then builds the article
 * list from those arrays: a vertical LinearLayoutManager, an ArticleAdapter, the default item
 * animator and a custom divider.
 */
package app.yst.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvotra.yst.R;
import com.solvotra.yst.TabFirstActivity;

import app.list.ArticleAdapter;

public class TabFirstLoadTask implements Runnable {
   public final String type;
   public final TabFirstActivity activity;

   public TabFirstLoadTask(TabFirstActivity activity, String type) {
      this.activity = activity;
      this.type = type;
   }

   @Override
   public void run() {
      // Parsing must come first; the adapter below is built from the arrays it fills.
      TabFirstActivity.parseTable(this.activity, this.type);
      TabFirstActivity activity = this.activity;
      RecyclerView recyclerView = (RecyclerView) activity
              .findViewById(R.id.rv_linear);
      // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the order not reversed.
      LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);
      recyclerView.setLayoutManager(layoutManager);
      ArticleAdapter adapter = new ArticleAdapter(activity, activity.ids,
              activity.titles, activity.pics, activity.sources);
      // The adapter serves as its own item listener.
      adapter.listener = adapter;
      recyclerView.setAdapter(adapter);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
      decoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
      // addItemDecoration appends to the decorations already on the RecyclerView rather than
      // replacing them.
      recyclerView.addItemDecoration(decoration);
   }
}
