/*
 * Click listener for CumulativeTaxSummary whose caseId picks the action. Case 6 validates the form
 * for the current summaryType. If the form passes, it blocks touches, shows the loader and sends
 * one of three tax requests: a transaction CSV for CTS, Form 16 for F16, or the TDS corner for any
 * other type, each answered by a different TaxSummaryCallback case. Case 5 toggles the
 * all-transactions flag kept in loading, and case 0 fills and opens the order type sheet. Cases 1
 * to 4 close or open the year and quarter sheets or a date picker, and any other case clears the
 * selections.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.pojos.DropDownDataModel;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class TaxSummaryClickListener implements View.OnClickListener {

    public final CumulativeTaxSummary summary;
    public final int caseId;

    public TaxSummaryClickListener(CumulativeTaxSummary s, int i) {
        this.caseId = i;
        this.summary = s;
    }

    @Override
    public final void onClick(View v) {
        switch (this.caseId) {
            case 6:
                // Missing storage permission only sets pendingResultCode to 222 and shows a
                // dialog. Validation and the request below still go ahead.
                if (!summary.storagePermitted) {
                    summary.pendingResultCode = 222;
                    summary.showErrorDialog(R.drawable.ic_notification_message, summary.getResources().getString(R.string.app_name), summary.getResources().getString(R.string.storagePermissionErrorMsg), summary.getResources().getString(R.string.btnOk));
                }
                // selectedDate is the pass flag: 1 sends the request, and any failed check sets it
                // to 0.
                int selectedDate = 1;
                // F16 needs both the financial year and quarter fields filled, and only the first
                // empty one gets an error.
                if (summary.summaryType.equals("F16")) {
                    if (UiUtils.INSTANCE.isTextEmpty(summary.fromDateText)) {
                        summary.fromDateLayout.setError("Select a valid financial year.");
                        selectedDate = 0;
                    } else if (UiUtils.INSTANCE.isTextEmpty(summary.toDateText)) {
                        summary.toDateLayout.setError("Select a valid quarter.");
                        selectedDate = 0;
                    }
                } else if (summary.summaryType.equals("CTS") && summary.selectedOrderTypeValue.equals("-1")) {
                    summary.showErrorSnackbar("Please select a valid Order Type");
                    selectedDate = 0;
                } else if (summary.fromDate == null) {
                    summary.fromDateLayout.setError("Enter a valid From Date");
                    selectedDate = 0;
                } else if (summary.toDate == null) {
                    summary.toDateLayout.setError("Enter a valid To Date");
                    selectedDate = 0;
                } else if (summary.fromDate.equals(summary.toDate)) {
                    summary.toDateLayout.setError("From date & To date cannot be the same.");
                    selectedDate = 0;
                } else {
                    // Both dates are parsed as yyyy-MM-dd. A parse failure counts as invalid, and
                    // To must be strictly after From.
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    boolean isValid;
                    try {
                        Date d1;
                        d1 = dateFormat.parse(summary.fromDate);
                        Date d2 = dateFormat.parse(summary.toDate);
                        isValid = d2.after(d1);
                    } catch (Exception e) {
                        isValid = false;
                    }
                    if (!isValid) {
                        summary.showErrorSnackbar("To Date should be greater than From Date.");
                        selectedDate = 0;
                    } else if (summary.summaryType.equals("TDSS")) {
                        selectedDate = 0;
                        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        boolean withinRange = false;
                        try {
                            Date d1 = df.parse(summary.fromDate);
                            Date d2 = df.parse(summary.toDate);
                            Objects.requireNonNull(d2);
                            long difference = d2.getTime() - d1.getTime();
                            // The millisecond gap is converted to whole days, dropping any
                            // remainder. Example: 2023-04-01 to 2024-03-31 gives 365 days.
                            long dayCount = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                            // A year that cannot be read counts as a common year.
                            boolean isLeapYear = false;
                            try {
                                // The leap-year test uses the To date's year: divisible by 4, and
                                // not by 100 unless also by 400. So 2024 and 2000 allow 366 days,
                                // while 2023 and 1900 allow 365.
                                int currentYear = Integer.parseInt(summary.toDate.split("-")[0]);
                                isLeapYear = (currentYear % 4) == 0;
                                if (isLeapYear) {
                                    isLeapYear = ((currentYear % 100) != 0) || ((currentYear % 400) == 0);
                                }
                            } catch (Exception e) {
                            }
                            int dayDuration = isLeapYear ? 366 : 365;
                            // A parse error above leaves withinRange false, so the request is
                            // refused with the one-year message.
                            withinRange = dayCount <= dayDuration;
                        } catch (Exception e) {
                        }
                        if (withinRange) {
                            selectedDate = 1;
                        } else {
                            summary.showErrorSnackbar("Request duration must be less than 1 year.");
                        }
                    }
                }
                if (selectedDate != 0) {
                    if (summary.summaryType.equals("CTS")) {
                        HashMap<String, String> map = new HashMap<>();
                        // all_transactions is the text of the loading flag, "true" or "false",
                        // which case 5 toggles.
                        map.put("all_transactions", String.valueOf(summary.loading));
                        // The All order type has an empty value, so order_status is left out of
                        // the request.
                        if (!summary.selectedOrderTypeValue.isEmpty()) {
                            map.put("order_status", summary.selectedOrderTypeValue);
                        }
                        map.put("start_date", summary.fromDate);
                        map.put("end_date", summary.toDate);
                        summary.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        summary.loaderView.setVisibility(View.VISIBLE);
                        summary.taxApi.downloadWalletCsv("Bearer " + summary.prefs.getString("authorized_oauth_token"), (HashMap) map).enqueue(new TaxSummaryCallback(summary, 0));
                    } else if (summary.summaryType.equals("F16")) {
                        summary.loaderView.setVisibility(View.VISIBLE);
                        summary.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        HashMap<String, String> map = new HashMap<>();
                        // F16 sends the year and quarter field texts under financial_year and
                        // quarter instead of start and end dates.
                        InputUtils.putText(summary.fromDateText, map, "financial_year");
                        InputUtils.putText(summary.toDateText, map, "quarter");
                        summary.taxApi.getForm16("Bearer " + summary.prefs.getString("authorized_oauth_token"), map).enqueue(new TaxSummaryCallback(summary, 3));
                    } else {
                        summary.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        summary.loaderView.setVisibility(View.VISIBLE);
                        // The TDS corner request takes the two dates as separate arguments instead
                        // of a map.
                        summary.taxApi.getTdsCorner(UiUtils.INSTANCE.appendStoredValue(summary.prefs, "authorized_oauth_token", new StringBuilder("Bearer ")), summary.fromDate, summary.toDate).enqueue(new TaxSummaryCallback(summary, 1));
                    }
                }
                break;
            case 5:
                // loading holds the all-transactions choice here; each click flips it and swaps
                // the checkbox icon to match.
                if (!summary.loading) {
                    summary.loading = true;
                    summary.allCheckImage.setBackground(androidx.core.content.ContextCompat.getDrawable(summary, R.drawable.ic_baseline_check_box));
                } else {
                    summary.loading = false;
                    summary.allCheckImage.setBackground(androidx.core.content.ContextCompat.getDrawable(summary, R.drawable.ic_baseline_check_box_blank));
                }
                break;
            case 0:
                // The size is read before clear, so the removal notice covers the old rows. The
                // list is then rebuilt with four fixed order types whose values are "", "0", "1"
                // and "2".
                int count = summary.dropDownItems.size();
                summary.dropDownItems.clear();
                summary.mainAdapter.notifyItemRangeRemoved(0, count);
                summary.dropDownTitle.setText(summary.getResources().getString(R.string.lblSelectOrderType));
                summary.dropDownItems.add(new DropDownDataModel("All", "", false));
                summary.dropDownItems.add(new DropDownDataModel("Pending Orders", "0", false));
                summary.dropDownItems.add(new DropDownDataModel("Completed Orders", "1", false));
                summary.dropDownItems.add(new DropDownDataModel("Cancelled Orders", "2", false));
                summary.mainAdapter.notifyItemRangeInserted(0, summary.dropDownItems.size());
                summary.mainSheet.show();
                break;
            case 1:
                summary.quarterSheet.cancel();
                break;
            case 2:
                summary.yearSheet.cancel();
                break;
            case 3:
                // For F16 the from and to fields hold a financial year and a quarter, so they open
                // the year and quarter sheets instead of a date picker.
                if (summary.summaryType.equals("F16")) {
                    summary.yearSheet.show();
                } else {
                    summary.showDatePicker("from");
                }
                break;
            case 4:
                if (summary.summaryType.equals("F16")) {
                    summary.quarterSheet.show();
                } else {
                    summary.showDatePicker("to");
                }
                break;
            default:
                // Selections are cleared before the main sheet is dismissed.
                summary.clearSelections();
                summary.mainSheet.dismiss();
                break;
        }
    }
}
