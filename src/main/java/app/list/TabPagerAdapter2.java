/*
 * Supplies one list fragment per id, passing the id and the category as arguments, with tab titles
 * taken from the parallel titles array.
 */
package app.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.yst.ui.YaowuListFragment3;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    public String[] titles = null;
    public String[] ids = null;
	public Integer category;
    public TabPagerAdapter2(FragmentManager fm, String[] tit, String[] idi, Integer categor) {
        super(fm);
		titles = tit;
        ids = idi;
		category = categor;
    }

    @Override 
    public Fragment getItem(int position) {
		// titles must be at least as long as ids, since the page count comes from ids and
		// getPageTitle indexes titles.
		String _id = (String)ids[position];
		Integer _category = category;
		Fragment fragment = new YaowuListFragment3();
		Bundle args = new Bundle();
		args.putString("id", _id);
		args.putInt("ci", _category);
		fragment.setArguments(args);
		return fragment;
    }

    @Override 
    public int getCount() {
        return ids.length;
    }

    @Override 
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // 每种浏览方式的页面各用自己的标识，切换方式时不会重用上一种方式的页面
    @Override
    public long getItemId(int position) {
        // Example: category 2, page 3 gives 2003; ids stay distinct while each category has fewer
        // than 1000 pages, and category must be non-null to unbox.
        return category * 1000 + position;
    }
	
}
