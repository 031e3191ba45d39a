package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

class UserProfileActionToken extends xf.a_2<UserProfileActionResponse> {
    public UserProfileActionToken() {
        super();
    }
}
