/*
 * Drives a terms checkbox on the service details screen and keeps details.loaded in step with its
 * icon. Type 0 unchecks the box, clears the flag and dismisses the terms sheet; every other type
 * flips the icon and flag.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.widget.ImageView;

public final class TermsClickListener implements View.OnClickListener {
    public final ImageView icon;
    public final ServiceDetails details;
    public final int type;

    public TermsClickListener(ServiceDetails details, ImageView icon, int type) {
        this.type = type;
        this.details = details;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
        details.vibrate();
        icon.setImageResource(R.drawable.ic_baseline_check_box_blank);
        // Closing the sheet always leaves loaded false and the icon blank, whatever state they had
        // before.
        details.loaded = false;
        details.termsSheet.dismiss();
                break;
            // Type 1 and the default do the same thing: loaded true becomes blank and false, and
            // loaded false becomes checked and true.
            case 1:
        details.vibrate();
        if (details.loaded) {
          icon.setImageResource(R.drawable.ic_baseline_check_box_blank);
          details.loaded = false;
        } else {
          icon.setImageResource(R.drawable.ic_baseline_check_box);
          details.loaded = true;
        }
                break;
            default:
        details.vibrate();
        if (details.loaded) {
          icon.setImageResource(R.drawable.ic_baseline_check_box_blank);
          details.loaded = false;
        } else {
          icon.setImageResource(R.drawable.ic_baseline_check_box);
          details.loaded = true;
        }
                break;
        }
    }
}
