package com.norvotor.unocoinwallet;

/**
 * Text helpers shared by the merged callbacks.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /**
     * Joins the five parts in order into one builder, so the caller can append more to it.
     */
    public static StringBuilder concatBuilder(String first, String second, String third, String fourth, String fifth) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        builder.append(fifth);
        return builder;
    }
}
