package app.list;

import android.os.Bundle;

import app.yst.ui.YaowuListFragment3;

/**
 * One page per entry of ids, and titles gives the tab labels, so titles must be at least as long
 * as ids.
 */
public class TabPagerAdapter2 extends c.b.g.a.r {
    public String[] titles = null;
    public String[] ids = null;
	public Integer category;
    public TabPagerAdapter2(c.b.g.a.j fm, String[] tit, String[] idi, Integer categor) {
        super(fm);
		titles = tit;
        ids = idi;
		category = categor;
    }

    @Override 
    public c.b.g.a.e_2 k(int position) {
		String _id = (String)ids[position];
		Integer _category = category;
		c.b.g.a.e_2 fragment = new YaowuListFragment3();
		Bundle args = new Bundle();
		args.putString("id", _id);
		// putInt unboxes category, so a null category throws NullPointerException.
		args.putInt("ci", _category);
		com.solvotra.yst.R(args);
		return fragment;
    }

    @Override 
    public int c() {
        return ids.length;
    }

    @Override 
    public CharSequence d(int position) {
        return titles[position];
    }
	
}
