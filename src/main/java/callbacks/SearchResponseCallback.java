package callbacks;

import android.view.View;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SearchGiftVouchers;
import com.norvotor.unocoinwallet.responses.shop.VoucherBrandResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to one page of the voucher search (kind 4): the brands are added under the ones shown,
 * paging goes on while pages are left, and "no results" shows when the list stays empty. A
 * cancelled request (the text changed) leaves the list alone.
 */
public final class SearchResponseCallback implements Callback {
    public final SearchGiftVouchers activity;
    public final int kind;

    public SearchResponseCallback(SearchGiftVouchers activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        SearchGiftVouchers vouchers = this.activity;
        int code = response.raw().code();
        if ((code == 200 || code == 201) && response.body() != null) {
            VoucherBrandResponse page = (VoucherBrandResponse) response.body();
            if (page.getData() != null) {
                int start = vouchers.vouchers.size();
                vouchers.vouchers.addAll(page.getData());
                vouchers.voucherAdapter.notifyItemRangeInserted(start, page.getData().size());
            }
            vouchers.loadMore = page.getCurrent_page() != null && page.getLast_page() != null && page.getCurrent_page() < page.getLast_page();
            vouchers.noResultsText.setVisibility(vouchers.vouchers.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        if (vouchers.handleErrorResponse(code, response.errorBody())) {
            vouchers.showErrorSnackbar(vouchers.getResources().getString(R.string.somethingWentWrong_error));
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        if (!call.isCanceled()) {
            this.activity.showErrorSnackbar(this.activity.getResources().getString(R.string.somethingWentWrong_error));
        }
    }
}
