/*
 * Serves as one click listener for many list rows, dialogs and buttons across the app's screens.
 * The constructor stores three untyped objects and a kind number. onClick switches on kind and
 * casts those objects to the screen, row data and view holder or dialog that the case needs. Most
 * cases do one of two things. Some store the tapped row's id and position on the owning screen and
 * then open a confirmation dialog. Others show a loader, block touches and enqueue a network
 * request whose callback receives the screen. The remaining cases toggle a preference, fill a
 * drop-down list, log an analytics event or dismiss a dialog.
 */
package app.adapters;

import com.norvotor.unocoinwallet.UiUtils;
import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norvotor.unocoinwallet.BuySellStackActivity;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.ExchangeOrderActivity;
import com.norvotor.unocoinwallet.ExchangeOrderViewPagerActivity;
import com.norvotor.unocoinwallet.PurchaseVoucherPage;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.address_book.AddressItem;
import com.norvotor.unocoinwallet.responses.earn_interest.ActiveEarnInterestResponse;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.ExchangeOrderItem;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;


import pl.droidsonroids.gif.GifImageView;
import androidx.recyclerview.widget.RecyclerView;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 through 10 each have their own case, and any other value,
     * negative ones included, falls to the default rate-us branch.
     */
    public final int kind;
    /**
     * target, payload and extra are stored untyped, and onClick casts them to the types its chosen
     * case expects, so pairing a kind with objects of other types fails with a ClassCastException
     * on the click, not at construction.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * Takes kind last although it is declared first; the other three arguments are stored in the
     * order given.
     */
    public ClickHandler(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    // kind selects which screen's click action this listener performs
    @Override
    public final void onClick(View view) {
        int caseId = kind;
        Object extraValue = extra;
        Object payloadValue = payload;
        Object target = this.target;
        switch (caseId) {
            case 0:
                {
                    // Case 0: the tapped row is an interest deposit. The deposit's id and the row
                    // position are stored on the earning screen before the delete-confirmation
                    // dialog appears.
                    Object[] formatArgs = new Object[1];
                    OrderListAdapter adapter = (OrderListAdapter) target;
                    ActiveEarnInterestResponse response = (ActiveEarnInterestResponse) payloadValue;
                    RecyclerView.ViewHolder holder = (InterestHolder) extraValue;
                    com.norvotor.unocoinwallet.EarnInterest earnInterest = (com.norvotor.unocoinwallet.EarnInterest) adapter.context;
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row that is
                    // being removed or rebound, and that -1 is stored as it is in
                    // selectedPosition.
                    int position = holder.getAdapterPosition();
                    earnInterest.vibrate();
                    earnInterest.depositId = response.getId();
                    earnInterest.selectedPosition = position;
                    android.content.res.Resources resources = earnInterest.getResources();
                    String coin = response.getCoin();
                    // Double.parseDouble throws NumberFormatException for non-numeric text and
                    // NullPointerException for null, which ends the click before any dialog is
                    // shown.
                    Double amount = java.lang.Double.parseDouble(response.getAmount());
                    String fiat = earnInterest.fiat;
                    // If formatAmount returns "0.5" and the coin is "BTC", the single format argument is "0.5
                    // BTC".
                    formatArgs[0] = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(earnInterest.scale, amount, coin, fiat) + " "
                            + response.getCoin();
                    // Quantity 1 picks the singular form of the plural resource, and formatArgs
                    // fills its one placeholder.
                    String quantityString = resources.getQuantityString(com.norvotor.unocoinwallet.R.plurals.staticDeleteDepositOrder, 1, formatArgs);
                    earnInterest.showUpdateDialog(earnInterest.getResources().getString(com.norvotor.unocoinwallet.R.string.app_name), quantityString, com.norvotor.unocoinwallet.R.drawable.ic_info_orange,
                            earnInterest.getResources().getString(com.norvotor.unocoinwallet.R.string.btnProceed),
                            earnInterest.getResources().getString(com.norvotor.unocoinwallet.R.string.lblNotNow));
                    // The value is written after showUpdateDialog returns. Case 3 stores the same
                    // -2026 in pendingAction, while case 4 stores it in whichDialog.
                    earnInterest.pendingAction = -2026;
                    return;
                }
            case 1:
                {
                    // Case 1 follows the same confirm-then-remember pattern for an address-book
                    // entry. The nickname is the dialog's format argument and -999 is the stored
                    // action.
                    ListAdapter adapter = (ListAdapter) target;
                    Object[] formatArgs = new Object[1];
                    AddressItem item = (AddressItem) payloadValue;
                    RecyclerView.ViewHolder holder = (AddressViewHolder) extraValue;
                    com.norvotor.unocoinwallet.AddressBook addressBook = (com.norvotor.unocoinwallet.AddressBook) adapter.activity;
                    Integer id = item.getId();
                    formatArgs[0] = item.getNick_name();
                    int position = holder.getAdapterPosition();
                    addressBook.vibrate();
                    addressBook.selectedIndex = position;
                    addressBook.selectedAddressId = id;
                    String quantityString = addressBook.getResources().getQuantityString(com.norvotor.unocoinwallet.R.plurals.removeFromAddressBook, 1, formatArgs);
                    addressBook.showUpdateDialog(addressBook.getResources().getString(com.norvotor.unocoinwallet.R.string.app_name), quantityString, com.norvotor.unocoinwallet.R.drawable.ic_info_orange,
                            addressBook.getResources().getString(com.norvotor.unocoinwallet.R.string.btnOk), addressBook.getResources().getString(com.norvotor.unocoinwallet.R.string.lblNotNow));
                    addressBook.pendingAction = -999;
                    return;
                }
            case 2:
                {
                    // Case 2: the adapter's extra field holds the selected row as an Integer. It
                    // must already be an Integer before the first click, or the unboxing on the
                    // next line fails.
                    MixedListAdapter adapter = (MixedListAdapter) target;
                    RecyclerView.ViewHolder holder = (DenominationHolder) payloadValue;
                    Integer position = (Integer) extraValue;
                    int previous = (Integer) adapter.extra;
                    // The new selection is the holder's live position. The runnable posted below
                    // instead receives the Integer captured when this listener was built, and the
                    // two can differ after rows move.
                    adapter.extra = holder.getAdapterPosition();
                    BaseActivity activity = (PurchaseVoucherPage) adapter.context;
                    int pos = position;
                    activity.vibrate();
                    // DispatchRunnable with code 4 runs 200 ms later on the current thread's
                    // looper, after this method has returned.
                    new android.os.Handler().postDelayed(new com.norvotor.unocoinwallet.DispatchRunnable(pos, 4, activity), 200L);
                    // Example: previous 3 and new 5 redraw rows 3 and 5, and tapping row 3 again
                    // redraws it once. A previous value of -1 redraws only the new row, and a new
                    // value of -1 redraws nothing.
                    if (((Integer) adapter.extra).intValue() != previous && previous >= 0) {
                        adapter.notifyItemChanged(previous);
                    }
                    if (((Integer) adapter.extra).intValue() >= 0) {
                        adapter.notifyItemChanged((Integer) adapter.extra);
                    }
                    return;
                }
            case 3:
                {
                    // Case 3 mirrors case 0 for a row in the interest order list. The deposit id
                    // comes from the nested deposit order, and the amount comes from the crypto
                    // transaction's total volume.
                    Object[] formatArgs = new Object[1];
                    OrderListAdapter adapter = (OrderListAdapter) target;
                    TransactionItem item = (TransactionItem) payloadValue;
                    RecyclerView.ViewHolder holder = (InterestTransactionHolder) extraValue;
                    com.norvotor.unocoinwallet.EarnInterestOrders earnInterestOrders = (com.norvotor.unocoinwallet.EarnInterestOrders) adapter.context;
                    int position = holder.getAdapterPosition();
                    earnInterestOrders.vibrate();
                    earnInterestOrders.depositId = item.getEarn_interest_deposit_order().getId();
                    earnInterestOrders.selectedPosition = position;
                    android.content.res.Resources resources = earnInterestOrders.getResources();
                    String coin = item.getCoin();
                    Double amount = java.lang.Double.parseDouble(item.getCrypto_transaction().getTotal_volume());
                    String fiat = earnInterestOrders.fiat;
                    formatArgs[0] = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(earnInterestOrders.scale, amount, coin, fiat) + " " + item.getCoin();
                    String quantityString = resources.getQuantityString(com.norvotor.unocoinwallet.R.plurals.staticDeleteDepositOrder, 1, formatArgs);
                    earnInterestOrders.showUpdateDialog(earnInterestOrders.getResources().getString(com.norvotor.unocoinwallet.R.string.app_name), quantityString, com.norvotor.unocoinwallet.R.drawable.ic_info_orange,
                            earnInterestOrders.getResources().getString(com.norvotor.unocoinwallet.R.string.btnProceed),
                            earnInterestOrders.getResources().getString(com.norvotor.unocoinwallet.R.string.lblNotNow));
                    earnInterestOrders.pendingAction = -2026;
                    return;
                }
            case 4:
                {
                    // Case 4 cancels an open exchange order. The adapter lives either in a
                    // fragment inside the pager activity or directly in the order activity, and
                    // each host gets its own cancelParams, ids and dialog.
                    ExchangeOrdersAdapter adapter = (ExchangeOrdersAdapter) target;
                    ExchangeOrderItem item = (ExchangeOrderItem) payloadValue;
                    RecyclerView.ViewHolder holder = (ExchangeOrderViewHolder) extraValue;
                    com.norvotor.unocoinwallet.fragments.ExchangeOrderFragment fragment = adapter.fragment;
                    if (fragment != null) {
                        int position = holder.getAdapterPosition();
                        java.util.HashMap params = fragment.cancelParams;
                        // With no attached activity, the fragment branch does nothing, not even
                        // the vibration, and goes straight to return.
                        if (fragment.getActivity() != null) {
                            // Clearing first drops any keys left from an earlier order. Example:
                            // coin BTC with base coin INR gives pair "BTC/INR". Rate and volume
                            // are stored as Float, and parseFloat throws on non-numeric text
                            // before the dialog opens.
                            params.clear();
                            params.put("pair", item.getCoin() + "/" + item.getBase_coin());
                            params.put("rate", java.lang.Float.parseFloat(item.getRate()));
                            params.put("volume", java.lang.Float.parseFloat(item.getVolume()));
                            params.put("order_type", item.getOrder_type());
                            ((ExchangeOrderViewPagerActivity) fragment.getActivity()).vibrate();
                            // Here pendingPosition gets the order's id and cancelPosition the row
                            // position. In the activity branch the id also goes to
                            // pendingPosition, but the row position goes to pendingCount.
                            fragment.pendingPosition = item.getId();
                            fragment.cancelPosition = position;
                            // The formatted volume is passed straight in as the single varargs
                            // format argument, the same as the one-element array built in the
                            // other branch.
                            String quantityString = fragment.getResources()
                                    .getQuantityString(com.norvotor.unocoinwallet.R.plurals.staticDeleteOrder, 1,
                                    androidx.datastore.preferences.protobuf.FormatUtils.formatCoinAmount(item.getCoin(),
                                    java.lang.Double.valueOf(java.lang.Double.parseDouble(item.getVolume())), fragment.currencySymbol));
                            // The dialog is raised on the host activity, so whichDialog is set
                            // there rather than on the fragment.
                            ExchangeOrderViewPagerActivity activity = (ExchangeOrderViewPagerActivity) fragment.getActivity();
                            activity.showUpdateDialog(activity.getResources().getString(com.norvotor.unocoinwallet.R.string.app_name), quantityString,
                                    com.norvotor.unocoinwallet.R.drawable.ic_info_orange, activity.getResources().getString(com.norvotor.unocoinwallet.R.string.btnProceed),
                                    activity.getResources().getString(com.norvotor.unocoinwallet.R.string.lblNotNow));
                            activity.whichDialog = -2026;
                        }
                    } else {
                        Object[] formatArgs = new Object[1];
                        ExchangeOrderActivity orderActivity = (ExchangeOrderActivity) adapter.activity;
                        int position = holder.getAdapterPosition();
                        orderActivity.vibrate();
                        orderActivity.pendingPosition = item.getId();
                        orderActivity.pendingCount = position;
                        // The guard covers the -1 position. A non-negative position must still lie
                        // inside orderActivity.items, or get throws IndexOutOfBoundsException.
                        ExchangeOrderItem item1 = position >= 0 ? (ExchangeOrderItem) orderActivity.items.get(position) : null;
                        java.util.HashMap params = orderActivity.cancelParams;
                        params.clear();
                        params.put("pair", item.getCoin() + "/" + item.getBase_coin());
                        params.put("rate", java.lang.Float.parseFloat(item.getRate()));
                        params.put("volume", java.lang.Float.parseFloat(item.getVolume()));
                        params.put("order_type", item.getOrder_type());
                        android.content.res.Resources resources = orderActivity.getResources();
                        // This branch formats the volume with orderActivity.fiat, where the
                        // fragment branch uses currencySymbol.
                        formatArgs[0] = androidx.datastore.preferences.protobuf.FormatUtils.formatCoinAmount(item.getCoin(),
                                java.lang.Double.parseDouble(item.getVolume()), orderActivity.fiat);
                        String quantityString = resources.getQuantityString(com.norvotor.unocoinwallet.R.plurals.staticDeleteOrder, 1, formatArgs);
                        orderActivity.showUpdateDialog(orderActivity.getResources().getString(com.norvotor.unocoinwallet.R.string.app_name), quantityString,
                                com.norvotor.unocoinwallet.R.drawable.ic_info_orange,
                                orderActivity.getResources().getString(com.norvotor.unocoinwallet.R.string.btnProceed),
                                orderActivity.getResources().getString(com.norvotor.unocoinwallet.R.string.lblNotNow));
                        orderActivity.whichDialog = -2026;
                    }
                    return;
                }
            case 5:
                {
                    // Case 5 handles a settings row. Type 1 rows are toggles identified by slug;
                    // other types open the theme picker only when the slug is TS.
                    MultiViewAdapter adapter = (MultiViewAdapter) target;
                    com.norvotor.unocoinwallet.pojos.PersonalizePojo pojo = (com.norvotor.unocoinwallet.pojos.PersonalizePojo) payloadValue;
                    RecyclerView.ViewHolder holder = (ChannelViewHolder) extraValue;
                    com.norvotor.unocoinwallet.PersonalizeSettings settings = (com.norvotor.unocoinwallet.PersonalizeSettings) adapter.context;
                    int position = holder.getAdapterPosition();
                    java.util.ArrayList list = settings.dropDownItems;
                    // For a type 1 row whose slug is neither VS nor MS, only the row redraw at the
                    // end of this block runs.
                    if (pojo.getType() == 1) {
                        if (pojo.getSlug().equals("VS")) {
                            // VS flips the stored vibration flag between "1" and "0" and sets the
                            // row's enabled state to match. It sends the new state as "true" or
                            // "false" together with a timestamp.
                            java.util.HashMap map = new java.util.HashMap<>();
                            map.put("date_time", BaseActivity.currentTimestamp());
                            if (pojo.isEnabled()) {
                                settings.getPrefs().putString("vibration_settings", "0");
                                pojo.setEnabled(false);
                                map.put("vibration", java.lang.String.valueOf(false));
                            } else {
                                settings.getPrefs().putString("vibration_settings", "1");
                                pojo.setEnabled(true);
                                map.put("vibration", java.lang.String.valueOf(true));
                            }
                            settings.trackEventWithMode("Vibration opt", map);
                        }
                        // MS flips mode_settings the same way: an enabled row becomes "0" and is
                        // reported as PRO, and a disabled row becomes "1" and is reported as LITE.
                        if (pojo.getSlug().equals("MS")) {
                            java.util.HashMap map = new java.util.HashMap<>();
                            if (pojo.isEnabled()) {
                                settings.getPrefs().putString("mode_settings", "0");
                                pojo.setEnabled(false);
                                map.put("mode", "PRO");
                            } else {
                                settings.getPrefs().putString("mode_settings", "1");
                                pojo.setEnabled(true);
                                map.put("mode", "LITE");
                            }
                            settings.trackEventWithMode("Mode selection", map);
                            // pairs_from_api is reset to "0" and result code 101 is set before
                            // finish, so the screen closes on every mode change. The row redraw
                            // after this block still runs on the finishing activity.
                            settings.getPrefs().putString("pairs_from_api", "0");
                            settings.setResult(101, ExtrasBuilder.build(settings.getPrefs(), "goingToOtherActivity", "1", "message", "switch"));
                            settings.finish();
                        }
                        settings.personalizeAdapter.notifyItemChanged(position);
                    } else if (pojo.getSlug().equals("TS")) {
                        // The old size is kept because the list is cleared and refilled with
                        // exactly three entries.
                        int size = list.size();
                        settings.dropDownTitleView.setText(settings.getResources().getString(com.norvotor.unocoinwallet.R.string.staticAppTheme));
                        list.clear();
                        settings.selectedIndex = position;
                        settings.selectedValue = pojo.getSlug();
                        list.add(new com.norvotor.unocoinwallet.pojos.DropDownDataModel(settings.getResources().getString(com.norvotor.unocoinwallet.R.string.staticSysDefMode), com.norvotor.unocoinwallet.R.drawable.system_default_icon, "DEFAULT", false));
                        list.add(new com.norvotor.unocoinwallet.pojos.DropDownDataModel(settings.getResources().getString(com.norvotor.unocoinwallet.R.string.staticLightMode), com.norvotor.unocoinwallet.R.drawable.light_mode_icon, "LIGHT", false));
                        list.add(new com.norvotor.unocoinwallet.pojos.DropDownDataModel(settings.getResources().getString(com.norvotor.unocoinwallet.R.string.staticNightMode), com.norvotor.unocoinwallet.R.drawable.dark_mode_icon, "NIGHT", false));
                        // The row's value is matched against the localized light and night labels.
                        // Any other text marks the first, system-default entry.
                        if (pojo.getValue().equals(settings.getResources().getString(com.norvotor.unocoinwallet.R.string.staticLightMode))) {
                            ((com.norvotor.unocoinwallet.pojos.DropDownDataModel) list.get(1)).setSelected(true);
                        } else if (pojo.getValue().equals(settings.getResources().getString(com.norvotor.unocoinwallet.R.string.staticNightMode))) {
                            ((com.norvotor.unocoinwallet.pojos.DropDownDataModel) list.get(2)).setSelected(true);
                        } else {
                            ((com.norvotor.unocoinwallet.pojos.DropDownDataModel) list.get(0)).setSelected(true);
                        }
                        // Example: five old entries and three new ones give a count of 5, so rows
                        // that existed before the clear are also redrawn. An empty old list gives
                        // 3.
                        settings.dropDownAdapter.notifyItemRangeChanged(0, java.lang.Math.max(size, list.size()));
                        settings.bottomSheetDialog2.show();
                    }
                    return;
                }
            case 6:
                com.pritanor.android.m.f_2.c((com.pritanor.android.h.b_2) target, (com.pritanor.android.g.g_2) payloadValue,
                        (Activity) extraValue, view);
                return;
            case 7:
                {
                    // Case 7 reloads the open orders for the selected pair. The button is hidden,
                    // the loader shown and touches blocked before the request is sent.
                    BuySellStackActivity activity = (BuySellStackActivity) target;
                    android.view.View button = (Button) payloadValue;
                    android.view.View loader = (GifImageView) extraValue;
                    com.norvotor.unocoinwallet.SortComparator buyTypeFactory = BuySellStackActivity.BUY_TYPE_FACTORY;
                    // The button is swapped for the loader.
                    button.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                    // Block touches while the request is running
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    api.WalletApi walletApi = activity.apiService;
                    // The builder starts with "Bearer " and goes to appendStoredValue with the
                    // stored-token key to form the authorization argument. The call asks for
                    // status "open", the selected pair and page "1", and the callback is built
                    // with mode 1.
                    java.lang.StringBuilder builder = new java.lang.StringBuilder("Bearer ");
                    walletApi.getOrders(UiUtils.INSTANCE.appendStoredValue(activity.preferences, "authorized_oauth_token", builder), "open",
                            activity.selectedCoin.getBase_coin(), activity.selectedCoin.getCoin(), "1")
                            .enqueue(new com.norvotor.unocoinwallet.BuySellStackCallback(activity, 1));
                    return;
                }
            case 8:
                {
                    // Case 8 closes a dashboard pop-up banner. The caller's own map gets
                    // pop_up_action CANCEL and is sent as the "Pop up banner" event, and the
                    // dialog is dismissed last.
                    DashboardActivity activity = (DashboardActivity) target;
                    java.util.HashMap map = (java.util.HashMap) payloadValue;
                    android.app.Dialog dialog = (android.app.Dialog) extraValue;
                    int dashboardState = com.norvotor.unocoinwallet.DashboardActivity.NONE;
                    activity.getClass();
                    map.put("pop_up_action", "CANCEL");
                    activity.trackEventWithParams("Pop up banner", map);
                    dialog.dismiss();
                    return;
                }
            case 9:
                {
                    // Case 9 submits a bill payment. The request map gets the category slug, the
                    // amount and the vendor id, then one entry for each vendor field the user
                    // filled.
                    com.norvotor.unocoinwallet.PayBill bill = (com.norvotor.unocoinwallet.PayBill) target;
                    android.widget.EditText text = (android.widget.EditText) payloadValue;
                    android.app.Dialog dialog = (android.app.Dialog) extraValue;
                    java.util.ArrayList list = bill.inputFields;
                    BaseActivity.hideKeyboard(bill);
                    bill.vibrate();
                    java.util.HashMap map = new java.util.HashMap<>();
                    map.put("category_type", bill.category.getSlug());
                    if (text.getText() != null) {
                        UiUtils.INSTANCE.putReplacedText(text, ",", "", map, "amount");
                    }
                    map.put("id", java.lang.String.valueOf(bill.vendor.getId()));
                    try {
                        // vendor.getFields() is parsed as a JSON array of field definitions. If it
                        // does not parse, the outer catch skips every extra field and the request
                        // is still sent with the fixed keys.
                        org.json.JSONArray array = new org.json.JSONArray(bill.vendor.getFields());
                        for (int i = 0; i < array.length(); i++) {
                            // A JSONException on one entry, such as a missing name, skips only
                            // that field.
                            try {
                                org.json.JSONObject jsonObject = array.getJSONObject(i);
                                // Copy the non-empty input whose tag matches this field's name
                                for (int k = 0; k < list.size(); k++) {
                                    // Every input in inputFields must carry a non-null tag, since
                                    // equals is called on it. The loop stops at the first tag
                                    // match even when that input is blank, so a later input with
                                    // the same tag is never read.
                                    if (((android.widget.EditText) list.get(k)).getTag().equals(jsonObject.getString("name"))) {
                                        android.text.Editable text1 = ((android.widget.EditText) list.get(k)).getText();
                                        java.util.Objects.requireNonNull(text1);
                                        // The emptiness test trims the text, but the stored value
                                        // is the untrimmed text.
                                        if (!text1.toString().trim().isEmpty()) {
                                            String string = jsonObject.getString("name");
                                            android.text.Editable text2 = ((android.widget.EditText) list.get(k)).getText();
                                            java.util.Objects.requireNonNull(text2);
                                            map.put(string, text2.toString());
                                        }
                                        break;
                                    }
                                }
                            } catch (org.json.JSONException e) {
                            }
                        }
                    } catch (org.json.JSONException e) {
                    }
                    // Here touches are blocked and the loader shown only after the map is built,
                    // just before the request. SubmitResponseCallback receives the screen, the
                    // dialog and code 23.
                    bill.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    bill.loaderIcon.setVisibility(View.VISIBLE);
                    bill.apiService.makeRecharge("Bearer " + bill.getPrefs().getString("authorized_oauth_token"), map)
                            .enqueue(new com.norvotor.unocoinwallet.SubmitResponseCallback(bill, dialog, 23));
                    return;
                }
            case 10:
                {
                    // Case 10 sends the same recharge call for a mobile operator, with category
                    // type, amount, operator id and connection number, and uses callback code 28.
                    // Unlike case 9, it blocks touches before building the map.
                    com.norvotor.unocoinwallet.RechargePage page = (com.norvotor.unocoinwallet.RechargePage) target;
                    android.widget.EditText text = (android.widget.EditText) payloadValue;
                    android.app.Dialog dialog = (android.app.Dialog) extraValue;
                    int defaultState = com.norvotor.unocoinwallet.RechargePage.DEFAULT_STATE;
                    BaseActivity.hideKeyboard(page);
                    page.vibrate();
                    page.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The loader is shown and the request map starts empty. The
                    // fixed keys below overwrite any duplicates.
                    java.util.HashMap map = InputUtils.showAndCreateMap(page.loaderIcon, 0);
                    map.put("category_type", page.categoryType);
                    if (text.getText() != null) {
                        UiUtils.INSTANCE.putReplacedText(text, ",", "", map, "amount");
                    }
                    map.put("id", java.lang.String.valueOf(page.operatorResponse.getId()));
                    map.put("connection_number", page.mobileNumber);
                    page.apiService.makeRecharge("Bearer " + page.getPrefs().getString("authorized_oauth_token"), map)
                            .enqueue(new com.norvotor.unocoinwallet.SubmitResponseCallback(page, dialog, 28));
                    return;
                }
            default:
                {
                    // Default case: dismisses the dialog first, then may show the rate-us dialog
                    // for the context passed as extra, depending on show_rate_dialog.
                    BaseActivity activity = (BaseActivity) target;
                    android.app.Dialog dialog = (android.app.Dialog) payloadValue;
                    BaseActivity context = (BaseActivity) extraValue;
                    int none = BaseActivity.NONE;
                    dialog.dismiss();
                    String rateDialogMode = activity.prefs.getString("show_rate_dialog");
                    // getClass throws NullPointerException if the preference came back null, so a
                    // null never reaches the string switch.
                    rateDialogMode.getClass();
                    // Example: "0" shows the dialog at once, "1" shows it only once 15 days have
                    // passed since rate_us_date, and "2" waits 30 days. Any other value shows
                    // nothing.
                    switch (rateDialogMode) {
                        case "0":
                            activity.showRateUsDialog(context);
                            break;
                        case "1":
                            if (androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(15, activity.prefs.getString("rate_us_date"))) {
                                activity.showRateUsDialog(context);
                            }
                            break;
                        case "2":
                            if (androidx.datastore.preferences.protobuf.FormatUtils.daysHavePassed(30, activity.prefs.getString("rate_us_date"))) {
                                activity.showRateUsDialog(context);
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
        }
    }
}
