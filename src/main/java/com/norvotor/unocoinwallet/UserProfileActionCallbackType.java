/*
 * A Gson TypeToken that captures UserProfileActionResponse, so its full type can be passed to
 * Gson.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;

class UserProfileActionCallbackType extends com.google.gson.reflect.TypeToken<UserProfileActionResponse>{
    //public empty constructor
    public UserProfileActionCallbackType() {}
}
