/*
 * Fills the activity's tabs on the UI thread. It parses table with parseTable before passing kinds
 * and ids to a TabPagerAdapter, shows page 0, and then links the TabLayout.
 */
package app.yst.ui;

import android.support.v4.view.ViewPager;

import app.list.TabPagerAdapter;
import com.solvotra.yst.JibingActivity;
import com.solvotra.yst.R;

public class JibingTabsRunnable implements Runnable {
    public final JibingActivity activity;
    public final String table;
    public JibingTabsRunnable(JibingActivity activity, String table) {
        this.activity = activity;
        this.table = table;
    }
    public void run(){
        JibingActivity.parseTable(activity,table);
        TabPagerAdapter myAdapter = new TabPagerAdapter(activity.getSupportFragmentManager(), activity.kinds,activity.ids);
        ViewPager vp = activity.findViewById(R.id.vp_content);
        vp.setAdapter(myAdapter);
        vp.setCurrentItem(0);
        activity.tabLayout = activity.findViewById(R.id.tabLayout);
        // Linked after the adapter is set, so the tabs take their titles from its pages.
        activity.tabLayout.setupWithViewPager(vp);

    }
}
