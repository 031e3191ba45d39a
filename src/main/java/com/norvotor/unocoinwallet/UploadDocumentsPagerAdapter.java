package com.norvotor.unocoinwallet;

import androidx.fragment.app.h0_2;

import java.util.ArrayList;

import pager.FragmentsAdapter;

/**
 * Pages are the fragments already stored in the list, which starts empty. createFragment returns
 * the stored instance at that position.
 */
public final class UploadDocumentsPagerAdapter extends FragmentsAdapter
{
    public final ArrayList<h0_2> fragments;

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
    public final h0_2 createFragment(int position)
    {
        return this.fragments.get(position);
    }
}
