package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class CoinRowHolder extends j2.z0_2 {
  public ImageView iconImage;
  public TextView nameText;

  /**
   * No view is looked up here; whoever creates this must assign both fields.
   */
  public CoinRowHolder(View view) {
    super(view);
  }
}
