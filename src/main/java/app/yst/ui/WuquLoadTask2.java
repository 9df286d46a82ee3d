/*
 * Parses the type into the activity's list data, then sets up the RecyclerView only on the first
 * run. Every run notifies the adapter and stops the pull-to-refresh spinner.
 */
package app.yst.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.solvotra.yst.R;
import com.solvotra.yst.WuquActivity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;

public class WuquLoadTask2 implements Runnable {
   public final String type;
   public final WuquActivity activity;

   public WuquLoadTask2(WuquActivity activity, String type) {
      this.activity = activity;
      this.type = type;
   }

   @Override
   public void run() {
      this.activity.parseList(this.type);
      WuquActivity activity = this.activity;
      // endId is reset to "1" on every run.
      activity.endId = "1";
      // isLoading works as an already-set-up flag: the first run builds the adapter and adds the
      // single divider, then sets the flag so later runs skip this block.
      if (!activity.isLoading) {
         activity.adapter = activity.new ItemAdapter();
         activity.recyclerView.setLayoutManager(activity.layoutManager);
         activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
         activity.adapter.listener = activity.adapter;
         activity.recyclerView.setAdapter(activity.adapter);
         DividerItemDecoration decoration = new DividerItemDecoration(activity.getApplicationContext(), DividerItemDecoration.VERTICAL);
         decoration.setDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.custom_divider));
         activity.recyclerView.addItemDecoration(decoration);
         activity.isLoading = true;
      }
      // On later runs this is the adapter built on the first run, which now sees the data that
      // parseList refreshed.
      activity.adapter.notifyDataSetChanged();
      SwipeRefreshLayout refreshLayout = activity.refreshLayout;
      // Stops the spinner only when a pull-to-refresh started this load.
      if (refreshLayout.isRefreshing()) {
         refreshLayout.setRefreshing(false);
      }
   }
}
