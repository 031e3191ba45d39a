/*
 * Gson TypeToken subclass whose generic superclass carries LoginSignUpResponse as a runtime Type
 * for deserialization.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.auth.LoginSignUpResponse;

class LoginSignUpResponseTypeToken extends com.google.gson.reflect.TypeToken<LoginSignUpResponse> {
    public LoginSignUpResponseTypeToken() {}
}
