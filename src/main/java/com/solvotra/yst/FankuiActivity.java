/*
 * Shows two feedback tabs, each page a FeedbackFragment, in a ViewPager paired with a TabLayout of
 * custom tab views. Listeners in both directions keep the pager and the tabs in step. The titles
 * array supplies the labels, and the types array only fixes the page count.
 */
package com.solvotra.yst;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.FeedbackFragment;
import app.richtext.TextLinkUtil;

public class FankuiActivity extends SearchMenuActivity {
    /**
     * titles and types are parallel: getCount uses the length of types, and getPageTitle indexes
     * titles, so titles must be at least as long.
     */
    public String[] titles = {"您的意见/建议", "收到的回复"};
    public String[] types = {"1", "2"};
    public TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);

        //标题栏
        showTitle("意见反馈");

		FankuiPagerAdapter adapter = new FankuiPagerAdapter(getSupportFragmentManager(), titles, types);
		ViewPager tabpager = (ViewPager) findViewById(R.id.vp_content);
		tabpager.setAdapter(adapter);
		// tabs is assigned further down in onCreate; the listener reads it only later, when a page
		// is selected.
		tabpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			public void onPageSelected(int position) {
				tabs.getTabAt(position).select();
			}
		});

		tabs  = (TabLayout) findViewById(R.id.tabLayout);
		TabLayout.Tab toolbar1 = tabs.newTab();
		toolbar1.setCustomView(R.layout.item_toolbar1);
		// Only the first tab added is selected, because the tab count is 0 only for that call.
		tabs.addTab(toolbar1, tabs.getTabCount() == 0);
		// The custom view is attached by addTab, so the activity-level lookup can find its label.
		TextView textView = (TextView) findViewById(R.id.tv_toolbar1);
		textView.setText(titles[0]);

		TabLayout.Tab toolbar2 = tabs.newTab();
		toolbar2.setCustomView(R.layout.item_toolbar2);
		tabs.addTab(toolbar2, tabs.getTabCount() == 0);
		textView = (TextView) findViewById(R.id.tv_toolbar2);
		textView.setText(titles[1]);

		// FankuiDetailActivity clears debugFlag, after which the marker on the second tab is
		// hidden.
		if (!TextLinkUtil.debugFlag) {
			(findViewById(R.id.iv_point2)).setVisibility(View.GONE);
		}
		// Links the TabLayout back to the pager; addOnTabSelectedListener skips a listener it already holds.
		TabLayout.ViewPagerOnTabSelectedListener tabs2 = new TabLayout.ViewPagerOnTabSelectedListener(tabpager);
		tabs.addOnTabSelectedListener(tabs2);
	}



    public class FankuiPagerAdapter extends FragmentPagerAdapter {
        public String[] titles = null;
        public String[] types = null;

        public FankuiPagerAdapter(FragmentManager fm, String[] titles, String[] types) {
            super(fm);
            this.titles = titles;
            this.types = types;
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment yet for that
            // position.
            Fragment fragment = new FeedbackFragment();
            Bundle bundle = new Bundle();
            // Only the page index is passed, under the key "postion"; the types values never reach
            // the fragment.
            bundle.putInt("postion", i);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return this.types.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }
    }

}
