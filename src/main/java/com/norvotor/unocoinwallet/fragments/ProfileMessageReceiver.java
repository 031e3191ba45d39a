/*
 * Passes a local broadcast to the MoreFragment given at construction. The action is chosen by the
 * type fixed at construction, and nothing happens unless the intent carries "statusCode". Type 0
 * hands the "PROFILE_RESPONSE" extra to setUserState, type 1 hands "MSG_RESPONSE" to
 * updateMsgCount, and any other type calls updateCouponCount.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvotor.unocoinwallet.responses.message.MessageReadResponse;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;

public final class ProfileMessageReceiver extends BroadcastReceiver {

    public final int type;
    public final MoreFragment fragment;

    public ProfileMessageReceiver(MoreFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                if (intent.hasExtra("statusCode"))
                    fragment.setUserState((UserDetailsResponse) intent.getSerializableExtra("PROFILE_RESPONSE"));
                return;
            case 1:
                if (intent.hasExtra("statusCode"))
                    fragment.updateMsgCount((MessageReadResponse) intent.getSerializableExtra("MSG_RESPONSE"));
                return;
            // Any type other than 0 and 1 lands here, and this branch reads no extra besides
            // "statusCode".
            default:
                if (intent.hasExtra("statusCode"))
                    fragment.updateCouponCount();
                return;
        }
    }
}
