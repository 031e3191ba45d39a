/*
 * Supplies pages to a ViewPager2 from a list of fragment instances added in order with
 * addFragment. The page count is the list size, and page n returns the nth fragment added.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public final ArrayList fragments = new ArrayList();

    public TabPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public final Fragment createFragment(int pos) {
        return (Fragment) this.fragments.get(pos);
    }

    /**
     * Adding does not notify the pager, so every page should be added before the adapter is
     * attached.
     */
    public final void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }
}
