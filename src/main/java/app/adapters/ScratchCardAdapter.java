/*
 * Binds scratch-card data into a RecyclerView in one of two forms, chosen by kind. Kind 0 shows
 * each ScratchCardModel as a card with a cover, coin images, reward text and a status band. Any
 * other kind shows each ScratchCardProgress as an icon on a progress line. onCreateViewHolder
 * inflates the matching layout and fills a ScratchCardHolder or IconRowHolder, and
 * onBindViewHolder casts back to that same holder and styles it from the item's status. One items
 * list backs both kinds, so it must hold the model type that matches kind, or the cast in
 * onBindViewHolder throws ClassCastException.
 */
package app.adapters;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.ScratchCardListActivity;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardProgress;

import java.util.ArrayList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * activity and items are not set by the constructor. They must be assigned before the first count
 * or bind, or getItemCount() and onBindViewHolder() throw NullPointerException.
 */
public final class ScratchCardAdapter extends RecyclerView.Adapter {
    /**
     * Used as the Glide and ContextCompat context and as the source of strings during binding.
     */
    public ScratchCardListActivity activity;
    /**
     * Holds ScratchCardModel entries when kind is 0 and ScratchCardProgress entries otherwise; the
     * adapter reads it by index and never changes it.
     */
    public ArrayList items;
    // 0 lists scratch cards, any other value lists progress rows
    public final int kind;

