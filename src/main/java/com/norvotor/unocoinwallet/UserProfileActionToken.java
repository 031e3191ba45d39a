/*
 * Captures UserProfileActionResponse as a Gson TypeToken, whose subclass keeps the type argument
 * available at runtime for deserialization.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

class UserProfileActionToken extends com.google.gson.reflect.TypeToken<UserProfileActionResponse> {
    public UserProfileActionToken() {
        super();
    }
}
