package app.snackbar;

/**
 * Identity token for a snackbar. Queue entries are matched against it by reference, as in
 * Snackbar2.dismiss.
 */
public final class SnackbarHolder {
    public final Snackbar2 snackbar;

    public SnackbarHolder(Snackbar2 snackbar2) {
        this.snackbar = snackbar2;
    }

}
