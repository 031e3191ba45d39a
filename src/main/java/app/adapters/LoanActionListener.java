/*
 * Handles taps on a loan row by opening one of three loan screens from whichever activity hosts
 * the LoanAdapter. The kind code fixed at construction picks the target screen, and the adapter's
 * fiatDecimals picks the host: 0 means MyLoans, anything else means ApplyLoan. Both hosts fill the
 * same four extras, "fiat", "scale", "baseScale" and "loan_info", so each target screen reads the
 * same keys whichever host launched it.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.norvotor.unocoinwallet.ApplyLoan;
import com.norvotor.unocoinwallet.LoanDetailActivity;
import com.norvotor.unocoinwallet.MyLoans;
import com.norvotor.unocoinwallet.PayLoanInstallment;
import com.norvotor.unocoinwallet.PreCloseLoan;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;

public final class LoanActionListener implements View.OnClickListener {
    // 0: pay installment, 1: pre-close, otherwise: loan details
    public final int kind;
    /**
     * The host activity and fiatDecimals are read from the adapter at click time, not at
     * construction, so a later change to either applies on the next tap.
     */
    public final LoanAdapter host;
    /**
     * The row's data, passed unchanged as the "loan_info" extra.
     */
    public final LoanData loan;

    /**
     * The int is the kind code; any value other than 0 or 1 opens loan details.
     */
    public LoanActionListener(LoanAdapter loanAdapter, LoanData loanData, int i) {
        this.kind = i;
        this.host = loanAdapter;
        this.loan = loanData;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        LoanData loanData = this.loan;
        LoanAdapter loanAdapter = this.host;
        switch (i) {
            case 0:
                // With fiatDecimals 0 the host must be a MyLoans, or the cast throws
                // ClassCastException; the same check guards each of the three cases.
                if (loanAdapter.fiatDecimals == 0) {
                    MyLoans myLoans = (MyLoans) loanAdapter.activity;
                    myLoans.vibrate();
                    // In every branch the "goingToOtherActivity" flag is written to the host's
                    // preferences before the launch.
                    myLoans.getPrefs().putString("goingToOtherActivity", "1");
                    Intent payIntent = new Intent(myLoans, PayLoanInstallment.class);
                    payIntent.putExtra("fiat", myLoans.fiatCurrency);
                    payIntent.putExtra("scale", myLoans.scale);
                    payIntent.putExtra("baseScale", myLoans.baseScale);
                    payIntent.putExtra("loan_info", loanData);
                    // Each branch returns right after its launch, so a tap opens exactly one
                    // screen.
                    myLoans.activityLauncher.launch(payIntent);
                    return;
                }
                // Any nonzero fiatDecimals takes the ApplyLoan path, which puts its fiat,
                // loanScale and collateralScale fields under the same keys that MyLoans fills from
                // fiatCurrency, scale and baseScale.
                ApplyLoan applyLoan = (ApplyLoan) loanAdapter.activity;
                applyLoan.vibrate();
                applyLoan.session.putString("goingToOtherActivity", "1");
                Intent applyPayIntent = new Intent(applyLoan, PayLoanInstallment.class);
                applyPayIntent.putExtra("fiat", applyLoan.fiat);
                applyPayIntent.putExtra("scale", applyLoan.loanScale);
                applyPayIntent.putExtra("baseScale", applyLoan.collateralScale);
                applyPayIntent.putExtra("loan_info", loanData);
                applyLoan.activityLauncher.launch(applyPayIntent);
                return;
            case 1:
                if (loanAdapter.fiatDecimals == 0) {
                    MyLoans closingLoans = (MyLoans) loanAdapter.activity;
                    closingLoans.vibrate();
                    closingLoans.getPrefs().putString("goingToOtherActivity", "1");
                    // Same steps as kind 0, with PreCloseLoan as the target.
                    Intent preCloseIntent = new Intent(closingLoans, PreCloseLoan.class);
                    preCloseIntent.putExtra("fiat", closingLoans.fiatCurrency);
                    preCloseIntent.putExtra("loan_info", loanData);
                    preCloseIntent.putExtra("scale", closingLoans.scale);
                    preCloseIntent.putExtra("baseScale", closingLoans.baseScale);
                    closingLoans.activityLauncher.launch(preCloseIntent);
                    return;
                }
                ApplyLoan closingApplyLoan = (ApplyLoan) loanAdapter.activity;
                closingApplyLoan.vibrate();
                closingApplyLoan.session.putString("goingToOtherActivity", "1");
                Intent applyPreCloseIntent = new Intent(closingApplyLoan, PreCloseLoan.class);
                applyPreCloseIntent.putExtra("fiat", closingApplyLoan.fiat);
                applyPreCloseIntent.putExtra("loan_info", loanData);
                applyPreCloseIntent.putExtra("scale", closingApplyLoan.loanScale);
                applyPreCloseIntent.putExtra("baseScale", closingApplyLoan.collateralScale);
                closingApplyLoan.activityLauncher.launch(applyPreCloseIntent);
                return;
            default:
                if (loanAdapter.fiatDecimals == 0) {
                    MyLoans detailLoans = (MyLoans) loanAdapter.activity;
                    detailLoans.vibrate();
                    detailLoans.getPrefs().putString("goingToOtherActivity", "1");
                    // Default kind: same steps, with LoanDetailActivity as the target.
                    Intent detailIntent = new Intent(detailLoans, LoanDetailActivity.class);
                    detailIntent.putExtra("fiat", detailLoans.fiatCurrency);
                    detailIntent.putExtra("scale", detailLoans.scale);
                    detailIntent.putExtra("baseScale", detailLoans.baseScale);
                    detailIntent.putExtra("loan_info", loanData);
                    detailLoans.activityLauncher.launch(detailIntent);
                    return;
                }
                ApplyLoan detailApplyLoan = (ApplyLoan) loanAdapter.activity;
                detailApplyLoan.vibrate();
                detailApplyLoan.session.putString("goingToOtherActivity", "1");
                Intent applyDetailIntent = new Intent(detailApplyLoan, LoanDetailActivity.class);
                applyDetailIntent.putExtra("fiat", detailApplyLoan.fiat);
                applyDetailIntent.putExtra("scale", detailApplyLoan.loanScale);
                applyDetailIntent.putExtra("baseScale", detailApplyLoan.collateralScale);
                applyDetailIntent.putExtra("loan_info", loanData);
                detailApplyLoan.activityLauncher.launch(applyDetailIntent);
                return;
        }
    }
}
