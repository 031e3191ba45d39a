/*
 * Receives replies for the scratch-card screen, with the kind chosen by the id given at
 * construction: 0 appends a page of cards, 1 stores banner data holding per-coin prices, and any
 * other id fills the campaign banner, progress list and total earnings. After storing the banner
 * data, case 1 starts the card and progress fetches for any list that is still empty. Every reply
 * and failure first hides the loader and clears the touch block. The earnings total reads
 * last_price values from bannerData, which case 1 stores, and any coin whose lookup throws is
 * skipped.
 */
package com.norvotor.unocoinwallet;

import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardResponse;
import com.norvotor.unocoinwallet.responses.scratch_card.TotalRewardsResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/** @noinspection ALL*/
public final class ScratchCardListCallback implements retrofit2.Callback {

    // selects which request this callback handles
    public final int _classId;
    /**
     * Screen whose lists, adapters, flags and views the replies update.
     */
    public final ScratchCardListActivity activity;

    /**
     * i selects the reply: 0 is a card page, 1 is banner data, and any other value is total
     * rewards.
     */
    public ScratchCardListCallback(ScratchCardListActivity activity, int i) {
        _classId = i;
        this.activity = activity;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (_classId) {
            case 0: {
                ScratchCardListActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                // fetchingCards is cleared on every response and failure of the card-page and
                // banner requests, whatever the HTTP code.
                activity.fetchingCards = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Only a 200 reply changes the list; any other code leaves the cards, visibility
                // and isFirstLoad as they were.
                if (result.raw().code() == 200) {
                    ScratchCardResponse cardResponse = (ScratchCardResponse) result.body();
                    ArrayList pageScratchCards = activity.scratchCards;
                    // The size is taken before addAll, so the adapter gets the start of the
                    // appended range. For example, 10 cards plus 5 new ones calls notifyItemRangeInserted(10, 5).
                    int pageScratchCardsCount = pageScratchCards.size();
                    activity.rewardCount = cardResponse.getLastPage(); // rewardCount also holds the page count
                    pageScratchCards.addAll(cardResponse.getData());
                    activity.scratchCardAdapter.notifyItemRangeInserted(pageScratchCardsCount, pageScratchCards.size() - pageScratchCardsCount);
                    // Visibility is chosen from the whole list after appending, so an empty page
                    // that follows earlier pages still shows the recycler.
                    if (pageScratchCards.isEmpty()) {
                        activity.noScratchCardsLabel.setVisibility(View.VISIBLE);
                        activity.scratchCardRecycler.setVisibility(View.GONE);
                    } else {
                        activity.noScratchCardsLabel.setVisibility(View.GONE);
                        activity.scratchCardRecycler.setVisibility(View.VISIBLE);
                    }
                    // isFirstLoad is set true after any successful page, even an empty one.
                    activity.isFirstLoad = true;
                }
                return;
            }
            case 1: {
                ScratchCardListActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.fetchingCards = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                int responseCode = result.raw().code();
                // Both 200 and 201 count as success here, unlike in the other two cases.
                if (responseCode == 200 || responseCode == 201) {
                    try {
                        // The raw body is read as a string and parsed into a JSONObject. A read or
                        // parse failure is swallowed, which leaves bannerData as it was and starts
                        // neither fetch.
                        activity.bannerData = new JSONObject(((ResponseBody) result.body()).string());
                        // Each follow-up fetch runs only if its list is still empty, so a later
                        // banner reply starts no fetch for a list that is already filled.
                        if (activity.progressItems.isEmpty()) {
                            ScratchCardListActivity.fetchScratchCards(activity);
                        }
                        if (activity.scratchCards.isEmpty()) {
                            ScratchCardListActivity.fetchScratchCardsPage(activity);
                        }
                    } catch (Exception exception) {
                    }
                }
                return;
            }
            default: {
                ScratchCardListActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (result.raw().code() == 200) {
                    activity.totalRewards = (TotalRewardsResponse) result.body();
                    ArrayList progressItems = activity.progressItems;
                    int grecRes = R.drawable.generic_scratch_card_banner;
                    // The campaign views are shown only when rewardsInfo is non-null and
                    // non-empty, and its first item reports an active campaign.
                    if (!(activity.totalRewards.getRewardsInfo() == null) &&
                            !activity.totalRewards.getRewardsInfo().isEmpty() &&
                            activity.totalRewards.getRewardsInfo().get(0).getIsActiveCampaign()) {
                        activity.campaignText.setVisibility(View.VISIBLE);
                        activity.scratchedCardLabel.setVisibility(View.VISIBLE);
                        activity.scratchedCardValue.setVisibility(View.VISIBLE);
                        activity.progressScroll.setVisibility(View.VISIBLE);

                        if (activity.totalRewards.getRewardsInfo().get(0).getIsActiveCampaign()) {
                            activity.campaignText.setText(activity.totalRewards.getRewardsInfo().get(0).getCampaignData().getDescription());
                            // Glide loads the cover URL into the banner and shows the generic
                            // banner drawable as the placeholder while it loads.
                            Glide.with(activity.getApplicationContext()).load(activity.totalRewards.getRewardsInfo().get(0).getCampaignData().getCoverURL()).placeholder(R.drawable.generic_scratch_card_banner).into(activity.bannerImage);
                        } else {
                            Glide.with(activity.getApplicationContext()).load(grecRes).into(activity.bannerImage);
                            activity.campaignText.setText(activity.getResources().getString(R.string.staticGenericCampaignDescription));
                        }

                        // The value reads scratched over available; for example, 3 and 10 give
                        // "3/10", passed through Html.fromHtml in legacy mode.
                        activity.scratchedCardValue.setText(Html.fromHtml(activity.totalRewards.getRewardsInfo().get(0).getCampaignData().getCardsScratched()
                                + "/" + activity.totalRewards.getRewardsInfo().get(0).getCampaignData().getCardsAvailable(), Html.FROM_HTML_MODE_LEGACY));

                        if (activity.totalRewards.getRewardsInfo().get(0).getCampaignData().getCardProgressList() != null) {
                            progressItems.addAll(activity.totalRewards.getRewardsInfo().get(0).getCampaignData().getCardProgressList());
                            // The inserted range starts at 0 and spans the whole list.
                            activity.progressAdapter.notifyItemRangeInserted(0, progressItems.size());
                        }
                    } else {
                        activity.scratchedCardLabel.setVisibility(View.GONE);
                        activity.scratchedCardValue.setVisibility(View.GONE);
                        // INVISIBLE, unlike GONE, keeps the progress area's space in the layout.
                        activity.progressScroll.setVisibility(View.INVISIBLE);
                        activity.campaignText.setText(activity.getResources().getString(R.string.staticGenericCampaignDescription));
                        Glide.with(activity.getApplicationContext()).load(grecRes).into(activity.bannerImage);
                    }

                    // The total is recomputed and shown only when earning is non-null; otherwise
                    // totalAmount and the earnings label keep their previous values.
                    if (activity.totalRewards.getEarning() != null) {
                        activity.totalAmount = 0.0;
                        for (int i = 0; i < activity.totalRewards.getEarning().size(); i++) {
                            // Each coin's price is looked up under its coin code joined to the
                            // fiat with an underscore; for example, BTC and INR give "BTC_INR".
                            String coinFiat = activity.totalRewards.getEarning().get(i).getRewardsCoin() + '_' + activity.fiat;
                            try {
                                // totalAmount is reset before this loop, then added to here. A missing key or
                                // an unparsable number skips that coin alone. For example, 0.5
                                // earned at a last_price of 2000 adds 1000.
                                if (FormatUtils.isNumber(activity.bannerData.getJSONObject(coinFiat).getString("last_price"))) {
                                    double oldTotal = activity.totalAmount;
                                    activity.totalAmount = oldTotal + Double.parseDouble(activity.totalRewards.getEarning().get(i).getTotalEarned())
                                            * Double.parseDouble(activity.bannerData.getJSONObject(coinFiat).getString("last_price"));
                                }
                            } catch (Exception ignored) {

                            }
                        }
                        activity.totalEarningValue.setText(FormatUtils.formatPercentage(activity.totalAmount.toString()));
                    }
                } else {
                    // A non-200 reply hides the campaign text, counter and progress list, but
                    // leaves the totalRewards field unchanged.
                    activity.campaignText.setVisibility(View.GONE);
                    activity.scratchedCardLabel.setVisibility(View.GONE);
                    activity.scratchedCardValue.setVisibility(View.GONE);
                    activity.progressRecycler.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable error) {
        // Only the card-page and banner requests clear fetchingCards on failure. No failure shows
        // a message; each one just hides the loader and lifts the touch block.
        switch (_classId) {
            case 0: {
                ScratchCardListActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.fetchingCards = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            }
            case 1: {
                ScratchCardListActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.fetchingCards = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            }
            default: {
                ScratchCardListActivity activity = this.activity;
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
}
