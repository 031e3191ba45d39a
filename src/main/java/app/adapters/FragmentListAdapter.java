package app.adapters;

import androidx.fragment.app.Fragment;
import com.norvotor.unocoinwallet.AdvanceActivity;
import g3.c_2;

import java.util.ArrayList;

/**
 * The pages are whatever fragments callers add to fragments. Add them before the pager asks for a
 * count.
 */
public final class FragmentListAdapter extends c_2 {
    public final ArrayList fragments = new ArrayList();

    public FragmentListAdapter(AdvanceActivity activity) {
        super(activity);
    }

    public final int a() {
        return this.fragments.size();
    }

    public final Fragment t(int n) {
        return (Fragment) this.fragments.get(n);
    }
}
