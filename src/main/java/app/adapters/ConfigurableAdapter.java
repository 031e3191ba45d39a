/*
 * Feeds one RecyclerView with one of five row kinds, picked by the final mode field that each
 * constructor fixes: menu items, interval choices, notification settings, plans, or verification
 * steps on a timeline. The untyped data and host fields are cast according to mode. In mode 4
 * their roles swap: data holds the activity used as context and host holds the step list.
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder each switch on mode, so
 * the holder a bind casts to must be the one created for that mode. selectedPosition marks the
 * highlighted or expanded row in modes 1 to 3, while mode 4 rewrites it during binding to pick
 * which pending step gets the green button. Clicks go to listener objects that receive this
 * adapter together with a holder, position or item and a numeric code.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.github.vipulasri.timelineview.TimelineView;
import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.IntervalActivity;
import com.norvotor.unocoinwallet.NotificationSettings;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.ViewPlan;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.MoreMenuModel;
import com.norvotor.unocoinwallet.pojos.VerificationStepsModel;
import com.norvotor.unocoinwallet.responses.notification.NotificationEnabled;
import com.norvotor.unocoinwallet.responses.shop.Plan;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Extends the raw adapter type, so every bind casts viewHolder by hand to the holder class that
 * onCreateViewHolder builds for the same mode; the two switches must be changed together.
 */
public final class ConfigurableAdapter extends RecyclerView.Adapter {
    // 0 menu items, 1 intervals, 2 notification settings, 3 plans, 4 verification steps
    public final int mode;
    /**
     * In modes 0 to 3 this is the list of row items. In mode 4 it is the FragmentActivity used for
     * inflating and for resources.
     */
    public Object data;
    /**
     * In modes 1 to 3 this is the activity, cast to IntervalActivity, NotificationSettings or
     * ViewPlan by the mode's bind. In mode 4 it is the ArrayList of VerificationStepsModel steps.
     */
    public Object host;
    /**
     * Mode 1 highlights the interval at this index, and modes 2 and 3 expand the row at this
     * index. In mode 4 the bind overwrites it as completed steps are bound.
     */
    public int selectedPosition;

