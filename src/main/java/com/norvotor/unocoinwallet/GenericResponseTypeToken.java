package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.GenericResponse;

/**
 * This empty subclass keeps GenericResponse in its generic superclass, where reflection can read
 * it despite erasure.
 */
class GenericResponseTypeToken extends xf.a_2<GenericResponse> {
    public GenericResponseTypeToken() {}
}
