/*
 * Drives a RecyclerView in one of two modes, fixed by which constructor is used: address book
 * entries or platform countries. In onCreateViewHolder and onBindViewHolder, the mode picks the
 * matching layout, holder type and item cast, so the holder created in a mode is the one bound in
 * that mode. Address rows wire share, copy and import to AddressActionListener and delete to
 * ClickHandler. Country rows send a tap on the whole row to ActionClickListener. The hosting
 * activity is kept here so those listeners can reach it.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import com.bumptech.glide.Glide;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.address_book.AddressItem;
import com.norvotor.unocoinwallet.responses.platform.Organization;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import androidx.recyclerview.widget.RecyclerView;

public final class ListAdapter extends RecyclerView.Adapter {
    public final BaseActivity activity;

    // 0 lists address book entries, any other value lists platform countries
    public final int mode;

    /**
     * Only address mode reads this: the value "1" picks the address_row layout, and anything else
     * picks the address_import_row layout.
     */
    public final String rowMode;

    /**
     * Holds PlatformResponse objects in country mode and AddressItem objects in address mode; the
     * raw list is cast item by item when bound.
     */
    public final List items;

    /**
     * The parameter order tells the two constructors apart: list first selects country mode (1),
     * and activity first selects address mode (0).
     */
    public ListAdapter(ArrayList<PlatformResponse> arrayList, BaseActivity baseActivity, String string) {
        this.mode = 1;
        this.items = arrayList;
        this.activity = baseActivity;
        this.rowMode = string;
    }

    public ListAdapter(BaseActivity baseActivity, ArrayList<AddressItem> arrayList, String string) {
        this.mode = 0;
        this.items = arrayList;
        this.activity = baseActivity;
        this.rowMode = string;
    }

    public final int getItemCount() {
        switch (this.mode) {
            default: {
                return this.items.size();
            }
            case 0: {
                return this.items.size();
            }
        }
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        switch (this.mode) {
            default: {
                MenuRowViewHolder menuRowViewHolder = (MenuRowViewHolder) viewHolder;
                PlatformResponse platformResponse = (PlatformResponse) this.items.get(n);
                try {
                    // The flag URL is built from the lowercased country code; any exception while
                    // starting the load is swallowed and the rest of the row is still filled.
                    Glide.with(this.activity).load("https://storage.wallet.example/resources/img/intl_mobile/flag_" + platformResponse.getCountryCode().toLowerCase(Locale.ROOT) + ".png").into(menuRowViewHolder.iconImage);
                } catch (Exception exception) {
                }
                TextView titleText = menuRowViewHolder.titleText;
                ImageView imageView2 = menuRowViewHolder.notVerifiedIcon;
                titleText.setText(platformResponse.getName());
                menuRowViewHolder.descText.setText(platformResponse.getCountryCode());
                // The fiat text comes from the first organization, so the organization list must
                // hold at least one entry.
                menuRowViewHolder.countText.setText(platformResponse.getOrganization().get(0).getPrimaryFiat());
                if (platformResponse.isEnabled()) {
                    imageView2.setVisibility(View.VISIBLE);
                } else {
                    imageView2.setVisibility(View.GONE);
                }
                // A new listener carries this adapter, the holder and code 9, and it is attached
                // to the whole row rather than to a single button.
                menuRowViewHolder.itemView.setOnClickListener(new ActionClickListener(this, menuRowViewHolder, 9));
                break;
            }
            case 0: {
                AddressViewHolder addressViewHolder = (AddressViewHolder) viewHolder;
                BaseActivity activity = this.activity;
                AddressItem addressItem = (AddressItem) this.items.get(n);
                TextView nameText = addressViewHolder.nameText;
                TextView textView = addressViewHolder.networkText;
                nameText.setText(addressItem.getNick_name());
                addressViewHolder.addressText.setText(addressItem.getAddress());
                addressViewHolder.coinText.setText(addressItem.getCoin());
                // The network line is hidden when the item has no network type and made visible
                // otherwise, because a recycled holder may still carry an earlier GONE.
                if (addressItem.getNetwork_type() != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(addressItem.getNetwork_type());
                } else {
                    textView.setVisibility(View.GONE);
                }
                addressViewHolder.shareButton.setOnClickListener(new AddressActionListener(this, addressItem, 0));
                // A failure while starting the icon load is swallowed, so the delete, copy and
                // import buttons below are still wired.
                try {
                    // The icon URL is the base from FormatUtils.coinIconBaseUrl plus the lowercased coin and ".png".
                    Glide.with(activity).load(FormatUtils.coinIconBaseUrl(activity) + addressItem.getCoin().toLowerCase() + ".png").into(addressViewHolder.icon);
                } catch (Exception exception) {
                }
                addressViewHolder.deleteButton.setOnClickListener(new ClickHandler(this, addressItem, addressViewHolder, 1));
                addressViewHolder.copyButton.setOnClickListener(new AddressActionListener(this, addressItem, 1));
                // Code 2 falls into AddressActionListener's default branch, which returns the
                // address to an ImportAddress screen.
                addressViewHolder.importButton.setOnClickListener(new AddressActionListener(this, addressItem, 2));
            }
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int n) {
        switch (this.mode) {
            default: {
                View view = LayoutInflater.from(this.activity).inflate(R.layout.countries_recycler_row, parent, false);
                MenuRowViewHolder menuRowViewHolder = new MenuRowViewHolder(view);
                menuRowViewHolder.iconImage = view.findViewById(R.id.country_flag);
                menuRowViewHolder.notVerifiedIcon = view.findViewById(R.id.countrySelected);
                menuRowViewHolder.titleText = view.findViewById(R.id.country_name);
                menuRowViewHolder.descText = view.findViewById(R.id.country_code);
                menuRowViewHolder.countText = view.findViewById(R.id.country_fiat);
                return menuRowViewHolder;
            }
            case 0: {
                View view = UiUtils.INSTANCE.inflateLayout(parent, this.rowMode.equals("1") ? R.layout.address_row : R.layout.address_import_row, parent, false);
                return new AddressViewHolder(view);
            }
        }
    }
}
