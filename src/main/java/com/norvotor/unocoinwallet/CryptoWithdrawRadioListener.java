package com.norvotor.unocoinwallet;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class CryptoWithdrawRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final CryptoWithdrawActivity activity;

    public CryptoWithdrawRadioListener(CryptoWithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Look up the checked button in the activity's fee radio group
        RadioButton checkedRadioButton = activity.radioGroup.findViewById(checkedId);
        // Store the tag of the checked button
        activity.feeHint = checkedRadioButton.getTag().toString();
    }
}
