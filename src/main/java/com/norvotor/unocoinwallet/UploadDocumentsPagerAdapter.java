/*
 * Serves a ViewPager2 from the fragments list, which callers fill. The page count is the list
 * size, and each position returns the stored fragment instance itself.
 */
package com.norvotor.unocoinwallet;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class UploadDocumentsPagerAdapter extends FragmentStateAdapter
{
    public final ArrayList<Fragment> fragments;

    public UploadDocumentsPagerAdapter(UploadDocuments activity)
    {
        super(activity);
        this.fragments = new ArrayList<>();
    }

    @Override
    public final int getItemCount()
    {
        return this.fragments.size();
    }

    @Override
    public final Fragment createFragment(int position)
    {
        return this.fragments.get(position);
    }
}
