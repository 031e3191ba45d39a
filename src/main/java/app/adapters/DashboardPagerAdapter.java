/*
 * Pager adapter that serves fragments from a list filled by addFragment. The page count and the
 * fragment at each position follow the order in which fragments were added.
 */
package app.adapters;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.DashboardActivity;


import java.util.ArrayList;

public final class DashboardPagerAdapter extends FragmentStateAdapter {
    /**
     * Raw list, so each read below casts back to Fragment.
     */
    public final ArrayList fragments = new ArrayList<>();

   public DashboardPagerAdapter(DashboardActivity context) {
       super(context);
   }
    @Override
    public final int getItemCount() {
        return fragments.size();
    }

    @Override
    public final Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new one; a position outside the list
        // throws IndexOutOfBoundsException.
        return (Fragment) fragments.get(position);
    }

    public final void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public final Fragment getFragment(int position) {
        return (Fragment) fragments.get(position);
    }
}
