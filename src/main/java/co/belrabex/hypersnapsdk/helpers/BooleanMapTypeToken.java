package co.belrabex.hypersnapsdk.helpers;

import java.util.HashMap;

import reflect.TypeCapture;

/**
 * Subclassing keeps HashMap<String, Boolean> type arguments available despite generic erasure.
 */
class BooleanMapTypeToken extends TypeCapture<HashMap<String, Boolean>> {
    public BooleanMapTypeToken() {}
}
