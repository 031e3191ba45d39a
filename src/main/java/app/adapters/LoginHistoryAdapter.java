/*
 * Renders one list in one of two ways, chosen by the viewType passed at construction. 0 shows
 * login history rows: IP, browser, a phone or PC icon, and the login time. Any other value shows
 * payment reference rows: amount, currency and reference number. The single string field is the
 * currency for reference rows and an extra argument to the date formatter for login rows. Creating
 * and binding stay consistent because both read the same final viewType.
 */
package app.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.FormatUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.responses.user.LoginHistoryResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceItem;

import java.util.List;
import java.util.TimeZone;

public final class LoginHistoryAdapter extends RecyclerView.Adapter {
    public final int viewType;
    public final List items;
    /**
     * Set from the constructor's share parameter.
     */
    public final String currency;

    public LoginHistoryAdapter(int viewType, String share, List loginHistoryResponses) {
        super();
        this.viewType = viewType;
        this.items = loginHistoryResponses;
        this.currency = share;
    }

    @Override
    public final int getItemCount() {
        // Both variants count the same list.
        switch (viewType) {
            case 0: return items.size();
            default: return items.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        switch (viewType) {
            case 0: {
                View layout = UiUtils.INSTANCE.inflateLayout(parent, R.layout.login_history_row, parent, false);
                LoginHistoryViewHolder historyHolder = new LoginHistoryViewHolder(layout);
                // LoginHistoryViewHolder's constructor assigns none of its views, so they are
                // looked up here before any bind.
                historyHolder.statusImage = layout.findViewById(R.id.lh_image);
                historyHolder.ipText = layout.findViewById(R.id.lh_ip);
                historyHolder.agentText = layout.findViewById(R.id.lh_agent);
                historyHolder.timeText = layout.findViewById(R.id.lh_time);
                return historyHolder;
            }
            default: {
                View layout = UiUtils.INSTANCE.inflateLayout(parent, R.layout.reference_item, parent, false);
                return new ReferenceHolder(layout);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0: {
                LoginHistoryViewHolder historyHolder = (LoginHistoryViewHolder) holder;
                LoginHistoryResponse response = (LoginHistoryResponse) items.get(position);
                TextView ipText = historyHolder.ipText;
                View statusImage = historyHolder.statusImage;

                ipText.setText(response.getLoginIp());
                historyHolder.agentText.setText(response.getBrowser());
                // A browser string containing either app marker gets the phone icon; every other
                // string gets the PC icon. The ternary turns that test into "yes" or "no" for the
                // switch.
                switch (response.getBrowser().contains("NorvotorApp Trading") || response.getBrowser().contains("NorvotorApp Exch") ? "yes" : "no") {
                    case "yes": {
                        statusImage.setBackgroundResource(R.drawable.green_phone_icon);
                        break;
                    }
                    default: {
                        statusImage.setBackgroundResource(R.drawable.green_pc_icon);
                        break;
                    }
                }

                // Rows with no login time skip formatting and leave timeText as it is.
                if (response.getLoggedInAt() != null) {
                    TextView timeText = historyHolder.timeText;
                    String loginTime = response.getLoggedInAt();
                    // The device's default time zone id is passed so the formatter can show the
                    // time in local time.
                    String timeZone = TimeZone.getDefault().getID();
                    String formattedTime = FormatUtils.formatDateTime(loginTime, currency, timeZone);
                    // The formatted string is parsed as HTML, so any markup it holds is rendered
                    // rather than shown as text.
                    timeText.setText(Html.fromHtml(formattedTime));
                }
                break;
            }
            default: {
                ReferenceHolder referenceHolder = (ReferenceHolder) holder;
                ReferenceItem item = (ReferenceItem) items.get(position);
                // Reference rows use the adapter-wide currency for both the amount format and the
                // coin label, not a value from each item.
                referenceHolder.amount.setText(FormatUtils.formatFiatAmount(item.getAmount(), currency));
                referenceHolder.coin.setText(currency);
                referenceHolder.number.setText(item.getReference_number());
                break;
            }
        }
    }
}
