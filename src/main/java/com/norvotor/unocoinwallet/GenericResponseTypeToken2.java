package com.norvotor.unocoinwallet;

import com.norvotor.unocoinwallet.responses.GenericResponse;

/**
 * The GenericResponse type argument of the superclass is stored in the class file, where
 * reflection can read it back.
 */
class GenericResponseTypeToken2 extends xf.a_2<GenericResponse> {
    public GenericResponseTypeToken2() {
    }
}
