package listeners;

/**
 * Told the result of a withdraw address check: whether the address belongs to a user of this
 * exchange, which makes the transfer internal.
 */
public interface ValidationListener {
    void onAddressChecked(boolean isNorvotorUser);
}
