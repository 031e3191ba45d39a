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

public final class LoanDetailCallback implements xk.g_2 {

	public final LoanDetailActivity activity;

	public final int mode;

	public LoanDetailCallback(LoanDetailActivity activity, final int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	private final void ignoreFailure(xk.d_2 call, Throwable e) {}

	@Override
	public final void m(xk.d_2 call, xk.s0_2 result) {
		switch (mode) {
			case 0: {
				activity.loaderIcon.setVisibility(View.GONE);
				Response response = result.a;
				Headers headers = response.f;
				Integer code = response.d;
				ResponseBody errorBody = result.c;
				if (activity.handleErrorResponse(code, errorBody)) {
					int statusCode = response.d;
					if (statusCode == 200 || statusCode == 201) {
						if (headers.a("tz") != null) {
							activity.sessionStore.putString("time_zone", headers.a("tz"));
						}
						Object data = result.b;
						LoanDetailTransactionResponse loanDetailTransactionResponse = (LoanDetailTransactionResponse) data;
						ArrayList transactionList = activity.transactionList;
						if (activity.pageNumber == 1 && !transactionList.isEmpty()) {
							int size = transactionList.size();
							transactionList.clear();
							activity.transactionAdapter.notifyRemoved(size);
						}
						transactionList.addAll(loanDetailTransactionResponse.getData());
						activity.transactionAdapter.notifyInserted(transactionList.size(), loanDetailTransactionResponse.getData().size());
						activity.hasMorePages = true;
					} else {
						try {
							JSONObject data_json = new JSONObject(errorBody.u());
							activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), data_json.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
						} catch (Exception ignored) {
							activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
						}
					}
				}
				break;
			}
			default: {
				Response response = result.a;
				Object data = result.b;
				Integer code = response.d;
				ResponseBody errorBody = result.c;
				if (activity.handleErrorResponse(code, errorBody)) {
					int statusCode = response.d;
					if (statusCode == 200 || statusCode == 201) {
						LoanDetailsResponse loanDetailsResponse = (LoanDetailsResponse) data;
						activity.loanPayingCoinTV.setText(Html.fromHtml(activity.getResources().getString(R.string.staticPayingCoin) + " " + loanDetailsResponse.getLoanDetails().getPayingCoin()));
						double amountInLoanAccount = Double.parseDouble(loanDetailsResponse.getLoanDetails().getAmountInLoanAccount());
						if (amountInLoanAccount > 0) {
							activity.withdrawButton.setBackgroundResource(R.drawable.selected_right_rounded);
							activity.withdrawButton.setEnabled(true);
						} else {
							activity.withdrawButton.setBackgroundResource(R.drawable.deselected_right_rounded_non_highlighted);
							activity.withdrawButton.setEnabled(false);
						}
						activity.balanceOfCoinTV.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.x1_2.D(activity.fiatScale, Double.parseDouble(loanDetailsResponse.getLoanDetails().getAmountInLoanAccount()), loanDetailsResponse.getLoanDetails().getPayingCoin(), activity.fiatCode)));
					}
				}
			}
		}
	}

	@Override
	public final void p(xk.d_2 call, Throwable e) {
		switch (mode) {
			case 0: {
				activity.loaderIcon.setVisibility(View.GONE);
				activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
			}
		}
	}
}
