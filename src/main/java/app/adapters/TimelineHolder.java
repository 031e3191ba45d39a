/*
 * Holder for one step of a timeline list, with the step icon, texts, action button, animated GIF
 * view and timeline connector. All of these stay null until the adapter that creates the holder
 * assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;

import pl.droidsonroids.gif.GifImageView;
import androidx.recyclerview.widget.RecyclerView;

public final class TimelineHolder extends RecyclerView.ViewHolder{
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView details;
    public Button action;
    public GifImageView gif;
    public TimelineView timeline;

    public TimelineHolder(View itemView) {
        super(itemView);
    }
}
