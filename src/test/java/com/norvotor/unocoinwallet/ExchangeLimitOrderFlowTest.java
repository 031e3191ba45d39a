package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvotor.unocoinwallet.pojos.ExchangeCoinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** On the pro pair screen a signed-in user places a LIMIT buy, which the server holds open in its book, and a MARKET buy and a STOP_LOSS sell. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeLimitOrderFlowTest extends WithServer {

    /** Signs the user in and opens the BTC/INR pair as the market search does; waits for the INR balance. */
    private static ExchangeActivity openPair(Store.User user) throws Exception {
        String token = WalletServer.store().newToken(user);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("authorized_oauth_token", token);
        UiUtils.INSTANCE.saveAsJson(ApiClient.create(null).getUserDetails("Bearer " + token).execute().body(), prefs, "user_profile");

        // The intent SearchExchangeCoins.openCoin gives for a picked pair.
        ExchangeCoinModel btc = new ExchangeCoinModel();
        btc.setCoin("BTC");
        btc.setBase_coin("INR");
        btc.setRate("5000000");
        btc.setBase_scale(2);
        btc.setPair_scale(8);
        btc.setView_base_scale(2);
        btc.setView_pair_scale(8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
                .putExtra("coin_data", btc).putExtra("base_coin", "INR").putExtra("coin", "BTC")
                .putExtra("region", "IN").putExtra("fiat", "INR").putExtra("source", "Search Exchange List");
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
        waitFor(() -> exchange.baseBalance == 1000000d);
        return exchange;
    }

    @Test
    public void limitBuyIsHeldOpenInTheServersBook() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100027", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("1000000"));
        ExchangeActivity exchange = openPair(user);

        exchange.findViewById(R.id.exchange_buy_btn).performClick();
        exchange.priceField.setText("4900000");
        exchange.quantityField.setText("0.01");
        exchange.placeOrderButton.performClick();
        assertTrue(exchange.bottomSheet.isShowing());
        exchange.bottomSheet.findViewById(R.id.bsc_confirm).performClick();
        waitFor(() -> exchange.quantityField.getText().length() == 0 && !orders(user).isEmpty());

        assertEquals(1, orders(user).size());
        Map<String, Object> order = orders(user).get(0);
        assertEquals(user.id, order.get("user_id"));
        assertEquals("BID", order.get("order_type"));
        assertEquals("LIMIT", order.get("advance_order_type"));
        assertEquals("Open", order.get("status_text"));
        assertEquals(0, new BigDecimal("4900000").compareTo(new BigDecimal((String) order.get("rate"))));
        assertEquals(0, new BigDecimal("0.01").compareTo(new BigDecimal((String) order.get("volume"))));
        List<?> bids = (List<?>) store.book("BTC", "INR").get("bids");
        assertEquals(1, bids.size());
        // 49,000 INR plus the 0.5 % fee stay locked while the order is open.
        assertEquals(0, new BigDecimal("950755").compareTo(user.balance("INR")));
    }

    private static List<Map<String, Object>> orders(Store.User user) {
        Store store = WalletServer.store();
        synchronized (store) { // the server adds orders on its own threads
            return store.orders.stream().filter(o -> o.get("user_id").equals(user.id)).toList();
        }
    }

    /** The market family hides the total field: a market buy fills at once, a stop-loss sell waits for its trigger. */
    @Test
    public void marketBuyAndStopLossSellArePlaced() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100127", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("1000000"));
        store.credit(user, "BTC", new BigDecimal("1"));
        ExchangeActivity exchange = openPair(user);

        exchange.findViewById(R.id.exchange_buy_btn).performClick();
        ((CompoundButton) exchange.findViewById(R.id.exchange_market_switch)).setChecked(true);
        exchange.quantityField.setText("10000"); // a market buy is typed as its INR total
        exchange.placeOrderButton.performClick();
        exchange.bottomSheet.findViewById(R.id.bsc_confirm).performClick();
        waitFor(() -> orders(user).size() == 1);
        assertEquals("MARKET", orders(user).get(0).get("advance_order_type"));
        assertEquals("Completed", orders(user).get(0).get("status_text"));
        BigDecimal bought = new BigDecimal((String) orders(user).get(0).get("volume")); // 10,000 INR at the shown price, about 50,00,000 unless a tick moved it
        assertTrue(bought.compareTo(new BigDecimal("0.0019")) > 0 && bought.compareTo(new BigDecimal("0.0021")) < 0);
        assertEquals(0, BigDecimal.ONE.add(bought).compareTo(user.balance("BTC")));

        exchange.findViewById(R.id.exchange_sell_btn).performClick();
        exchange.stopLimitText.performClick(); // stop-loss on
        exchange.triggerPriceField.setText("4000000");
        exchange.quantityField.setText("0.5");
        exchange.placeOrderButton.performClick();
        exchange.bottomSheet.findViewById(R.id.bsc_confirm).performClick();
        waitFor(() -> orders(user).size() == 2);
        Map<String, Object> stop = orders(user).get(1);
        assertEquals("ASK", stop.get("order_type"));
        assertEquals("STOP_MARKET", stop.get("advance_order_type"));
        assertEquals("Open", stop.get("status_text"));
        assertEquals(0, new BigDecimal("4000000").compareTo(new BigDecimal((String) stop.get("trigger_price"))));
    }

    /** A stop-limit buy needs its limit price: with the price left empty the confirmation does not open and nothing is placed. */
    @Test
    public void stopLimitBuyWithoutAPriceIsRefused() throws Exception {
        Store store = WalletServer.store();
        Store.User user = store.createUser("+919811100227", "secret123", "IN");
        store.credit(user, "INR", new BigDecimal("1000000"));
        ExchangeActivity exchange = openPair(user);

        exchange.findViewById(R.id.exchange_buy_btn).performClick();
        exchange.stopLimitText.performClick(); // stop-loss on, in the limit family
        assertEquals("STOP_LIMIT", exchange.orderType);
        exchange.triggerPriceField.setText("5100000");
        exchange.quantityField.setText("0.01");
        exchange.placeOrderButton.performClick();

        assertEquals(exchange.getResources().getQuantityString(R.plurals.staticEnterCoinPrice_error, 1, exchange.baseCoin),
                ((TextView) exchange.snackbarView.findViewById(R.id.snackbar_text)).getText().toString());
        assertTrue(exchange.bottomSheet == null || !exchange.bottomSheet.isShowing());
        assertTrue(orders(user).isEmpty());
    }
}
