/*
 * Adapts a list for choosing either a coin or a drop-down entry. In coin mode statusFilter sets
 * the layout and status views: null gives the plain row with a selection tick, "SBP" gives an
 * active or inactive label, and "PAT" gives a notification icon. In drop-down mode dropDownType
 * chooses a row with or without icon and order badge, and each item's enabled and selected flags
 * drive the status and tick views. onCreateViewHolder() looks up each view once and stores it on
 * the holder, and onBindViewHolder() fills those views. Each row's click goes to
 * ActionClickListener, with 7 for coin rows and 19 for drop-down rows.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.SelectCoinActivity;
import com.norvotor.unocoinwallet.pojos.CoinModel;
import com.norvotor.unocoinwallet.pojos.DropDownDataModel;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Shows either a coin list (mode 0) or a drop-down list (mode 1). Mode is fixed by the constructor
 * and decides both which holder onCreateViewHolder() builds and how onBindViewHolder() casts it.
 */
public final class SelectableListAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Only read in drop-down mode; the SelectCoinActivity constructor, which gives coin mode, sets
     * it to "4".
     */
    public final String dropDownType;
    /**
     * Raw list holding CoinModel elements in coin mode and DropDownDataModel in drop-down mode,
     * cast on every bind; it is kept by reference, not copied.
     */
    public final List items;
    /**
     * In coin mode it picks the layout and the status views; in drop-down mode it names the
     * fallback icon, where a null value throws inside the icon try block and leaves the logo
     * unset. Rows that already exist keep the layout chosen when they were inflated.
     */
    public String statusFilter;

    // 0: coin list, 1: drop-down list
    public final int mode;

    /**
     * Coin mode for SelectCoinActivity; statusFilter chooses the row layout.
     */
    public SelectableListAdapter(ArrayList items, SelectCoinActivity context, String statusFilter) {
        super();
        this.mode = 0;
        this.items = items;
        this.context = context;
        this.dropDownType = "4";
        this.statusFilter = statusFilter;
    }

    /**
     * Coin mode with statusFilter left null, so rows use coin_recycler_row, hide the status and
     * notification views, and show the tick only for selected coins.
     */
    public SelectableListAdapter(List items, Context context, String dropDownType) {
        super();
        this.mode = 0;
        this.items = items;
        this.context = context;
        this.dropDownType = dropDownType;
    }

    /**
     * This is the only constructor that gives drop-down mode. Its statusFilter also names the
     * fallback icon file in onBindViewHolder().
     */
    public SelectableListAdapter(List items, Context context, String dropDownType, String statusFilter) {
        super();
        this.mode = 1;
        this.items = items;
        this.context = context;
        this.dropDownType = dropDownType;
        this.statusFilter = statusFilter;
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        switch (mode) {
            case 0: {
                // This cast holds because onCreateViewHolder() builds ItemViewHolder in the same
                // mode.
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                Context context = SelectableListAdapter.this.context;
                CoinModel coinModel = (CoinModel) items.get(i);
                // ic_icon_all_coin shows while the icon loads; exceptions thrown while the request
                // is built, such as a null coin name, are swallowed.
                try {
                    ((RequestBuilder) Glide.with(context).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(context)
                            + coinModel.getCoin().toLowerCase() + ".png").placeholder(R.drawable.ic_icon_all_coin)).into(itemViewHolder.iconStart);
                } catch (Exception ignored) {
                    // the coin icon is optional
                }
                TextView labelTop = itemViewHolder.labelTop;
                ImageView selectedIcon = itemViewHolder.iconMiddle;
                ImageView notificationIcon = itemViewHolder.iconEnd;
                TextView statusLabel = itemViewHolder.labelBottom;
                labelTop.setText(coinModel.getCoin());
                itemViewHolder.labelMiddle.setText(coinModel.getCurrency_name());
                // Example: with "SBP" and a disabled coin, the label shows the lblInActive string
                // in upper case on a red background. Any filter other than null, "SBP" or "PAT"
                // hides both status views.
                String filter = statusFilter;
                if (filter == null) {
                    statusLabel.setVisibility(View.GONE);
                    notificationIcon.setVisibility(View.GONE);
                } else if (filter.equals("SBP")) {
                    statusLabel.setVisibility(View.VISIBLE);
                    if (coinModel.isEnabled()) {
                        statusLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corners_green));
                        statusLabel.setText(context.getResources().getString(R.string.lblActive).toUpperCase());
                    } else {
                        statusLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corners_red));
                        statusLabel.setText(context.getResources().getString(R.string.lblInActive).toUpperCase());
                    }
                    notificationIcon.setVisibility(View.GONE);
                } else if (filter.equals("PAT")) {
                    statusLabel.setVisibility(View.GONE);
                    if (coinModel.isEnabled()) {
                        notificationIcon.setVisibility(View.VISIBLE);
                    } else {
                        notificationIcon.setVisibility(View.GONE);
                    }
                } else {
                    statusLabel.setVisibility(View.GONE);
                    notificationIcon.setVisibility(View.GONE);
                }
                // The tick follows isSelected() only when there is no filter; with any non-null
                // filter it is always shown.
                if (filter == null) {
                    if (coinModel.isSelected()) {
                        selectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectedIcon.setVisibility(View.GONE);
                    }
                } else {
                    selectedIcon.setVisibility(View.VISIBLE);
                }
                // ActionClickListener gets the holder, not the model, together with code 7.
                itemViewHolder.itemView.setOnClickListener(new ActionClickListener(this, itemViewHolder, 7));
                return;
            }
            default: {
                // Drop-down holders are LogoHolder instances built by onCreateViewHolder() in the
                // same mode.
                LogoHolder logoHolder = (LogoHolder) holder;
                DropDownDataModel dropDownDataModel = (DropDownDataModel) items.get(i);
                TextView title = logoHolder.title;
                ImageView selectedIcon = logoHolder.badge;
                View statusView = logoHolder.value;
                ImageView logo = logoHolder.logo;
                TextView orderBadge = logoHolder.subtitle;
                title.setText(dropDownDataModel.getName());
                String type = dropDownType;
                // these drop-down types use the row layout without icon and badge
                if (!type.equals("nominee") && !type.equals("price_alert") && !type.equals("broker") && !type.equals("cumulative_tax_summary") && !type.equals("upload_docs") && !type.equals("edit_docs") && !type.equals("form16_year") && !type.equals("form16_quarter")) {
                    // A non-zero getIcon() is a drawable resource and takes priority over any URL.
                    // Otherwise the slug picks the source: "aadhaar" and "dl" in any case load a
                    // fixed image path, "LIGHTNING_NETWORK" loads getLogoUrl() with an
                    // ImageLoadCallback attached, and any other slug loads the icon named by
                    // statusFilter.
                    if (dropDownDataModel.getIcon() != 0) {
                        logo.setImageResource(dropDownDataModel.getIcon());
                    } else {
                        try {
                            if (dropDownDataModel.getSlug().equalsIgnoreCase("aadhaar") || dropDownDataModel.getSlug().equalsIgnoreCase("dl")) {
                                Glide.with(context).load("https://cdn.wallet.example/resources/img/intl_mobile/" + dropDownDataModel.getSlug().toLowerCase() + ".png").into(logo);

                            } else if (dropDownDataModel.getSlug().equalsIgnoreCase("LIGHTNING_NETWORK")) {
                                    Glide.with(context).load(dropDownDataModel.getLogoUrl())
                                            .addListener(new ImageLoadCallback(1, this, logoHolder)).into(logo);

                            } else {
                                Glide.with(context).load(androidx.datastore.preferences.protobuf.FormatUtils.coinIconBaseUrl(context) + statusFilter.toLowerCase() + ".png").into(logo);
                            }
                        } catch (Exception ignored) {
                            // the item icon is optional
                        }
                    }
                    // Example: an order count of 150 shows "99+", 7 shows "7", and 0 or less hides
                    // the badge. The badge background must be a GradientDrawable for the colour
                    // cast to succeed.
                    if (dropDownDataModel.getOrderCount() > 0) {
                        ((GradientDrawable) orderBadge.getBackground()).setColor(context.getResources().getColor(R.color.orange_700));
                        orderBadge.setVisibility(View.VISIBLE);
                        if (dropDownDataModel.getOrderCount() > 99) {
                            orderBadge.setText(Html.fromHtml("99+"));
                        } else {
                            orderBadge.setText(String.valueOf(dropDownDataModel.getOrderCount()));
                        }
                    } else {
                        orderBadge.setVisibility(View.GONE);
                    }
                }
                // Disabled items use INVISIBLE, which keeps the status view's space in the row,
                // unlike the GONE used in coin mode.
                if (dropDownDataModel.isEnabled()) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.INVISIBLE);
                }
                if (dropDownDataModel.isSelected()) {
                    selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    selectedIcon.setVisibility(View.INVISIBLE);
                }
                // ActionClickListener gets the holder together with code 19.
                logoHolder.itemView.setOnClickListener(new ActionClickListener(this, logoHolder, 19));
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (mode) {
            case 0: {
                View convertView;
                // statusFilter is read once per holder here, so each row keeps the layout it was
                // inflated with.
                if (statusFilter == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.coin_recycler_row, viewGroup, false);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.coin_recycler_row_new, viewGroup, false);
                }
                ItemViewHolder holder = new ItemViewHolder(convertView);

                // Both coin row layouts must contain every id looked up here, because a bind with
                // a null filter still sets visibility on the status and notification views.
                holder.iconStart = (ImageView) convertView.findViewById(R.id.coin_image);
                holder.iconMiddle = (ImageView) convertView.findViewById(R.id.coin_selected);
                holder.labelTop = (TextView) convertView.findViewById(R.id.coin_symbol);
                holder.labelMiddle = (TextView) convertView.findViewById(R.id.coin_name);
                holder.labelBottom = (TextView) convertView.findViewById(R.id.coin_status);
                holder.iconEnd = (ImageView) convertView.findViewById(R.id.notificationEnabled);
                return holder;
            }
            default: {
                View dropDownView;
                // This list must name the same types as the check in onBindViewHolder(), or onBindViewHolder() would fill icon
                // views in a layout that lacks them.
                if (dropDownType.equals("nominee") ||
                        dropDownType.equals("price_alert") ||
                        dropDownType.equals("broker") ||
                        dropDownType.equals("cumulative_tax_summary") ||
                        dropDownType.equals("upload_docs") ||
                        dropDownType.equals("edit_docs") ||
                        dropDownType.equals("form16_year") ||
                        dropDownType.equals("form16_quarter")) {
                    dropDownView = LayoutInflater.from(this.context).inflate(R.layout.drop_down_recycler_row_wo_icon, viewGroup, false);
                } else {
                    dropDownView = LayoutInflater.from(this.context).inflate(R.layout.drop_down_recycler_row, viewGroup, false);
                }

                LogoHolder dropDownHolder = new LogoHolder(dropDownView);
                dropDownHolder.logo = (ImageView) dropDownView.findViewById(R.id.item_icon);
                // isItemSelected becomes the tick, and item_status becomes the enabled marker that
                // onBindViewHolder() shows or hides.
                dropDownHolder.badge = (ImageView) dropDownView.findViewById(R.id.isItemSelected);
                dropDownHolder.title = (TextView) dropDownView.findViewById(R.id.item_name);
                dropDownHolder.subtitle = (TextView) dropDownView.findViewById(R.id.order_badge);
                dropDownHolder.value = (TextView) dropDownView.findViewById(R.id.item_status);
                return dropDownHolder;
            }
        }
    }
}
