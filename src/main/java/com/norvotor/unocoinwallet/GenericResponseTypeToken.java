/*
 * Gson TypeToken subclass that carries GenericResponse as a type for deserialization.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.GenericResponse;

class GenericResponseTypeToken extends com.google.gson.reflect.TypeToken<GenericResponse> {
    public GenericResponseTypeToken() {}
}
