/*
 * Builds the rows of a feature menu that five hosts share: four fragments and ProfileActivity.
 * Each constructor records one host, a type code and a preference store. onCreateViewHolder
 * inflates the row layout and wires a FeatureRowHolder. onBindViewHolder fills that holder from
 * the MoreMenuModel at the same position, reads the "mode_settings" preference for one row, and
 * passes each row's clicks to an ActionClickListener with code 25.
 */
package app.adapters;

import com.norvotor.unocoinwallet.UiUtils;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.ProfileActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;

import java.util.ArrayList;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;

public final class MoreMenuAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Only the host field that matches the constructor used is set; the other four stay null.
     */
    public com.norvotor.unocoinwallet.fragments.HomeFragment fragment;
    /**
     * This is the caller's list itself, not a copy.
     */
    public final List items;
    public com.norvotor.unocoinwallet.fragments.MoreFragment moreFragment;
    public final prefs.PreferenceStore settings;
    public com.norvotor.unocoinwallet.fragments.HomeLiteFragment tabFragment;
    // Identifies which host created the adapter: "0".."4"
    public final String type;
    public ProfileActivity profileActivity;
    public com.norvotor.unocoinwallet.fragments.DashboardFragment bottomSheetFragment;

    /**
     * Type "1". The activity must be a DashboardActivity because the preferences are fetched
     * through that cast, and the same holds for the next three constructors (types "0", "2" and
     * "3").
     */
    public MoreMenuAdapter(ArrayList arrayList, com.norvotor.unocoinwallet.fragments.MoreFragment moreFragment,
            androidx.fragment.app.FragmentActivity activity) {
        this.items = arrayList;
        this.moreFragment = moreFragment;
        this.type = "1";
        this.context = activity;
        this.settings = ((DashboardActivity) activity).getPrefs();
    }

    public MoreMenuAdapter(androidx.fragment.app.FragmentActivity activity, com.norvotor.unocoinwallet.fragments.HomeFragment homeFragment,
            ArrayList arrayList) {
        this.items = arrayList;
        this.fragment = homeFragment;
        this.type = "0";
        this.context = activity;
        this.settings = ((DashboardActivity) activity).getPrefs();
    }

    public MoreMenuAdapter(ArrayList arrayList, com.norvotor.unocoinwallet.fragments.HomeLiteFragment homeLiteFragment,
            androidx.fragment.app.FragmentActivity activity) {
        this.items = arrayList;
        this.tabFragment = homeLiteFragment;
        this.type = "2";
        this.context = activity;
        this.settings = ((DashboardActivity) activity).getPrefs();
    }

    public MoreMenuAdapter(ArrayList arrayList, com.norvotor.unocoinwallet.fragments.DashboardFragment homeLiteFragment2,
            androidx.fragment.app.FragmentActivity activity) {
        this.items = arrayList;
        this.bottomSheetFragment = homeLiteFragment2;
        this.type = "3";
        this.context = activity;
        this.settings = ((DashboardActivity) activity).getPrefs();
    }

    /**
     * Type "4": profileActivity becomes the host, while contextActivity supplies both the context
     * and the preference store, read from its preferences field instead of getPrefs().
     */
    public MoreMenuAdapter(ArrayList arrayList, ProfileActivity profileActivity,
            ProfileActivity contextActivity) {
        this.items = arrayList;
        this.profileActivity = profileActivity;
        this.type = "4";
        this.context = contextActivity;
        this.settings = contextActivity.preferences;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        // The holder always comes from onCreateViewHolder below, so this cast holds.
        FeatureRowHolder featureRowHolder = (FeatureRowHolder) baseViewHolder;
        MoreMenuModel moreMenuModel = (MoreMenuModel) this.items.get(i);
        ImageView iconView = featureRowHolder.icon;
        ImageView badgeView = featureRowHolder.badge;
        View containerView = featureRowHolder.container;
        TextView titleView = featureRowHolder.title;
        TextView subtitleView = featureRowHolder.subtitle;
        iconView.setImageResource(moreMenuModel.getIndicatorIcon());
        // Only the "SM" row gets a mode tag. When "mode_settings" equals "0", the uppercased
        // lblLite string is appended inside bold colored font markup; any other value appends the
        // uppercased lblPro string instead. appendHtml receives the open builder and the closing
        // tags separately.
        if (moreMenuModel.getSlug().equals("SM")) {
            if (this.settings.getString("mode_settings").equals("0")) {
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(moreMenuModel.getLabel())
                        .append(" <font color='#3DBFB8'><b>")
                        .append(this.context.getResources().getString(R.string.lblLite).toUpperCase()), "</b></font>", titleView);
            } else {
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(moreMenuModel.getLabel())
                        .append(" <font color='#F9A33A'><b>")
                        .append(this.context.getResources().getString(R.string.lblPro).toUpperCase()), "</b></font>", titleView);
            }
        } else {
            titleView.setText(moreMenuModel.getLabel());
        }
        // isNew shows or hides the whole badge container, and only a profile type of 0 shows the
        // not-verified icon.
        if (moreMenuModel.isNew()) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
        }
        if (moreMenuModel.getProfileType() == 0) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
        // Only "MSG" and "RC" rows can show a count, and only when it is positive; counts above 99
        // are capped, so 150 shows "99+", 7 shows "7" and 0 hides the label.
        if (!moreMenuModel.getSlug().equals("MSG") && !moreMenuModel.getSlug().equals("RC")) {
            subtitleView.setVisibility(View.GONE);
        } else if (moreMenuModel.getCountValue() > 0) {
            if (moreMenuModel.getCountValue() > 99) {
                subtitleView.setText(Html.fromHtml("99+"));
            } else {
                subtitleView.setText(String.valueOf(moreMenuModel.getCountValue()));
            }
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // Each bind creates a new listener holding this row's model, so a recycled holder always
        // clicks through to the model it was last bound to.
        featureRowHolder.itemView.setOnClickListener(new ActionClickListener(this, moreMenuModel, 25));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Views are looked up once here and reused on every later bind of this holder.
        View view = UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.more_menu_item,
                viewGroup, false);
        FeatureRowHolder featureRowHolder = new FeatureRowHolder(view);
        featureRowHolder.container = (LinearLayout) view.findViewById(R.id.badgeContainer);
        featureRowHolder.icon = (ImageView) view.findViewById(R.id.iconImage);
        featureRowHolder.title = (TextView) view.findViewById(R.id.iconDesc);
        featureRowHolder.badge = (ImageView) view.findViewById(R.id.not_verified);
        featureRowHolder.subtitle = (TextView) view.findViewById(R.id.icons_count);
        return featureRowHolder;
    }
}
