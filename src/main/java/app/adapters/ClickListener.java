/*
 * Click handler with two modes, chosen by which constructor built it. Mode 0 moves the selection
 * of a ConfigurableAdapter to the tapped IntervalHolder row, vibrates, posts a DispatchRunnable
 * 200 ms later with the value stored at that row, and refreshes the old and new selected rows.
 * Mode 1 passes its owner, position, image array and the clicked view to a static method.
 */
package app.adapters;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.norvotor.unocoinwallet.DispatchRunnable;
import com.norvotor.unocoinwallet.IntervalActivity;
import com.norvotor.unocoinwallet.app.BaseActivity;

import java.util.List;
import androidx.recyclerview.widget.RecyclerView;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object holder;
    public final int position;

    public ClickListener(ConfigurableAdapter configurableAdapter, IntervalHolder textHolder, int position) {
        this.kind = 0;
        this.owner = configurableAdapter;
        this.holder = textHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object holder = this.holder;
        int position = this.position;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                ConfigurableAdapter configurableAdapter = (ConfigurableAdapter) owner;
                RecyclerView.ViewHolder textHolder = (IntervalHolder) holder;
                int previousPosition = configurableAdapter.selectedPosition;
                // getAdapterPosition() can return -1 (RecyclerView.NO_POSITION) while the adapter
                // is changing; the checks below skip a negative position.
                configurableAdapter.selectedPosition = textHolder.getAdapterPosition();
                BaseActivity intervalActivity = (IntervalActivity) configurableAdapter.host;
                // The value is read at the position captured when the listener was made, not at
                // getAdapterPosition().
                int intValue = ((Integer) ((List) configurableAdapter.data).get(position)).intValue();
                intervalActivity.vibrate();
                // The no-argument Handler binds to the calling thread's looper, here the UI thread
                // that delivered the click.
                new Handler().postDelayed(new DispatchRunnable(intValue, 2, intervalActivity), 200L);
                // Refresh the previously selected row and the newly selected one
                if (configurableAdapter.selectedPosition != previousPosition && previousPosition >= 0) {
                    configurableAdapter.notifyItemChanged(previousPosition);
                }
                int selectedPosition = configurableAdapter.selectedPosition;
                if (selectedPosition >= 0) {
                    configurableAdapter.notifyItemChanged(selectedPosition);
                    return;
                }
                return;
            default:
                io.hansel.h0.t_2.h((io.hansel.h0.t_2) owner, position, (ImageView[]) holder, view);
                return;
        }
    }

    public ClickListener(io.hansel.h0.t_2 owner, int position, ImageView[] imageViews) {
        this.kind = 1;
        this.owner = owner;
        this.position = position;
        this.holder = imageViews;
    }
}
