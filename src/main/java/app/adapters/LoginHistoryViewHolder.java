/*
 * Holder for one login history row. LoginHistoryAdapter fills its icon and three custom-font
 * labels right after inflating, because the constructor only passes the view to
 * RecyclerView.ViewHolder.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.custom.TextViewWithBoldOxygenFont;
import com.norvotor.unocoinwallet.custom.TextViewWithOxygenFont;

public final class LoginHistoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView statusImage;
    public TextViewWithBoldOxygenFont ipText;
    public TextViewWithOxygenFont agentText;
    public TextViewWithOxygenFont timeText;

    public LoginHistoryViewHolder(View view) {
        super(view);
    }
}
