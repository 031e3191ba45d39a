/*
 * Gson TypeToken subclass that captures GenericResponse as the deserialization target type.
 */
package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.GenericResponse;

class GenericResponseTypeToken2 extends com.google.gson.reflect.TypeToken<GenericResponse> {
    public GenericResponseTypeToken2() {
    }
}
