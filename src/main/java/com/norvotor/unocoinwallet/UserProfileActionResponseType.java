/*
 * Gson TypeToken subclass that captures UserProfileActionResponse as the generic type for
 * deserialization.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

class UserProfileActionResponseType extends com.google.gson.reflect.TypeToken<UserProfileActionResponse> {
    public UserProfileActionResponseType() {}
}
