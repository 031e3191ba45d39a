/*
 * Row holder whose icon and name views the constructor leaves null, for the creator to assign.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class CoinRowHolder extends RecyclerView.ViewHolder {
  public ImageView iconImage;
  public TextView nameText;

  public CoinRowHolder(View view) {
    super(view);
  }
}
