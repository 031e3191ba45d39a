/*
 * Handles Retrofit responses for a loan detail screen in one of two modes fixed at construction.
 * Mode 0 receives a page of loan transactions: it hides the loader, appends the rows to the
 * activity's list and adapter, and records whether more pages remain. Any other mode receives loan
 * details and sets the paying-coin label, the balance text and the withdraw button state. Both
 * modes pass the status code and error body to the activity's handleErrorResponse and continue
 * only when it returns true.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;

import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailTransactionResponse;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;

import java.util.ArrayList;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class LoanDetailCallback implements retrofit2.Callback {

	public final LoanDetailActivity activity;

	public final int mode;

	public LoanDetailCallback(LoanDetailActivity activity, final int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	private final void ignoreFailure(retrofit2.Call call, Throwable e) {}

	@Override
	public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
		switch (mode) {
			case 0: {
				activity.loaderIcon.setVisibility(View.GONE);
				Response response = result.raw();
				Headers headers = response.headers();
				Integer code = response.code();
				ResponseBody errorBody = result.errorBody();
				// When handleErrorResponse returns false, nothing else happens beyond the loader
				// already being hidden.
				if (activity.handleErrorResponse(code, errorBody)) {
					int statusCode = response.code();
					if (statusCode == 200 || statusCode == 201) {
						if (headers.get("tz") != null) {
							activity.getPrefs().putString("time_zone", headers.get("tz"));
						}
						Object data = result.body();
						LoanDetailTransactionResponse loanDetailTransactionResponse = (LoanDetailTransactionResponse) data;
						ArrayList transactionList = activity.transactionList;
						// Page 1 is a fresh load, so rows already shown are cleared and their
						// removal reported before the new page is appended; later pages are only
						// appended.
						if (activity.pageNumber == 1 && !transactionList.isEmpty()) {
							int size = transactionList.size();
							transactionList.clear();
							activity.transactionAdapter.notifyItemRangeRemoved(0, size);
						}
						transactionList.addAll(loanDetailTransactionResponse.getData());
						// The inserted range starts at the old list size: 20 existing rows plus a
						// page of 10 gives size 30, so start 30 - 10 = 20 and count 10.
						activity.transactionAdapter.notifyItemRangeInserted(transactionList.size() - loanDetailTransactionResponse.getData().size(), loanDetailTransactionResponse.getData().size());
						// An empty page ends paging, so paging stops only after a request returns
						// no rows.
						activity.hasMorePages = !loanDetailTransactionResponse.getData().isEmpty();
					} else {
						try {
							// An unreadable body or a missing error.message key throws, which
							// falls back to the generic snackbar.
							JSONObject data_json = new JSONObject(errorBody.string());
							activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), data_json.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
						} catch (Exception ignored) {
							activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
						}
					}
				}
				break;
			}
			default: {
				Response response = result.raw();
				Object data = result.body();
				Integer code = response.code();
				ResponseBody errorBody = result.errorBody();
				if (activity.handleErrorResponse(code, errorBody)) {
					int statusCode = response.code();
					if (statusCode == 200 || statusCode == 201) {
						LoanDetailsResponse loanDetailsResponse = (LoanDetailsResponse) data;
						activity.loanPayingCoinTV.setText(Html.fromHtml(activity.getResources().getString(R.string.staticPayingCoin) + " " + loanDetailsResponse.getLoanDetails().getPayingCoin()));
						double amountInLoanAccount = Double.parseDouble(loanDetailsResponse.getLoanDetails().getAmountInLoanAccount());
						// The withdraw button is enabled and highlighted only for a strictly
						// positive amount; zero or negative disables it. A non-numeric amount
						// string makes parseDouble throw NumberFormatException out of onResponse.
						if (amountInLoanAccount > 0) {
							activity.withdrawButton.setBackgroundResource(R.drawable.selected_right_rounded);
							activity.withdrawButton.setEnabled(true);
						} else {
							activity.withdrawButton.setBackgroundResource(R.drawable.deselected_right_rounded_non_highlighted);
							activity.withdrawButton.setEnabled(false);
						}
						activity.balanceOfCoinTV.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(activity.fiatScale, Double.parseDouble(loanDetailsResponse.getLoanDetails().getAmountInLoanAccount()), loanDetailsResponse.getLoanDetails().getPayingCoin(), activity.fiatCode)));
					}
				}
			}
		}
	}

	@Override
	public final void onFailure(retrofit2.Call call, Throwable e) {
		switch (mode) {
			// Only mode 0 reacts to a network failure; other modes ignore it.
			case 0: {
				activity.loaderIcon.setVisibility(View.GONE);
				activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
			}
		}
	}
}
