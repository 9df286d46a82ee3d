/*
 * Supplies one page per entry in ids, with tab titles taken from titles at the same index. Every
 * page is a new JibingFragment whose arguments carry that page's id under "id".
 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position yet, so the
 * Bundle is how each page learns its id.
 */
package app.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.yst.ui.JibingFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Sets the page count; titles needs an entry at every index below ids.length.
     */
    public String ids[] = null;
    public String titles[] = null;

    public TabPagerAdapter(FragmentManager fm, String[] titles, String[] ids) {
        super(fm);

        this.titles = titles;
        this.ids = ids;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException if titles is shorter than ids.
        return titles[position];
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        String id = ids[position];

        // Each position gets the same fragment class, and the pages differ only by the id
        // argument.
        fragment = new JibingFragment();
        Bundle b = new Bundle();
        b.putString("id", id);
        fragment.setArguments(b);

        return fragment;
    }
}
