/*
 * Shows one scratch card for the user to reveal. onCreate reads the card ids and an optional cover
 * image from the launching intent, binds the views, picks the scratch cover, and registers
 * back-press, scratch and click handlers. Each onResume re-checks the secret PIN, may send a view
 * event, and records in preferences when the card was last shown. The toolbar home item ends the
 * activity with result code 101, and adds the card model only when redeemStatus equals 200.
 */
package com.norvotor.unocoinwallet;

import androidx.core.content.ContextCompat;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.custom.ScratchCard;
import com.norvotor.unocoinwallet.responses.scratch_card.RedeemScratchCardModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import api.ApiClient;
import api.WalletApi;
import pl.droidsonroids.gif.GifImageView;
import prefs.PreferenceStore;

public class ScratchCardActivity extends BaseActivity {
    /**
     * Starting value of redeemStatus; any value other than 200 makes the home button report
     * do_nothing.
     */
    public static final int defaultIntValue = 0;
    public CardView cardContainer;
    public TextView headerText, bodyText, validityText, termsText;
    public NestedScrollView validityLayout;
    public ShimmerFrameLayout shimmerContainer;
    public GifImageView confettiGif;
    public ImageView actionCoinImage, rewardCoinImage;
    public PreferenceStore preferences;
    public int selectedId, campaignId;
    public final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.2f);
    public ConstraintLayout detailsLayout;
    public String timeZone, unusedText;
    public ScratchCard scratchView;
    public byte[] coverBytes;
    /**
     * Guards the view event in onResume; while it is false, the event is sent on every resume.
     */
    public boolean viewedTracked = false;
    public RedeemScratchCardModel scratchCardModel = new RedeemScratchCardModel();
    public int redeemStatus = defaultIntValue;
    public WalletApi apiService;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);

        preferences = getPrefs();
        apiService = ApiClient.create(ScratchCardActivity.this);

        setupToolbar(false);
        createGeneralDialog(ScratchCardActivity.this);
        setToolbarIcon("1");

        selectedId = getIntent().getIntExtra("selectedId", 0);
        campaignId = getIntent().getIntExtra("campaignId", 0);

        // The cover extra is optional; when it is absent, coverBytes stays null and the generic
        // cover drawable is used below.
        if (getIntent().hasExtra("cover")) {
            Bundle bundle = getIntent().getExtras();
            Objects.requireNonNull(bundle);
            coverBytes = bundle.getByteArray("cover");
        }

        scratchView = findViewById(R.id.scratch_view);
        scratchView.setScratchWidth(100f);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        cardContainer = findViewById(R.id.cardView);
        confettiGif = findViewById(R.id.confetti_gif);
        validityLayout = findViewById(R.id.validity_lyt);
        headerText = findViewById(R.id.scratch_card_header2);
        bodyText = findViewById(R.id.scratch_card_text);
        actionCoinImage = findViewById(R.id.action_coin_img);
        rewardCoinImage = findViewById(R.id.reward_coin_img);
        validityText = findViewById(R.id.card_validity);
        detailsLayout = findViewById(R.id.scratch_card_details_lyt);
        termsText = findViewById(R.id.tnc_text);

        detailsLayout.setVisibility(View.VISIBLE);

        if (coverBytes == null) {
            scratchView.setScratchDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.generic_scratch_card_cover));
        } else {
            // Decodes the whole array, from offset 0 to its full length, into the bitmap that the
            // user scratches away.
            Bitmap scratchImage = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length);
            scratchView.setScratchDrawable(new BitmapDrawable(getResources(), scratchImage));
        }

        BackPressCallback3 backPressHandler2 = new BackPressCallback3(this, 7);
        getOnBackPressedDispatcher().addCallback(ScratchCardActivity.this, backPressHandler2);

        // A stored time zone of "0" is treated as unset and replaced with Asia/Kolkata; any other
        // stored value is used as the zone ID itself.
        if (preferences.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = preferences.getString("time_zone");
        }

        scratchView.setOnScratchListener(new ChipCheckListener(this, 1));

        detailsLayout.setOnClickListener(new ClickActionListener(this, 3));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            preferences.putString("goingToOtherActivity", "1");

            Intent intent = new Intent();
            // Only a redeem status of 200 sends back the success message together with the
            // serializable card model; every other status returns do_nothing.
            if (redeemStatus == 200) {
                intent.putExtra("message", "success");
                intent.putExtra("scratch_card_details", scratchCardModel);
            } else {
                intent.putExtra("message", "do_nothing");
            }
            // Both branches use result code 101, so the caller tells them apart by the message
            // extra.
            setResult(101, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

        if (!viewedTracked) {
            HashMap<String, Object> profile = new HashMap<>();
            profile.put("user_id", preferences.getString("user_id"));
            profile.put("reward_id", selectedId);
            trackEventWithMode("Scratch card viewed", profile);
        }

        // Uses the device locale and the pattern yyyyMMdd_HHmmss, so a moment at 14:05:09 is
        // stored as the eight-digit date followed by _140509.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = Calendar.getInstance().getTime();
        preferences.putString("scratch_card_shown_date", dateFormat.format(date));
        preferences.putString("scratch_card_const", "1");
    }
}
