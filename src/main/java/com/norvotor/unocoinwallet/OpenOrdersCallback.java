/*
 * Handles the replies to the open-orders screen's network calls in one of two modes, chosen by
 * type at construction: 0 loads the order list, and any other value handles a cancel request. Both
 * modes hide loaderIcon first. The list mode also re-enables swipeContainer, and the cancel mode
 * clears FLAG_NOT_TOUCHABLE on the window to lift the touch block. The list mode rewrites the
 * activity's orders list in place and reports each removed and inserted range to activity.adapter,
 * so the list and the adapter stay in step. The cancel mode shows the outcome in a dialog or
 * snackbar, records the status code in pendingAction when a message is shown, and reports each
 * outcome through trackCancelEvent.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.OpenOrdersResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public final class OpenOrdersCallback implements Callback {
  /**
   * Selects the handling mode: 0 is the order-list load, and every other value takes the cancel
   * branch in both callbacks.
   */
  public final int type;
  public final AllOpenOrdersActivity activity;

  public OpenOrdersCallback(
      AllOpenOrdersActivity activity,
      int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override  // Callback
  public void onFailure(Call call, Throwable error) {
    switch(this.type) {
      case 0: {
        // Re-enabling swipeContainer after a failed load lets the swipe gesture work again.
        this.activity.loaderIcon.setVisibility(View.GONE);
        this.activity.swipeContainer.setEnabled(true);
        AllOpenOrdersActivity activity = this.activity;
        activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
        return;
      }
      default: {
        AllOpenOrdersActivity activity = this.activity;
        activity.loaderIcon.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.showErrorSnackbar(
            activity.getResources().getString(R.string.server_error));
        // A transport failure has no HTTP status, so the event is logged with 500 and the generic
        // error text in upper case.
        AllOpenOrdersActivity.trackCancelEvent(
            activity, 500,
            activity.getResources().getString(R.string.somethingWentWrong_error).toUpperCase());
      }
    }
  }

  @Override  // Callback
  public void onResponse(Call call, Response result) {
    switch(this.type) {
      case 0: {
        AllOpenOrdersActivity activity = this.activity;
        ArrayList orders = activity.orders;
        activity.loaderIcon.setVisibility(View.GONE);
        activity.swipeContainer.setEnabled(true);
        // The rest of the list handling runs only when handleErrorResponse returns true for this
        // status and error body. When it returns false, the existing rows stay as they are.
        if(activity.handleErrorResponse(
               result.raw().code(), result.errorBody())) {
          int code = result.raw().code();
          // Only 200 and 201 count as success. Every other code empties the list before reporting.
          if(code != 200 && code != 201) {
            // The count is read before clear() because notifyItemRangeRemoved receives the old size. After
            // clearing it would be 0.
            int size = orders.size();
            orders.clear();
            activity.adapter.notifyItemRangeRemoved(0, size);
            // A 403 shows noContentLayout with no error message. Other failures show the server's
            // error.message or the generic text.
            if(code == 403) {
              activity.noContentLayout.setVisibility(View.VISIBLE);
              return;
            }
            try {
              // Reads the message from a body shaped like {"error":{"message":...}}. A body
              // without that path, or one that cannot be read, falls to the catch and the generic
              // text.
              activity.showErrorSnackbar(
                  new JSONObject(result.errorBody().string())
                      .getJSONObject("error")
                      .getString("message"));
            }
            catch(Exception e) {
              activity.showErrorSnackbar(
                  activity.getResources().getString(R.string.somethingWentWrong_error));
            }
            return;
          }
          OpenOrdersResponse response = (OpenOrdersResponse)result.body();
          // The old rows are cleared only when there are some, so notifyItemRangeRemoved is never called with 0
          // here.
          if(!orders.isEmpty()) {
            int size = orders.size();
            orders.clear();
            activity.adapter.notifyItemRangeRemoved(0, size);
          }
          // Flattens the grouped reply into one row per transaction, in group order. For groups of
          // 2 and 6 transactions this adds 8 rows. Rows 0 and 2 get showHeader, and showViewAll is
          // false on the first two rows and true on all six rows of the second group, because the
          // flag depends on the group size, not on the row.
          for(int groupIndex = 0; groupIndex < response.getOpen_orders().size(); ++groupIndex) {
            for(int index = 0; index < response.getOpen_orders()
                                     .get(groupIndex)
                                     .getTransactions()
                                     .size(); ++index) {
              // The threshold is inclusive, so a group of exactly 5 transactions already sets
              // showViewAll on each of its rows.
              boolean showViewAll = response.getOpen_orders()
                               .get(groupIndex)
                               .getTransactions()
                               .size() >= 5;
              ExchangeOrderItem item = new ExchangeOrderItem();
              item.setShowHeader(index == 0);
              item.setId(response.getOpen_orders()
                                           .get(groupIndex)
                                           .getTransactions()
                                           .get(index)
                                           .getId());
              item.setCoin(response.getOpen_orders()
                                             .get(groupIndex)
                                             .getTransactions()
                                             .get(index)
                                             .getCoin());
              item.setVolume(response.getOpen_orders()
                                               .get(groupIndex)
                                               .getTransactions()
                                               .get(index)
                                               .getVolume());
              item.setCreated_at(response.getOpen_orders()
                                                   .get(groupIndex)
                                                   .getTransactions()
                                                   .get(index)
                                                   .getCreated_at());
              item.setRate(response.getOpen_orders()
                                             .get(groupIndex)
                                             .getTransactions()
                                             .get(index)
                                             .getRate());
              item.setTotal_amount(response.getOpen_orders()
                                                     .get(groupIndex)
                                                     .getTransactions()
                                                     .get(index)
                                                     .getTotal_amount());
              item.setOrder_type(response.getOpen_orders()
                                                   .get(groupIndex)
                                                   .getTransactions()
                                                   .get(index)
                                                   .getOrder_type());
              item.setCurrent_amount(response.getOpen_orders()
                                                       .get(groupIndex)
                                                       .getTransactions()
                                                       .get(index)
                                                       .getCurrent_amount());
              item.setLocked_charges(response.getOpen_orders()
                                                       .get(groupIndex)
                                                       .getTransactions()
                                                       .get(index)
                                                       .getLocked_charges());
              item.setBase_coin(response.getOpen_orders()
                                                  .get(groupIndex)
                                                  .getTransactions()
                                                  .get(index)
                                                  .getBase_coin());
              item.setAdvance_order_type(response.getOpen_orders()
                                                           .get(groupIndex)
                                                           .getTransactions()
                                                           .get(index)
                                                           .getAdvance_order_type());
              item.setTrigger_price(response.getOpen_orders()
                                                      .get(groupIndex)
                                                      .getTransactions()
                                                      .get(index)
                                                      .getTrigger_price());
              // A null placedBy becomes 0, so the item never holds null for it. advanced_parent_id
              // gets the same treatment below.
              if(response.getOpen_orders().get(groupIndex).getTransactions()
                     .get(index).getPlacedBy() == null) {
                item.setPlacedBy(0);
              }
              else {
                item.setPlacedBy(
                    response.getOpen_orders().get(groupIndex).getTransactions()
                        .get(
                            index).getPlacedBy());
              }
              if(response.getOpen_orders().get(groupIndex).getTransactions().get(
                     index).getAdvanced_parent_id() == null) {
                item.setAdvanced_parent_id(0);
              }
              else {
                item.setAdvanced_parent_id(
                    response.getOpen_orders().get(groupIndex).getTransactions()
                        .get(
                            index).getAdvanced_parent_id());
              }
              item.setShowViewAll(showViewAll);
              orders.add(item);
            }
          }
          // notifyItemRangeInserted is called once with 0 and the new row count, after every row has been added.
          activity.adapter.notifyItemRangeInserted(0, orders.size());
        }
        break;
      }
      default: {
        AllOpenOrdersActivity activity = this.activity;
        activity.loaderIcon.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // For the cancel reply, handleErrorResponse must return true before any dialog or event is
        // produced. When it returns false, only the loader and the touch block have been cleared.
        if(activity.handleErrorResponse(
               result.raw().code(), result.errorBody())) {
          int code = result.raw().code();
          if(code == 200 || code == 201) {
            // On success, the server's message is shown with the check-mark icon and the app name
            // as title. The code, 200 or 201, is then saved in pendingAction and sent with the
            // event.
            String message = ((GenericResponse)result.body()).getMessage();
            activity.showErrorDialog(
                R.drawable.ic_baseline_check_circle, activity.getResources().getString(
                                R.string.app_name),
                message, activity.getResources().getString(R.string.btnOk));
            activity.pendingAction = code;
            AllOpenOrdersActivity.trackCancelEvent(
                activity, code, message);
          }
          else if(code == 422) {
            try {
              // A 422 is read from the validation shape error.errors.orderid, and its first entry
              // is shown. A body without that path falls to the catch and the generic snackbar.
              String message = new JSONObject(result.errorBody().string())
                              .getJSONObject("error")
                              .getJSONObject("errors")
                              .getJSONArray("orderid")
                              .getString(0);
              activity.showErrorDialog(
                  R.drawable.ic_notification_message, activity.getResources().getString(
                                  R.string.app_name),
                  message, activity.getResources().getString(R.string.btnOk));
              activity.pendingAction = code;
              AllOpenOrdersActivity.trackCancelEvent(
                  activity, code, message);
            }
            catch(Exception e) {
              activity.showErrorSnackbar(
                  activity.getResources().getString(R.string.somethingWentWrong_error));
              // This path leaves pendingAction unchanged, so the event carries whatever code it
              // held before.
              AllOpenOrdersActivity.trackCancelEvent(
                  activity, activity.pendingAction,
                  activity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          else {
            try {
              // Any other code expects the error.message shape used in the list mode and shows it
              // in a dialog with the message icon.
              String message = new JSONObject(result.errorBody().string())
                              .getJSONObject("error")
                              .getString("message");
              activity.showErrorDialog(
                  R.drawable.ic_notification_message,
                  activity.getResources().getString(R.string.app_name), message,
                  activity.getResources().getString(R.string.btnOk));
              activity.pendingAction = code;
              AllOpenOrdersActivity.trackCancelEvent(
                  activity, code, message);
            }
            catch(Exception e) {
              activity.showErrorSnackbar(
                  activity.getResources().getString(R.string.somethingWentWrong_error));
              AllOpenOrdersActivity.trackCancelEvent(
                  activity, activity.pendingAction,
                  activity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
        break;
      }
    }
  }
}
