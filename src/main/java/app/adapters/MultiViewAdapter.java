/*
 * Renders one of twenty-three numbered row layouts, or a default brand voucher card, in a
 * RecyclerView, with the layout picked once by the final viewType field given to a constructor.
 * getItemCount, onCreateViewHolder and onBindViewHolder all switch on that same field, so the
 * holder class built for a type is the one its bind case casts back to. The rows' data and screen
 * live in two untyped fields, items and context, whose runtime types depend on the type. Types 8
 * and 17 swap them: items holds the Context and context holds the list. Clicks go to listener
 * objects that receive this adapter plus an integer code and the row's data, position or holder.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SwitchClickListener;

import com.bumptech.glide.request.RequestOptions;



import com.norvotor.unocoinwallet.AddUpiActivity;
import com.norvotor.unocoinwallet.ContactsPage;
import com.norvotor.unocoinwallet.CryptoBasketData;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.RewardsActivity;
import com.norvotor.unocoinwallet.SearchCoinPage;
import com.norvotor.unocoinwallet.SelectLanguage;
import com.norvotor.unocoinwallet.ServiceDetails;
import com.norvotor.unocoinwallet.ServiceList;
import com.norvotor.unocoinwallet.SignUpActivity;
import com.norvotor.unocoinwallet.SubBrokerActivity;
import com.norvotor.unocoinwallet.TradingGuide;
import com.norvotor.unocoinwallet.UPIFiatDeposit;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.VisualStory;
import com.norvotor.unocoinwallet.VoucherStoresActivity;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.fragments.DashboardFragment;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.CoinsInCMCModel;
import com.norvotor.unocoinwallet.pojos.ContactModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketOrderModel;
import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;
import com.norvotor.unocoinwallet.pojos.PasswordValidatorModel;
import com.norvotor.unocoinwallet.pojos.PersonalizePojo;
import com.norvotor.unocoinwallet.pojos.ServiceDetailsWithBalance;
import com.norvotor.unocoinwallet.pojos.TradingGuideModel;
import com.norvotor.unocoinwallet.responses.platform.Language;
import com.norvotor.unocoinwallet.responses.rewards.CoinsTotalRewards;
import com.norvotor.unocoinwallet.responses.service.Service;
import com.norvotor.unocoinwallet.responses.shop.CircleItem;
import com.norvotor.unocoinwallet.responses.shop.OperatorResponse;
import com.norvotor.unocoinwallet.responses.user_details.SubBrokerPermissions;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;
import com.norvotor.unocoinwallet.responses.vouchers.StoreData;
import com.norvotor.unocoinwallet.responses.wallet_response.UPIResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.BankAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import androidx.core.content.ContextCompat;

/**
 * Extends the raw RecyclerView.Adapter, so every holder arrives as RecyclerView.ViewHolder and
 * each bind case downcasts it to the class its create case returned.
 */
public final class MultiViewAdapter extends RecyclerView.Adapter {
    /**
     * Fixed for the adapter's lifetime. getItemViewType is not overridden, so RecyclerView reports
     * type 0 for every row. That value is ignored, so one adapter never mixes layouts.
     */
    public final int viewType;
    /**
     * Row data whose runtime type must match viewType. It is a List for most types, an int[] of
     * drawable ids for type 22, a Context for type 8 and a RewardsActivity for type 17. A mismatch
     * surfaces as a ClassCastException when counting or binding.
     */
    public Object items;
    /**
     * Usually the hosting Activity and for type 10 a DashboardFragment, so each case casts it to
     * the screen class it expects. For type 5 it is a String passed to the amount formatter and
     * appended to the value. For types 8 and 17 it is the ArrayList of rows.
     */
    public Object context;

    /**
     * Leaves items and context null. getItemCount dereferences one of them, so both must be
     * assigned through the public fields before RecyclerView asks for the count.
     */
    public MultiViewAdapter(int viewType) {
        super();
        this.viewType = viewType;
    }

    /**
     * items is typed ArrayList here. Types 8 and 17 read items as a Context or a RewardsActivity,
     * which an ArrayList can't carry, so those types must have their fields assigned directly.
     */
    public MultiViewAdapter(ArrayList items, Object context, int viewType) {
        super();
        this.viewType = viewType;
        this.items = items;
        this.context = context;
    }

    // Slides of the visual story
    public MultiViewAdapter(VisualStory activity) {
        super();
        // Type 22 with three drawable ids, so getItemCount returns 3 and only position 2, the last
        // slide, shows the proceed button.
        viewType = 22;
        items = new int[]{R.drawable.slide1, R.drawable.slide2, R.drawable.slide3};
        context = activity;
    }

    // For ContactModel and ContactsPage
    public MultiViewAdapter(ContactsPage activity, ArrayList contacts) {
        super();
        // Type 7. The contacts list is stored as given, so later changes to it must be followed by
        // a notify call on this adapter for rows to refresh.
        viewType = 7;
        items = contacts;
        context = activity;
    }

    /**
     * Each branch casts the field that type uses and returns its size. A List and an ArrayList
     * cast give the same size, so the two spellings only differ in how narrow the required type
     * is. A null field throws NullPointerException here.
     */
    @Override
    public final int getItemCount() {
        // Types 8 and 17 count `context`. All other types count `items`.
        switch (viewType) {
            case 0:
                return ((List) items).size();
            case 1: //Bank Account List
                return ((List) items).size();
            case 2:
                return ((ArrayList) items).size();
            case 3:
                return ((ArrayList) items).size();
            case 4:
                return ((ArrayList) items).size();
            case 5:
                return ((ArrayList) items).size();
            case 6:
                return ((List) items).size();
            case 7:
                return ((List) items).size();
            case 8: //CbSummaryCoins
                return ((ArrayList) context).size();
            case 9:
                return ((List) items).size();
            case 10:
                return ((ArrayList) items).size();
            case 11:
                return ((ArrayList) items).size();
            case 12: //PersonalizePojo
                return ((ArrayList) items).size();
            case 13:
                return ((ArrayList) items).size();
            case 14:
                return ((ArrayList) items).size();
            case 15:
                return ((ArrayList) items).size();
            case 16:
                return ((List) items).size();
            case 17:
                return ((ArrayList) context).size();
            case 18: //TradingGuideRow
                return ((List) items).size();
            case 19:
                return ((List) items).size();
            case 20:
                return ((ArrayList) items).size();
            case 21:
                return ((List) items).size();
            case 22: //IconsHolder
                // Type 22 holds a primitive int array rather than a List, so its length is the
                // slide count. With the VisualStory constructor that count is 3.
                return ((int[]) items).length;
            default:
                // Any viewType above 22 falls here and expects a List, matching the default
                // BrandItem case in both other methods.
                return ((List) items).size();
        }
    }

