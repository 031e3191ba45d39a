/*
 * Lists the banks passed as the "banks_list" argument in a vertical RecyclerView. The list, the
 * hosting FiatBankDeposit activity and view type 1 go to a MultiViewAdapter, which renders the
 * rows.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.FiatBankDeposit;
import com.norvotor.unocoinwallet.R;

import java.util.ArrayList;

import app.adapters.MultiViewAdapter;

public class BankListFragment extends Fragment {
    public RecyclerView banksRecycler;
    public MultiViewAdapter banksAdapter;
    public ArrayList banks;

    public BankListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banks_list, container, false);

        // Requires arguments with a serializable list under "banks_list"; the raw ArrayList is
        // handed to the adapter unchanged.
        banks = (ArrayList)getArguments().getSerializable("banks_list");

        banksRecycler = view.findViewById(R.id.banks_list_recycler);
        // The cast means this fragment can only be hosted by FiatBankDeposit; any other activity
        // raises ClassCastException here.
        banksAdapter = new MultiViewAdapter(banks, ((FiatBankDeposit)requireActivity()), 1);
        banksRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        banksRecycler.setAdapter(banksAdapter);

        return view;
    }
}
