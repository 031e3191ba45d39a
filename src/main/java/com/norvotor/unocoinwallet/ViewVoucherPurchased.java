/*
 * Shows the vouchers of one purchased gift-card transaction as swipeable cards and lets the user
 * share the visible card as an image. onCreate reads the transaction and fiat extras and binds the
 * pager and dot indicator. onResume either builds the pager straight from voucher details already
 * inside the transaction or requests gift-card details for the order through the API. The share
 * action reads the fragment on the current page, so it only works once a pager adapter has been
 * set. Logout, quit and the toolbar home button all finish with result code 104 and a message
 * extra for the caller.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.VoucherDetailsFragment;
import com.norvotor.unocoinwallet.responses.user.transaction_response.PhazeTransactions;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionItem;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherDetailsResponse;
import app.adapters.VoucherPagerAdapter;
import intents.ExtrasBuilder;
import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ViewVoucherPurchased extends BaseActivity {

    public ViewPager2 voucherPager;
    public WormDotsIndicator dotsIndicator;
    public PreferenceStore session;
    /**
     * Default currency code; onCreate replaces it with the value of the "fiat" intent extra.
     */
    public String fiat = "INR";
    public TransactionItem transactionItem;
    public WalletApi apiService;
    public PhazeTransactions phazeTransactions;

    public VoucherDetailsResponse voucherDetails;
    /**
     * Created once and refilled with the voucher's name, usage text, description and terms on each
     * resume that finds voucher details.
     */
    public final BrandItem brandItem = new BrandItem();

    /**
     * Converts a yyyy-MM-dd date from the user's stored zone into the device's zone, then renders
     * it as a two-digit day, a short English month and a four-digit year. If the first parse
     * fails, the raw input is returned unchanged.
     */
    public final String formatVoucherDate(String rawDate) {
        String timeZone = session.getString("time_zone");
        // A stored value of "0" is treated as unset, so India time is assumed.
        if (timeZone.equals("0"))
            timeZone = "Asia/Kolkata";

        SimpleDateFormat receivedFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        receivedFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

        // The date is parsed as midnight in the source zone, so formatting it in a zone behind
        // that one gives the previous day; midnight in India time, for example, is still the prior
        // evening in UTC.
        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        finalFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

        String finalDate = null;
        try {
            Date date = receivedFormat.parse(rawDate);
            Objects.requireNonNull(date);
            finalDate = finalFormat.format(date);
        } catch (ParseException ignored) {

        }

        if (finalDate == null)
            return rawDate;

        // This second pass only changes the layout: both formats use the same default zone, so the
        // day chosen by the first pass is kept.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        String formattedDate = null;
        try {
            Date date = inputFormat.parse(finalDate);
            formattedDate = outputFormat.format(date);
        } catch (ParseException ignored) {
        }

        return formattedDate;
    }

    @Override
    public final void onBusEvent(ActivityResult event) {
        int code = event.getResultCode();
        // Only these result codes carry a message to act on, and within them only logout and quit
        // close the screen; any other message is ignored.
        if (code == 105 || code == 999 || code == 2099) {
            String message = InputUtils.getString(event.getData(), "message");
            if (message.equals("logout")) {
                // RESULT_CANCELED is 0, so the caller receives code 104 together with the same
                // message.
                setResult(RESULT_CANCELED + 104, ExtrasBuilder.build(
                        session,
                        "goingToOtherActivity",
                        "1",
                        "message",
                        "logout"
                ));
                finish();
            }

            if (message.equals("quit")){
                setResult(RESULT_CANCELED + 104, ExtrasBuilder.build(
                        session,
                        "goingToOtherActivity",
                        "1",
                        "message",
                        "quit"
                ));
                finish();
            }

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_voucher_purchased);

        session = getPrefs();

        // Required: onResume dereferences this item on every resume.
        transactionItem = (TransactionItem) getIntent().getSerializableExtra("transaction_item");
        fiat = getIntent().getStringExtra("fiat");

        apiService = ApiClient.create(this);

        setupToolbar(false);
        createGeneralDialog(ViewVoucherPurchased.this);
        setTitle(getResources().getString(R.string.static_Voucher));
        setToolbarIcon("0");
        voucherPager = findViewById(R.id.voucher_pager);

        dotsIndicator = findViewById(R.id.vouchers_dot_indicator);

        // Back navigation goes through the shared handler with case 11.
        BackPressHandler onBackPressedCallback = new BackPressHandler(this ,11);
        this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED + 104, ExtrasBuilder.build(
                    session,
                    "goingToOtherActivity",
                    "1",
                    "message",
                    "do_nothing"
            ));
            finish();
        } else if (item.getItemId() == R.id.action_share && voucherPager.getAdapter() != null) {
            int position = voucherPager.getCurrentItem();
            // The adapter keeps its fragments in a list indexed by page, so the current item index
            // selects the fragment whose card is on screen.
            VoucherDetailsFragment fragment = (VoucherDetailsFragment) ((VoucherPagerAdapter) voucherPager.getAdapter()).fragments.get(position);

            View view = fragment.cardLayout;

            // The bitmap takes the card's laid-out size, so the card must already have been
            // measured.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // Drawing the background first keeps the card's own background in the image; without
            // one, the PNG gets a white backdrop instead of transparency.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);

            // The file lives under the app cache directory, so the FileProvider configuration must
            // expose this path for getUriForFile to return a URI.
            File imagePath = new File(fragment.requireContext().getCacheDir(), "Android/data/com.norvotor.unocoinwallet/files/Vouchers");
            Uri uri = null;

            try {
                //noinspection ResultOfMethodCallIgnored
                imagePath.mkdirs();
                // A fixed file name means each share overwrites the previous image.
                File newFile = new File(imagePath, "shared_voucher.png");
                FileOutputStream fos = new FileOutputStream(newFile);
                // PNG is lossless, so the quality value of 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                uri = FileProvider.getUriForFile(fragment.requireContext(),
                        "com.norvotor.unocoinwallet.fileprovider",
                        newFile);
            } catch (IOException e) {
                // If writing the file fails, nothing is shared and the item is passed to the
                // default handler.
                return super.onOptionsItemSelected(item);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI without any other access
            // to this app's files.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            fragment.startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

        // Vouchers embedded in the transaction are shown directly; otherwise a voucher transaction
        // triggers a network lookup. This runs on every resume, so the adapter and brand details
        // are rebuilt each time.
        if (transactionItem.getPhaze_transaction() != null
                && transactionItem.getPhaze_transaction().getVoucherDetails() != null) {
            phazeTransactions = transactionItem.getPhaze_transaction();
            brandItem.setBrandName(phazeTransactions.getVoucherDetails().getProductName());
            brandItem.setHowItWorksString(phazeTransactions.getVoucherDetails().getHowToUse());
            brandItem.setDescription(phazeTransactions.getVoucherDetails().getProductDescription());
            brandItem.setTnc(phazeTransactions.getVoucherDetails().getTermsAndConditions());

            VoucherPagerAdapter adapter = new VoucherPagerAdapter(this, null,
                    transactionItem.getPhaze_transaction().getVoucherDetails().getCardDetails());
            voucherPager.setAdapter(adapter);

            dotsIndicator.setViewPager2(voucherPager);

            // The dots appear only when there are at least two cards to swipe between.
            if (transactionItem.getPhaze_transaction().getVoucherDetails().getCardDetails().size() > 1)
                dotsIndicator.setVisibility(View.VISIBLE);
            else
                dotsIndicator.setVisibility(View.GONE);
        } else if (transactionItem.getVoucher_transaction() != null) {
            HashMap<String, String> arrayVal = new HashMap<>();
            // The transaction id is sent as the order id; the response is handled by the shared
            // callback with case 15.
            arrayVal.put("order_id", transactionItem.getId().toString());
            apiService.getGiftCardDetails("Bearer " + session.getString("authorized_oauth_token"), arrayVal)
                    .enqueue(new ScreenResponseCallback(this, 15));
        }
    }
}
