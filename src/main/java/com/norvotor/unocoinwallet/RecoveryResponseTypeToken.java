/*
 * Gson type token whose subclass captures RecoveryResponseModel as the target type for parsing.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.password_recovery.RecoveryResponseModel;

class RecoveryResponseTypeToken extends com.google.gson.reflect.TypeToken<RecoveryResponseModel> {
    public RecoveryResponseTypeToken() {
    }
}
