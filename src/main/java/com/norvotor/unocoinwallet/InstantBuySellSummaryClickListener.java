/*
 * Handles clicks on the instant buy/sell summary, and each action vibrates first. Action 0 submits
 * the order. Action 1 opens the TDS declaration. Any other value opens WebPageActivity with the
 * news title and a fixed link. Both screens are started through activityLauncher, so their results
 * come back to the summary.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class InstantBuySellSummaryClickListener implements View.OnClickListener {
    public final int action;
    public final InstantBuySellSummary summary;

    public InstantBuySellSummaryClickListener(InstantBuySellSummary summary, int action) {
        this.action = action;
        this.summary = summary;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                summary.vibrate();
                // Only the exact lowercase "buy" submits a buy; any other type, including "BUY",
                // submits a sell.
                if (summary.type.equals("buy")) {
                    summary.submitBuy();
                } else {
                    summary.submitSell();
                }
                break;
            case 1:
                summary.vibrate();
                // The flag is stored before the launch, the same as in the article branch below.
                summary.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent = new Intent(summary, TdsDeclaration.class);
                summary.activityLauncher.launch(intent);
                break;
            default:
                summary.vibrate();
                summary.getPrefs().putString("goingToOtherActivity", "1");
                Intent intent1 = new Intent(summary, WebPageActivity.class);
                intent1.putExtra("title", summary.getResources().getString(R.string.staticNews));
                intent1.putExtra("link", "https://blog.cryptowallet.example/2022/07/27/indian-crypto-market-after-tds-implications/");
                summary.activityLauncher.launch(intent1);
                break;
        }
    }
}
