/*
 * One RecyclerView adapter serves seven different lists, chosen by the final kind field: kinds 0
 * to 5 each have a branch, and any other value falls to the voucher branch. onCreateViewHolder
 * inflates the row layout for that kind and caches its child views in a kind-specific holder.
 * onBindViewHolder casts items, owner and currency to the types that kind expects and fills the
 * holder. getItemCount reads the same list. Because every cast depends on kind, items and owner
 * must hold matching types before the list is shown. The owner screen doubles as the Context for
 * Glide, resources and click listeners.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;

import com.norvotor.unocoinwallet.CryptoBasketCoinsSplit;
import com.norvotor.unocoinwallet.CryptoDepositNetwork;
import com.norvotor.unocoinwallet.DepositWithdrawChannel;
import com.norvotor.unocoinwallet.GiftCoinActivity;
import com.norvotor.unocoinwallet.MessageList;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UCVoucherActivity;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.pojos.CoinModelWithBalance;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.pojos.ProcessedChannelModel;
import com.norvotor.unocoinwallet.pojos.WalletCoinModel;
import com.norvotor.unocoinwallet.responses.message.MessageItem;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo;
import com.norvotor.unocoinwallet.responses.wallet_response.CryptoNetwork;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import com.bumptech.glide.Glide;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

// Shared adapter; kind selects which list is bound and which row layout is used.
public final class WalletListAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction; every switch in the adapter branches on it, so it decides the item
     * type, holder class and layout for the adapter's whole life.
     */
    public final int kind;

    /**
     * Backing list for kinds 0 to 5, and kinds 0 and 1 cast it to ArrayList; in the default kind
     * it holds the UCVoucherActivity instead of a list.
     */
    public Object items;
    /**
     * Owning screen, cast per kind to GiftCoinActivity, CryptoBasketCoinsSplit,
     * CryptoDepositNetwork, DepositWithdrawChannel, a plain Context or MessageList; in the default
     * kind it holds the voucher list.
     */
    public Object owner;
    /**
     * Currency code passed to the formatters and shown beside amounts; kind 4 also reads it as a
     * layout flag, and kind 5 passes it as the second argument of formatDateTime.
     */
    public String currency;

    /**
     * Leaves items, owner and currency null, so they must be assigned before the adapter is
     * attached: getItemCount calls size() on them and kind 4 calls currency.equals while creating
     * rows.
     */
    public WalletListAdapter(int kind) {
        this.kind = kind;
    }

    public WalletListAdapter(Object items, Object owner, String currency, int kind) {
        this.kind = kind;
        this.items = items;
        this.owner = owner;
        this.currency = currency;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return ((ArrayList) this.items).size();

            case 1:
                return ((ArrayList) this.items).size();

            case 2:
                return ((List) this.items).size();

            case 3:
                return ((List) this.items).size();

            case 4:
                return ((List) this.items).size();

            case 5:
                return ((List) this.items).size();

            default:
                // the voucher list is kept in owner for this kind
                return ((List) this.owner).size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only kind 4 assigns and uses this variable.
        Context context;
        switch (this.kind) {
            case 0:
                // Kind 0 is a coin picker row for GiftCoinActivity, showing the symbol, name,
                // balance and a fiat estimate.
                FooterHolder footerHolder = (FooterHolder) holder;
                ImageView arrow = footerHolder.arrow;
                GiftCoinActivity activity = (GiftCoinActivity) this.owner;
                String currency = this.currency;
                ArrayList<CoinModelWithBalance> arrayList = (ArrayList<CoinModelWithBalance>) this.items;
                WalletCoinModel model = arrayList.get(position).getModel();
                // The arrow follows the selected flag and is set in both directions, because a
                // recycled holder keeps the previous row's visibility.
                if (arrayList.get(position).isSelected()) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.GONE);
                }

                // The icon URL is the coinIconBaseUrl base plus the lower-cased coin code plus
                // ".png", e.g. coin "BTC" gives base + "btc.png". Any exception, such as a null
                // coin, is swallowed and the icon keeps its previous image.
                try {
                    Glide.with(activity).load(FormatUtils.coinIconBaseUrl(activity) + model.getCoin().toLowerCase() + ".png").into(footerHolder.icon);
                } catch (Exception ignored) {
                }

                footerHolder.title.setText(model.getCoin());
                footerHolder.footer.setText(model.getCoin());
                footerHolder.subtitle.setText(model.getCoinName());

                // A null balance is formatted as 0.0 through the same formatAmount call. A
                // non-numeric string makes parseDouble throw NumberFormatException out of the
                // bind.
                if (model.getMyBalance() != null) {
                    String coin = model.getCoin();
                    Double balance = Double.parseDouble(model.getMyBalance());
                    footerHolder.value.setText(FormatUtils.formatAmount(model.getScale(), balance, coin, currency));
                } else {
                    String coin = model.getCoin();
                    Double balance = 0.0D;
                    footerHolder.value.setText(FormatUtils.formatAmount(model.getScale(), balance, coin, currency));
                }

                // The fiat line is the approx label, the amount formatted with currency as both
                // the coin and fiat argument, then the currency code, parsed as HTML. Without a
                // fiat value the staticAmt string is shown instead of an amount.
                if (model.getFiatEquivalent() != null) {
                    String approxLabel = activity.getResources().getString(R.string.lblApprox) + " ";
                    Double fiatValue = Double.parseDouble(model.getFiatEquivalent());
                    footerHolder.label.setText(Html.fromHtml(approxLabel + FormatUtils.formatAmount(model.getScale(), fiatValue, currency, currency) + " " + currency));
                } else {
                    String approxLabel = activity.getResources().getString(R.string.lblApprox) + " " + activity.getResources().getString(R.string.staticAmt);
                    footerHolder.label.setText(Html.fromHtml(approxLabel + " " + currency));
                }

                // Passes this holder and code 3 to ActionClickListener. The same class receives
                // the model with code 10 in kind 1 and the message with code 24 in kind 5.
                footerHolder.itemView.setOnClickListener(new ActionClickListener(this, footerHolder, 3));
                break;
            case 1:
                // Kind 1 is a basket coin row for CryptoBasketCoinsSplit with a checkbox, price,
                // distributed amount, volume and percentage.
                DetailHolder detailHolder = (DetailHolder) holder;
                CryptoBasketCoinsSplit split = (CryptoBasketCoinsSplit) this.owner;
                CoinsInCMCModel cmcModel = (CoinsInCMCModel) ((ArrayList) this.items).get(position);
                TextView codeView = detailHolder.title;
                TextView title = detailHolder.label2;
                View iconPrimary = detailHolder.iconPrimary;
                LinearLayout statusLayout = detailHolder.statusLayout;
                TextView volumeView = detailHolder.label5;
                TextView warningView = detailHolder.label1;
                // Builds the code text as the bold symbol, a slash and the basket currency inside
                // a grey font tag, e.g. "<b>ETH</b> / <font …>INR</font>"; the helper is given the
                // currency and the closing tag to finish the markup.
                String symbolHtml = "<b>" + cmcModel.getSymbol() + "</b> / <font color='#868686'>";
                String basketCurrency = this.currency;
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder(symbolHtml), basketCurrency, "</font>", codeView);
                // The fiat entry field shows the basket currency only as its hint.
                detailHolder.label3.setHint(basketCurrency);
                try {
                    Glide.with(split).load(FormatUtils.coinIconBaseUrl(split) + cmcModel.getSymbol().toLowerCase() + ".png").into(detailHolder.iconSecondary);
                } catch (Exception ignored) {
                }

                // A checked coin shows the filled checkbox and its volume, and a volume of zero or
                // below shows "0.00 " plus the symbol. When the coin is checked, getVolumeDist
                // must parse as a number or parseDouble throws.
                if (cmcModel.isChecked()) {
                    iconPrimary.setBackground(ContextCompat.getDrawable(split, R.drawable.ic_baseline_check_box));
                    volumeView.setVisibility(View.VISIBLE);
                    if (Double.parseDouble(cmcModel.getVolumeDist()) > 0.0D) {
                        volumeView.setText(Html.fromHtml(cmcModel.getVolumeDist() + " " + cmcModel.getSymbol()));
                    } else {
                        volumeView.setText(Html.fromHtml("0.00 " + cmcModel.getSymbol()));
                    }
                } else {
                    volumeView.setVisibility(View.GONE);
                    iconPrimary.setBackground(ContextCompat.getDrawable(split, R.drawable.ic_baseline_check_box_blank));
                }

                // A null money distribution leaves label2 with whatever the recycled row held. An
                // empty one shows zero formatted with the base scale, the basket currency and
                // "INR".
                if (cmcModel.getMoneyDist() != null) {
                    if (!cmcModel.getMoneyDist().isEmpty()) {
                        title.setText(cmcModel.getMoneyDist());
                    } else {
                        Double zero = Double.parseDouble("0.0");
                        title.setText(FormatUtils.formatBaseCoinAmount(cmcModel.getBaseScale(), zero, basketCurrency, "INR"));
                    }
                }

                if (cmcModel.getName() != null) {
                    detailHolder.subtitle.setText(cmcModel.getName());
                }

                // displayText is reused: it first holds the price text and later the percentage
                // text.
                String displayText;
                // The price text is the formatted last traded price followed by a space and the
                // basket currency; without a price it is "--".
                if (cmcModel.getLast_traded_price_uno() != null) {
                    displayText = (new StringBuilder()).append(FormatUtils.formatBaseCoinAmount(cmcModel.getBaseScale(), Double.parseDouble(cmcModel.getLast_traded_price_uno()), basketCurrency, "INR")).append(" ").append(basketCurrency).toString();
                } else {
                    displayText = "--";
                }

                detailHolder.value.setText(displayText);

                // The red border and minimum-buy warning appear only for a checked coin whose
                // minimum buy and percentage are both known and whose isCanBuy is false. The
                // warning names the minimum in the basket currency. Every other combination hides
                // the warning and uses the green border.
                if (cmcModel.isChecked()) {
                    if (cmcModel.getMinBuyVal() != null && cmcModel.getPercentageOfMoney() != null) {
                        if (cmcModel.isCanBuy()) {
                            warningView.setVisibility(View.GONE);
                            statusLayout.setBackground(ContextCompat.getDrawable(split, R.drawable.green_borders));
                        } else {
                            warningView.setVisibility(View.VISIBLE);
                            warningView.setText(split.getResources().getString(R.string.staticMinBuyAdapter) + " " + FormatUtils.formatPercentage(cmcModel.getMinBuyVal()) + " " + basketCurrency);
                            statusLayout.setBackground(ContextCompat.getDrawable(split, R.drawable.red_borders));
                        }
                    } else {
                        warningView.setVisibility(View.GONE);
                        statusLayout.setBackground(ContextCompat.getDrawable(split, R.drawable.green_borders));
                    }
                } else {
                    warningView.setVisibility(View.GONE);
                    statusLayout.setBackground(ContextCompat.getDrawable(split, R.drawable.green_borders));
                }

                // Values above 0.01 go through FormatUtils.formatPercentage. Anything else that is nonzero, including
                // negatives, is cut to 4 decimals with FLOOR: "0.00567" gives "0.0056%" and
                // "-0.00567" gives "-0.0057%". Null or zero, such as "0.0", shows the static
                // placeholder followed by "%".
                if (cmcModel.getPercentageOfMoney() != null
                        && Double.parseDouble(cmcModel.getPercentageOfMoney()) != 0.0D) {
                    displayText = Double.parseDouble(cmcModel.getPercentageOfMoney()) > 0.01D ? FormatUtils.formatPercentage(cmcModel.getPercentageOfMoney()).concat("%") : new BigDecimal(cmcModel.getPercentageOfMoney()).setScale(4, RoundingMode.FLOOR).toPlainString() + "%";
                } else {
                    displayText = split.getResources().getString(R.string.staticAmt) + "%";
                }
                detailHolder.label4.setText(displayText);
                // Tapping the checkbox hands the model itself, not the holder, to
                // ActionClickListener with code 10.
                iconPrimary.setOnClickListener(new ActionClickListener(this, cmcModel, 10));
                break;
            case 2:
                // Kind 2 is a deposit network row for CryptoDepositNetwork with the channel name,
                // logo and description.
                ImageTextHolder holder1 = (ImageTextHolder) holder;
                ImageView iconView = holder1.iconView;
                CryptoDepositNetwork networkActivity = (CryptoDepositNetwork) this.owner;
                List<CryptoNetwork> networks = (List<CryptoNetwork>) this.items;
                // If reading the name or starting the logo load throws, the icon is loaded from
                // the base URL plus the lower-cased currency and ".png".
                try {
                    holder1.titleText.setText(networks.get(position).getChannelName());

                    // ImageLoadCallback, built with code 0, this adapter and the holder, is
                    // attached as Glide's request listener for the logo load.
                    Glide.with(networkActivity).load(networks.get(position).getLogoUrl()).addListener(new ImageLoadCallback(0, this, holder1)).into(iconView);
                } catch (Exception ignored) {
                    Glide.with(networkActivity).load(FormatUtils.coinIconBaseUrl(networkActivity) + this.currency.toLowerCase() + ".png").into(iconView);
                }

                // The description is set outside the try, so it is filled in whichever way the
                // image branch went.
                holder1.subtitleText.setText(networks.get(position).getDescription());
                // Row clicks go to ActionClickListener with this holder and code 13.
                holder1.itemView.setOnClickListener(new ActionClickListener(this, holder1, 13));
                break;
            case 3:
                // Kind 3 is a deposit or withdraw channel row for DepositWithdrawChannel with
                // name, fee, badge, image and a click listener whose mode depends on the Lite
                // setting.
                ExpandableItemHolder itemHolder = (ExpandableItemHolder) holder;
                TextView feeView = itemHolder.valueText;
                TextView typeView = itemHolder.titleText;
                View rowView = itemHolder.itemView;
                ImageView arrowIcon = itemHolder.expandIcon;
                TextView timeView = itemHolder.subtitleText;

                ProcessedChannelModel channelModel = (ProcessedChannelModel) ((List) this.items).get(position);

                DepositWithdrawChannel channel = (DepositWithdrawChannel) this.owner;
                // In Lite mode (mode_settings "1") the row gets grey text and a listener in mode 0.
                // Lite-enabled rows get darker text, no arrow and no listener from this method.
                // All other rows get grey text and a listener in mode 1.
                if (channel.preferences.getString("mode_settings").equals("1")) {
                    this.setTextColorsGrey(itemHolder);
                    // A channel whose enable flag is "0" shows the temporarily-disabled text and
                    // hides the arrow; any other flag shows the duration and the arrow.
                    if (channelModel.getEnable().equals("0")) {
                        timeView.setText(channel.getResources().getString(R.string.lblTempDisabled));
                        arrowIcon.setVisibility(View.GONE);
                    } else {
                        timeView.setText(channelModel.getDuration());
                        arrowIcon.setVisibility(View.VISIBLE);
                    }
                    if (channelModel.getEnable().equals("0")) {
                        timeView.setText(channel.getResources().getString(R.string.lblTempDisabled));
                        arrowIcon.setVisibility(View.GONE);
                    } else {
                        timeView.setText(channelModel.getDuration());
                        arrowIcon.setVisibility(View.VISIBLE);
                    }

                    rowView.setOnClickListener(new DepositChannelClickListener(this, itemHolder, 0));
                } else if (channelModel.isLite_enabled()) {
                    typeView.setTextColor(channel.getResources().getColor(R.color.text_700));
                    timeView.setTextColor(channel.getResources().getColor(R.color.text_700));
                    feeView.setTextColor(channel.getResources().getColor(R.color.text_700));
                    // The listener is cleared explicitly because a recycled holder could still
                    // carry a listener set for another row.
                    rowView.setOnClickListener(null);
                    arrowIcon.setVisibility(View.GONE);
                    if (channelModel.getEnable().equals("0")) {
                        timeView.setText(channel.getResources().getString(R.string.lblTempDisabled));
                    } else {
                        timeView.setText(channelModel.getDuration());
                    }
                } else {
                    this.setTextColorsGrey(itemHolder);
                    if (channelModel.getEnable().equals("0")) {
                        timeView.setText(channel.getResources().getString(R.string.lblTempDisabled));
                        arrowIcon.setVisibility(View.GONE);
                    } else {
                        timeView.setText(channelModel.getDuration());
                        arrowIcon.setVisibility(View.VISIBLE);
                    }
                    if (channelModel.getEnable().equals("0")) {
                        timeView.setText(channel.getResources().getString(R.string.lblTempDisabled));
                        arrowIcon.setVisibility(View.GONE);
                    } else {
                        timeView.setText(channelModel.getDuration());
                        arrowIcon.setVisibility(View.VISIBLE);
                    }

                    rowView.setOnClickListener(new DepositChannelClickListener(this, itemHolder, 1));
                }

                ImageView indicatorImage = itemHolder.detailIndicator;
                View badgeView = itemHolder.detailedInfo;
                ImageView dividerView = itemHolder.statusIcon;

                // The "(Recommended)" marker is stripped from the name and shown as the badge
                // instead, e.g. "Bank (Recommended)" becomes "Bank " with the badge visible.
                typeView.setText(channelModel.getDisplayName().replace("(Recommended)", ""));

                String txnFeeNew;
                // Fees are formatted with "#.##" and English symbols, so they have at most two
                // decimals and a dot separator, e.g. "1.256" gives "1.26" and "2.0" gives "2".
                // Percent fees end with "%", and other fees end with a space and the currency.
                // Both are coloured through an HTML font tag.
                if (channelModel.getFeeType().equals("percent")) {
                    String haha = channel.getResources().getString(R.string.lblTxnFeeNew) + " <font color='#F29C8D'>";
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    txnFeeNew = df.format(Double.parseDouble(channelModel.getFee()));
                    feeView.setText(Html.fromHtml(haha + txnFeeNew + "%</font>"));
                } else {
                    txnFeeNew = channel.getResources().getString(R.string.lblTxnFeeNew) + " <font color='#F29C8D'>";
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                    String haha = df.format(Double.parseDouble(channelModel.getFee()));
                    String haha2 = haha + " ";
                    UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder(txnFeeNew + haha2), this.currency, "</font>", feeView);
                }

                if (channelModel.getDisplayName().contains("(Recommended)")) {
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }

                if (!channelModel.getSlug().equals("CD") && !channelModel.getSlug().equals("CW")) {
                    dividerView.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.GONE);
                }

                // For slugs DC and NB the incurred-charges string replaces the fee text set just
                // above.
                if (channelModel.getSlug().equals("DC") || channelModel.getSlug().equals("NB")) {
                    feeView.setText(channel.getResources().getString(R.string.lblIncurredCharges));
                }

                dividerView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                // The fee text is hidden for slugs CD, AD, CW, AW, LND and LNW and shown for every
                // other slug.
                if (!channelModel.getSlug().equals("CD") && !channelModel.getSlug().equals("AD") && !channelModel.getSlug().equals("CW") && !channelModel.getSlug().equals("AW") && !channelModel.getSlug().equals("LND") && !channelModel.getSlug().equals("LNW")) {
                    feeView.setVisibility(View.VISIBLE);
                } else {
                    feeView.setVisibility(View.GONE);
                }

                // Slugs CD and CW load a remote icon named after the lower-cased duration field
                // (base URL + duration + ".png"), while other slugs use the model's drawable
                // resource id. Exceptions are swallowed, leaving the previous image.
                try {
                    if (!channelModel.getSlug().equals("CD") && !channelModel.getSlug().equals("CW")) {
                        indicatorImage.setImageResource(channelModel.getImage());
                    } else {
                        Glide.with(channel).load(FormatUtils.coinIconBaseUrl(channel) + channelModel.getDuration().toLowerCase() + ".png").into(indicatorImage);
                    }
                } catch (Exception e1) {
                }
                break;

            case 4:
                // Kind 4 is a chart legend row: each item is a "label#value" string, shown as
                // "label | value" next to a colour chip chosen by position.
                IconTextHolder iconTextHolder = (IconTextHolder)holder;

                context = ((Context)this.owner);
                String data = ((List<String>)this.items).get(position);

                TextView textView = iconTextHolder.titleText;

                View view = iconTextHolder.iconView;

                // Splits on "#", so part 0 is the label and part 1 the value, e.g. "BTC#40%" gives
                // "BTC | " and "40%". An item without "#" makes index 1 throw
                // ArrayIndexOutOfBoundsException.
                String label = data.split("#")[0] + " | ";

                String value = data.split("#")[1];
                UiUtils.INSTANCE.appendHtml(
                        new StringBuilder(label), value, textView
                );

                // Positions 0 to 6 each get their own chart colour, and from position 7 on the
                // chip colour is not set here. The chip background must be a GradientDrawable or
                // the cast throws ClassCastException.
                if (position == 0) {
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources()
                            .getColor(R.color.pieChartMax));
                }else if (position == 1) {
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources()
                            .getColor(R.color.pieChartThree));
                } else if (position == 2) {
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources()
                            .getColor(R.color.pieChartMin));
                }else if (position == 3) {
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources()
                            .getColor(R.color.pieChartTwo));
                }
                else if (position == 4) {
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources()
                            .getColor(R.color.pieChartFour));
                }
                else if (position == 5) {
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources()
                            .getColor(R.color.pieChartFive));
                }
                else if (position == 6) {
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources()
                            .getColor(R.color.pieChartSix));
                }

                break;
            case 5:
                // Kind 5 is a message row for MessageList with the subject, the formatted creation
                // time and an unread dot.
                ExchangeCoinHolder holder2 = (ExchangeCoinHolder) holder;
                MessageItem item = (MessageItem) ((List)this.items).get(position);
                View unreadDot = holder2.container;
                holder2.primaryText.setText(item.getData().getSubject());
                // The creation time is formatted with the currency field as the second argument
                // and the device's default time-zone id as the third.
                holder2.secondaryText
                        .setText(FormatUtils.formatDateTime(item.getCreated_at(), this.currency, TimeZone.getDefault().getID()));

                // An is_read of 0 colours the dot orange and shows it; any other value hides it.
                if (item.getIs_read() == 0) {
                    ((GradientDrawable) unreadDot.getBackground())
                            .setColor(((MessageList) this.owner).getResources().getColor(R.color.orange_700));
                    unreadDot.setVisibility(View.VISIBLE);
                } else {
                    unreadDot.setVisibility(View.GONE);
                }

                holder2.itemView.setOnClickListener(new ActionClickListener(this, item, 24));
                break;
            default:

                // In the default kind the roles are swapped: items holds the UCVoucherActivity and
                // owner holds the voucher list.
                VoucherHolder voucherHolder = (VoucherHolder) holder;
                String voucherCurrency = this.currency;
                UCVoucherActivity owner = (UCVoucherActivity) this.items;
                UCVoucherInfo info = ((List<UCVoucherInfo>)this.owner).get(position);
                TextView status = voucherHolder.statusText;
                View statusIndicator = voucherHolder.statusBackground;
                View rechargeContainer = voucherHolder.rechargeButton;
                voucherHolder.cardId.setText(info.getCardId());
                voucherHolder.expiry.setText(FormatUtils.formatExpiryDate(info.getExpiredDate()));
                // Status 0 (expired) and 3 (redeemed) use the non-highlighted colour, 1 (active)
                // uses green and shows recharge, and 2 (inactive) uses red. Any other status sets
                // none of these, so the recycled values stay.
                switch (info.getStatus()) {
                    case 0:
                        statusIndicator.setBackgroundResource(R.color.non_highlighted);
                        status.setText(owner.getResources().getString(R.string.expired));
                        rechargeContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        statusIndicator.setBackgroundResource(R.color.green_700);
                        status.setText(owner.getResources().getString(R.string.lblActive));
                        rechargeContainer.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        statusIndicator.setBackgroundResource(R.color.red_700);
                        status.setText(owner.getResources().getString(R.string.lblInActive));
                        rechargeContainer.setVisibility(View.GONE);
                        break;
                    case 3:
                        statusIndicator.setBackgroundResource(R.color.non_highlighted);
                        status.setText(owner.getResources().getString(R.string.redeemed));
                        rechargeContainer.setVisibility(View.GONE);
                        break;
                }

                String voucherNewAmount =
                        FormatUtils.formatVoucherAmount(info.getBalance(), voucherCurrency);
                voucherHolder.voucherAmount.setText(voucherNewAmount);
                voucherHolder.amountCurrency.setText(voucherCurrency);
                // Recharge visibility is decided again here and overrides the status switch: it is
                // visible only when the card is internal (1) and active (1), so an active card
                // that is not internal has it hidden.
                if(info.getIsInternalCard()==1 && info.getStatus()==1)
                    rechargeContainer.setVisibility(View.VISIBLE);
                else
                    rechargeContainer.setVisibility(View.GONE);

                // Row clicks go to ClickDispatcher with code 7, this adapter and the voucher info.
                voucherHolder.itemView.setOnClickListener(new ClickDispatcher(7,this,info));

                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {


        // Each kind inflates its own row without attaching it to parent, because RecyclerView
        // attaches it. The child views are cached in the holder so that binding needs no
        // findViewById.
        switch (this.kind) {
            case 0:
                View coinRow = UiUtils.INSTANCE.inflateLayout(parent, R.layout.wallet_coins_bottom_sheet_row, parent, false);
                FooterHolder holder3 = new FooterHolder(coinRow);
                holder3.icon = coinRow.findViewById(R.id.wallet_coin_img);
                holder3.title = coinRow.findViewById(R.id.wallet_coin_symbol);
                holder3.subtitle = coinRow.findViewById(R.id.wallet_coin_name);
                holder3.value = coinRow.findViewById(R.id.coin_available_bal);
                holder3.footer = coinRow.findViewById(R.id.coin_bal_symbol);
                holder3.label = coinRow.findViewById(R.id.coin_bal_fiat_val);
                holder3.arrow = coinRow.findViewById(R.id.coin_check_img);
                return holder3;
            case 1:
                View basketRow = UiUtils.INSTANCE.inflateLayout(parent, R.layout.crypto_basket_recycler_row, parent, false);
                DetailHolder holder2 = new DetailHolder(basketRow);
                holder2.statusLayout = basketRow.findViewById(R.id.inrEntryLyt);
                holder2.iconPrimary = basketRow.findViewById(R.id.cb_coin_check);
                holder2.iconSecondary = basketRow.findViewById(R.id.cb_coin_img);
                holder2.title = basketRow.findViewById(R.id.cb_coin_code);
                holder2.subtitle = basketRow.findViewById(R.id.coinName);
                holder2.value = basketRow.findViewById(R.id.coinPrice);
                holder2.label1 = basketRow.findViewById(R.id.warningMinBuy);
                holder2.label2 = basketRow.findViewById(R.id.distributedAmountText);
                holder2.label3 = basketRow.findViewById(R.id.distributedAmountFiat);
                holder2.label4 = basketRow.findViewById(R.id.distributedPercentText);
                holder2.label5 = basketRow.findViewById(R.id.cbCoinVolume);
                return holder2;
            case 2:
                View itemView = UiUtils.INSTANCE.inflateLayout(parent, R.layout.crypto_deposit_network_row, parent, false);
                ImageTextHolder holder1 = new ImageTextHolder(itemView);
                holder1.iconView = itemView.findViewById(R.id.deposit_network_img);
                holder1.titleText = itemView.findViewById(R.id.deposit_network_name);
                holder1.subtitleText = itemView.findViewById(R.id.deposit_network_desc);
                return holder1;
            case 3:
                View view = UiUtils.INSTANCE.inflateLayout(parent, R.layout.deposit_withdraw_channel_row, parent, false);
                ExpandableItemHolder holder = new ExpandableItemHolder(view);
                holder.detailedInfo = view.findViewById(R.id.badgeContainer);
                holder.titleText = view.findViewById(R.id.depositType);
                holder.valueText = view.findViewById(R.id.depositFee);
                holder.subtitleText = view.findViewById(R.id.depositTime);
                holder.detailIndicator = view.findViewById(R.id.depositImageIndicator);
                holder.expandIcon = view.findViewById(R.id.arrowIcon);
                holder.statusIcon = view.findViewById(R.id.viewDivider);
                return holder;

            case 4:
                View view_ = null;

                // Here currency acts as a layout flag: "home" picks the small legend row and any
                // other value the full one. A null currency throws NullPointerException.
                if (currency.equals("home")) {
                    view_ = UiUtils.INSTANCE.inflateLayout(parent, R.layout.legend_row_small, parent, false);
                } else {
                    view_ = UiUtils.INSTANCE.inflateLayout(parent, R.layout.legend_row, parent, false);
                }

                IconTextHolder iconTextHolder = new IconTextHolder(view_);
                iconTextHolder.titleText = view_.findViewById(R.id.idVal);
                iconTextHolder.iconView = view_.findViewById(R.id.idColor);
                return iconTextHolder;

            case 5:
                // Kind 5 and the default kind inflate with LayoutInflater from their activity,
                // which is owner for kind 5 and items for the default kind.
                View view1 = LayoutInflater.from(((MessageList) this.owner)).inflate(R.layout.messages_item_row, parent, false);
                ExchangeCoinHolder holder4 = new ExchangeCoinHolder(view1);
                holder4.primaryText = view1.findViewById(R.id.message_list_title);
                holder4.secondaryText = view1.findViewById(R.id.message_list_date);
                holder4.container = view1.findViewById(R.id.unread_dot);
                return holder4;
            default:
                View view2 = LayoutInflater.from(((UCVoucherActivity)this.items)).inflate(R.layout.uc_voucher_history_item, parent, false);
                // No fields are assigned here, unlike the other kinds, so the voucher bind relies
                // on VoucherHolder filling cardId, expiry and its other views itself.
                return new VoucherHolder(view2);
        }
    }

    /**
     * Used by kind 3's Lite-mode and default branches to set the title, duration and fee text to
     * text_500, replacing the darker colour a recycled Lite-enabled row may have left.
     */
    public void setTextColorsGrey(ExpandableItemHolder holder) {
        TextView tile = holder.titleText;

        DepositWithdrawChannel channel = (DepositWithdrawChannel)this.owner;
        tile.setTextColor(channel.getResources().getColor(R.color.text_500));
        holder.subtitleText.setTextColor(channel.getResources().getColor(R.color.text_500));
        holder.valueText.setTextColor(channel.getResources().getColor(R.color.text_500));
    }
}
