package com.norvotor.unocoinwallet;

import android.view.View;

import java.util.HashMap;

/**
 * Buttons of the dashboard's declaration-form dialog: action 0 cancels it, 1 proceeds to the form.
 * params is tracked with the choice under pop_up_action.
 */
public final class DeclarationClickListener implements View.OnClickListener {
    public final int action;
    public final DashboardActivity activity;
    public final HashMap params;

    public DeclarationClickListener(DashboardActivity activity, HashMap params, int action) {
        this.action = action;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            params.put("pop_up_action", "CANCEL");
            activity.trackEventWithParams("Pop up banner", params);
            activity.declarationDialog.cancel();
        } else {
            params.put("pop_up_action", "PROCEED");
            activity.trackEventWithParams("Pop up banner", params);
            activity.declarationDialog.cancel();
            activity.openDeclarationForm();
        }
    }
}
