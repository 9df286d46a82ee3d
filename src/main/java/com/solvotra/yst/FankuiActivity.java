package com.solvotra.yst;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import c.b.g.a.e_2;
import c.b.g.a.j;
import c.b.g.a.r;

import app.yst.ui.SearchMenuActivity;
import app.yst.ui.FeedbackFragment;
import app.richtext.TextLinkUtil;

/**
 * Feedback screen with two tabs, own suggestions and received replies, paged in a ViewPager.
 */
public class FankuiActivity extends SearchMenuActivity {
    public String[] titles = {"您的意见/建议", "收到的回复"};
    public String[] types = {"1", "2"};
    public TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);

        //标题栏
        showTitle("意见反馈");

		FankuiPagerAdapter adapter = new FankuiPagerAdapter(l(), titles, types);
		ViewPager tabpager = (ViewPager) findViewById(R.id.vp_content);
		tabpager.setAdapter(adapter);
		tabpager.b(new ViewPager.l(){
			public void c(int position) {
				// The page listener uses the tabs field, which is assigned only below; it works
				// because page changes arrive after onCreate returns.
				tabs.h(position).a();
			}
		});

		tabs  = (TabLayout) findViewById(R.id.tabLayout);
		TabLayout.f_2 toolbar1 = tabs.i();
		toolbar1.b(R.layout.item_toolbar1);
		// The second argument selects the tab only when the list was empty, so the first tab added
		// starts selected.
		tabs.a(toolbar1, tabs.b_3.isEmpty());
		TextView textView = (TextView) findViewById(R.id.tv_toolbar1);
		textView.setText(titles[0]);

		TabLayout.f_2 toolbar2 = tabs.i();
		toolbar2.b(R.layout.item_toolbar2);
		tabs.a(toolbar2, tabs.b_3.isEmpty());
		textView = (TextView) findViewById(R.id.tv_toolbar2);
		textView.setText(titles[1]);

		// The red dot on the replies tab shows only while debugFlag is set; FankuiDetailActivity
		// clears it.
		if (!TextLinkUtil.debugFlag) {
			(findViewById(R.id.iv_point2)).setVisibility(View.GONE);
		}
		// Links the TabLayout back to the pager; the contains check stops duplicate listeners.
		TabLayout.i tabs2 = new TabLayout.i(tabpager);
		if (!tabs.F.contains(tabs2)) {
			tabs.F.add(tabs2);
		}
	}



    public class FankuiPagerAdapter extends r {
        public String[] titles = null;
        public String[] types = null;

        public FankuiPagerAdapter(j fm, String[] titles, String[] types) {
            super(fm);
            this.titles = titles;
            this.types = types;
        }

        @Override
        public e_2 k(int i) {
            e_2 fragment = new FeedbackFragment();
            Bundle bundle = new Bundle();
            // Only the page index is passed to the fragment, not types[i]. The key is spelled
            // "postion" and must match the reader.
            bundle.putInt("postion", i);
            fragment.R(bundle);
            return fragment;
        }

        @Override
        public int c() {
            // The page count comes from types, so titles must be at least as long.
            return this.types.length;
        }

        @Override
        public CharSequence d(int position) {
            return this.titles[position];
        }
    }

}
