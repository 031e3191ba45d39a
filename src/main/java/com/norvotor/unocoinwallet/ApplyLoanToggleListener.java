/*
 * Switch handler for the loan application screen, where action picks which toggle it serves: 0
 * flips the loan currency between INR and the selected lending's coin, and any other value flips
 * repayment between FLEXI and EMI. Every change first calls resetLoanForm on the shared ApplyLoan
 * instance and then writes that screen's fields and views directly. The repayment branch also
 * rewrites the interest and fee labels from the selected lending's loan details.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;

import android.view.View;
import com.norvotor.unocoinwallet.responses.lending.LoanDetail;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;

public final class ApplyLoanToggleListener implements OnToggledListener {
    /**
     * Fixed for the listener's life; 0 is the currency toggle, and every other value is the
     * repayment toggle.
     */
    public final int action;
    public final ApplyLoan applyLoanScreen;

    public ApplyLoanToggleListener(ApplyLoan applyLoan, int action) {
        this.action = action;
        this.applyLoanScreen = applyLoan;
    }

    @Override
    public final void onSwitched(ToggleableView toggleableView, boolean checked) {
        int action = this.action;
        int i = 0;
        ApplyLoan applyLoan = this.applyLoanScreen;
        switch (action) {
            case 0:
                int defaultCode = ApplyLoan.DEFAULT_CODE;
                // resetLoanForm runs before the checked test, so it takes effect whichever way the
                // switch moved.
                applyLoan.resetLoanForm();
                if (checked) {
                    // Checked means amounts are in INR and the LTV description is shown; unchecked
                    // takes the coin of selectedLending and hides the description.
                    applyLoan.tempText = "INR";
                    applyLoan.ltvDescText.setVisibility(View.VISIBLE);
                    return;
                }
                applyLoan.tempText = applyLoan.selectedLending.getCoin();
                applyLoan.ltvDescText.setVisibility(View.GONE);
                return;
            default:
                int loanCode = ApplyLoan.DEFAULT_CODE;
                applyLoan.resetLoanForm();
                // With no lending selected, only resetLoanForm takes effect: repaymentType, the
                // EMI inputs and the rate labels are left as they were.
                if (applyLoan.selectedLending != null) {
                    if (checked) {
                        // Both branches clear repayDay, emiAmount and the two inputs, so EMI
                        // values typed earlier do not survive a switch of type; only FLEXI hides
                        // the EMI layout.
                        applyLoan.repaymentType = "FLEXI";
                        applyLoan.repayDay = "";
                        applyLoan.emiAmount = "";
                        applyLoan.emiCountInput.setText("");
                        applyLoan.repayDayInput.setText("");
                        applyLoan.emiLayout.setVisibility(View.GONE);
                    } else {
                        applyLoan.repaymentType = "EMI";
                        applyLoan.repayDay = "";
                        applyLoan.emiAmount = "";
                        applyLoan.emiCountInput.setText("");
                        applyLoan.repayDayInput.setText("");
                        applyLoan.emiLayout.setVisibility(View.VISIBLE);
                    }
                    // Show the rates of the loan detail matching the chosen repayment type
                    for (; i < applyLoan.selectedLending.getLoanDetails().size(); i++) {
                        // The match against "EMI" or "FLEXI" is exact and case-sensitive, and
                        // every matching entry rewrites the views, so the last match wins; with no
                        // match the labels keep their old text.
                        if (applyLoan.selectedLending.getLoanDetails().get(i).getLoanType().equals(applyLoan.repaymentType)) {
                            // EMI pairs the interest rate with the late fee rate, and FLEXI pairs
                            // it with the processing fee; an interest rate of 12 is shown as
                            // "12%".
                            if (applyLoan.repaymentType.equals("EMI")) {
                                applyLoan.interestLabel.setText(Html.fromHtml(applyLoan.getResources().getString(R.string.staticInterestRateLbl)));
                                applyLoan.feeLabel.setText(Html.fromHtml(applyLoan.getResources().getString(R.string.staticLateFeeLbl)));
                                applyLoan.interestRateView.setText(Html.fromHtml(applyLoan.selectedLending.getLoanDetails().get(i).getInterestRate() + "%"));
                                applyLoan.feeRateView.setText(Html.fromHtml(applyLoan.selectedLending.getLoanDetails().get(i).getLateFeeRate() + "%"));
                            } else {
                                applyLoan.interestLabel.setText(Html.fromHtml(applyLoan.getResources().getString(R.string.staticInterestRateLbl)));
                                applyLoan.feeLabel.setText(Html.fromHtml(applyLoan.getResources().getString(R.string.staticProcessingFee)));
                                applyLoan.interestRateView.setText(Html.fromHtml(applyLoan.selectedLending.getLoanDetails().get(i).getInterestRate() + "%"));
                                applyLoan.feeRateView.setText(Html.fromHtml(applyLoan.selectedLending.getLoanDetails().get(i).getProcessingFee() + "%"));
                            }
                        }
                    }
                }
                return;
        }
    }
}
