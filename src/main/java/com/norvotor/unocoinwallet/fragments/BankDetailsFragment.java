/*
 * Shows one bank account's name, bank, account number, IFSC code and account type, taken from the
 * "bank_account" argument, with a copy icon beside each field. onCreateView only inflates the
 * layout, and onViewCreated then reads the argument, binds the views, wires the copy icons and
 * fills the texts. showToast positions a custom toast relative to bankDetailsLayout, so it can
 * only run after onViewCreated has assigned that field.
 */
package com.norvotor.unocoinwallet.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.BankAccount;

import java.util.Objects;

public class BankDetailsFragment extends Fragment {
    /**
     * Used by showToast as the anchor for the toast's vertical position.
     */
    public ConstraintLayout bankDetailsLayout;
    public TextView accountNameText, bankNameText, accountNumberText, ifscCodeText, accountTypeText;
    /**
     * Holds the last toast shown, so showToast can tell whether one is still visible.
     */
    public Toast toast;
    public BankAccount bankAccount;
    public BankDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Requires arguments carrying a serializable BankAccount under "bank_account"; without
        // arguments getArguments() returns null and this line throws.
        bankAccount = (BankAccount)getArguments().getSerializable("bank_account");
        bankDetailsLayout = view.findViewById(R.id.bankDetailsLyt);
        accountNameText = view.findViewById(R.id.textAccountName); 
        bankNameText = view.findViewById(R.id.textBankName);
        accountNumberText = view.findViewById(R.id.textAccountNumber);
        ifscCodeText = view.findViewById(R.id.textIFSCCode);
        accountTypeText = view.findViewById(R.id.textAccountType);

        ImageView copyAccountName = view.findViewById(R.id.copyForAccountName),
                copyBankName = view.findViewById(R.id.copyForBankName),
                copyAccountNumber = view.findViewById(R.id.copyForAccountNumber),
                copyIFSC = view.findViewById(R.id.copyForIFSC),
                copyAccountType = view.findViewById(R.id.copyForAccountType);

        // The second argument tells each listener which field its icon belongs to: 0 account name,
        // 1 bank name, 2 account number, 3 IFSC, 4 account type.
        copyAccountName.setOnClickListener(new CopyClickListener(this, 0));
        copyBankName.setOnClickListener(new CopyClickListener(this, 1));
        copyAccountNumber.setOnClickListener(new CopyClickListener(this, 2));
        copyIFSC.setOnClickListener(new CopyClickListener(this, 3));
        copyAccountType.setOnClickListener(new CopyClickListener(this, 4));

        accountNameText.setText(bankAccount.getBank_account_name());
        bankNameText.setText(bankAccount.getBank_name());
        accountNumberText.setText(bankAccount.getBank_account_number());
        ifscCodeText.setText(bankAccount.getBank_ifsc_code());
        accountTypeText.setText(bankAccount.getBank_account_type());
    }

    /**
     * Show toast
     */
    public final void showToast() {
        if(getActivity()!=null) {
            int[] location = new int[2];
            location[0] = 0;
            location[1] = 0;
            // Fills location with the layout's on-screen x and y; only y is used.
            bankDetailsLayout.getLocationOnScreen(location);
            int yAxis = location[1];
            // Screen y of the layout's bottom edge, for example a top at 200 px plus a height of
            // 300 px gives 500.
            int totalHeight = yAxis + bankDetailsLayout.getHeight();

            // A toast that is still on screen is not shown again
            if(toast!=null && Objects.requireNonNull(toast.getView()).getWindowVisibility()==View.VISIBLE) {
                return;
            }

            LayoutInflater inflater = getLayoutInflater();
            // The custom layout is inflated with the activity's custom_toast_container as parent.
            View layout = inflater.inflate(R.layout.custom_toast,
                    getActivity().findViewById(R.id.custom_toast_container));

            toast = new Toast(getActivity());
            // With Gravity.TOP the offset is measured from the top of the screen; in the example
            // above the toast starts at y 436, 64 px above the layout's bottom edge.
            toast.setGravity(Gravity.TOP, 0, totalHeight - 64);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