    /**
     * Each case casts holder_override to the holder class created for the same viewType and reads
     * row data at position. Listeners are built anew on every bind, so a recycled row drops the
     * previous row's listener object. Listeners that capture position keep the index from bind
     * time, so list edits need a notify call for rows to rebind with fresh indices.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder_override, final int position) {
        switch (viewType) {
            case 0: {
                CoinViewHolder holder = (CoinViewHolder) holder_override;
                // Type 0 reads DropDownDataModel rows and needs context to be a DashboardActivity,
                // which both inflation and the Glide load below cast to.
                DropDownDataModel pojo = (((List<DropDownDataModel>) items)).get(position);
                TextView name = holder.nameText;
                ImageView itemIcon = holder.secondIconImage;
                name.setText(pojo.getName());
                holder.detailText.setText(pojo.getSubTitle());
                // INVISIBLE rather than GONE keeps the tick's space reserved, so text in selected
                // and unselected rows stays aligned. Both branches set visibility, so a recycled
                // row never inherits the previous row's tick.
                if (pojo.isSelected()) {
                    itemIcon.setVisibility(View.VISIBLE);
                } else {
                    itemIcon.setVisibility(View.INVISIBLE);
                }
                Glide.with((DashboardActivity) context)
                        .load(pojo.getIcon())
                        .into(holder.iconImage);
                // Code 0 with the holder, rather than the item or position, is what this listener
                // receives for dashboard action rows.
                View.OnClickListener onClickListener = new ActionClickListener(this, holder, 0);
                holder.itemView.setOnClickListener(onClickListener);
                break;
            } case 1: { //Bank Account List
                SingleTextHolder holder = (SingleTextHolder) holder_override;
                TextView title = holder.label;
                //Bank Items
                BankAccount bank = ((List<BankAccount>) items).get(position);
                // Only the bank name is shown. The row's click goes to a SwitchClickListener with
                // the bound position and code 1.
                title.setText(bank.getBank_name());
                SwitchClickListener sListener = new SwitchClickListener(position, 1, this);
                holder.itemView.setOnClickListener(sListener);
                break;
            } case 2: { //BasketHolder
                BasketHolder holder = (BasketHolder) holder_override;
                CryptoBasketsModel basket = ((ArrayList<CryptoBasketsModel>) items).get(position);
                TextView basketNameLayout = holder.basketName;
                View disabledLayout = holder.disabledLayout;
                TextView tempLayout = holder.tempDisabled;
                RecyclerView coinRecycler = holder.coinRecycler;
                basketNameLayout.setText(basket.getName());

                // Descriptions longer than 80 characters are cut to characters 0 to 79 and get an
                // ellipsis plus an underlined bold coloured "Read More" in HTML. For example, a
                // 120-character text shows its first 80 characters and the suffix, while an
                // exactly 80-character text is kept whole. Because the whole string goes through
                // Html.fromHtml, markup inside the description is rendered too.
                if (basket.getDescriptions() != null) {
                    String desc = basket.getDescriptions().toString();

                    if (desc.length() > 80) {
                        desc = desc.substring(0, 80) + "... <font color='#3DBFB8'>" +
                                "<u><b>Read More</b></u></font>.";
                    }
                    holder.basketDesc.setText(Html.fromHtml(desc));
                } else {
                    // Clears the text for baskets without a description, so a recycled card
                    // doesn't keep the previous basket's text.
                    holder.basketDesc.setText("");
                }

                // Status 0 shows both the disabled overlay and its label. Any other status hides
                // both, and both branches set both views because cards are recycled.
                if (basket.getStatus() == 0) {
                    tempLayout.setText(Html.fromHtml("(Temporarily disabled)"));
                    tempLayout.setVisibility(View.VISIBLE);
                    disabledLayout.setVisibility(View.VISIBLE);
                } else {
                    disabledLayout.setVisibility(View.GONE);
                    tempLayout.setVisibility(View.GONE);
                }
                // The basket's coin list must be non-null, since its size decides the grid below.
                List coins = basket.getCryptoBasketCoin();
                View moreLabel = holder.moreLabel;

                // The basket screen is read back from the holder's adapter, so that adapter's
                // `context` must be a CryptoBasketData.
                CryptoBasketData basketScreen = (CryptoBasketData) holder.adapter.context;

                // Fewer than 8 coins are all shown in a 4-column grid with the "more" label
                // hidden. At 8 or more, only the first 7 are shown and the label appears. For
                // example, 10 coins show indices 0 to 6 across two grid rows. A new nested adapter
                // and layout manager are created on every bind.
                if (coins.size() < 8) {
                    moreLabel.setVisibility(View.GONE);
                    MultiTypeAdapter adapter = new MultiTypeAdapter(basketScreen, coins);
                    GridLayoutManager layoutManager = new GridLayoutManager(coinRecycler.getContext(), 4);
                    coinRecycler.setLayoutManager(layoutManager);
                    coinRecycler.setAdapter(adapter);
                } else {
                    moreLabel.setVisibility(View.VISIBLE);

                    // subList is a view backed by the basket's list, so it is copied into a fresh
                    // ArrayList. The nested adapter then holds its own list of seven coins.
                    List limitedList = coins.subList(0, 7);
                    ArrayList coinPojo = new ArrayList<>(limitedList);
                    MultiTypeAdapter adapter = new MultiTypeAdapter(basketScreen, coinPojo);
                    GridLayoutManager layoutManager = new GridLayoutManager(coinRecycler.getContext(), 4);
                    coinRecycler.setLayoutManager(layoutManager);
                    coinRecycler.setAdapter(adapter);
                }

                // Code 2 with the basket model handles taps on the whole card.
                View.OnClickListener onClickListener = new ActionClickListener(this, basket, 2);
                holder.itemView.setOnClickListener(onClickListener);
                break;
            } case 3: { //For TextRow VoucherStores and its holder
                TextRowHolder holder = (TextRowHolder) holder_override;
                StoreData store = ((ArrayList<StoreData>) items).get(position);
                TextView primaryText = holder.primaryText;
                TextView secondaryText = holder.secondaryText;
                TextView tertiaryText = holder.tertiaryText;
                // Joins city and state with a comma. A null part is concatenated as the word null,
                // and the result is parsed as HTML.
                String cityText = store.getCity() + ", " + store.getState();
                String addText = store.getAddress();
                String contText;
                // A missing number shows "-NA-" after the same "Contact Number: " prefix used for
                // real numbers.
                if (store.getContactNumber() == null) {
                    contText = "Contact Number: -NA-";
                } else {
                    contText = "Contact Number: " + store.getContactNumber();
                }
                primaryText.setText(Html.fromHtml(cityText, Html.FROM_HTML_MODE_LEGACY));
                secondaryText.setText(addText);
                tertiaryText.setText(contText);
                break;
            } case 4: { //Subbroker permissions list and its holder
                LabelHolder holder = (LabelHolder) holder_override;
                TextView text = holder.labelText;
                SubBrokerPermissions permission = ((ArrayList<SubBrokerPermissions>) items).get(position);
                // Only permissions with status 1 show a label and radio icon. Underscores
                // in the name become spaces, so "view_orders" reads "view orders".
                if (permission.getStatus() == 1) {
                    // Status-1 permissions show the name with its underscores turned to spaces,
                    // for example "view_orders" as "view orders". The radio icon is checked or
                    // unchecked by the selected flag. Other statuses clear both text and icon, so
                    // a recycled row shows nothing.
                    text.setText(permission.getName().replace("_", " "));
                    if (permission.isSelected()) {
                        text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_checked_24, 0, 0, 0);
                    } else {
                        text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_radio_button_unchecked_24, 0, 0, 0);
                    }
                } else {
                    text.setText("");
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }

                // The listener is attached to the label view, not the whole row, with code 2 and
                // the bound position. It is attached even when the label was cleared.
                SwitchClickListener sListener = new SwitchClickListener(position, 2, this);
                text.setOnClickListener(sListener);
                break;
            } case 5: { //Text Row 2 and its holder
                MinOrderRowHolder holder = (MinOrderRowHolder) holder_override;
                TextView primaryText = holder.titleText;
                TextView secondaryText = holder.subtitleText;
                TextView tertiaryText = holder.valueText;
                // Serial numbers start at 1, so position 0 shows "1." and position 4 shows "5.".
                primaryText.setText(Html.fromHtml((position + 1) + "."));
                secondaryText.setText(((ArrayList<CoinsInCMCModel>) items).get(position).getSymbol());
                // Here context is a String: it is the second argument to formatFiatAmount and is
                // also appended after a space. The row therefore reads as the formatted minimum
                // buy value followed by that string.
                tertiaryText.setText(Html.fromHtml(FormatUtils.formatFiatAmount(
                        ((ArrayList<CoinsInCMCModel>) items).get(position).getMinBuyVal(),
                        (String) context) + " " + context));
                break;
            } case 6: { //TextViewHolder
                TextViewHolder holder = (TextViewHolder) holder_override;
                CircleItem item = ((List<CircleItem>) items).get(position);
                TextView text = holder.titleText;
                // Circle rows show only the circle name. The tap goes to an ActionClickListener
                // with the CircleItem and code 5.
                text.setText(item.getCircle_name());
                ActionClickListener onClickListener = new ActionClickListener(this, item, 5);
                holder.itemView.setOnClickListener(onClickListener);
                break;
            } case 7: { //ContactHolder
                ContactHolder holder = (ContactHolder) holder_override;
                ContactModel contacts = ((List<ContactModel>) items).get(position);
                holder.nameText.setText(contacts.getName());
                holder.numberText.setText(contacts.getMobileNumber());
                String iconText;
                // The avatar letter is the name's first character in upper case, and a null name
                // shows "X". An empty name would make substring(0, 1) throw
                // StringIndexOutOfBoundsException.
                if (contacts.getName() != null) {
                    iconText = contacts.getName().substring(0, 1).toUpperCase();
                } else {
                    iconText = "X";
                }
                holder.iconText.setText(iconText);
                ActionClickListener clickListener = new ActionClickListener(this, contacts, 8);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 8: { //ListRowHolder
                ListRowHolder holder = (ListRowHolder) holder_override;
                // Type 8 swaps the fields: items is the Context used for drawables and Glide, and
                // this.context is the order list. The local variable named context shadows the
                // field, so the list is read through this.context.
                Context context = (Context) items;
                ArrayList<CryptoBasketOrderModel> deposits = (ArrayList<CryptoBasketOrderModel>) this.context;
                View rootView = holder.container;
                // Odd positions get the tinted background and even ones a transparent one, so
                // positions 1, 3 and 5 are shaded. Setting both branches keeps recycled rows from
                // keeping a stale stripe.
                if (position % 2 != 0) {
                    rootView.setBackground(ContextCompat.getDrawable(context,
                            R.color.locked_transparent_color));
                } else {
                    rootView.setBackground(ContextCompat.getDrawable(context,
                            android.R.color.transparent));
                }
                holder.label.setText(deposits.get(position).getCoin());
                // Shows the amount, a space and the base coin, parsed as HTML. The volume goes to
                // the value view.
                holder.hint.setText(Html.fromHtml(deposits.get(position).getAmount() +
                        " " + deposits.get(position).getBase_coin()));
                holder.value.setText(deposits.get(position).getVolume());
                // The icon URL is coinIconBaseUrl plus the lower-cased coin code plus ".png", so
                // coin "ABC" gives base + "abc.png". Any exception while building the URL or
                // starting the load is ignored, which keeps the already-set text in place.
                try {
                    Glide.with(context)
                            .load(FormatUtils.coinIconBaseUrl(context) + deposits.get(position)
                                    .getCoin().toLowerCase() + ".png")
                            .into(holder.icon);
                } catch (Exception ignored) {
                }
                break;
            } case 9: { //SummaryRowHolder
                SummaryRowHolder holder = (SummaryRowHolder) holder_override;
                Language item = ((List<Language>) items).get(position);
                TextView primaryText = holder.subHeaderText;
                ImageView secondaryIcon = holder.iconView;
                primaryText.setText(item.getName());
                holder.valueText.setText(item.getLocale_name());
                // A name equal to "english", compared without case, is hidden, leaving only the
                // locale name visible for that row.
                if (item.getName().equalsIgnoreCase("english")) {
                    primaryText.setVisibility(View.GONE);
                } else {
                    primaryText.setVisibility(View.VISIBLE);
                }
                // The round badge shows the first letter of the name in upper case. An empty name
                // would throw here.
                holder.headerText.setText(item.getName().substring(0, 1).toUpperCase());
                // The enabled flag shows the tick icon that marks the current language.
                if (item.isEnabled()) {
                    secondaryIcon.setVisibility(View.VISIBLE);
                } else {
                    secondaryIcon.setVisibility(View.GONE);
                }
                // Language taps go to a SwitchClickListener with code 4 and the bound position.
                SwitchClickListener sListener = new SwitchClickListener(position, 4, this);
                holder.itemView.setOnClickListener(sListener);
                break;
            } case 10: { //RecentsHeaderHolder
                RecentsHeaderHolder holder = (RecentsHeaderHolder) holder_override;
                ArrayList<DropDownDataModel> itemList = (ArrayList<DropDownDataModel>) items;
                holder.subHeaderText
                        .setText(itemList.get(position).getSubTitle());
                holder.headerText
                        .setText(itemList.get(position).getName());
                // Type 10 runs inside a DashboardFragment. requireActivity throws
                // IllegalStateException if the fragment is not attached to an activity when
                // binding or inflating.
                Glide.with(((DashboardFragment) context).requireActivity())
                        .load(itemList.get(position).getIcon())
                        .into(holder.iconView);
                // Code 5 with the bound position handles taps on recent items.
                SwitchClickListener sListener = new SwitchClickListener(position, 5, this);
                holder.itemView.setOnClickListener(sListener);
                break;
            } case 11: { //IconLabelViewHolder
                IconLabelViewHolder holder = (IconLabelViewHolder) holder_override;
                TextView labelText = holder.labelText;
                View icon = holder.icon;
                ArrayList<PasswordValidatorModel> passwordList = (ArrayList<PasswordValidatorModel>) items;
                labelText.setText(passwordList.get(position).getText());
                // The validator rule's checked flag picks the coloured or grey check image, set as
                // the view's background.
                if (passwordList.get(position).isChecked()) {
                    icon.setBackgroundResource(R.drawable.ic_baseline_check_circle);
                } else {
                    icon.setBackgroundResource(R.drawable.ic_baseline_check_circle_grey);
                }
                break;
            } case 12: { //ChannelViewHolder
                ChannelViewHolder holder = (ChannelViewHolder) holder_override;
                // Reads this.items explicitly. For type 12, context is only used by ClickHandler
                // through the adapter.
                ArrayList<PersonalizePojo> personalizePojoList = (ArrayList<PersonalizePojo>) this.items;
                PersonalizePojo personalizePojo = personalizePojoList.get(position);
                TextView mainLabel = holder.name;
                ImageView checkIcon = holder.checkIcon;
                SwitchCompat switchButton = holder.toggle;
                TextView minWithdraw = holder.minWithdraw;
                mainLabel.setText(personalizePojo.getLabel());
                TextView minDep = holder.networkFee;
                minDep.setText(personalizePojo.getSubLabel());
                // The sub-label is shown only when it has non-whitespace text, so "  " hides it. A
                // null sub-label would throw on trim.
                if (!personalizePojo.getSubLabel().trim().isEmpty()) {
                    minDep.setVisibility(View.VISIBLE);
                } else {
                    minDep.setVisibility(View.GONE);
                }
                // Type 1 rows show a switch reflecting the enabled flag. All other types show the
                // value text and the arrow icon. Each branch sets all three views so recycled rows
                // switch cleanly between the two forms.
                if (personalizePojo.getType() == 1) {
                    minWithdraw.setVisibility(View.GONE);
                    checkIcon.setVisibility(View.GONE);
                    switchButton.setVisibility(View.VISIBLE);
                    switchButton.setChecked(personalizePojo.isEnabled());
                } else {
                    minWithdraw.setVisibility(View.VISIBLE);
                    minWithdraw.setText(personalizePojo.getValue());
                    checkIcon.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.GONE);
                }
                // ClickHandler receives the adapter, the PersonalizePojo, the holder and code 5.
                ClickHandler clickListener = new ClickHandler(this, personalizePojo, holder, 5);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 13: { //DetailedIconHolder
                DetailedIconHolder holder = (DetailedIconHolder) holder_override;
                // Type 13 needs context to be a SearchCoinPage, which is used as the Glide
                // lifecycle owner.
                SearchCoinPage activity = (SearchCoinPage) context;
                ArrayList<CoinModel> coinModelList = (ArrayList<CoinModel>) items;
                CoinModel coinModel = coinModelList.get(position);
                // Uses the same icon URL scheme as type 8, with the generic coin drawable as
                // placeholder while the image loads. Exceptions from building or starting the
                // request are ignored.
                try {
                    ((RequestBuilder) Glide.with(activity)
                            .load(FormatUtils.coinIconBaseUrl(activity) + coinModel.getCoin().toLowerCase() + ".png")
                            .placeholder(R.drawable.ic_icon_all_coin))
                            .into(holder.leftIcon);
                } catch (Exception ignored) {
                }
                holder.titleText.setText(coinModel.getCoin());
                holder.subtitleText.setText(coinModel.getCurrency_name());
                // Search rows never show the status text or the notification icon, so both are
                // hidden on every bind.
                holder.valueText.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
                // ClickDispatcher code 0 receives the holder rather than the coin model.
                ClickDispatcher clickListener = new ClickDispatcher(0, this, holder);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 14: { //InfoViewHolder
                InfoViewHolder holder = (InfoViewHolder) holder_override;
                ServiceDetails activity = (ServiceDetails) context;
                ArrayList<ServiceDetailsWithBalance> coins = (ArrayList<ServiceDetailsWithBalance>) items;
                ServiceDetailsWithBalance coin = coins.get(position);
                TextView primaryText = holder.titleText;
                TextView tertiaryText = holder.labelText;
                primaryText.setText(coin.getCoin());
                holder.subtitleText.setText(coin.getCoinName());
                // The APY value is followed by "% APY", so a value 5 reads "5% APY".
                String apyText = coin.getApy() + "% APY";
                holder.valueText.setText(apyText);
                // A present balance string is parsed with Double.parseDouble and formatted to the
                // coin's precision. A non-numeric string throws NumberFormatException here,
                // outside any try block. A null balance shows "--".
                if (coin.getMyBalance() != null) {
                    String myBalance = FormatUtils.formatPlainAmount(Double.parseDouble(coin.getMyBalance()),
                            coin.getPrecision());
                    tertiaryText.setText(Html.fromHtml(myBalance));
                } else {
                    tertiaryText.setText(Html.fromHtml("--"));
                }
                // The currency label next to the balance repeats the coin code.
                holder.extraText.setText(coin.getCoin());
                try {
                    String link = FormatUtils.coinIconBaseUrl(activity) + coin.getCoin().toLowerCase() + ".png";
                    Glide.with(activity)
                            .load(link)
                            .into(holder.iconImage);
                } catch (Exception ignored) {
                }
                // ClickDispatcher code 2 receives the ServiceDetailsWithBalance row.
                ClickDispatcher clickListener = new ClickDispatcher(2, this, coin);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 15: { //RowViewHolder
                RowViewHolder holder = (RowViewHolder) holder_override;
                ArrayList<Service> services = (ArrayList<Service>) items;
                Service service = services.get(position);
                TextView primaryText = holder.titleText;
                TextView tertiaryText = holder.valueText;
                primaryText.setText(service.getServiceName());
                tertiaryText.setText(service.getVendorName());
                try {
                    // The service logo is a direct URL, loaded with the ServiceList screen as
                    // Glide owner. Failures while starting the load are ignored.
                    Glide.with((ServiceList) context)
                            .load(service.getLogo())
                            .into(holder.iconImage);
                } catch (Exception ignored) {
                }
                // ClickDispatcher code 3 receives the Service row.
                ClickDispatcher clickDispatcher = new ClickDispatcher(3, this, service);
                holder.itemView.setOnClickListener(clickDispatcher);
                break;
            } case 16: { //CoinRowHolder
                CoinRowHolder holder = (CoinRowHolder) holder_override;
                CategoryPojo item = ((List<CategoryPojo>) items).get(position);
                TextView title = holder.nameText;
                ImageView icon = holder.iconImage;
                title.setText(item.getName());
                // Both images are drawable resource ids on the CategoryPojo, and the enabled flag
                // picks between them.
                if (item.isEnabled()) {
                    icon.setImageResource(item.getImg());
                } else {
                    icon.setImageResource(item.getDisabledImg());
                }
                // ClickDispatcher code 4 receives the CategoryPojo, whatever its enabled state.
                ClickDispatcher clickListener = new ClickDispatcher(4, this, item);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 17: { //LoanViewHolder
                LoanViewHolder holder = (LoanViewHolder) holder_override;
                // Type 17 swaps the fields like type 8: items is the RewardsActivity and
                // this.context is the list of CoinsTotalRewards.
                RewardsActivity activity = (RewardsActivity) items;
                ArrayList<CoinsTotalRewards> selectedOrder = (ArrayList<CoinsTotalRewards>) this.context;
                CoinsTotalRewards reward = selectedOrder.get(position);
                // The rewards value goes to the status view. The coin icon, built with the same
                // URL scheme as type 8, goes into the view held as chevronIcon, which is the
                // rt_coin_img view.
                holder.statusText.setText(reward.getRewards());
                try {
                    ((RequestBuilder) Glide.with(activity)
                            .load(FormatUtils.coinIconBaseUrl(activity) + reward.getCoin()
                                    .toLowerCase() + ".png")
                            .placeholder(R.drawable.ic_icon_all_coin))
                            .into(holder.chevronIcon);
                } catch (Exception ignored) {
                }
                holder.titleText.setText(reward.getCoin_name());
                holder.amountText.setText(reward.getCoin());
                // ClickDispatcher code 5 receives the CoinsTotalRewards row.
                ClickDispatcher clickListener = new ClickDispatcher(5, this, reward);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 18: { //IconHolder
                IconHolder holder = (IconHolder) holder_override;
                TradingGuideModel model = ((List<TradingGuideModel>) items).get(position);
                TextView primaryText = holder.label;
                primaryText.setText(model.getTitle());
                try {
                    Glide.with((TradingGuide) context)
                            .load(model.getImage_url())
                            .into(holder.icon);
                } catch (Exception ignored) {
                }
                // Two targets per row: the whole row goes to a SwitchClickListener with code 7 and
                // the position. The guide_share_img view goes to ClickDispatcher code 6 with the
                // TradingGuideModel.
                SwitchClickListener sListener = new SwitchClickListener(position, 7, this);
                holder.itemView.setOnClickListener(sListener);

                ClickDispatcher clickListener = new ClickDispatcher(6, this, model);
                holder.badge.setOnClickListener(clickListener);
                break;
            } case 19: { // IconTextViewHolder
                IconTextViewHolder holder = (IconTextViewHolder) holder_override;
                UPIResponse category = ((List<UPIResponse>) items).get(position);
                TextView valueText = holder.valueText;
                ImageView icon = holder.icon;
                // The initial is upper-cased with Locale.ENGLISH, so "i" always becomes "I"
                // whatever the device locale. An empty alias would throw on substring.
                valueText.setText(category.getAlias()
                        .substring(0, 1).toUpperCase(Locale.ENGLISH));
                holder.titleText.setText(category.getAlias());
                holder.subtitleText.setText(category.getUpi());
                // The selected flag shows the tick beside the chosen UPI id and hides it
                // otherwise.
                if (category.isSelected()) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                // ClickDispatcher code 8 receives the holder rather than the UPIResponse.
                ClickDispatcher clickListener = new ClickDispatcher(8, this, holder);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 20: {
                TextRowViewHolder holder = (TextRowViewHolder) holder_override;
                ArrayList<UPIResponse> upiList = (ArrayList<UPIResponse>) items;
                UPIResponse upi = upiList.get(position);
                TextView dateText = holder.dateText;
                ImageView icon = holder.icon;
                TextView amountText = holder.amountText;
                // The initial sits on a view whose background is cast to GradientDrawable and
                // recoloured, so the contact_icon view in upi_list_row must have a shape drawable
                // background.
                String alias = upi.getAlias().substring(0, 1).toUpperCase(Locale.ENGLISH);
                dateText.setText(alias);
                ((GradientDrawable) dateText.getBackground()).setColor(
                        ((AddUpiActivity) context).getResources().getColor(R.color.orange_700));
                holder.titleText.setText(upi.getAlias());
                holder.subtitleText.setText(upi.getUpi());
                // Status 1 shows a green "verified" badge with the icon visible. Status 2 shows an
                // orange "pending" badge with the icon hidden. Any other status shows a red
                // "rejected" badge with the icon visible.
                if (upiList.get(position).getStatus() == 1) {
                    amountText.setBackgroundResource(R.drawable.custom_green_button);
                    amountText.setText(((AddUpiActivity) context).getResources()
                            .getString(R.string.lblVerified));
                    icon.setVisibility(View.VISIBLE);
                } else if (upiList.get(position).getStatus() == 2) {
                    amountText.setBackgroundResource(R.drawable.rounded_corners_orange);
                    amountText.setText(((AddUpiActivity) context).getResources()
                            .getString(R.string.lblPending));
                    icon.setVisibility(View.GONE);
                } else {
                    amountText.setBackgroundResource(R.drawable.custom_red_button);
                    amountText.setText(((AddUpiActivity) context).getResources()
                            .getString(R.string.rejected));
                    icon.setVisibility(View.VISIBLE);
                }
                // Only the upi_delete icon is clickable, using ClickDispatcher code 10 with the
                // UPIResponse. A pending row hides that icon, so it has no tap target.
                ClickDispatcher clickListener = new ClickDispatcher(10, this, upi);
                icon.setOnClickListener(clickListener);
                break;
            } case 21: { //LabelViewHolder
                LabelViewHolder holder = (LabelViewHolder) holder_override;
                OperatorResponse response = ((List<OperatorResponse>) items).get(position);
                holder.label.setText(response.getOperator_name());
                ClickDispatcher clickListener = new ClickDispatcher(11, this, response);
                holder.itemView.setOnClickListener(clickListener);
                break;
            } case 22: { //IconsHolder
                IconsHolder holder = (IconsHolder) holder_override;
                // The holder's numbered fields map to btnNext, btnSkip and btnProceed
                // respectively, as wired in onCreateViewHolder.
                ImageView nextButton = holder.iconFour;
                ImageView skipButton = holder.iconTwo;
                ImageView proceedButton = holder.iconThree;
                // With the three VisualStory slides, positions 0 and 1 show only next and position
                // 2 shows only proceed. Skip stays GONE in both branches.
                int[] slides = (int[]) items;
                // Only the last slide offers the proceed button
                if (position != slides.length - 1) {
                    proceedButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    proceedButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                }
                // Picasso loads the slide's drawable id into the holder's main image view.
                com.squareup.picasso.Picasso.get().load(slides[position]).into(holder.iconOne);
                // Skip and proceed go to ModeChangeClickListener with modes 0 and 1. Next goes to
                // a SwitchClickListener with code 8 and the position.
                skipButton.setOnClickListener(new ModeChangeClickListener(this, 0));
                proceedButton.setOnClickListener(new ModeChangeClickListener(this, 1));
                nextButton.setOnClickListener(new SwitchClickListener(position, 8, this));
                break;
            } default: { //BrandItemHolder
                // The default case builds brand voucher cards and needs context to be a
                // BaseActivity.
                BrandItemHolder holder = (BrandItemHolder) holder_override;
                TextView logoName = holder.priceText;
                // This drawable is the fallback bitmap loaded whenever no usable logo source is
                // found.
                Integer after = R.drawable.after_click;
                Context context = (BaseActivity) this.context;
                BrandItem item = ((List<BrandItem>) items).get(position);
                // Requests a 100 by 100 pixel bitmap for every logo load in this case.
                RequestOptions thumb = new RequestOptions().override(100, 100);
                // The loads below end in submit() rather than into(), so Glide never places the
                // bitmap in a view. The result only reaches BrandLogoCallback, which is given the
                // holder, the item and the options.
                BrandLogoCallback brandLogoCallback = new BrandLogoCallback(this, holder, item, thumb);
                try {
                    // images may be a JSON object with a "thumbnail" key or a plain URL string.
                    // Parsing decides the branch: a non-empty thumbnail is loaded with the initial
                    // hidden, and a missing or empty one shows the initial and loads the fallback.
                    // Because the catch takes any Exception, a failure anywhere in this try also
                    // lands in the plain-string path.
                    JSONObject info = new JSONObject(item.getImages());
                    // Covers both a JSONObject without the key and one whose thumbnail is the
                    // empty string.
                    if (!info.has("thumbnail") ||
                            info.getString("thumbnail").isEmpty()) {
                        //When the thumbnail is missing or empty
                        logoName.setVisibility(View.VISIBLE);
                        // The initial is the brand name's first character as stored, not
                        // upper-cased. An empty brand name throws and routes to the catch.
                        logoName.setText(item.getBrandName().substring(0, 1));
                        // Loading through the application context ties these requests to the app's
                        // lifetime rather than to the activity's lifecycle.
                        Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(after)
                                .apply(thumb)
                                .listener(brandLogoCallback)
                                .submit();
                    } else { //When thumbnail isn't empty
                        // The initial is hidden because a real thumbnail URL is being fetched.
                        logoName.setVisibility(View.GONE);
                        Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(info.getString("thumbnail"))
                                .apply(thumb)
                                .listener(brandLogoCallback)
                                .submit();
                    }
                } catch (Exception e) {
                    //When the images isn't a json when string is given
                    try {
                        // When images is not JSON, a non-empty string is treated as the logo URL
                        // itself.
                        if (!item.getImages().isEmpty()) {
                            logoName.setVisibility(View.GONE);
                            Glide.with(context.getApplicationContext())
                                    .asBitmap()
                                    .load(item.getImages())
                                    .apply(thumb)
                                    .listener(brandLogoCallback)
                                    .submit();
                        } else {
                            //When the string is also empty
                            logoName.setVisibility(View.VISIBLE);
                            // An empty images string falls back to the initial plus the fallback
                            // bitmap, as a missing thumbnail does.
                            logoName.setText(item.getBrandName().substring(0, 1));
                            Glide.with(context.getApplicationContext())
                                    .asBitmap()
                                    .load(after)
                                    .apply(thumb)
                                    .listener(brandLogoCallback)
                                    .submit();
                        }
                    } catch (Exception ex) { //If all else fails
                        // Reached when the plain-string path also throws, for example when images
                        // is null. It shows the same initial and fallback as the empty cases.
                        logoName.setVisibility(View.VISIBLE);
                        logoName.setText(item.getBrandName().substring(0, 1));
                        Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(after)
                                .apply(thumb)
                                .listener(brandLogoCallback)
                                .submit();
                    }
                }
                //Initializing the other views
                TextView primaryText = holder.titleText;
                TextView tertiaryText = holder.valueText;

                // The brand name is set after the logo logic, so it is shown however the logo
                // branch ended.
                primaryText.setText(item.getBrandName());
                // The discount value is followed by "% Off", so a discount 15 reads "15% Off".
                holder.subtitleText.setText(Html
                        .fromHtml(item.getDiscount() + "% Off", Html.FROM_HTML_MODE_LEGACY));
                // A null or empty category shows the app name string from resources instead.
                if (item.getCategory() != null &&
                        !item.getCategory().isEmpty()) {
                    tertiaryText.setText(item.getCategory());
                } else {
                    tertiaryText.setText(context.getApplicationContext()
                            .getResources().getString(R.string.app_name));
                }
                //Onclick
                ClickDispatcher clickListener = new ClickDispatcher(12, this, item);
                // ClickDispatcher code 12 receives the BrandItem for taps on the whole card.
                holder.itemView.setOnClickListener(clickListener);
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType_override) {
        // Switches on the viewType field, not the viewType_override argument, which RecyclerView
        // always passes as 0 here. Every inflation passes parent with attachToRoot false, so
        // layout params come from the RecyclerView without attaching the view early.
        switch (viewType) {
            case 0: { //itemView is the root of action_item
                // For displaying list of dashboard action items
                View itemView = LayoutInflater.from((DashboardActivity) context)
                        .inflate(R.layout.action_item, parent, false);
                // LayoutInflater needs a Context, so type 0 casts context to DashboardActivity.
                // Other screen-based cases do the same with their own activity class.
                CoinViewHolder holder = new CoinViewHolder(itemView);
                holder.iconImage = (ImageView) itemView.findViewById(R.id.item_icon);
                holder.secondIconImage = (ImageView) itemView.findViewById(R.id.isItemSelected);
                holder.nameText = (TextView) itemView.findViewById(R.id.item_name);
                holder.detailText = (TextView) itemView.findViewById(R.id.item_subText);
                return holder;
            } case 1: { //rootView is the root of banks_list_recycler_row
                // The UiUtils helper is given parent, so this inflation does not read the context
                // field. The bind case for type 1 doesn't read it either.
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.banks_list_recycler_row, parent, false);
                SingleTextHolder holder = new SingleTextHolder(rootView);
                holder.label = (TextView) rootView.findViewById(R.id.banks_list_name);
                return holder;
            } case 2: { //itemView is the root of crypto_basket_card_item
                // For type 2 `context` must be the CryptoBasketData screen. The holder also reads it
                // back during binding.
                View itemView = LayoutInflater.from((CryptoBasketData) context)
                        .inflate(R.layout.crypto_basket_card_item, parent, false);
                // BasketHolder receives this adapter, and bind reads holder.adapter.context from
                // it, so that field must already be the CryptoBasketData when binding.
                return new BasketHolder(this, itemView);
            } case 3: { //itemView is the root of voucher_stores_list_item
                // Type 3 requires context to be the VoucherStoresActivity for inflation.
                View itemView = LayoutInflater.from((VoucherStoresActivity) context)
                        .inflate(R.layout.voucher_stores_list_item, parent, false);
                TextRowHolder holder = new TextRowHolder(itemView);
                holder.primaryText = (TextView) itemView.findViewById(R.id.city_state_text);
                holder.secondaryText = (TextView) itemView.findViewById(R.id.address);
                holder.tertiaryText = (TextView) itemView.findViewById(R.id.contact_no);
                return holder;
            } case 4: { //rootView is the root of permission_radio_button_row
                // Type 4 requires context to be the SubBrokerActivity.
                View rootView = LayoutInflater.from((SubBrokerActivity) context)
                        .inflate(R.layout.permission_radio_button_row, parent, false);
                LabelHolder holder = new LabelHolder(rootView);
                holder.labelText = (TextView) rootView.findViewById(R.id.permission_radio_text);
                return holder;
            } case 5: { //rootView is the root of cb_min_order_dialog_row
                // Type 5 inflates through parent, which matters because its context field holds a
                // String rather than a Context.
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.cb_min_order_dialog_row, parent, false);
                MinOrderRowHolder holder = new MinOrderRowHolder(rootView);
                holder.titleText = (TextView) rootView.findViewById(R.id.cb_min_order_sln0);
                holder.subtitleText = (TextView) rootView.findViewById(R.id.cb_min_order_coin_code);
                holder.valueText = (TextView) rootView.findViewById(R.id.cb_min_order_order_val);
                return holder;
            } case 6: {
                //For circle_row = textView only
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.circle_row, parent, false);
                TextViewHolder holder = new TextViewHolder(rootView);
                holder.titleText = (TextView) rootView.findViewById(R.id.circle_name_text);
                return holder;
            } case 7: { //rootView is the root of contact_row
                //For contacts and its viewholder
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.contact_row, parent, false);
                // ContactHolder is built from the view alone, and bind uses its name, number and
                // icon text fields.
                return new ContactHolder(rootView);
            } case 8: { //rootView is the root of cb_summary_coins_row
                //For CB_Summary coins and its ViewHolder
                View rootView = LayoutInflater.from((Context) items)
                        .inflate(R.layout.cb_summary_coins_row, parent, false);
                // For type 8, inflation reads items as the Context, matching the swapped fields in
                // bind.
                ListRowHolder holder = new ListRowHolder(rootView);
                holder.label = (TextView) rootView.findViewById(R.id.cb_summary_coin_name);
                holder.value = (TextView) rootView.findViewById(R.id.cb_summary_coin_vol);
                holder.hint = (TextView) rootView.findViewById(R.id.cb_summary_coin_amt);
                holder.icon = (ImageView) rootView.findViewById(R.id.cb_summary_coin_img);
                holder.container = (LinearLayout) rootView.findViewById(R.id.cb_summary_parent);
                return holder;
            } case 9: { //itemView is the root of language_row
                //For SelectLanguage and its viewholder
                View itemView = LayoutInflater.from((SelectLanguage) context)
                        .inflate(R.layout.language_row, parent, false);
                // Type 9 requires context to be the SelectLanguage activity. The language icon
                // view holds the letter badge, and isSelected holds the tick.
                SummaryRowHolder holder = new SummaryRowHolder(itemView);
                holder.headerText = (TextView) itemView.findViewById(R.id.language_icon);
                holder.subHeaderText = (TextView) itemView.findViewById(R.id.language_text);
                holder.valueText = (TextView) itemView.findViewById(R.id.language_text_locally);
                holder.iconView = (ImageView) itemView.findViewById(R.id.isSelected);
                return holder;
            } case 10: {
                //For lite_home_recents_recycler_item
                View rootView = LayoutInflater.from(((DashboardFragment) context).requireActivity())
                        .inflate(R.layout.lite_home_recents_recycler_item, parent,
                        false);
                // A DashboardFragment is not a Context, so inflation goes through requireActivity,
                // with the same attachment requirement as bind.
                return new RecentsHeaderHolder(rootView);
            } case 11: { //rootView is the root of password_validator_row
                // Type 11 requires context to be the SignUpActivity.
                View rootView = LayoutInflater.from((SignUpActivity) context)
                        .inflate(R.layout.password_validator_row, parent, false);
                IconLabelViewHolder holder = new IconLabelViewHolder(rootView);
                holder.icon = (ImageView) rootView.findViewById(R.id.validator_check_img);
                holder.labelText = (TextView) rootView.findViewById(R.id.validator_check_text);
                return holder;
            } case 12: { //rootView is the root of personalize_item_row
                //For PersonalizePojo and its viewholder
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.personalize_item_row, parent, false);
                ChannelViewHolder holder = new ChannelViewHolder(rootView);
                holder.name = (TextView) rootView.findViewById(R.id.pref_label);
                holder.networkFee = (TextView) rootView.findViewById(R.id.pref_sub_label);
                holder.minWithdraw = (TextView) rootView.findViewById(R.id.pref_value);
                holder.checkIcon = (ImageView) rootView.findViewById(R.id.detailArrow);
                holder.toggle = (SwitchCompat) rootView.findViewById(R.id.prefSwitch);
                return holder;
            } case 13: { //rootView is the root of coin_recycler_row_new
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.coin_recycler_row_new, parent, false);
                // Only the views that bind uses are stored on the holder.
                DetailedIconHolder holder = new DetailedIconHolder(rootView);
                holder.leftIcon = (ImageView) rootView.findViewById(R.id.coin_image);
                ImageView secondaryIcon = (ImageView) rootView.findViewById(R.id.coin_selected);
                holder.titleText = (TextView) rootView.findViewById(R.id.coin_symbol);
                holder.subtitleText = (TextView) rootView.findViewById(R.id.coin_name);
                holder.valueText = (TextView) rootView.findViewById(R.id.coin_status);
                holder.rightIcon = (ImageView) rootView.findViewById(R.id.notificationEnabled);
                return holder;
            } case 14: { //rootView is the root of service_wallet_coin_row
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.service_wallet_coin_row, parent, false);
                InfoViewHolder holder = new InfoViewHolder(rootView);
                holder.titleText = (TextView) rootView.findViewById(R.id.coin_code);
                holder.subtitleText = (TextView) rootView.findViewById(R.id.coinName);
                holder.iconImage = (ImageView) rootView.findViewById(R.id.coin_img);
                holder.valueText = (TextView) rootView.findViewById(R.id.coinPerformance);
                holder.labelText = (TextView) rootView.findViewById(R.id.coinValue);
                holder.extraText = (TextView) rootView.findViewById(R.id.coinValuesCurrency);
                return holder;
            } case 15: { //rootView is the root of service_row
                //For service_row and its viewholder
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.service_row, parent, false);
                RowViewHolder holder = new RowViewHolder(rootView);
                holder.titleText = (TextView) rootView.findViewById(R.id.service_label);
                holder.valueText = (TextView) rootView.findViewById(R.id.service_partner_label);
                holder.iconImage = (ImageView) rootView.findViewById(R.id.service_image);
                return holder;
            } case 16: { //rootView is the root of shop_item
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.shop_item, parent, false);
                CoinRowHolder holder = new CoinRowHolder(rootView);
                holder.nameText = (TextView) rootView.findViewById(R.id.iconDesc);
                holder.iconImage = (ImageView) rootView.findViewById(R.id.iconImage);
                return holder;
            } case 17: { //rootView is the root of total_rewards_recycler_row
                //For TotalRewardsListRow and its viewholder
                View rootView = LayoutInflater.from((RewardsActivity) items)
                        .inflate(R.layout.total_rewards_recycler_row, parent, false);
                // For type 17, inflation reads items as the RewardsActivity, matching the swapped
                // fields in bind.
                LoanViewHolder holder = new LoanViewHolder(rootView);
                holder.titleText = (TextView) rootView.findViewById(R.id.rt_coin_name);
                holder.chevronIcon = (ImageView) rootView.findViewById(R.id.rt_coin_img);
                holder.amountText = (TextView) rootView.findViewById(R.id.rt_coin_symbol);
                holder.statusText = (TextView) rootView.findViewById(R.id.rt_coin_value);
                return holder;
            } case 18: {
                // Inflates through parent, but bind for type 18 still casts context to
                // TradingGuide for Glide.
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.video_row, parent, false);
                IconHolder holder = new IconHolder(rootView);
                holder.label = (TextView) rootView.findViewById(R.id.guide_video_title);
                holder.icon = (ImageView) rootView.findViewById(R.id.guide_video_img);
                holder.badge = (ImageView) rootView.findViewById(R.id.guide_share_img);
                return holder;
            } case 19: { //rootView is the root of upi_row
                // Type 19 requires context to be the UPIFiatDeposit activity.
                View rootView = LayoutInflater.from((UPIFiatDeposit) context)
                        .inflate(R.layout.upi_row, parent, false);
                IconTextViewHolder holder = new IconTextViewHolder(rootView);
                holder.icon = (ImageView) rootView.findViewById(R.id.upi_selected);
                holder.titleText = (TextView) rootView.findViewById(R.id.upi_alias);
                holder.subtitleText = (TextView) rootView.findViewById(R.id.upi_id);
                // The view stored as valueText is contact_icon, which bind fills with the alias
                // initial.
                holder.valueText = (TextView) rootView.findViewById(R.id.contact_icon);
                return holder;
            } case 20: { //rootView is the root of upi_list_row
                //For UPI View List for AddUPIActivity
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.upi_list_row, parent, false);
                TextRowViewHolder holder = new TextRowViewHolder(rootView);
                holder.titleText = (TextView) rootView.findViewById(R.id.upi_alias);
                holder.subtitleText = (TextView) rootView.findViewById(R.id.upi_id);
                // The view stored as dateText is contact_icon too, and its background must be a
                // GradientDrawable for bind.
                holder.dateText = (TextView) rootView.findViewById(R.id.contact_icon);
                holder.amountText = (TextView) rootView.findViewById(R.id.upi_status);
                holder.icon = (ImageView) rootView.findViewById(R.id.upi_delete);
                return holder;
            } case 21: { //rootView is the root of vendor_row
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.vendor_row, parent, false);
                LabelViewHolder holder = new LabelViewHolder(rootView);
                holder.label = (TextView) rootView.findViewById(R.id.vendor_name_text);
                return holder;
            } case 22: {
                // Type 22 requires context to be the VisualStory activity, as the VisualStory
                // constructor sets it.
                View rootView = LayoutInflater.from((VisualStory) context)
                        .inflate(R.layout.images_holder, parent, false);
                IconsHolder holder = new IconsHolder(rootView);
                // The slide image and the three buttons map to iconOne through iconFour, and bind
                // reads them by those names.
                holder.iconOne = (ImageView) rootView.findViewById(R.id.images);
                holder.iconTwo = (ImageView) rootView.findViewById(R.id.btnSkip);
                holder.iconThree = (ImageView) rootView.findViewById(R.id.btnProceed);
                holder.iconFour = (ImageView) rootView.findViewById(R.id.btnNext);
                return holder;
            } default: { //rootView is the root of voucher_card_new
                // Any viewType not matched above inflates voucher_card_new, matching the default
                // BrandItem bind case.
                View rootView = UiUtils.INSTANCE.inflateLayout(parent,
                        R.layout.voucher_card_new, parent, false);
                BrandItemHolder holder = new BrandItemHolder(rootView);
                //For Brand Logo
                holder.iconView = (ImageView) rootView.findViewById(R.id.brand_logo);
                holder.logoImage = (ImageView) rootView.findViewById(R.id.logo_bg);
                //For Brand Name
                holder.titleText = (TextView) rootView.findViewById(R.id.brand_name);
                //For Discount Text
                holder.subtitleText = (TextView) rootView.findViewById(R.id.discount_text);
                //For Category Text
                holder.valueText = (TextView) rootView.findViewById(R.id.category);
                //For brand name Initial
                holder.priceText = (TextView) rootView.findViewById(R.id.brand_name_initial);
                return holder;
            }
        }
    }
}
