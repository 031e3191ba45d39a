/*
 * Holder for the four text views of a stats row; the constructor leaves all four null, so its
 * creator assigns them.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class StatViewHolder extends RecyclerView.ViewHolder {
  public TextView primaryText;
  public TextView quaternaryText;
  public TextView secondaryText;
  public TextView tertiaryText;

  public StatViewHolder(View view) {
    super(view);
  }
}