    public ScratchCardAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder type created for each kind must match the cast onBindViewHolder makes for
        // that kind.
        switch (this.kind) {
            case 0:
                View inflateLayout = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.scratch_card_item, viewGroup, false);
                ScratchCardHolder itemViewHolder = new ScratchCardHolder(inflateLayout);
                itemViewHolder.coverImage = (ImageView) inflateLayout.findViewById(R.id.scratch_card_cover);
                itemViewHolder.actionCoinImage = (ImageView) inflateLayout.findViewById(R.id.action_coin_img);
                itemViewHolder.rewardCoinImage = (ImageView) inflateLayout.findViewById(R.id.reward_coin_img);
                itemViewHolder.cardText = (TextView) inflateLayout.findViewById(R.id.scratch_card_text);
                itemViewHolder.cardLayout = (ConstraintLayout) inflateLayout.findViewById(R.id.scratch_card_bg);
                itemViewHolder.statusBand = (TextView) inflateLayout.findViewById(R.id.status_band);
                itemViewHolder.rewardCoinBg = (ImageView) inflateLayout.findViewById(R.id.reward_coin_bg);
                return itemViewHolder;
            default:
                View inflateLayout2 = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.scratch_card_progress_row, viewGroup, false);
                IconRowHolder iconRowHolder = new IconRowHolder(inflateLayout2);
                // rowView is the progress_line view, which onBindViewHolder hides on the last row.
                iconRowHolder.rowView = inflateLayout2.findViewById(R.id.progress_line);
                iconRowHolder.iconView = (ImageView) inflateLayout2.findViewById(R.id.progress_card_img);
                return iconRowHolder;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        int intValue;
        switch (this.kind) {
            case 0:
                ScratchCardHolder scratchCardHolder = (ScratchCardHolder) baseViewHolder;
                ConstraintLayout constraintLayout = scratchCardHolder.cardLayout;
                ImageView imageView = scratchCardHolder.rewardCoinBg;
                TextView textView = scratchCardHolder.statusBand;
                ImageView imageView2 = scratchCardHolder.coverImage;
                TextView textView2 = scratchCardHolder.cardText;
                ImageView imageView3 = scratchCardHolder.rewardCoinImage;
                ImageView imageView4 = scratchCardHolder.actionCoinImage;
                // NONE, together with skipMemoryCache(true) below, makes the reward coin images
                // skip both Glide caches, so each bind loads them again.
                DiskCacheStrategy cacheOption = DiskCacheStrategy.NONE;
                ScratchCardListActivity scratchCardListActivity = this.activity;
                ScratchCardModel scratchCardModel = (ScratchCardModel) this.items.get(position);
                // getStatus() returns an Integer that is unboxed here, so a null status throws
                // NullPointerException.
                intValue = scratchCardModel.getStatus();
                // Statuses 0, 1 and 3 share the active look: coin images, text and reward
                // background shown, the cover fully opaque, any grey filter left by an earlier
                // status 4 bind removed, and the normal gradient. The alpha and filter reset
                // matter because holders are recycled.
                if (intValue == 0 || intValue == 1 || intValue == 3) {
                    imageView4.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView2.setAlpha(1.0F);
                    imageView2.clearColorFilter();
                    constraintLayout.setBackground(ContextCompat.getDrawable(scratchCardListActivity, R.drawable.scratch_card_gradient));
                    textView.setVisibility(View.GONE);
                    // Without rewards info the cover is shown; with it the cover is hidden and the
                    // reward views further down carry the card.
                    if (scratchCardModel.getRewardsInfo() == null) {
                        imageView2.setVisibility(View.VISIBLE);
                        if (scratchCardModel.getThemeImageUrl() == null) {
                            // clear() cancels any Glide load still aimed at this recycled view, so
                            // a late image from an earlier item cannot replace the generic cover.
                            Glide.with(scratchCardListActivity).clear(imageView2);
                            imageView2.setImageDrawable(null);
                            imageView2.setBackground(ContextCompat.getDrawable(scratchCardListActivity, R.drawable.generic_scratch_card_cover));
                        } else {
                            ScratchCardTarget scratchCardTarget = new ScratchCardTarget(scratchCardHolder);
                            // On API 26 and below, Picasso loads the cover into a
                            // ScratchCardTarget built for this holder; newer versions load it
                            // straight into the view with Glide.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                                com.squareup.picasso.Picasso.get().load(scratchCardModel.getThemeImageUrl()).into(scratchCardTarget);
                            } else {
                                Glide.with(scratchCardListActivity).load(scratchCardModel.getThemeImageUrl()).into(imageView2);
                            }
                        }
                    } else {
                        imageView2.setVisibility(View.GONE);
                    }
                    // Status 1 shows the green redeemed band; statuses 0 and 3 keep it hidden.
                    if (scratchCardModel.getStatus().intValue() == 1) {
                        textView.setBackgroundResource(R.color.green_700);
                        textView.setText(scratchCardListActivity.getResources().getString(R.string.redeemed));
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else if (intValue == 4) {
                    // Status 4 shows the cover in greyscale (saturation 0.0) at 0.9 alpha, hides
                    // the coin images, card text and reward background, and shows an expired band
                    // in the non-highlighted colour.
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0.0f);
                    imageView2.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    imageView2.setAlpha(0.9f);
                    // A null theme URL loads the generic cover resource. Otherwise the URL is
                    // loaded with that same resource passed to placeholder().
                    if (scratchCardModel.getThemeImageUrl() == null) {
                        Glide.with(scratchCardListActivity).load(R.drawable.generic_scratch_card_cover).into(imageView2);
                    } else {
                        ((RequestBuilder) Glide.with(scratchCardListActivity).load(scratchCardModel.getThemeImageUrl()).placeholder(R.drawable.generic_scratch_card_cover)).into(imageView2);
                    }
                    textView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setBackgroundResource(R.color.non_highlighted);
                    textView.setText(scratchCardListActivity.getResources().getString(R.string.expired));
                } else if (intValue == 5) {
                    // Status 5 keeps the coin views and text visible but hides the cover, uses the
                    // expired gradient and shows the same expired band as status 4. Any other
                    // status, such as 2, matches none of these branches and changes none of these
                    // views.
                    imageView4.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView2.setAlpha(1.0F);
                    imageView2.clearColorFilter();
                    imageView2.setVisibility(View.GONE);
                    constraintLayout.setBackground(ContextCompat.getDrawable(scratchCardListActivity, R.drawable.expired_scratch_card_gradient));
                    textView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setBackgroundResource(R.color.non_highlighted);
                    textView.setText(scratchCardListActivity.getResources().getString(R.string.expired));
                }
                // This runs after the status chain for every status, so a status 4 card with
                // rewards info still gets its coin images loaded, even though they are hidden.
                if (scratchCardModel.getRewardsInfo() != null) {
                    // The URL is coinIconBaseUrl()'s prefix plus the lowercased coin plus ".png", so coin "BTC"
                    // ends in "btc.png". Any exception, such as one from a null coin, is swallowed
                    // and the image is left as it was.
                    try {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(scratchCardListActivity).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(scratchCardListActivity) + scratchCardModel.getRewardsInfo().getCoin().toLowerCase() + ".png").diskCacheStrategy(cacheOption)).skipMemoryCache(true)).into(imageView3);
                    } catch (Exception e) {
                    }
                    // While the action coin image loads, ic_icon_all_coin is shown; an exception
                    // here is swallowed, as with the coin icon load above.
                    try {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(scratchCardListActivity).load(scratchCardModel.getRewardsInfo().getActionCoinsUrl()).diskCacheStrategy(cacheOption)).skipMemoryCache(true)).placeholder(R.drawable.ic_icon_all_coin)).into(imageView4);
                    } catch (Exception e) {
                    }
                    // Example: action string "Buy BTC" and rewards string "Win 50" give "Buy BTC.
                    // Win 50", parsed as HTML with flag 0. A null part appears as the text "null".
                    textView2.setText(Html.fromHtml(scratchCardModel.getRewardsInfo().getActionString() + ". " + scratchCardModel.getRewardsInfo().getRewardsString(), 0));
                }
                // Each bind sets a new listener that replaces any earlier one; it passes kind 29
                // and the model itself rather than the position.
                scratchCardHolder.itemView.setOnClickListener(new ActionClickListener(this, scratchCardModel, 29));
                return;
            default:
                IconRowHolder iconRowHolder = (IconRowHolder) baseViewHolder;
                View view = iconRowHolder.rowView;
                View view2 = iconRowHolder.iconView;
                ScratchCardListActivity scratchCardListActivity2 = this.activity;
                ArrayList arrayList = this.items;
                // The status maps to an icon: -2 unassigned, 0 green button, 1 check box, 3 orange
                // check box, 4 grey button, 5 grey check box, and any other value the unchecked
                // radio button. A null status throws when unboxed.
                intValue = ((ScratchCardProgress) arrayList.get(position)).getStatus();
                if (intValue != -2) {
                    if (intValue != 0) {
                        if (intValue != 1) {
                            if (intValue != 3) {
                                if (intValue != 4) {
                                    if (intValue != 5) {
                                        view2.setBackground(ContextCompat.getDrawable(scratchCardListActivity2, R.drawable.ic_baseline_radio_button_unchecked_24));
                                    } else {
                                        view2.setBackground(ContextCompat.getDrawable(scratchCardListActivity2, R.drawable.icon_check_box_grey));
                                    }
                                } else {
                                    view2.setBackground(ContextCompat.getDrawable(scratchCardListActivity2, R.drawable.custom_grey_button));
                                }
                            } else {
                                view2.setBackground(ContextCompat.getDrawable(scratchCardListActivity2, R.drawable.icon_orange_check_box));
                            }
                        } else {
                            view2.setBackground(ContextCompat.getDrawable(scratchCardListActivity2, R.drawable.ic_baseline_check_box));
                        }
                    } else {
                        view2.setBackground(ContextCompat.getDrawable(scratchCardListActivity2, R.drawable.custom_green_button));
                    }
                } else {
                    view2.setBackground(ContextCompat.getDrawable(scratchCardListActivity2, R.drawable.icon_unassigned));
                }
                // The connecting line is hidden after the last row
                if (position == arrayList.size() - 1) {
                    view.setVisibility(View.GONE);
                    return;
                } else {
                    view.setVisibility(View.VISIBLE);
                    return;
                }
        }
    }

    @Override
    public final int getItemCount() {
        // Both kinds return the size of items, so the count equals the number of models for either
        // layout.
        switch (this.kind) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }
}
