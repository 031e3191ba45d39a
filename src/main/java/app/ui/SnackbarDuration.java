/*
 * Lists the three lengths of time a snackbar can stay on screen.
 */
package app.ui;

public enum SnackbarDuration {
    INDEFINITE, SHORT, LONG
}
