package app.list;

import android.os.Bundle;

import app.yst.ui.JibingFragment;

/**
 * Pager that builds one JibingFragment per id, with tab titles taken from titles at the same
 * index.
 */
public class TabPagerAdapter extends c.b.g.a.r {
    public String ids[] = null;
    public String titles[] = null;

    public TabPagerAdapter(c.b.g.a.j fm, String[] titles, String[] ids) {
        super(fm);

        this.titles = titles;
        this.ids = ids;
    }

    @Override
    public CharSequence d(int position) {
        return titles[position];
    }

    @Override
    public int c() {
        // Page count comes from ids, so titles must be at least as long.
        return ids.length;
    }

    @Override
    public c.b.g.a.e_2 k(int position) {
        c.b.g.a.e_2 fragment = null;

        String id = ids[position];

        fragment = new JibingFragment();
        Bundle b = new Bundle();
        // Each page gets its id under the "id" key.
        b.putString("id", id);
        com.solvotra.yst.R(b);

        return fragment;
    }
}
