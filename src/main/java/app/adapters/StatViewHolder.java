package app.adapters;

import android.view.View;
import android.widget.TextView;

public final class StatViewHolder extends j2.z0_2 {
  public TextView primaryText;
  public TextView quaternaryText;
  public TextView secondaryText;
  public TextView tertiaryText;

  /**
   * All four text fields stay null until whoever creates this assigns them.
   */
  public StatViewHolder(View view) {
    super(view);
  }
}
