package app.yst.ui;

import app.ui.widget.DividerDecoration;

import com.solvotra.yst.R;
import com.solvotra.yst.TabThirdActivity;

/**
 * Parses article data, and on the first call only, while loading is false, sets up the adapter,
 * layout manager, animator and divider.
 */
public class TabThirdSetupTask implements Runnable{
    public final TabThirdActivity activity;
    public final String data;
    public TabThirdSetupTask(TabThirdActivity activity,String data){
        this.activity=activity;
        this.data=data;
    }
    @Override
    public void run() {
        TabThirdActivity.parseArticles(activity,data);
        activity.endId="1";
        if (!activity.loading) {
            activity.adapter = activity.new ArticleAdapter();
            activity.recyclerView.setLayoutManager(activity.layoutManager);
            activity.recyclerView.setItemAnimator(new c.b.h.h.r0());
            activity.adapter.listener=activity.adapter;
            activity.recyclerView.setAdapter(activity.adapter);
            DividerDecoration dividermaincp=new DividerDecoration(activity.getApplicationContext(), 1);
            dividermaincp.setDrawable(c.b.g.b.a.d(activity.getApplicationContext(), R.drawable.custom_divider));
            activity.recyclerView.h(dividermaincp);
            // Marks setup as done so a later run does not attach a second divider or replace the
            // adapter.
            activity.loading = true;
        }
        activity.adapter.a_4.a();
        // Stops the refresh spinner only while it is showing.
        if(activity.refreshLayout.d){
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
