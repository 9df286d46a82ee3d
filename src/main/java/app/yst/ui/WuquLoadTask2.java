package app.yst.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.solvotra.yst.R;
import com.solvotra.yst.WuquActivity;

import app.ui.widget.DividerDecoration;
import c.b.g.b.a;
import c.b.h.h.r0;

public class WuquLoadTask2 implements Runnable {
   public final String type;
   public final WuquActivity activity;

   public WuquLoadTask2(WuquActivity activity, String type) {
      this.activity = activity;
      this.type = type;
   }

   @Override
   public void run() {
      WuquActivity.parseList(this.activity, this.type);
      WuquActivity activity = this.activity;
      // Resets the paging marker to "1".
      activity.endId = "1";
      // isLoading works as an "already set up" flag: the adapter, layout manager and divider are
      // attached only on the first run, which keeps dividers from stacking.
      if (!activity.isLoading) {
         activity.adapter = activity.new ItemAdapter(null);
         activity.recyclerView.setLayoutManager(activity.layoutManager);
         activity.recyclerView.setItemAnimator(new r0());
         activity.adapter.itemClickListener = activity.adapter;
         activity.recyclerView.setAdapter(activity.adapter);
         DividerDecoration decoration = new DividerDecoration(activity.getApplicationContext(), 1);
         decoration.setDrawable(a.d(activity.getApplicationContext(), R.drawable.custom_divider));
         activity.recyclerView.addItemDecoration(decoration);
         activity.isLoading = true;
      }
      // Every run notifies the adapter that its data changed, so newly parsed items appear.
      activity.adapter.a_4.a();
      SwipeRefreshLayout refreshLayout = activity.refreshLayout;
      // Stops the pull-to-refresh spinner only if it is showing.
      if (refreshLayout.d) {
         refreshLayout.setRefreshing(false);
      }
   }
}
