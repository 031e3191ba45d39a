/*
 * Shows the invoice for one order, fetched from the wallet API, and lets the user print it as a
 * bitmap. onCreate reads the order id, optional type and fiat from the launching intent, binds the
 * views and resolves the time zone. onResume then hides the invoice, shows the loader and requests
 * the invoice, passing the reply to an ApiResponseHandler built with code 19. The dataLoaded flag
 * gates both the request and printing. The home button, the dialog action and bus events all
 * finish with result code 104 and a message of do_nothing, logout or quit.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.app.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import api.ApiClient;
import api.WalletApi;
import intents.ExtrasBuilder;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class InvoiceActivity extends BaseActivity {
    /**
     * Stays null unless the intent carries a non-null "type" extra; onResume forwards it only when
     * it is neither "buy" nor "sell".
     */
    public String type;
    public String orderId, fiat, timeZone, extraText;
    public ScrollView invoiceScrollView;
    public TextView invoiceNumberText, invoiceHeaderText, invoiceStatusText, invoiceDateText, companyNameText, companyAddressText, companyGstinText, billToNameText, billToAddressText,
            billToGstinText, itemDescriptionText, itemRateText, itemVolumeText, itemAmountText, itemFeeText, itemChargesText, itemCgstText,
            itemSgstText, itemIgstText, itemTotalAmountText, itemTdsText, itemPrevTdsText;
    public GifImageView loaderIcon;
    public LinearLayout printLayout, itemCgstLayout, itemSgstLayout, itemIgstLayout, itemChargesLayout, itemTdsLayout, itemPrevTdsIdLayout, itemPrevTdsLayout;
    /**
     * While false, every onResume requests the invoice again and the print action does nothing.
     */
    public boolean dataLoaded = false;
    public WalletApi apiService;
    public PreferenceStore prefs24;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        prefs24 = getPrefs();
        apiService = ApiClient.create(this);
        setupToolbar(false);
        setToolbarIcon("0");
        setTitle("INVOICE");

        createGeneralDialog(InvoiceActivity.this);
        // Set the delegate's local night mode to 1 and reapply it if the delegate is already attached
        getDelegate().setLocalNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
        prefs24.putString("goingToOtherActivity", "1");
        orderId = getIntent().getStringExtra("order_id");
        // Both checks leave type null when the extra is absent or null, so onResume then sends the
        // order id alone.
        if (getIntent().hasExtra("type")) {
            if (getIntent().getStringExtra("type") != null) type = getIntent().getStringExtra("type");
        }
        fiat = getIntent().getStringExtra("fiat");

        //views
        invoiceHeaderText = findViewById(R.id.invoice_header);
        invoiceNumberText = findViewById(R.id.invoice_number);
        invoiceStatusText = findViewById(R.id.invoice_status);
        invoiceDateText = findViewById(R.id.invoice_date);

        companyNameText = findViewById(R.id.invoice_company_name);
        companyAddressText = findViewById(R.id.invoice_company_address);
        companyGstinText = findViewById(R.id.invoice_company_gstin);

        billToNameText = findViewById(R.id.invoice_to_name);
        billToAddressText = findViewById(R.id.invoice_to_address);
        billToGstinText = findViewById(R.id.invoice_to_gstin);

        itemDescriptionText = findViewById(R.id.item_desc_text);
        itemRateText = findViewById(R.id.item_rate_text);
        itemVolumeText = findViewById(R.id.item_volume_text);
        itemAmountText = findViewById(R.id.item_amount_text);
        itemFeeText = findViewById(R.id.item_fee_text);
        itemChargesText = findViewById(R.id.item_charges_text);
        itemCgstText = findViewById(R.id.item_cgst_text);
        itemSgstText = findViewById(R.id.item_sgst_text);
        itemTotalAmountText = findViewById(R.id.item_total_amt_text);
        loaderIcon = findViewById(R.id.loaderIcon);
        printLayout = findViewById(R.id.invoice_print_lyt);
        invoiceScrollView = findViewById(R.id.invoice_parent);
        itemCgstLayout = findViewById(R.id.item_cgst_lyt);
        itemSgstLayout = findViewById(R.id.item_sgst_lyt);
        itemIgstLayout = findViewById(R.id.item_igst_lyt);
        itemIgstText = findViewById(R.id.item_igst_text);
        itemTdsText = findViewById(R.id.item_tds_text);
        itemTdsLayout = findViewById(R.id.item_tds_lyt);
        itemChargesLayout = findViewById(R.id.item_charges_lyt);
        itemPrevTdsIdLayout = findViewById(R.id.item_prev_tds_id_lyt);
        itemPrevTdsLayout = findViewById(R.id.item_prev_tds_lyt);
        itemPrevTdsText = findViewById(R.id.item_prev_tds_text);

        // The localized invoice string is upper-cased with the default locale before it is shown
        // as the header.
        invoiceHeaderText.setText(getResources().getString(R.string.staticInvoice).toUpperCase());
        // A stored zone of "0" falls back to Asia/Kolkata; any other stored value is used as the
        // zone ID unchanged, e.g. "Europe/London".
        if (prefs24.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = prefs24.getString("time_zone");
        }

        // Back presses go through an ActivityBackHandler built with code 29; registering with this
        // activity as owner ties the callback to its lifecycle.
        ActivityBackHandler backHandler = new ActivityBackHandler(this, 29);
        this.getOnBackPressedDispatcher().addCallback(InvoiceActivity.this, backHandler);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.print, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen with result 104 and the message do_nothing.
        if (item.getItemId() == android.R.id.home) {
            setResult(104, ExtrasBuilder.build(prefs24, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        } else if (item.getItemId() == R.id.action_print) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int parentHeight = invoiceScrollView.getHeight();
            int childHeight = printLayout.getHeight();
            int availHeight = invoiceScrollView.getPaddingTop();
            // Worked example: a scroll view 1200 px tall with 16 px top padding, holding content
            // 1500 px tall, gives 1200 < 1516, so longImage is true and the whole child is drawn
            // instead of the visible area.
            boolean longImage = parentHeight < (childHeight + availHeight) ? true : false;
            // longImage is computed on every tap, but a bitmap is only built and printed once the
            // invoice has loaded.
            if (dataLoaded) {
                final androidx.print.PrintHelper printHelper = new androidx.print.PrintHelper(InvoiceActivity.this);
                // SCALE_MODE_FIT fits the whole bitmap onto the page, keeping its aspect ratio.
                printHelper.setScaleMode(androidx.print.PrintHelper.SCALE_MODE_FIT);
                Bitmap bitmap = null;
                try {
                    // With the drawing cache on, getDrawingCache returns the currently visible
                    // part of the scroll view, which is used when the content fits without
                    // scrolling.
                    invoiceScrollView.setDrawingCacheEnabled(true);
                    if (!longImage) {
                        bitmap = Bitmap.createBitmap(invoiceScrollView.getDrawingCache());
                    } else {
                        // Content is taller than the visible area, so draw the whole child
                        bitmap = Bitmap.createBitmap(invoiceScrollView.getChildAt(0).getWidth(),
                                invoiceScrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        invoiceScrollView.getChildAt(0).draw(canvas);
                    }
                    invoiceScrollView.setDrawingCacheEnabled(false);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                } catch (Exception e) {
                    invoiceScrollView.setDrawingCacheEnabled(false);
                    bitmap = null;
                }
                if (bitmap != null) printHelper.printBitmap("Invoice", bitmap);
            }
        }
        // Every item, handled above or not, also reaches the superclass, and its return value is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        // The guard stops the invoice from being requested again once it has loaded, for example
        // when the user comes back from another screen.
        if (!dataLoaded) {
            invoiceScrollView.setVisibility(View.GONE);
            HashMap<String, String> parms = new HashMap<>();
            parms.put("order_id", orderId);
            // Example: a type of "buy" or "sell" is left out of the request, while any other
            // non-null type is sent along with "order_id".
            if (type != null && !type.equals("buy") && !type.equals("sell")) {
                parms.put("type", type);
            }
            loaderIcon.setVisibility(View.VISIBLE);
            // The stored OAuth token is sent in the Authorization form "Bearer <token>".
            apiService.createInvoice("Bearer " + prefs24.getString("authorized_oauth_token"), parms).enqueue(new ApiResponseHandler(InvoiceActivity.this, 19));
        }
    }

    @Override
    public final void onDialogAction() {
        // The base class handles the dialog action first; the activity then closes with result 104
        // and the message do_nothing.
        super.onDialogAction();
        setResult(104, ExtrasBuilder.build(prefs24, "goingToOtherActivity", "1", "message", "do_nothing"));
        finish();
    }

    @Override
    public final void onBusEvent(ActivityResult result) {
        // Only result code 999 is acted on, and only the messages logout and quit close the
        // screen; any other message leaves it open.
        if (result.getResultCode() == 999) {
            String message = InputUtils.getString(result.getData(), "message");
            if (message.equals("logout")) {
                setResult(104, ExtrasBuilder.build(prefs24, "goingToOtherActivity", "1", "message", "logout"));
                finish();
            } else if (message.equals("quit")) {
                setResult(104, ExtrasBuilder.build(prefs24, "goingToOtherActivity", "1", "message", "quit"));
                finish();
            }
        }
    }
}
