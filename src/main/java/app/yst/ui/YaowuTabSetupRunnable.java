/*
 * Builds YaowuActivity's category tabs. The given string is parsed into the activity's kinds and
 * ids, a ColumnPagerAdapter is created over them and attached to the vp_content ViewPager on its
 * first page, and tabLayout is linked to that pager. Must run on the UI thread, since it touches
 * views.
 */
package app.yst.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.solvotra.yst.R;
import com.solvotra.yst.YaowuActivity;

import app.list.ColumnPagerAdapter;

// Runnable to set up the tab layout
public class YaowuTabSetupRunnable implements Runnable {
    public final YaowuActivity activity;
    public final String categoryName;

    public YaowuTabSetupRunnable(YaowuActivity activity, String categoryName) {
        this.activity = activity;
        this.categoryName = categoryName;
    }

    @Override
    public void run() {
        // Hand the categories to the activity before building the tabs
        YaowuActivity.parseKindJson(activity, categoryName);

        // Prepare the adapter for the ViewPager
        ColumnPagerAdapter adapter = new ColumnPagerAdapter(
                activity.getSupportFragmentManager(),
                activity.kinds,
                activity.ids
        );

        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.vp_content);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Setup the TabLayout with the ViewPager
        activity.tabLayout = (TabLayout) activity.findViewById(R.id.tabLayout);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter has to
        // be set before this call.
        activity.tabLayout.setupWithViewPager(viewPager);
    }
}
