/*
 * Shows a download form for one of three tax reports, chosen by the "type" intent extra ("CTS",
 * "F16" or "TDSS"). onCreate sets the title, visible fields, hints and click listeners for that
 * type, and for "F16" fetches the financial years from the API while touches are blocked. The
 * click listeners, the date picker listener and the API callback are each handed this activity,
 * and the form's selections sit in its public fields, which clearSelections resets. saveExcelFile
 * streams a downloaded response into a numbered .xls file under Download, then
 * notifyDownloadComplete posts a notification that opens it. Each result sent back to the caller
 * uses code 101 with "goingToOtherActivity" and a "message" extra.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;

import app.adapters.SelectableListAdapter;
import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import prefs.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifImageView;

public class CumulativeTaxSummary extends BaseActivity
{
    public static final int ZERO = 0;

    /**
     * Filled from the "type" extra in onCreate and compared against "CTS", "F16" and "TDSS" there
     * and in showDatePicker and onResume.
     */
    public String summaryType = "";

    public boolean loading = false;

    /**
     * Starts true so the first onResume goes ahead with the permission check; it is set true again
     * when the permission is found granted.
     */
    public boolean storagePermitted = true;

    /**
     * Set before the permission check in onResume, so the check runs on the first resume only and
     * not on every return to the screen.
     */
    public boolean permissionRequested = false;

    /**
     * 222 marks that the storage-refused error dialog is showing; onDialogAction finishes the
     * activity only when it sees this value.
     */
    public int pendingResultCode = 0;

    /**
     * Read by showDatePicker as "year-month-day" with a 1-based month; null means no date is
     * chosen yet.
     */
    public String fromDate;

    public String toDate;

    public GifImageView loaderView;

    public TextInputLayout orderTypeLayout;

    public EditText selectedOrderType;

    public TextInputLayout fromDateLayout;

    public EditText fromDateText;

    public TextInputLayout toDateLayout;

    public EditText toDateText;

    public Button downloadButton;

    public RelativeLayout allCheckLayout;

    public ImageView allCheckImage;

    public TextView infoText;

    public TextView dropDownTitle;

    public PreferenceStore prefs;

    public BottomSheetDialog mainSheet;

    /**
     * Backing list for mainAdapter; it is final, so the adapter built over it in onCreate keeps
     * the same list object.
     */
    public final ArrayList dropDownItems = new ArrayList<>();

    public SelectableListAdapter mainAdapter;

    /**
     * "-1" stands for no order type chosen; clearSelections puts this value back.
     */
    public String selectedOrderTypeValue = "-1";

    public WalletApi taxApi;

    public BottomSheetDialog yearSheet;

    public SelectableListAdapter yearAdapter;

    /**
     * Final list backing each yearAdapter that showYearSheet creates.
     */
    public final ArrayList yearItems = new ArrayList<>();

    public BottomSheetDialog quarterSheet;

    public SelectableListAdapter quarterAdapter;

    /**
     * Final list backing each quarterAdapter that showQuarterSheet creates.
     */
    public final ArrayList quarterItems = new ArrayList<>();

    /**
     * Runs the base dialog handling first, then leaves with a "do_nothing" result only when the
     * closed dialog was the storage-permission error; for any other dialog the activity stays
     * open.
     */
    @Override
    public final void onDialogAction() {
        super.onDialogAction();
        if(this.pendingResultCode == 222) {
            setResult(101, ExtrasBuilder.build(prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        }
    }

    /**
     * On Android 10 exactly (SDK_INT == Q) the file goes to the app's own external Download
     * folder, on every other level to the public Download folder. Example: with transaction(0).xls
     * and transaction(1).xls already present, the name loop stops at n = 2 and writes
     * transaction(2).xls. The response body is closed in finally, on success and failure alike.
     */
    public static void saveExcelFile(final CumulativeTaxSummary cumulativeTaxSummary, final ResponseBody responseBody) {
        FileOutputStream fileOutputStream = null;
        try {
            final InputStream inputStream = responseBody.byteStream();
            File file = (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) ? new File(cumulativeTaxSummary.getExternalFilesDir("Download"), "transaction(0).xls") : new File(Environment.getExternalStoragePublicDirectory("Download"), "transaction(0).xls");
            // Pick the first transaction(n).xls name that is not taken yet
            int n = 0;
            while (file.exists()) {
                ++n;
                final String fileName = "transaction(" + n + ").xls";
                file = ((Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) ? new File(cumulativeTaxSummary.getExternalFilesDir("Download"), fileName) : new File(Environment.getExternalStoragePublicDirectory("Download"), fileName));
            }
            // Opening the stream creates the file; an IOException here is handled by the same
            // catch as a failed copy.
            fileOutputStream = new FileOutputStream(file);
            final byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes read are written, since the
            // last chunk is usually shorter than the 1024-byte buffer.
            while ((read = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            // The notification is posted while the output stream is still open; the stream is
            // closed afterwards in finally.
            cumulativeTaxSummary.notifyDownloadComplete(file);
        }
        catch (IOException ex) {
            // A failed copy reports the failure and skips the success toast below
            Toast.makeText(cumulativeTaxSummary, "Excel file download failed", Toast.LENGTH_SHORT).show();
            return;
        }
        finally {
            // The stream is null when the failure came before the file was opened. A close error
            // is swallowed so that responseBody.close below still runs.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ignored) {
                }
            }
            responseBody.close();
        }
        // This toast is reached only when the copy completed without an I/O error.
        Toast.makeText(cumulativeTaxSummary, "Excel file downloaded successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a non-cancelable bottom sheet listing quarterItems with the "form16_quarter" adapter
     * tag; it only sets the content, and no show() call is made here. Each call replaces
     * quarterSheet and quarterAdapter, and the cancel button gets listener action 1.
     */
    public final void showQuarterSheet() {
        (this.quarterSheet = new BottomSheetDialog(this)).getBehavior().setMaxWidth(-1);
        final View inflate = this.getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        final RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.generic_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.quarterAdapter = new SelectableListAdapter(this.quarterItems, this, "form16_quarter", "");
        recyclerView.setAdapter( this.quarterAdapter);
        ((TextView)inflate.findViewById(R.id.titleOfDropDown)).setText(R.string.lblQuarter);
        ((TextView)inflate.findViewById(R.id.bottom_cancel)).setOnClickListener(new TaxSummaryClickListener(this, 1));
        this.quarterSheet.setCancelable(false);
        this.quarterSheet.setContentView(inflate);
    }

    /**
     * Same construction as showQuarterSheet, for financial years: adapter tag "form16_year",
     * nested scrolling turned off and cancel action 2. The sheet is replaced on each call and not
     * shown here.
     */
    public final void showYearSheet() {
        (this.yearSheet = new BottomSheetDialog(this)).getBehavior().setMaxWidth(-1);
        final View inflate = this.getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        final RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.generic_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        this.yearAdapter = new SelectableListAdapter(this.yearItems, this, "form16_year", "");
        recyclerView.setAdapter(this.yearAdapter);
        ((TextView)inflate.findViewById(R.id.titleOfDropDown)).setText(R.string.lblFinancialYear);
        ((TextView)inflate.findViewById(R.id.bottom_cancel)).setOnClickListener(new TaxSummaryClickListener(this, 2));
        this.yearSheet.setCancelable(false);
        this.yearSheet.setContentView(inflate);
    }

    /**
     * Resets the text fields and the stored values for both dates and the order type, and shows
     * the blank check-box drawable.
     */
    public final void clearSelections() {
        this.fromDateText.setText("");
        this.toDateText.setText("");
        this.selectedOrderType.setText("");
        this.fromDate = null;
        this.toDate = null;
        this.selectedOrderTypeValue = "-1";
        this.allCheckImage.setBackground(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_baseline_check_box_blank));
    }

    /** After a download succeeds the filter sheet closes with its selections cleared. */
    public final void finishDownloadRequest() {
        clearSelections();
        this.mainSheet.dismiss();
    }

    /**
     * The date argument is the "from" or "to" tag, which is also passed to
     * DatePickerTargetListener. The picker opens on today unless the matching stored date exists.
     * Example: for "to" with toDate null, str stays null because the tag is not "from", so str2 is
     * null and no updateDate is made.
     */
    public final void showDatePicker(final String date) {
        final Calendar instance = Calendar.getInstance();
        final int value = instance.get(Calendar.YEAR);
        final int value2 = instance.get(Calendar.MONTH);
        final int value3 = instance.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerTargetListener(0, this, date), value, value2, value3);
        String str = null;
        if (date.equals("from")) {
            str = this.fromDate;
        }
        String str2 = str;
        if (date.equals("to")) {
            final String toDate = this.toDate;
            str2 = str;
            if (toDate != null) {
                str2 = toDate;
            }
        }
        if (str2 != null) {
            // Splits "year-month-day" and subtracts one from the month because DatePicker months
            // are zero-based; "2023-04-15" becomes updateDate(2023, 3, 15).
            datePickerDialog.updateDate(Integer.parseInt(str2.split("-")[0]), Integer.parseInt(str2.split("-")[1]) - 1, Integer.parseInt(str2.split("-")[2]));
        }
        // Capping selection one second before now keeps any future day from being picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000L);
        // Only the TDS summary gets a lower bound. Calendar months are zero-based, so the 6 passed
        // below means the seventh month of that year.
        if (this.summaryType.equals("TDSS") && (date.equals("from") || date.equals("to"))) {
            final Calendar instance2 = Calendar.getInstance();
            instance2.set(2022, 6, 1);
            datePickerDialog.getDatePicker().setMinDate(instance2.getTimeInMillis());
        }
        datePickerDialog.show();
    }

    /**
     * Opens the saved file through a FileProvider content URI with the Excel MIME type, wrapped in
     * an immutable PendingIntent. The notification id is always 1, so a later download replaces
     * the earlier notification rather than adding another.
     */
    public final void notifyDownloadComplete(final File file) {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(FileProvider.getUriForFile(this.getApplicationContext(), "com.norvotor.unocoinwallet.fileprovider", file), "application/vnd.ms-excel");
        // Request code taken from the low bits of the current time
        final int requestCode = (int) (System.currentTimeMillis() & 0xfffffffL);
        final int sdkInt = Build.VERSION.SDK_INT;
        final PendingIntent activity = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getResources().getString(R.string.default_notification_channel_id));
        builder.setColor(this.getResources().getColor(R.color.green_700));
        builder.setSmallIcon(R.drawable.noti_icon);
        builder.setAutoCancel(true);
        builder.setContentTitle(this.getResources().getString(R.string.app_name));
        builder.setContentText(file.getName() + " Download Complete");
        builder.setContentIntent(activity);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        final NotificationManager notificationManager = (NotificationManager) this.getSystemService("notification");
        // Notification channels exist from Android 8 (O) on; there the "NorvotorOreo" channel is
        // created with high importance and the builder is pointed at it.
        if (sdkInt >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("NorvotorOreo", "Norvotor Application", NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId("NorvotorOreo");
        }
        if (notificationManager == null) {
            return;
        }
        notificationManager.notify(1, builder.build());
    }

    /**
     * Reacts only to result codes 102 and 999. A "logout" or "quit" message is passed back to the
     * caller under code 101 before finishing; any other message is ignored.
     */
    @Override
    public final void onBusEvent(final ActivityResult messageEvent) {
        final int code = messageEvent.getResultCode();
        if (code == 102 || code == 999) {
            final String bundleString = InputUtils.getString(messageEvent.getData(), "message");
            if (bundleString.equals("logout")) {
                this.setResult(101, ExtrasBuilder.build(this.prefs, "goingToOtherActivity", "1", "message", "logout"));
                this.finish();
            }
            else if (bundleString.equals("quit")) {
                this.setResult(101, ExtrasBuilder.build(this.prefs, "goingToOtherActivity", "1", "message", "quit"));
                this.finish();
            }
        }
    }

    /**
     * prefs and taxApi are set before the type switch because the "F16" branch uses both. A type
     * other than the three known ones leaves index at -1, so no branch runs, the fields keep their
     * layout defaults and the info text is set to "".
     */
    @Override
    public final void onCreate(final Bundle bundle) {
        int index = -1;
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_cumulative_tax_summary);
        this.prefs = this.getPrefs();
        this.taxApi = ApiClient.create(this);
        this.setupToolbar(false);
        this.setToolbarIcon("0");
        this.createGeneralDialog(this);
        this.summaryType = this.getIntent().getStringExtra("type");
        this.orderTypeLayout = (TextInputLayout)this.findViewById(R.id.cts_order_type_lyt);
        this.selectedOrderType = (EditText)this.findViewById(R.id.cts_order_type_text);
        this.fromDateLayout = (TextInputLayout)this.findViewById(R.id.cts_from_date_lyt);
        this.fromDateText = (EditText)this.findViewById(R.id.cts_from_date_text);
        this.toDateLayout = (TextInputLayout)this.findViewById(R.id.cts_to_date_lyt);
        this.toDateText = (EditText)this.findViewById(R.id.cts_to_date_text);
        this.downloadButton = (Button)this.findViewById(R.id.cts_download_btn);
        this.allCheckLayout = (RelativeLayout)this.findViewById(R.id.cts_all_check_lyt);
        this.allCheckImage = (ImageView)this.findViewById(R.id.cts_all_check_img);
        this.loaderView = (GifImageView)this.findViewById(R.id.loaderIcon);
        this.infoText = (TextView)this.findViewById(R.id.cts_info_text);
        (this.mainSheet = new BottomSheetDialog(this)).getBehavior().setMaxWidth(-1);
        final View inflate = this.getLayoutInflater().inflate(R.layout.generic_bottom_sheet, null);
        final RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.generic_recycler);
        // The main dropdown sheet is built once here, non-cancelable, with the
        // "cumulative_tax_summary" adapter tag; its cancel button uses listener action 7.
        this.mainAdapter = new SelectableListAdapter(this.dropDownItems, this, "cumulative_tax_summary", "");
        this.getApplicationContext();
        final RecyclerView.LayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        InputUtils.setupRecycler(recyclerView, layout, false);
        recyclerView.setAdapter(this.mainAdapter);
        this.dropDownTitle = (TextView)inflate.findViewById(R.id.titleOfDropDown);
        ((TextView)inflate.findViewById(R.id.bottom_cancel)).setOnClickListener(new TaxSummaryClickListener(this, 7));
        this.mainSheet.setContentView(inflate);
        this.mainSheet.setCancelable(false);
        final String summaryType = this.summaryType;
        String s = "";
        switch (summaryType) {
            case "CTS": {
                index = 0;
                break;
            }
            case "F16": {
                index = 1;
                break;
            }
            case "TDSS": {
                index = 2;
                break;
            }
        }
        switch (index) {
            case 0: {
                this.setTitle(this.getResources().getString(R.string.staticCumulativeTaxSummary));
                // Quantity 1 selects the singular form of the plural resource, and the report
                // title fills its format argument.
                s = this.getResources().getQuantityString(R.plurals.staticTaxFileMessage, 1, new Object[] { this.getResources().getString(R.string.staticCumulativeTaxSummary) });
                this.orderTypeLayout.setVisibility(View.VISIBLE);
                this.allCheckLayout.setVisibility(View.VISIBLE);
                this.fromDateText.setHint("From: ");
                this.toDateText.setHint("To: ");
                this.fromDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_calendar_today_24, 0);
                this.toDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_calendar_today_24, 0);
                break;
            }
            // For Form 16 the two date fields are reused as financial year and quarter dropdowns,
            // which explains the arrow icons and hints.
            case 1: {
                this.setTitle(this.getResources().getString(R.string.staticForm16));
                s = this.getResources().getQuantityString(R.plurals.staticTaxFileMessage, 1, new Object[] { this.getResources().getString(R.string.staticForm16) });
                this.orderTypeLayout.setVisibility(View.GONE);
                this.allCheckLayout.setVisibility(View.GONE);
                this.fromDateText.setHint("Financial Year");
                this.toDateText.setHint("Quarter");
                this.fromDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow_white, 0);
                this.toDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.drop_down_arrow_white, 0);
                this.loaderView.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE makes the window ignore touches while the financial years load, so
                // nothing can be picked before the list arrives.
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The bearer token comes from the "authorized_oauth_token" preference, and
                // TaxSummaryCallback mode 2 receives the reply. The loader and the untouchable
                // flag stay in place until something else clears them.
                this.taxApi.getTaxFinancialYears("Bearer " + this.prefs.getString("authorized_oauth_token")).enqueue(new TaxSummaryCallback(this, 2));
                break;
            }
            case 2: {
                this.setTitle(this.getResources().getString(R.string.staticTdsSummary));
                s = this.getResources().getQuantityString(R.plurals.staticTaxFileMessage, 1, new Object[] { this.getResources().getString(R.string.staticTdsSummary) });
                this.orderTypeLayout.setVisibility(View.GONE);
                this.allCheckLayout.setVisibility(View.GONE);
                this.fromDateText.setHint("From: ");
                this.toDateText.setHint("To: ");
                this.fromDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_calendar_today_24, 0);
                this.toDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_calendar_today_24, 0);
                break;
            }
        }
        this.infoText.setText(s);
        // Each form control gets the same listener class with its own action number: 0 order type,
        // 3 from field, 4 to field, 5 check row, 6 download button.
        this.selectedOrderType.setOnClickListener(new TaxSummaryClickListener(this, 0));
        this.fromDateText.setOnClickListener(new TaxSummaryClickListener(this, 3));
        this.toDateText.setOnClickListener(new TaxSummaryClickListener(this, 4));
        this.allCheckLayout.setOnClickListener(new TaxSummaryClickListener(this, 5));
        this.downloadButton.setOnClickListener(new TaxSummaryClickListener(this, 6));
        // Back presses are routed to ActivityBackHandler with mode 0 through the dispatcher.
        this.getOnBackPressedDispatcher().addCallback(this, new ActivityBackHandler(this, 0));
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.setResult(101, ExtrasBuilder.build(this.prefs, "goingToOtherActivity", "1", "message", "do_nothing"));
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        if (n == 1109) {
            this.prefs.putString("goingToOtherActivity", "1");
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                this.storagePermitted = true;
            }
            else {
                // A refusal does not retry; it marks the state with 222 so that closing the error
                // dialog finishes the activity.
                this.pendingResultCode = 222;
                this.showErrorDialog(R.drawable.ic_notification_message, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.storagePermissionErrorMsg), this.getResources().getString(R.string.btnOk));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.checkSecretPin();
        if (this.summaryType.equals("CTS")) {
            this.trackEvent("Cummulative tax summary");
        }
        else {
            this.trackEvent("TDS summary");
        }
        if (!this.permissionRequested && this.storagePermitted) {
            this.permissionRequested = true;
            // From Android 11 (R) on, the write permission is treated as not needed and no request
            // is made. Below that, the permission is requested only when it is not already
            // granted, and the answer arrives in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                this.storagePermitted = true;
            }
            else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                this.storagePermitted = true;
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 1109);
            }
        }
    }
}
