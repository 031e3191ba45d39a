package formhelpers;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers the screens share for their forms, result intents, lists and strings.
 */
public final class InputUtils {

    private InputUtils() {
    }

    /** The string extra under key of a result intent. */
    public static String getString(Intent data, String key) {
        return data.getStringExtra(key);
    }

    /** Whether the field holds no text. */
    public static boolean isEmpty(TextView field) {
        return field.getText().toString().isEmpty();
    }

    /** The amount typed, or 0 for text that is no number, such as a lone ".". */
    public static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Puts the field's text into the request map under key. */
    public static void putText(TextView field, Map<String, ? super String> map, String key) {
        map.put(key, field.getText().toString());
    }

    public static void setupRecycler(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, boolean nestedScrolling) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(nestedScrolling);
    }

    /** Sets the loader's visibility and starts an empty request map. */
    public static <K, V> HashMap<K, V> showAndCreateMap(View loader, int visibility) {
        loader.setVisibility(visibility);
        return new HashMap<>();
    }

    /** A new map holding one entry. */
    public static <V> HashMap<String, V> hashMapOf(String key, V value) {
        HashMap<String, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static StringBuilder builderOf(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Appends two values to the builder and returns all it holds. */
    public static String appendStrings(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendToString(int value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** The URL from its scheme, host and port (already in the builder), path and query. */
    public static String buildUrl(StringBuilder builder, String path, String query) {
        builder.append(path);
        builder.append(query);
        return builder.toString();
    }

    /** The parts written one after another. */
    public static String format(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
