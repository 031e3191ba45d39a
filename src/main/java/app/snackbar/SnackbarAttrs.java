/*
 * Holds one shared static array of ten attribute resource ids.
 */
package app.snackbar;

public abstract class SnackbarAttrs {
    public static final int[] attrs = new int[]{16843039, 2130968616, 2130968649, 2130968673, 2130968676, 2130968677,
            2130969119, 2130969609, 2130969856, 2130969867};
}
