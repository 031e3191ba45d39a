/*
 * Subclassing Gson's TypeToken keeps UserProfileActionResponse as the generic argument, readable
 * at runtime for deserialization.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

class UserProfileActionTypeToken extends com.google.gson.reflect.TypeToken<UserProfileActionResponse> {
    public UserProfileActionTypeToken() {
    }
}
