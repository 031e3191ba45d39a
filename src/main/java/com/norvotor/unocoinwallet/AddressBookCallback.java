/*
 * Handles the Retrofit result of an address book request in two modes: mode 0 takes in a page of
 * saved addresses, and any other mode handles removing the entry at selectedIndex. Each path first
 * hides the loader, then lets handleErrorResponse decide whether to go on; only when it returns
 * true is the status code examined. On 200 or 201 the screen's addressList and addressAdapter are
 * changed together, so adapter positions keep matching list indexes. Any other status shows the
 * server's error.message, or a generic message when that cannot be read. In mode 0, a failed load
 * also steps the shared page counter back when filterEnabled is false.
 */
package com.norvotor.unocoinwallet;

import android.view.View;

import com.norvotor.unocoinwallet.responses.address_book.AddressBookResponseModel;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class AddressBookCallback implements retrofit2.Callback {
    /**
     * 0 selects the page-load handling; every other value selects the removal handling, in both
     * onResponse and onFailure.
     */
    public final int mode;
    public final AddressBook addressBook;

    public AddressBookCallback(AddressBook addressBook, int mode) {
        this.mode = mode;
        this.addressBook = addressBook;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (this.mode) {
            case 0:
                AddressBook addressBook = this.addressBook;
                addressBook.loaderView.setVisibility(View.GONE);
                // Pull-to-refresh is switched back on once the load has finished, whatever its
                // outcome.
                addressBook.refreshLayout.setEnabled(true);
                Response response = result.raw();
                int statusCode = response.code();
                Integer valueOf = response.code();
                ResponseBody errorBody = result.errorBody();
                // When this returns false the callback stops here, with no list change and no
                // message of its own.
                if (addressBook.handleErrorResponse(valueOf, errorBody)) {
                    if (statusCode == 200 || statusCode == 201) {
                        AddressBookResponseModel addressBookResponse = (AddressBookResponseModel) result.body();
                        ArrayList arrayList = addressBook.addressList;
                        // A non-empty list gets the new page appended; the inserted range starts
                        // at the new size minus the page size, e.g. 10 existing and 5 new give
                        // size 15, so rows 10 to 14 are announced.
                        if (!arrayList.isEmpty()) {
                            arrayList.addAll(addressBookResponse.getData());
                            addressBook.addressAdapter.notifyItemRangeInserted(arrayList.size() - addressBookResponse.getData().size(), addressBookResponse.getData().size());
                        }
                        // This is still true only when the list was empty before this response,
                        // since the append above is skipped for an empty list.
                        if (arrayList.isEmpty()) {
                            if (addressBookResponse.getData().isEmpty()) {
                                addressBook.messageText.setVisibility(View.VISIBLE);
                                // The "ALL" filter uses a fixed message; any other coin uses the
                                // plural resource with quantity 1 and the coin name as the format
                                // argument.
                                String noAddress2 = addressBook.selectedCoin.equals("ALL")
                                        ? addressBook.getResources().getString(R.string.staticMsgForNoAddress)
                                        : addressBook.getResources().getQuantityString(R.plurals.NoAddressInBook, 1, addressBook.selectedCoin);
                                addressBook.messageText.setText(noAddress2);
                            } else {
                                arrayList.addAll(addressBookResponse.getData());
                                // All rows are new here, so the insertion starts at 0 and covers
                                // the whole list.
                                addressBook.addressAdapter.notifyItemRangeInserted(0, arrayList.size());
                                addressBook.messageText.setVisibility(View.GONE);
                            }
                        }
                        addressBook.filterEnabled = true;
                        return;
                    }
                    // On a non-success status with filterEnabled false, page goes back by one and
                    // the flag is restored, the same reset onFailure performs.
                    if (!addressBook.filterEnabled) {
                        addressBook.page--;
                        addressBook.filterEnabled = true;
                    }
                    try {
                        // The error body is expected to hold an "error" object with a "message"
                        // string; a missing body or any other shape ends in the catch below.
                        JSONObject errorObj = new JSONObject(errorBody.string());
                        addressBook.showErrorDialog(R.drawable.ic_notification_message, addressBook.getResources().getString(R.string.app_name), errorObj.getJSONObject("error").getString("message"), addressBook.getResources().getString(R.string.btnOk));
                        // pendingAction records the status only after the dialog has been shown,
                        // so it stays untouched when the body cannot be parsed.
                        addressBook.pendingAction = statusCode;
                        return;
                    } catch (Exception e) {
                        addressBook.showErrorSnackbar(addressBook.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
                return;
            default:
                AddressBook addressBook2 = this.addressBook;
                addressBook2.loaderView.setVisibility(View.GONE);
                Response response2 = result.raw();
                Integer valueOf2 = response2.code();
                ResponseBody errorBody2 = result.errorBody();
                if (addressBook2.handleErrorResponse(valueOf2, errorBody2)) {
                    int statusCode2 = response2.code();
                    if (statusCode2 == 200 || statusCode2 == 201) {
                        addressBook2.showSuccessSnackbar(addressBook2.getResources().getString(R.string.staticContactRemovedMsg));
                        // The row is removed from the list before the adapter is told, both at
                        // selectedIndex, which must still point at the deleted entry.
                        addressBook2.addressList.remove(addressBook2.selectedIndex);
                        addressBook2.addressAdapter.notifyItemRemoved(addressBook2.selectedIndex);
                        return;
                    }
                    try {
                        // In removal mode the server's message appears as a snackbar rather than a
                        // dialog.
                        addressBook2.showErrorSnackbar(new JSONObject(errorBody2.string()).getJSONObject("error").getString("message"));
                        return;
                    } catch (Exception e2) {
                        addressBook2.showErrorSnackbar(addressBook2.getResources().getString(R.string.somethingWentWrong_error));
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable th) {
        switch (mode) {
            case 0:
                AddressBook addressBook = this.addressBook;
                addressBook.loaderView.setVisibility(View.GONE);
                addressBook.refreshLayout.setEnabled(true);
                // A network failure during a page load resets page and filterEnabled just as a
                // non-success status does.
                if (!addressBook.filterEnabled) {
                    addressBook.page--;
                    addressBook.filterEnabled = true;
                }
                addressBook.showErrorSnackbar(addressBook.getResources().getString(R.string.server_error));
                return;
            default:
                AddressBook addressBook2 = this.addressBook;
                addressBook2.loaderView.setVisibility(View.GONE);
                addressBook2.showErrorSnackbar(addressBook2.getResources().getString(R.string.server_error));
                return;
        }
    }
}
