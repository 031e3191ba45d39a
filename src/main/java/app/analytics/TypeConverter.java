package app.analytics;

/**
 * The value kind BundleConverter.converters maps a JSON value class to: 0 Boolean, 1 Integer,
 * 2 Long, 3 Double, 4 String, 5 String[], 6 JSONArray.
 */
public final class TypeConverter {
    public final int kind;

    public TypeConverter(int kind) {
        this.kind = kind;
    }
}
