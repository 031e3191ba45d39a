/*
 * Click handler for the coin search screen. Action 0 returns result code 100 with a "do_nothing"
 * message and closes the screen. Any other action vibrates and closes the bottom sheet.
 */
package com.norvotor.unocoinwallet;

import intents.ExtrasBuilder;
import android.view.View;


public final class SearchWalletCoinsClickListener implements View.OnClickListener {
    //class fields
    public final int action;
    public final SearchWalletCoins searchActivity;

    //initialize class fields here
    //0 = finish with a result, otherwise the sheet is dismissed
    public SearchWalletCoinsClickListener(SearchWalletCoins activity, int action) {
        this.action = action;
        this.searchActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Unlike the other branch, this one does not vibrate. The extras ask the caller to
                // do nothing.
                searchActivity.setResult(100,
                        ExtrasBuilder.build(
                                searchActivity.getPrefs(), "goingToOtherActivity", "1", "message",
                                "do_nothing"));
                searchActivity.finish();
                break;
            default:
                // Any action other than 0 takes this branch.
                searchActivity.vibrate();

                //Dismiss the sheet
                searchActivity.bottomSheet.dismiss();
                break;
        }
    }
}
