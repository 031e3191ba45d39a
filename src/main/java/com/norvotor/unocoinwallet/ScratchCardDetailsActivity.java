/*
 * Shows the details of one scratch card reward, passed in as the serializable "scratch_card"
 * extra, with an optional "campaign_details" extra that chooses the header banner. onCreate fills
 * the coin icons, texts and validity line from the card's rewards info. It then finds the matching
 * coin in the cached "coin_from_api" JSON to format the reward value, and lets the card's status
 * decide which of the status label, redeem button and validity line are shown. Each onResume
 * re-checks the secret PIN and sends a details event to Smartech, and the toolbar home item closes
 * the screen with result code 102.
 */
package com.norvotor.unocoinwallet;

import androidx.core.content.ContextCompat;
import intents.ExtrasBuilder;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritanor.android.Smartech;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.scratch_card.CampaignDetails;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;

import api.ApiClient;
import api.WalletApi;
import prefs.PreferenceStore;

public class ScratchCardDetailsActivity extends BaseActivity {
    public TextView coinHeaderText, cardText, rewardValue, rewardValueCoin, validityText, workingText, statusText;
    public ImageView headerImage, rewardCoinImage, actionCoinImage;
    public Button redeemButton;
    public ScratchCardModel scratchCardModel = new ScratchCardModel();
    public CampaignDetails campaignDetails = null;
    public PreferenceStore preferences;
    public String timeZone, fiat, redirectUrl;
    public WalletApi apiService;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card_details);

        preferences = getPrefs();
        apiService = ApiClient.create(this);

        setupToolbar(false);
        setTitle(getResources().getString(R.string.staticScratchCards));
        toolbarTitle.setTextColor(ContextCompat.getColor(ScratchCardDetailsActivity.this, R.color.white));
        setToolbarIcon("3");
        createGeneralDialog(ScratchCardDetailsActivity.this);

        // Cast without a null check; the code below calls getRewardsInfo on this model throughout,
        // so the extra must be present.
        scratchCardModel = (ScratchCardModel) getIntent().getSerializableExtra("scratch_card");

        if (getIntent().hasExtra("campaign_details")) {
            campaignDetails = (CampaignDetails) getIntent().getSerializableExtra("campaign_details");
        }

        coinHeaderText = findViewById(R.id.coin_header_text);
        cardText = findViewById(R.id.card_text);
        rewardValue = findViewById(R.id.reward_value);
        rewardValueCoin = findViewById(R.id.reward_value_coin);
        validityText = findViewById(R.id.validity_text);
        rewardCoinImage = findViewById(R.id.reward_coin_img);
        actionCoinImage = findViewById(R.id.action_coin_img);
        headerImage = findViewById(R.id.header_img);
        statusText = findViewById(R.id.status_text);
        workingText = findViewById(R.id.working_text);
        redeemButton = findViewById(R.id.redeem_now_btn);
        RelativeLayout tncLyt = findViewById(R.id.tnc_lyt);

        fiat = getIntent().getStringExtra("fiat");

        // The campaign cover is loaded only when the active flag is present and true; a missing
        // campaign or a null or false flag falls back to the static banner, which also serves as
        // Glide's placeholder while the cover loads.
        if (campaignDetails != null && campaignDetails.getIsActiveCampaign() != null && campaignDetails.getIsActiveCampaign()) {
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(ScratchCardDetailsActivity.this)
                    .load(campaignDetails.getCampaignData().getCoverURL())
                    .placeholder(R.drawable.generic_scratch_card_banner))
                    .into(headerImage);
        } else {
            headerImage.setBackgroundResource(R.drawable.generic_scratch_card_banner);
        }

        BackPressCallback3 backPressHandler2 = new BackPressCallback3(this, 8);
        getOnBackPressedDispatcher().addCallback(ScratchCardDetailsActivity.this, backPressHandler2);

        // Same rule as the scratch screen: a stored "0" means Asia/Kolkata, and any other value is
        // the zone ID.
        if (preferences.getString("time_zone").equals("0")) {
            timeZone = "Asia/Kolkata";
        } else {
            timeZone = preferences.getString("time_zone");
        }

        // The coin icon URL is the base icon URL plus the lowercased coin code and ".png", so coin
        // "BTC" loads the base URL followed by "btc.png"; both the disk cache and the memory cache
        // are skipped, so the icon is fetched again on each load.
        try {
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(ScratchCardDetailsActivity.this)
                    .load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(ScratchCardDetailsActivity.this)
                            + scratchCardModel.getRewardsInfo().getCoin().toLowerCase() + ".png")
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .skipMemoryCache(true))
                    .into(rewardCoinImage);

            // The reward name is rendered as compact HTML, and the action-coin image shows the
            // all-coin drawable until it loads; any exception in this try block is ignored,
            // leaving the remaining views in it unset.
            coinHeaderText.setText(Html.fromHtml(scratchCardModel.getRewardsInfo().getName(), Html.FROM_HTML_MODE_COMPACT));

            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(ScratchCardDetailsActivity.this)
                    .load(scratchCardModel.getRewardsInfo().getActionCoinsUrl())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .skipMemoryCache(true))
                    .placeholder(R.drawable.ic_icon_all_coin))
                    .into(actionCoinImage);
        } catch (Exception ignored) {
        }

        // Joins the action and reward strings with a period and a space, so "Buy BTC" and "Get 5%
        // back" become "Buy BTC. Get 5% back", then renders the result as HTML.
        String actionText = scratchCardModel.getRewardsInfo().getActionString() +
                ". " +
                scratchCardModel.getRewardsInfo().getRewardsString();
        cardText.setText(Html.fromHtml(actionText, Html.FROM_HTML_MODE_LEGACY));

        workingText.setText(Html.fromHtml(scratchCardModel.getRewardsInfo().getTermsAndConditions(), Html.FROM_HTML_MODE_LEGACY));

        // Initial validity line: the end time is passed to FormatUtils.formatDateTime with the
        // stored zone and the device's default zone ID; the status switch below may hide this line
        // or rewrite it with the localized label.
        validityText.setText(Html.fromHtml("Valid Upto: " +
                androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(scratchCardModel.getRewardsInfo().getEndTime(), timeZone,
                        TimeZone.getDefault().getID()), Html.FROM_HTML_MODE_LEGACY));

        preferences.getString("coin_from_api");

        // Any failure in this block, such as bad JSON, a missing coin or a non-numeric volume, is
        // ignored and leaves the reward value views unchanged.
        try {
            // The coin list cached in preferences is a JSON array; each element is turned back
            // into a string and parsed by Gson into a CoinFromAPI.
            JSONArray coinArray = new JSONArray(preferences.getString("coin_from_api"));

            for (int j = 0; j < coinArray.length(); j++) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                CoinFromAPI coin = gson.fromJson(coinArray.get(j).toString(), CoinFromAPI.class);

                // Coin codes are compared exactly and case-sensitively; if several entries match,
                // the last one wins, because each writes the same two views.
                if (coin.getCoin().equals(scratchCardModel.getRewardsInfo().getCoin())) {
                    // When the INR worth has an intValue of 1, the reward is shown as a percentage
                    // worth in the fiat currency, with quantity 2 choosing the plural form; any
                    // other value shows an amount in the coin itself.
                    if (scratchCardModel.getRewardsInfo().getInrWorth().intValue() == 1) {
                        String rewardString = getResources().getQuantityString(
                                R.plurals.worthText,
                                2,
                                fiat,
                                scratchCardModel.getRewardsInfo().getCoin()
                        );
                        rewardValueCoin.setText(rewardString);

                        String value = androidx.datastore.preferences.protobuf.FormatUtils.formatPercentage(scratchCardModel.getRewardsInfo().getVolume());
                        rewardValue.setText(value);
                    } else {
                        String coinText = scratchCardModel.getRewardsInfo().getCoin().toUpperCase();
                        rewardValueCoin.setText(coinText);

                        // The volume string is parsed to a double and formatted with the coin's
                        // own scale; for example, volume "0.25" with scale 8 passes 0.25 and 8.
                        String value = androidx.datastore.preferences.protobuf.FormatUtils.formatPlainAmount(
                                Double.valueOf(Double.parseDouble(scratchCardModel.getRewardsInfo().getVolume())),
                                coin.getScale().intValue()
                        );
                        rewardValue.setText(value);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Status codes handled: 1 is redeemed, 5 is expired and 3 is pending; any other value
        // hides both the status label and the redeem button but keeps the validity line.
        switch (scratchCardModel.getStatus()) {
            case 1:
                /*
                 * Redeemed
                 * */
                statusText.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_green_button));
                statusText.setText(getResources().getString(R.string.redeemed));
                redeemButton.setVisibility(View.GONE);
                // A redeemed card hides its validity line as well as the redeem button.
                validityText.setVisibility(View.GONE);
                break;
            case 5:
                /*
                 * Expired
                 * */
                statusText.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_grey_button));
                statusText.setText(getResources().getString(R.string.expired));
                redeemButton.setVisibility(View.GONE);
                validityText.setVisibility(View.VISIBLE);
                validityText.setText(Html.fromHtml(getResources().getString(R.string.lblValidUpto) + androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(scratchCardModel.getRewardsInfo().getEndTime(), timeZone,
                        TimeZone.getDefault().getID()), Html.FROM_HTML_MODE_LEGACY));
                break;
            case 3:
                /*
                 * Pending
                 * */
                statusText.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_corners_orange));
                statusText.setText(getResources().getString(R.string.pending));
                // A pending card stays redeemable through its whole end day: only the leading
                // yyyy-MM-dd part of the end time is parsed, and the calendar is then set to
                // 23:59:59 on that day in the device zone.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                Calendar endDate = Calendar.getInstance();

                Date date1 = Calendar.getInstance().getTime();
                Date date2 = null;
                // If parsing fails, endDate keeps the moment at which it was created, just before
                // date1, instead of the end of a day.
                try {
                    date2 = dateFormat.parse(scratchCardModel.getRewardsInfo().getEndTime());
                    Objects.requireNonNull(date2);
                    endDate.setTime(date2);
                    endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                } catch (ParseException ignored) {
                }

                // The button stays visible while the current time is not later than that end of
                // day; for example, at 23:59:30 on the end date it is still shown.
                if (date1.after(endDate.getTime())) {
                    redeemButton.setVisibility(View.GONE);
                } else {
                    redeemButton.setVisibility(View.VISIBLE);
                }

                validityText.setVisibility(View.VISIBLE);
                validityText.setText(Html.fromHtml(getResources().getString(R.string.lblValidUpto) + androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(scratchCardModel.getRewardsInfo().getEndTime(), timeZone,
                        TimeZone.getDefault().getID()), Html.FROM_HTML_MODE_LEGACY));
                break;
            default:
                statusText.setVisibility(View.GONE);
                redeemButton.setVisibility(View.GONE);
                validityText.setVisibility(View.VISIBLE);
                validityText.setText(Html.fromHtml(getResources().getString(R.string.lblValidUpto) + androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(scratchCardModel.getRewardsInfo().getEndTime(), timeZone,
                        TimeZone.getDefault().getID()), Html.FROM_HTML_MODE_LEGACY));
                break;
        }

        redirectUrl = scratchCardModel.getRewardsInfo().getRedirectionUrl();

        redeemButton.setOnClickListener(new ClickActionListener(this, 4));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home returns result code 102 with a do_nothing message, built by ExtrasBuilder from
            // the preference store and key/value pairs; unlike the scratch screen, no card model
            // is sent back.
            setResult(102, ExtrasBuilder.build(preferences, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();

        // Sent on every resume, with no once-only guard; the uppercased action string goes under
        // both offer_provided and product_to_buy, and Smartech receives the application context
        // through a WeakReference.
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("user_id", preferences.getString("user_id"));
        profile.put("reward_id", scratchCardModel.getRewardId());
        profile.put("offer_provided", scratchCardModel.getRewardsInfo().getActionString().toUpperCase());
        profile.put("product_to_buy", scratchCardModel.getRewardsInfo().getActionString().toUpperCase());
        profile.put("campaign_id", scratchCardModel.getCampaignId());
        Smartech smartech = Smartech.getInstance(new WeakReference<>(getApplicationContext()));
        smartech.trackEvent("Scratch card details clicked", profile);
    }
}
