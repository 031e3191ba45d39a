/*
 * Subclassing TypeToken keeps UserProfileActionResponse as a runtime Type, which
 * UploadResponseCallback passes to Gson when parsing the upload response.
 */
package com.norvotor.unocoinwallet.fragments;

import com.norvotor.unocoinwallet.responses.user.user_action.UserProfileActionResponse;
import com.google.gson.reflect.TypeToken;

class UserProfileActionTypeToken extends TypeToken<UserProfileActionResponse> {
    public UserProfileActionTypeToken() {
    }
}
