/*
 * Serves a ViewPager2 from a public list of fragments that callers fill directly, so page count
 * and content follow that list.
 */
package app.adapters;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class FragmentTabAdapter extends FragmentStateAdapter {
    public final ArrayList fragments = new ArrayList();

    public FragmentTabAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public final androidx.fragment.app.Fragment createFragment(int i) {
        // Returns the stored instance at position i rather than building one; each element must be
        // a Fragment or the cast throws.
        return (androidx.fragment.app.Fragment) this.fragments.get(i);
    }
}
