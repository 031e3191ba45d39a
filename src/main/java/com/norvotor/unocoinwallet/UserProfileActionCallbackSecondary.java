/*
 * Gson type token capturing UserProfileActionResponse, the same target type as
 * UserProfileActionCallback.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

class UserProfileActionCallbackSecondary extends com.google.gson.reflect.TypeToken<UserProfileActionResponse> {
    public UserProfileActionCallbackSecondary() {
    }
}
