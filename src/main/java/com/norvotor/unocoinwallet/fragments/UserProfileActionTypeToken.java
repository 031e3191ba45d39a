package com.norvotor.unocoinwallet.fragments;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

/**
 * Its getType() supplies the type that Gson parses upload responses into.
 */
class UserProfileActionTypeToken extends xf.a_2<UserProfileActionResponse> {
    public UserProfileActionTypeToken() {
    }
}
