/*
 * Handles a tap on a verification step's action button in a timeline list. If the tapped row is
 * the one right after the adapter's selected position, or the step before it is completed, the
 * button is hidden, the loading GIF is shown and the activity submits the vendor request.
 * Otherwise an error snackbar names the step still to be done and the tapped step. The adapter's
 * host field must hold the step list and its data field a DashboardActivity.
 */
package app.adapters;

import android.content.res.Resources;
import android.view.View;

import com.norvotor.unocoinwallet.DashboardActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.pojos.VerificationStepsModel;

import java.util.ArrayList;

public final class VerificationStepClickListener implements View.OnClickListener {

    public final VerificationStepsModel step;
    public final TimelineHolder holder;
    public final ConfigurableAdapter adapter;
    public final int position;

    public VerificationStepClickListener(ConfigurableAdapter adapter, TimelineHolder holder, int position, VerificationStepsModel step) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.step = step;
    }

    @Override
    public final void onClick(View view) {
        VerificationStepsModel next;
        String nextHeader;
        String currentHeader;
        Resources resources;
        TimelineHolder timelineHolder = this.holder;
        // Uses the holder's live adapter position, which can differ from the position captured at
        // construction. The live position drives the first check, and the stored position drives
        // the second.
        int behaviorPos = timelineHolder.getAdapterPosition();
        ConfigurableAdapter configurableAdapter = this.adapter;
        ArrayList arrayList = (ArrayList) configurableAdapter.host;
        DashboardActivity context = (DashboardActivity) configurableAdapter.data;
        View gifImageView = timelineHolder.gif;
        View button = timelineHolder.action;
        // Example: with selectedPosition 2, tapping the row at position 3 submits at once.
        if (behaviorPos == configurableAdapter.selectedPosition + 1) {
            button.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            context.submitVendorRequest();
            return;
        }

        // Clamped at 0, so step 0 checks itself because it has no previous step; position 4 checks
        // step 3.
        int behindPos = Math.max(0, this.position - 1);

        next = (VerificationStepsModel) arrayList.get(behindPos);

        if (next.isStepCompleted()) {
            button.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            context.submitVendorRequest();
            return;
        }
        // The step after the selected one is the step the user has to finish first, and its header
        // goes into the message.
        next = (VerificationStepsModel) arrayList.get(configurableAdapter.selectedPosition + 1);
        nextHeader = next.getStepHeader();
        currentHeader = step.getStepHeader();
        resources = context.getResources();
        // The order of the two headers in the message depends on the selected language
        if (context.getPrefs().getString("language_selected").equals("en") || context.getPrefs().getString("language_selected").equals("0")) {
            // Quantity 1 picks the plural form, and the two headers fill its format arguments.
            context.showErrorSnackbar(resources.getQuantityString(R.plurals.staticErrorOnSubmit, 1, nextHeader, currentHeader));

        } else {
            context.showErrorSnackbar(resources.getQuantityString(R.plurals.staticErrorOnSubmit, 1, currentHeader, nextHeader));
        }
    }
}
