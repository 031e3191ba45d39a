package app.snackbar;

/**
 * Identity token for a snackbar. Queue entries are matched against it by reference, as in
 * TopSnackbar.dismiss.
 */
public final class SnackbarHolder {
    public final TopSnackbar snackbar;

    public SnackbarHolder(TopSnackbar snackbar2) {
        this.snackbar = snackbar2;
    }

}
