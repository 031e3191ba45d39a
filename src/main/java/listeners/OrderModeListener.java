package listeners;

/**
 * Told when the order form switches between a market order and a limit order.
 */
public interface OrderModeListener {
    void onOrderModeChanged(boolean isMarketSelected);
}
