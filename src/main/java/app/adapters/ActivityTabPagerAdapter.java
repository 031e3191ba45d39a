/*
 * Serves a list of fragments to a ViewPager2 tab pager hosted by either a WidgetConfiguration
 * fragment or a DeclarationFormActivity. Callers fill the public fragments list before the pager
 * asks for pages. createFragment casts the entry at each position, and getItemCount reports the
 * list size.
 */
package app.adapters;

import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.widget.WidgetConfiguration;

import java.util.ArrayList;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.fragment.app.Fragment;

public final class ActivityTabPagerAdapter extends FragmentStateAdapter {
  /**
   * Set to 0 by the fragment-host constructor and to 1 by the activity-host one; both switch
   * branches below read the same list.
   */
  public final int mode;
  public final ArrayList fragments = new ArrayList();

  public ActivityTabPagerAdapter(WidgetConfiguration fragment) {
    super(fragment);

    mode = 0;
  }

  public ActivityTabPagerAdapter(DeclarationFormActivity declarationFormActivity) {
    super(declarationFormActivity);

    mode = 1;
  }

  @Override // FragmentStateAdapter
  public final Fragment createFragment(int position) {
    switch (this.mode) {
      case 0:
        return (Fragment) this.fragments.get(position);
      default:
        return (Fragment) this.fragments.get(position);
    }
  }

  @Override // FragmentStateAdapter
  public final int getItemCount() {
    switch (this.mode) {
      case 0:
        return this.fragments.size();
      default:
        return this.fragments.size();
    }
  }
}
