/*
 * Holds the seven views of a scratch-card row. ScratchCardAdapter.onCreateViewHolder fills them
 * for kind 0 and onBindViewHolder reads them, so they are null until creation finishes.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ScratchCardHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public TextView cardText;
    public ImageView actionCoinImage;
    public ImageView rewardCoinImage;
    public ConstraintLayout cardLayout;
    public TextView statusBand;
    public ImageView rewardCoinBg;

    public ScratchCardHolder(View view) {
        super(view);
    }
}
