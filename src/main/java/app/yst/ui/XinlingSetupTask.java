/*
 * Applies a JSON reply to XinlingActivity. It parses the items into the activity and sets endId to
 * "1". On the first run it builds the RecyclerView's adapter, layout manager, animator and
 * divider. It then refreshes the adapter and stops the pull-to-refresh spinner if it is showing.
 */
package app.yst.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.solvotra.yst.R;
import com.solvotra.yst.XinlingActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;

public class XinlingSetupTask implements Runnable {
  public final XinlingActivity activity;
  public final String jsonText;

  public XinlingSetupTask(XinlingActivity a, String json) {
    this.activity = a;
    this.jsonText = json;
  }

  @Override
  public void run() {
    XinlingActivity.parseItems(this.activity, this.jsonText);
    this.activity.endId = "1";

    // isLoading works here as a setup-done flag. Once it is true, later runs reuse the same
    // adapter and do not add another divider decoration.
    if (!this.activity.isLoading) {
      this.activity.adapter = this.activity.new XinlingAdapter();
      this.activity.recyclerView.setLayoutManager(this.activity.layoutManager);
      this.activity.recyclerView.setItemAnimator(new DefaultItemAnimator());

      this.activity.recyclerView.setAdapter(this.activity.adapter);

      DividerItemDecoration dd = new DividerItemDecoration(this.activity.getApplicationContext(), DividerItemDecoration.VERTICAL);
      dd.setDrawable(ContextCompat.getDrawable(this.activity.getApplicationContext(), R.drawable.custom_divider));

      this.activity.recyclerView.addItemDecoration(dd);
      this.activity.isLoading = true;
    }

    this.activity.adapter.notifyDataSetChanged();
    SwipeRefreshLayout refreshLayout = this.activity.refreshLayout;
    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
    }
  }
}
