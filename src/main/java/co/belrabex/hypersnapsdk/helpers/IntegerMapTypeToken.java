package co.belrabex.hypersnapsdk.helpers;

import java.util.HashMap;

import reflect.TypeCapture;

/**
 * Gives getAttemptsMap the full HashMap<String, Integer> type for Gson parsing.
 */
class IntegerMapTypeToken extends TypeCapture<HashMap<String, Integer>> {
    public IntegerMapTypeToken() {}
}
