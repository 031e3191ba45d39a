/*
 * Pages a ViewPager2 through fragments that callers add to the public list. The page count and
 * each page come straight from that list, so it must be filled before the pager asks for pages.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import com.norvotor.unocoinwallet.AdvanceActivity;

import java.util.ArrayList;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class FragmentListAdapter extends FragmentStateAdapter {
    public final ArrayList fragments = new ArrayList();

    public FragmentListAdapter(AdvanceActivity activity) {
        super(activity);
    }

    public final int getItemCount() {
        return this.fragments.size();
    }

    public final Fragment createFragment(int n) {
        return (Fragment) this.fragments.get(n);
    }
}
