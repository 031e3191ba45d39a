package app.adapters;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.ArrayList;

/**
 * Pages are the entries of fragments, in list order. Each entry must be a Fragment, or getItem's
 * cast throws.
 */
public final class FragmentTabAdapter extends g3.FragmentPageAdapter {
    public final ArrayList fragments = new ArrayList();

    public FragmentTabAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int i) {
        return (androidx.fragment.app.Fragment) this.fragments.get(i);
    }
}
