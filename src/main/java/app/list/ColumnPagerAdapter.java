/*
 * Builds one YaowuListFragment per entry of ids for a ViewPager, passing that id under the "id"
 * argument key, and takes each tab label from titles at the same index. The page count is
 * ids.length, so titles needs at least as many entries.
 */
package app.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.yst.ui.YaowuListFragment;

public class ColumnPagerAdapter extends FragmentPagerAdapter {
	public String[] titles = null;
	public String[] ids = null;

	public ColumnPagerAdapter(FragmentManager fm,String[] aTitles,String[] aIds)
	{
		super(fm);
		titles = aTitles;
		ids = aIds;

	}

	@Override
	public Fragment getItem(int position) {
		String id = ids[position];
		Fragment fragment = new YaowuListFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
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
}
