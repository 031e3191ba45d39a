/*
 * Handles clicks on the deposit/withdraw channel screen by action code: 0 opens the reference list
 * for the current fiat, 1 opens the profile screen, and any other code dismisses the channel
 * sheet. Both launches store the goingToOtherActivity marker first and go through the activity's
 * result launcher.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.view.View;

public final class DepositChannelClickListener implements View.OnClickListener {
    public final int action;
    public final DepositWithdrawChannel channel;

    public DepositChannelClickListener(DepositWithdrawChannel depositWithdrawChannel, int action) {
        this.action = action;
        this.channel = depositWithdrawChannel;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DepositWithdrawChannel depositWithdrawChannelPage = this.channel;
                int defaultIndex = DepositWithdrawChannel.DEFAULT_INDEX;
                depositWithdrawChannelPage.vibrate();
                depositWithdrawChannelPage.preferences.putString("goingToOtherActivity", "1");
                Intent intent = new Intent(depositWithdrawChannelPage, ReferenceListActivity.class);
                intent.putExtra("fiat", depositWithdrawChannelPage.fiat);
                depositWithdrawChannelPage.activityLauncher.launch(intent);
                return;
            case 1:
                DepositWithdrawChannel depositWithdrawChannelPage2 = this.channel;
                // A stored token of "0" counts as signed out, so the login prompt appears and
                // nothing is cleared or launched.
                if (depositWithdrawChannelPage2.preferences.getString("authorized_oauth_token").equals("0")) {
                    depositWithdrawChannelPage2.showLoginPrompt();
                    return;
                }
                // Pending query parameters are cleared only on the signed-in path, before the
                // screen leaves for the profile.
                depositWithdrawChannelPage2.queryParams.clear();
                depositWithdrawChannelPage2.preferences.putString("goingToOtherActivity", "1");
                Intent intent2 = new Intent(depositWithdrawChannelPage2, ProfileActivity.class);
                depositWithdrawChannelPage2.activityLauncher.launch(intent2);
                return;
            default:
                DepositWithdrawChannel depositWithdrawChannelPage3 = this.channel;
                int defaultIndex2 = DepositWithdrawChannel.DEFAULT_INDEX;
                depositWithdrawChannelPage3.vibrate();
                // Only closes the sheet; no other state changes.
                depositWithdrawChannelPage3.channelSheet.dismiss();
                return;
        }
    }
}
