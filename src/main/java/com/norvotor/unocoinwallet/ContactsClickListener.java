package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

import intents.ExtrasBuilder;

/**
 * Clicks of the contacts search toolbar. 0: the back arrow leaves as the toolbar home does
 * (result 102, "do_nothing"). 1: the "no contact found" row goes on with the typed number when it
 * has ten digits, as picking a contact with that number would.
 */
public final class ContactsClickListener implements View.OnClickListener {
    public final int action;
    public final ContactsPage page;

    public ContactsClickListener(ContactsPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        ContactsPage page = this.page;
        switch (this.action) {
            case 0:
                page.setResult(102, ExtrasBuilder.build(page.session, "goingToOtherActivity", "1", "message", "do_nothing"));
                page.finish();
                return;
            default: {
                page.vibrate();
                String mobileNumber = UiUtils.INSTANCE.getTrimmedText(page.searchEditText);
                if (!mobileNumber.matches("[0-9]{10}")) {
                    page.showErrorSnackbar(page.getResources().getString(R.string.staticMobileNoDigit_error));
                    return;
                }
                page.getPrefs().putString("goingToOtherActivity", "1");
                if (page.source.equals("Shop")) {
                    Intent intent = new Intent(page, RechargePage.class);
                    intent.putExtra("category", page.getIntent().getSerializableExtra("category"));
                    intent.putExtra("fiat", page.fiat);
                    intent.putExtra("mobile", mobileNumber);
                    page.activityLauncher.launch(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("message", "success");
                    intent.putExtra("mobile", mobileNumber);
                    intent.putExtra("name", mobileNumber);
                    page.setResult(102, intent);
                    page.finish();
                }
                return;
            }
        }
    }
}
