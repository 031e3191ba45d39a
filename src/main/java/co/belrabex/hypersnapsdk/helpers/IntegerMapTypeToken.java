/*
 * Carries the HashMap<String, Integer> type, so the Gson call in getAttemptsMap can parse attempt
 * counts.
 */
package co.belrabex.hypersnapsdk.helpers;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class IntegerMapTypeToken extends TypeToken<HashMap<String, Integer>> {
    public IntegerMapTypeToken() {}
}