    /**
     * Builds a mode 0 menu adapter and stores the given position as selectedPosition.
     */
    public ConfigurableAdapter(ArrayList data, BaseActivity host, int position) {
        this.mode = 0;
        this.data = data;
        this.host = host;
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        switch (this.mode) {
            case 0:
                return ((List<MoreMenuModel>) this.data).size();
            case 1:
                return ((List<String>) this.data).size();
            case 2:
                return ((List<NotificationEnabled>) this.data).size();
            case 3:
                return ((List<Plan>) this.data).size();
        }
        // Any mode other than 0 to 3 counts the host list, because in mode 4 host holds the steps
        // and data holds the context.
        return ((ArrayList<VerificationStepsModel>) this.host).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                // Mode 0 rows carry a label and a badge container that the bind shows or hides.
                LayoutTextHolder layoutTextHolder = new LayoutTextHolder(UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.edit_profile_item, viewGroup, false));
                layoutTextHolder.container = (LinearLayout) layoutTextHolder.itemView.findViewById(R.id.badgeContainer);
                layoutTextHolder.textView = (TextView) layoutTextHolder.itemView.findViewById(R.id.item_text);
                return layoutTextHolder;
            case 1:
                IntervalHolder textHolder2 = new IntervalHolder(UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.interval_recycler_row, viewGroup, false));
                textHolder2.textView = (TextView) textHolder2.itemView.findViewById(R.id.interval_text);
                return textHolder2;
            case 2:
                // Unlike the other modes, no views are looked up here; the holder gets this
                // adapter and the inflated row.
                return new NotificationViewHolder(this, UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.notification_item, viewGroup, false));
            case 3:
                // The holder's field names do not follow the view ids: title, subtitle and status
                // hold the talk time, validity and data texts; date holds planAmount; amount holds
                // detailOfPlan; container holds the divider; icon holds detailIndicator. The mode
                // 3 bind relies on this mapping.
                ImageRowHolder imageRowHolder = new ImageRowHolder(UiUtils.INSTANCE.inflateLayout(viewGroup, R.layout.plan_row, viewGroup, false));
                imageRowHolder.title = (TextView) imageRowHolder.itemView.findViewById(R.id.talkTimeText);
                imageRowHolder.subtitle = (TextView) imageRowHolder.itemView.findViewById(R.id.validityText);
                imageRowHolder.status = (TextView) imageRowHolder.itemView.findViewById(R.id.dataText);
                imageRowHolder.date = (TextView) imageRowHolder.itemView.findViewById(R.id.planAmount);
                imageRowHolder.amount = (TextView) imageRowHolder.itemView.findViewById(R.id.detailOfPlan);
                imageRowHolder.container = imageRowHolder.itemView.findViewById(R.id.divider);
                imageRowHolder.icon = (ImageView) imageRowHolder.itemView.findViewById(R.id.detailIndicator);
                return imageRowHolder;
            default:
                // Mode 4 creates a timeline row, and viewType comes from getItemViewType below.
                return obtainViewHolder(viewGroup, viewType);
        }
    }

    /**
     * Leaves data and host null and selectedPosition at 0. Before the RecyclerView first asks for
     * a count, data must be set to a FragmentActivity and host to the steps list. Incomplete steps
     * also need data to be a DashboardActivity, because the bind casts it.
     */
    public ConfigurableAdapter() {
        this.mode = 4;
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.mode) {
            case 4:
                // Returns the library's line type for this position out of the full step count, so
                // the view type depends on where the row sits. RecyclerView reuses a holder only
                // for the same type, which keeps the initLine setup made at creation valid.
                return TimelineView.getTimeLineViewType(position, ((ArrayList<VerificationStepsModel>) this.host).size());
            default:
                // Every other mode uses the single default view type.
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LinearLayout linearLayout;
        switch (this.mode) {
            case 0:
                LayoutTextHolder layoutTextHolder = (LayoutTextHolder) viewHolder;
                final MoreMenuModel moreMenuModel = ((List<MoreMenuModel>) this.data).get(position);
                layoutTextHolder.textView.setText(moreMenuModel.getLabel());
                // The badge container is visible only for items flagged as new. Both branches set
                // visibility, so a recycled row never keeps the previous item's badge.
                if (moreMenuModel.isNew()) {
                    linearLayout = layoutTextHolder.container;
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout = layoutTextHolder.container;
                    linearLayout.setVisibility(View.GONE);
                }
                // Passes the menu item with action code 14; ActionClickListener decides what that
                // code does.
                layoutTextHolder.itemView.setOnClickListener(new ActionClickListener(this, moreMenuModel, 14));
                return;
            case 1:
                IntervalHolder textHolder2 = (IntervalHolder) viewHolder;
                final IntervalActivity intervalActivity = (IntervalActivity) this.host;
                // String.valueOf turns the interval entry into text, and Html.fromHtml renders any
                // markup in it.
                textHolder2.textView.setText(Html.fromHtml(String.valueOf(((List<String>) this.data).get(position))));
                final TextView intervalText = textHolder2.textView;
                // The row at selectedPosition gets the after_click style and every other row gets
                // before_click. Both colour and background are set on each bind so recycled rows
                // are restyled both ways.
                if (this.selectedPosition == position) {
                    intervalText.setTextColor(intervalActivity.getResources().getColor(R.color.qr_code_bg));
                    intervalText.setBackground(ContextCompat.getDrawable(intervalActivity, R.drawable.after_click));
                } else {
                    intervalText.setTextColor(intervalActivity.getResources().getColor(R.color.green_700));
                    intervalText.setBackground(ContextCompat.getDrawable(intervalActivity, R.drawable.before_click));
                }
                // The click listener gets this adapter, the holder and the bound position.
                textHolder2.itemView.setOnClickListener(new ClickListener(this, textHolder2, position));
                return;
            case 2:
                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) viewHolder;
                NotificationSettings notificationSettings = (NotificationSettings) this.host;
                NotificationEnabled notificationEnabled = ((List<NotificationEnabled>) this.data).get(position);
                TextView titleText = notificationViewHolder.titleText;
                View detailIndicator = notificationViewHolder.detailIndicator;
                View expandArea = notificationViewHolder.expandArea;
                SwitchCompat enableSwitch = notificationViewHolder.enableSwitch;
                Button appButton = notificationViewHolder.appButton;
                Button emailButton = notificationViewHolder.emailButton;
                Button smsButton = notificationViewHolder.smsButton;
                titleText.setText(notificationEnabled.getNotification_type_id());
                StringBuilder sb = new StringBuilder();
                // Each category is followed by two newlines, so a trailing blank gap remains. For
                // example, categories A and B give "A\n\nB\n\n".
                for (int index = 0; index < notificationEnabled.getNotification_type().getCategories_json().size(); index++) {
                    sb.append(notificationEnabled.getNotification_type().getCategories_json().get(index));
                    sb.append("\n\n");
                }
                notificationViewHolder.eventsText.setText(sb.toString());
                // Each channel value is tri-state: 1 shows a ticked box, 0 shows an empty box, and
                // any other value hides the button with INVISIBLE, keeping its space in the
                // layout. The email and app buttons below follow the same rule.
                if (notificationEnabled.getSms().intValue() == 1) {
                    smsButton.setVisibility(View.VISIBLE);
                    smsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box, 0, 0, 0);
                } else if (notificationEnabled.getSms().intValue() == 0) {
                    smsButton.setVisibility(View.VISIBLE);
                    smsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                } else {
                    smsButton.setVisibility(View.INVISIBLE);
                    smsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                }
                if (notificationEnabled.getEmail().intValue() == 1) {
                    emailButton.setVisibility(View.VISIBLE);
                    emailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box, 0, 0, 0);
                } else if (notificationEnabled.getEmail().intValue() == 0) {
                    emailButton.setVisibility(View.VISIBLE);
                    emailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                } else {
                    emailButton.setVisibility(View.INVISIBLE);
                    emailButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                }
                if (notificationEnabled.getApp().intValue() == 1) {
                    appButton.setVisibility(View.VISIBLE);
                    appButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box, 0, 0, 0);
                } else if (notificationEnabled.getApp().intValue() == 0) {
                    appButton.setVisibility(View.VISIBLE);
                    appButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                } else {
                    appButton.setVisibility(View.INVISIBLE);
                    appButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_blank, 0, 0, 0);
                }
                // The switch is on only for the exact string "1"; any other value, including
                // "true", leaves it off.
                enableSwitch.setChecked(notificationEnabled.getSwitch_enable().equals("1"));
                // The last argument tells the listener which control was tapped: 0 the switch, 1
                // SMS, 2 email, 3 app.
                enableSwitch.setOnClickListener(new NotificationClickListener(this, notificationViewHolder, 0));
                smsButton.setOnClickListener(new NotificationClickListener(this, notificationViewHolder, 1));
                emailButton.setOnClickListener(new NotificationClickListener(this, notificationViewHolder, 2));
                appButton.setOnClickListener(new NotificationClickListener(this, notificationViewHolder, 3));
                // Only the row at selectedPosition is expanded with a down arrow. With the -1 that
                // the mode-selecting constructor sets, every row starts collapsed.
                if (position == this.selectedPosition) {
                    expandArea.setVisibility(View.VISIBLE);
                    detailIndicator.setBackground(ContextCompat.getDrawable(notificationSettings, R.drawable.ic_baseline_keyboard_arrow_down));
                } else {
                    expandArea.setVisibility(View.GONE);
                    detailIndicator.setBackground(ContextCompat.getDrawable(notificationSettings, R.drawable.ic_baseline_chevron_right_24));
                }
                return;
            case 3:
                final ImageRowHolder imageRowHolder = (ImageRowHolder) viewHolder;
                ViewPlan viewPlan = (ViewPlan) this.host;
                final Plan plan = ((List<Plan>) this.data).get(position);
                // The three detail texts are cleared first because holders are recycled. Without
                // this, a plan missing a key would show the previous plan's value.
                imageRowHolder.title.setText("");
                imageRowHolder.subtitle.setText("");
                imageRowHolder.status.setText("");
                // Details are matched by key. Unknown keys are ignored, and a later item with the
                // same key overwrites an earlier one. Each value is shown after ": " and parsed as
                // HTML.
                for (int index = 0; index < plan.getPlanDetailItemList().size(); index++) {
                    String key = plan.getPlanDetailItemList().get(index).getKey();
                    key.getClass();
                    switch (key) {
                        case "talktime":
                            imageRowHolder.title.setText(Html.fromHtml(": " + plan.getPlanDetailItemList().get(index).getDisplayValue()));
                            break;
                        case "validity":
                            imageRowHolder.subtitle.setText(Html.fromHtml(": " + plan.getPlanDetailItemList().get(index).getDisplayValue()));
                            break;
                        case "data":
                            imageRowHolder.status.setText(Html.fromHtml(": " + plan.getPlanDetailItemList().get(index).getDisplayValue()));
                            break;
                    }
                }
                final View indicator = imageRowHolder.icon;
                final View divider = imageRowHolder.container;
                final TextView detailText = imageRowHolder.amount;
                final TextView amountText = imageRowHolder.date;
                // The amount is grouped by FormatUtils.groupTypedAmount for INR and shown with "
                // INR" appended, in the view the holder calls date.
                imageRowHolder.date.setText(Html.fromHtml(androidx.datastore.preferences.protobuf.FormatUtils.groupTypedAmount(String.valueOf(plan.getAmount()), "INR") + " INR"));
                imageRowHolder.amount.setText(plan.getPlanDescription());
                // Tapping the whole row sends the holder with code 26, while tapping the amount
                // text (line below) sends the plan with code 27.
                imageRowHolder.itemView.setOnClickListener(new ActionClickListener(this, imageRowHolder, 26));
                // The selected row shows its description text and divider and a down arrow. Other
                // rows hide both and show a right chevron.
                if (position == this.selectedPosition) {
                    detailText.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    indicator.setBackground(ContextCompat.getDrawable(viewPlan, R.drawable.ic_baseline_keyboard_arrow_down));
                } else {
                    detailText.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    indicator.setBackground(ContextCompat.getDrawable(viewPlan, R.drawable.ic_baseline_chevron_right_24));
                }
                amountText.setOnClickListener(new ActionClickListener(this, plan, 27));
                return;
            default:
                TimelineHolder timelineHolder = (TimelineHolder) viewHolder;
                // In mode 4, data is cast to the context and host to the step list, the reverse of
                // the other modes.
                final Context context = (FragmentActivity) this.data;
                final ArrayList steps = (ArrayList) this.host;
                final VerificationStepsModel verificationStepsModel = (VerificationStepsModel) steps.get(position);
                TimelineView timelineView = timelineHolder.timeline;
                // The loader gif is hidden at the start of every bind, and no branch below shows
                // it again.
                timelineHolder.gif.setVisibility(View.GONE);
                timelineHolder.title.setText(verificationStepsModel.getStepHeader());
                final TextView descriptionText = timelineHolder.subtitle;
                descriptionText.setText(verificationStepsModel.getStepDescription());
                // Example with three steps bound in order 0, 1, 2, where only step 0 is complete:
                // binding step 0 sets selectedPosition to 0. Step 1 then matches 0 + 1 and gets
                // the green button, and step 2 gets grey. If steps 0 and 1 are both complete,
                // selectedPosition becomes 1 and step 2 is the green one.
                if (verificationStepsModel.isStepCompleted()) {
                    timelineHolder.details.setVisibility(View.GONE);
                    timelineView.setMarker(ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_circle));
                    int color = context.getResources().getColor(R.color.green_700);
                    int startType = TimelineView.getTimeLineViewType(position, steps.size());
                    // Completed steps set both line colors to green_700, each with the same computed
                    // line type. Incomplete steps below set only the end line color.
                    timelineView.setStartLineColor(color, startType);
                    int endColor = context.getResources().getColor(R.color.green_700);
                    int endType = TimelineView.getTimeLineViewType(position, steps.size());
                    timelineView.setEndLineColor(endColor, endType);
                    timelineHolder.action.setVisibility(View.GONE);
                    timelineHolder.subtitle.setVisibility(View.GONE);
                    timelineHolder.icon.setBackgroundResource(verificationStepsModel.getEnabledImg());
                    // Binding a completed row moves selectedPosition. The last step resets it to
                    // 0, and any other step sets it to the holder's getAdapterPosition() value. Incomplete rows
                    // compare against this value, so the result depends on the order in which rows
                    // are bound.
                    if (position == steps.size() - 1) {
                        this.selectedPosition = 0;
                    } else {
                        this.selectedPosition = timelineHolder.getAdapterPosition();
                    }
                } else {
                    // Incomplete steps cast the context to DashboardActivity to read isPendingUser
                    // and reKycStatus; any other activity in data makes this cast throw.
                    DashboardActivity dashboardActivity = (DashboardActivity) context;
                    // When isPendingUser is set and reKycStatus is not 1, the step shows its details text and hides
                    // the action button. Otherwise the button is shown and its label is chosen by
                    // reKycStatus.
                    if (dashboardActivity.isPendingUser && dashboardActivity.reKycStatus != 1) {
                        timelineHolder.details.setVisibility(View.VISIBLE);
                        timelineHolder.action.setVisibility(View.GONE);
                        timelineHolder.gif.setVisibility(View.GONE);
                        timelineHolder.timeline.setMarker(ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_circle_grey));
                        int color = context.getResources().getColor(R.color.non_highlighted);
                        int endType = TimelineView.getTimeLineViewType(position, steps.size());
                        timelineView.setEndLineColor(color, endType);
                        timelineHolder.action.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_grey_button));
                    } else {
                        timelineHolder.details.setVisibility(View.GONE);
                        // A reKycStatus of 1 selects the staticReKyc label, and any other value selects
                        // the submit label.
                        if (dashboardActivity.reKycStatus == 1) {
                            timelineHolder.action.setText(R.string.staticReKyc);
                        } else {
                            timelineHolder.action.setText(context.getResources().getString(R.string.btnSubmit));
                        }
                        timelineHolder.action.setVisibility(View.VISIBLE);
                        // Only the step whose getAdapterPosition() is one past selectedPosition gets the green
                        // button, and other incomplete steps get grey. The marker and line colour
                        // are the same either way.
                        if (timelineHolder.getAdapterPosition() == this.selectedPosition + 1) {
                            timelineHolder.timeline.setMarker(ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_circle_grey));
                            int color = context.getResources().getColor(R.color.non_highlighted);
                            int endType = TimelineView.getTimeLineViewType(position, steps.size());
                            timelineView.setEndLineColor(color, endType);
                            timelineHolder.action.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_green_button));
                        } else {
                            timelineHolder.timeline.setMarker(ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_circle_grey));
                            int color = context.getResources().getColor(R.color.non_highlighted);
                            int endType = TimelineView.getTimeLineViewType(position, steps.size());
                            timelineView.setEndLineColor(color, endType);
                            timelineHolder.action.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_grey_button));
                        }
                    }
                    // Every incomplete step shows its description and the disabled image,
                    // whichever branch ran above.
                    timelineHolder.subtitle.setVisibility(View.VISIBLE);
                    timelineHolder.icon.setBackgroundResource(verificationStepsModel.getDisabledImg());
                }
                // The listener is attached in every case, including rows whose action button was
                // hidden above.
                timelineHolder.action.setOnClickListener(new VerificationStepClickListener(this, timelineHolder, position, verificationStepsModel));
                return;
        }
    }

    /**
     * Inflates using data as the context, so in mode 4 data must hold the context before the first
     * row is created. viewType is passed to the timeline's initLine once, at creation.
     */
    private RecyclerView.ViewHolder obtainViewHolder(ViewGroup viewGroup, int viewType) {
        TimelineHolder timelineHolder = new TimelineHolder(LayoutInflater.from((FragmentActivity) this.data).inflate(R.layout.verification_timeline_row, viewGroup, false));
        TimelineView timelineView = (TimelineView) timelineHolder.itemView.findViewById(R.id.timelineView);
        timelineHolder.timeline = timelineView;
        timelineHolder.title = (TextView) timelineHolder.itemView.findViewById(R.id.timelineHeader);
        timelineHolder.subtitle = (TextView) timelineHolder.itemView.findViewById(R.id.timelineSubHeader);
        timelineHolder.action = (Button) timelineHolder.itemView.findViewById(R.id.timelineSubmitBtn);
        timelineHolder.icon = (ImageView) timelineHolder.itemView.findViewById(R.id.timelineImg);
        timelineHolder.gif = (GifImageView) timelineHolder.itemView.findViewById(R.id.loaderIcon);
        timelineHolder.details = (TextView) timelineHolder.itemView.findViewById(R.id.timelineRejected);
        // The line type is applied once here; later binds of this holder only change the marker
        // and line colours.
        timelineView.initLine(viewType);
        return timelineHolder;
    }

    // the byte parameter only tells this overload apart from the one taking a selected position
    public ConfigurableAdapter(ArrayList data, BaseActivity host, int mode, byte overloadTag) {
        this.mode = mode;
        this.selectedPosition = -1;
        this.data = data;
        this.host = host;
    }

    /**
     * Builds a mode 1 interval adapter whose first entry starts highlighted.
     */
    public ConfigurableAdapter(ArrayList data, IntervalActivity host) {
        this.mode = 1;
        this.selectedPosition = 0;
        this.data = data;
        this.host = host;
    }
}
