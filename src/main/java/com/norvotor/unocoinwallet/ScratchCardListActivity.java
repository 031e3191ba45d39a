/*
 * Shows the user's scratch cards in a two-column grid above a horizontal progress strip, each
 * drawn by its own ScratchCardAdapter over a list this activity owns. Loading starts in onResume
 * with a market data request. The static fetchScratchCards and fetchScratchCardsPage helpers
 * request earnings and one page of reward history; each shows the loader and blocks touches before
 * enqueuing a ScratchCardListCallback. Results from child screens arrive in onBusEvent, which
 * either patches a redeemed card in place or passes a deep link request back to the caller.
 */
package com.norvotor.unocoinwallet;

import formhelpers.InputUtils;
import intents.ExtrasBuilder;
import androidx.activity.result.ActivityResult;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.WalletApi;
import app.adapters.ScratchCardAdapter;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.scratch_card.RedeemScratchCardModel;
import com.norvotor.unocoinwallet.responses.scratch_card.RewardsInfo;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;
import com.norvotor.unocoinwallet.responses.scratch_card.TotalRewardsResponse;
import androidx.core.content.ContextCompat;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ScratchCardListActivity extends BaseActivity {

    /**
     * Only currentPage carries an initializer; pendingCount, rewardCount and redeemedCount start
     * at 0 by Java's field default. currentPage is the page number that fetchScratchCardsPage
     * sends as a string.
     */
    public int pendingCount, rewardCount, redeemedCount, currentPage = 1;

    public PreferenceStore sessionManager;
    public WalletApi apiService;
    public GifImageView loaderIcon;
    public TextView campaignText, totalEarningValue, scratchedCardLabel, scratchedCardValue;
    public TextView noScratchCardsLabel;
    public JSONObject bannerData;
    public String fiat;
    public ImageView bannerImage;
    public NestedScrollView progressScroll;
    /**
     * Handed by reference to scratchCardAdapter, so changes made here, as in onBusEvent, appear
     * once the adapter is notified.
     */
    public final ArrayList<ScratchCardModel> scratchCards = new ArrayList<>();
    /**
     * Raw list backing progressAdapter, shared by reference in the same way.
     */
    public final ArrayList progressItems = new ArrayList<>();
    public RecyclerView scratchCardRecycler, progressRecycler;
    public ScratchCardAdapter progressAdapter, scratchCardAdapter;
    /**
     * fetchingCards keeps onResume from starting a second load while one is in flight. It is set
     * in onResume and in fetchScratchCardsPage and is never cleared in this class.
     */
    public boolean isFirstLoad = true, fetchingCards;
    public Double totalAmount = 0.0;
    public TotalRewardsResponse totalRewards;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card_list);
        sessionManager = getPrefs();

        apiService = ApiClient.create(this);
        setupToolbar(false);
        createGeneralDialog(this);
        setTitle(getResources().getString(R.string.staticScratchCards));
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        setToolbarIcon("3");

        fiat = getIntent().getStringExtra("fiat");
        campaignText = findViewById(R.id.campaign_text);
        bannerImage = findViewById(R.id.banner_img);
        noScratchCardsLabel = findViewById(R.id.no_scratch_cards_lbl);
        scratchedCardLabel = findViewById(R.id.scratched_card_lbl);
        scratchedCardValue = findViewById(R.id.scratched_card_val);
        progressScroll = findViewById(R.id.scratch_progress_scroll_lyt);
        progressRecycler = findViewById(R.id.scratch_progress_recycler);
        totalEarningValue = findViewById(R.id.total_earning_value);
        TextView totalEarningsLabel = findViewById(R.id.total_earnings_lbl);
        TextView totalEarningCurrency = findViewById(R.id.total_earning_currency);

        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so progress items scroll sideways,
        // while the cards below use a grid of two spans.
        LinearLayoutManager scratchProgressLayoutManager = new LinearLayoutManager(this, 0, false);
        progressRecycler.setLayoutManager(scratchProgressLayoutManager);
        progressAdapter = new ScratchCardAdapter(1);
        progressAdapter.activity = this;
        progressAdapter.items = progressItems;
        progressRecycler.setAdapter(progressAdapter);

        scratchCardRecycler = findViewById(R.id.scratch_card_recycler);
        GridLayoutManager scratchCardLayoutManager = new GridLayoutManager(this, 2);
        scratchCardRecycler.setLayoutManager(scratchCardLayoutManager);
        scratchCardAdapter = new ScratchCardAdapter(0);
        scratchCardAdapter.activity = this;
        scratchCardAdapter.items = scratchCards;
        scratchCardRecycler.setAdapter(scratchCardAdapter);

        loaderIcon = findViewById(R.id.loaderIcon);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Each side padding equals half the display width, e.g. 540px on each side of a
        // 1080px-wide screen, so the strip's content area starts at the horizontal centre.
        progressRecycler.setPadding(width / 2, 0, width / 2, 0);

        scratchCardRecycler.addOnScrollListener(new ScratchCardScrollListener(this, scratchCardLayoutManager));


        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        BackPressCallback3 backPressHandler2 = new BackPressCallback3(this, 9);
        getOnBackPressedDispatcher().addCallback(this, backPressHandler2);
    }

    /**
     * Shows the loader and makes the window ignore touches, then requests earnings with the stored
     * OAuth token as a bearer header. Neither step is undone in this class, so whatever handles
     * the response must clear them or the screen stays blocked.
     */
    public static void fetchScratchCards(ScratchCardListActivity activity) {
        activity.loaderIcon.setVisibility(View.VISIBLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.apiService.getScratchCardEarnings("Bearer " + activity.sessionManager.getString("authorized_oauth_token")).enqueue(new ScratchCardListCallback(activity, 2));
    }

    /**
     * Same steps as fetchScratchCards, but it also sets fetchingCards and requests the reward
     * history page held in currentPage; page 1 is sent as "1".
     */
    public static void fetchScratchCardsPage(ScratchCardListActivity activity) {
        activity.loaderIcon.setVisibility(View.VISIBLE);
        activity.fetchingCards = true;
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.apiService.getRewardHistory("Bearer " + activity.sessionManager.getString("authorized_oauth_token"), String.valueOf(activity.currentPage)).enqueue(new ScratchCardListCallback(activity, 0));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.historty_white, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home returns result 101 with message do_nothing and the goingToOtherActivity flag passed
        // to ExtrasBuilder, then closes the screen.
        if (item.getItemId() == android.R.id.home) {
            setResult(101, ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "do_nothing"));
            finish();

        } else if (item.getItemId() == R.id.action_white_history) {
            sessionManager.putString("goingToOtherActivity", "1");

            Intent i = new Intent(this, WalletTransactionHistory.class);
            i.putExtra("fiat", fiat);
            i.putExtra("path", "SCRATCH_CARD");
            activityLauncher.launch(i);
        }
        // Both branches still fall through to the superclass, so its return value decides whether
        // the item counts as handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        checkSecretPin();
        trackEvent("Scratch cards");
        // Loads only when no cards are held and no load is running, so returning from another
        // screen keeps the current list. The flag is set before the request, so a quick second
        // onResume cannot enqueue again.
        if (scratchCards.isEmpty() && !fetchingCards) {
            fetchingCards = true;
            loaderIcon.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            apiService.getMarketData().enqueue(new ScratchCardListCallback(this, 1));
        }
    }

    @Override

    public final void onBusEvent(final ActivityResult message) {
        final int result = message.getResultCode();
        Intent data = message.getData();

        // Only results 101 and 102 are acted on; every other code is ignored.
        if (result == 101 || result == 102) {
            String msg = InputUtils.getString(data, "message");
            if (msg.equals("success")) {
                RedeemScratchCardModel redeemScratchCardModel = (RedeemScratchCardModel) data.getSerializableExtra("scratch_card_details");
                // Linear search by reward id. Objects.equals treats two null ids as equal, and the
                // break stops at the first match, so later cards with the same id stay unchanged.
                for (int i = 0; i < scratchCards.size(); i++) {
                    if (Objects.equals(redeemScratchCardModel.getRewardId(), scratchCards.get(i).getRewardId())) {
                        // A fresh RewardsInfo replaces any previous one, so fields not copied
                        // below are left at their defaults.
                        scratchCards.get(i).setRewardsInfo(new RewardsInfo());
                        scratchCards.get(i).getRewardsInfo().setCoin(redeemScratchCardModel.getCoin());
                        ArrayList<String> orderCoins = new ArrayList<>();
                        // orderCoins arrives as a JSON array string. If parsing fails part-way,
                        // the coins read so far are kept and the rest dropped; an unparsable value
                        // yields an empty list.
                        try {
                            JSONArray ordCoins = new JSONArray(redeemScratchCardModel.getOrderCoins());
                            for (int j = 0; j < ordCoins.length(); j++) {
                                orderCoins.add(ordCoins.getString(j));
                            }
                        } catch (Exception ignore) {
                        }
                        scratchCards.get(i).getRewardsInfo().setOrderCoins(orderCoins);
                        scratchCards.get(i).getRewardsInfo().setName(redeemScratchCardModel.getName());
                        scratchCards.get(i).getRewardsInfo().setActionCoinsUrl(redeemScratchCardModel.getActionCoinsUrl());
                        scratchCards.get(i).getRewardsInfo().setRewardCoinsUrl(redeemScratchCardModel.getRewardCoinUrl());
                        scratchCards.get(i).getRewardsInfo().setEndTime(redeemScratchCardModel.getEndTime());
                        scratchCards.get(i).getRewardsInfo().setOrderType(redeemScratchCardModel.getOrderType());
                        scratchCards.get(i).getRewardsInfo().setAfterRedeemPeriod(redeemScratchCardModel.getAfterRedeemPeriod());
                        scratchCards.get(i).getRewardsInfo().setOrderValue(redeemScratchCardModel.getOrderValue());
                        scratchCards.get(i).getRewardsInfo().setVolume(redeemScratchCardModel.getVolume());
                        scratchCards.get(i).getRewardsInfo().setTermsAndConditions(redeemScratchCardModel.getTermsAndConditions());
                        scratchCards.get(i).getRewardsInfo().setActionString(redeemScratchCardModel.getActionString());
                        scratchCards.get(i).getRewardsInfo().setRewardsString(redeemScratchCardModel.getRewardString());
                        scratchCards.get(i).getRewardsInfo().setRedirectionUrl(redeemScratchCardModel.getRedirectionUrl());
                        // The matched card takes status 3 with text REDEEMED, and only its row is
                        // redrawn.
                        scratchCards.get(i).setStatusText("REDEEMED");
                        scratchCards.get(i).setStatus(3);
                        scratchCardAdapter.notifyItemChanged(i);
                        break;
                    }
                }

            } else if (msg.equals("navigate_to_deep_link")) {
                // Passes the deep link's FROM and link extras up to the caller with result 101 and
                // closes this screen.
                Intent intent = ExtrasBuilder.build(sessionManager, "goingToOtherActivity", "1", "message", "navigate_to_deep_link");
                intent.putExtra("FROM", data.getStringExtra("FROM"));
                intent.putExtra("link", data.getStringExtra("link"));
                setResult(101, intent);
                finish();
            }
        }
    }
}
