/*
 * Holds the HashMap<String, Boolean> generic type for Gson, which type erasure would otherwise
 * lose.
 */
package co.belrabex.hypersnapsdk.helpers;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class BooleanMapTypeToken extends TypeToken<HashMap<String, Boolean>> {
    public BooleanMapTypeToken() {}
}
