package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.auth.LoginSignUpResponse;

class LoginSignUpResponseTypeToken extends xf.a_2<LoginSignUpResponse> {
    public LoginSignUpResponseTypeToken() {}
}
