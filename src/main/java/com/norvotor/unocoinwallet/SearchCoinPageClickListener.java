/*
 * Handles clicks on SearchCoinPage. Action 0 finishes the page with result code 100 and an intent
 * whose extras set goingToOtherActivity to "1" and message to "do_nothing". Any other action
 * vibrates and dismisses the options bottom sheet.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class SearchCoinPageClickListener implements View.OnClickListener {
    public final int action;
    public final SearchCoinPage context;

    public SearchCoinPageClickListener(SearchCoinPage context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                Intent intent = intents.ExtrasBuilder.build(context.sessionManager, "goingToOtherActivity", "1", "message", "do_nothing");
                context.setResult(100, intent);
                context.finish();
                return;
            default:
                context.vibrate();
                context.optionsBottomSheet.dismiss();
        }
    }
}
