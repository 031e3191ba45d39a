/*
 * Supplies pager pages from the accounts list, creating a new BankDetailsFragment for each
 * requested position with that account serialized into its arguments.
 */
package com.norvotor.unocoinwallet.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norvotor.unocoinwallet.fragments.BankDetailsFragment;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.BankAccount;

import java.util.List;

/**
 * One page per company bank account on InrDepositActivity, each the current app's
 * BankDetailsFragment with the account under "bank_account".
 */
public class BankAccountsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BankAccount> accounts;

    public BankAccountsPagerAdapter(FragmentManager fm, List<BankAccount> accounts) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; neighbouring pages
        // stay merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.accounts = accounts;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        BankDetailsFragment fragment = new BankDetailsFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment recreation by the FragmentManager, so the account must be
        // Serializable.
        args.putSerializable("bank_account", accounts.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }
}
