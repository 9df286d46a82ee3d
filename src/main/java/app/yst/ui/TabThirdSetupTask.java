/*
 * Parses a page of articles into the activity, then makes sure the list is set up and refreshed.
 * The loading flag records that the one-time setup is done. The first run builds the
 * ArticleAdapter and sets the layout manager, animator and divider; later runs only notify the
 * adapter of new data. It also stops the pull-to-refresh spinner if it is showing.
 */
package app.yst.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;

import com.solvotra.yst.R;
import com.solvotra.yst.TabThirdActivity;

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
            activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
            activity.adapter.listener=activity.adapter;
            activity.recyclerView.setAdapter(activity.adapter);
            DividerItemDecoration dividermaincp=new DividerItemDecoration(activity.getApplicationContext(), DividerItemDecoration.VERTICAL);
            dividermaincp.setDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.custom_divider));
            activity.recyclerView.addItemDecoration(dividermaincp);
            // Set after setup so a later run neither replaces the adapter nor adds a second
            // divider.
            activity.loading = true;
        }
        activity.adapter.notifyDataSetChanged();
        if(activity.refreshLayout.isRefreshing()){
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
