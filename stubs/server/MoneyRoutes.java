package server;

import static server.AccountRoutes.gate;
import static server.WalletServer.msg;
import static server.WalletServer.obj;
import static server.WalletServer.page;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.WalletServer.Fail;
import server.WalletServer.Req;

/**
 * Money part of the stand-in server (WalletServer): wallets, coins, pairs and prices, instant buy
 * and sell, the exchange order book, crypto deposits and withdrawals, INR deposits and
 * withdrawals, history, invoices and tax CSVs, address book, price alerts, recurring buys,
 * auto-sell, baskets and coin conversion.
 */
final class MoneyRoutes {

    private MoneyRoutes() {
    }

    static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    static Map<String, Object> findTx(Store.User u, String id) {
        for (Map<String, Object> t : u.list("transactions")) if (String.valueOf(t.get("id")).equals(id)) return t;
        return null;
    }

    /** Fee and GST of an instant trade of value, at the fee endpoints' rates. */
    static BigDecimal[] fees(BigDecimal value) {
        BigDecimal fee = value.multiply(Store.FEE).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        return new BigDecimal[]{fee, fee.multiply(Store.GST).divide(HUNDRED, 2, RoundingMode.HALF_UP)};
    }

    /** Buy price (last price plus half a percent) or sell price (minus) of coin in the fiat. */
    static BigDecimal instantPrice(Store st, String coin, String fiat, boolean buy) {
        Store.Market m = st.market(coin, fiat);
        if (m == null) throw new Fail(422, "Unknown coin " + coin, "coin");
        return m.last.multiply(new BigDecimal(buy ? "1.005" : "0.995")).setScale(2, RoundingMode.HALF_UP);
    }

    static Map<String, Object> wallet(Store st, Store.User u, String coin) {
        String address = u.addresses.computeIfAbsent(coin, c -> c.equals("INR") ? "" : c.toLowerCase() + "1" + Long.toHexString(st.random.nextLong()) + u.id);
        String fee = Store.plain(Store.NETWORK_FEE.get(coin));
        return obj("id", u.id * 10 + coin.length(), "user_id", u.id, "coin", coin, "balance", Store.plain(u.balance(coin)),
                "locked_balance", Store.plain(u.locked.getOrDefault(coin, BigDecimal.ZERO)), "lending_balance", Store.plain(u.balances.getOrDefault(coin + ".lending", BigDecimal.ZERO)),
                "lending_flag", 1, "address", address, "canonical_address", address, "status", 1,
                "wallet_address", obj(coin, address), "network_fee", obj(coin, fee, "LIGHTNING", "0.00001"), "min_withdraw_limit", obj(coin, "0.0001", "LIGHTNING", "0.00001"),
                "deposit_note", obj(), "withdraw_note", obj(), "fiat_deposit_note", obj("bob_virtual_acc_deposit", List.of("Deposits are credited after confirmation")), "created_at", Store.now(), "updated_at", Store.now());
    }

    static void register(WalletServer s) {
        Store st = s.store;

        // Wallets, coins, pairs, prices
        s.on("GET", "api/v2/wallet", true, r -> {
            Map<String, Object> w = new LinkedHashMap<>();
            for (String c : Store.COINS) w.put(c, wallet(st, r.user, c));
            return obj("wallets", w, "USD_INR", Store.plain(st.market("USDT", "INR").last), "trading_user_msg", "", "trading_user_image", "",
                    "trading_user_image_url", "", "airtm_min_usdt_deposit", "10",
                    "airtm_max_usdt_deposit", "10000", "airtm_min_usdt_withdraw", "10", "airtm_max_usdt_withdraw", "10000");
        });
        java.util.Set<String> newCoins = java.util.concurrent.ConcurrentHashMap.newKeySet(); // listed lately: the home's new launches
        newCoins.add("XRP");
        WalletServer.Handler coins = r -> {
            List<Object> l = new ArrayList<>();
            for (String c : Store.COINS)
                if (!c.equals("INR")) // the coin types are the crypto coins: the app puts the primary fiat first itself
                l.add(obj("coin", c, "currency_name", c, "scale", c.equals("INR") ? 2 : 8, "icon", "", "black", "", "hash_url", "", "new", newCoins.contains(c) ? 1 : 0,
                        "supporting_network_type", networks(c), // an XRP address takes a destination tag (dt)
                        "extra_variable_in_address_flag", c.equals("XRP"), "extra_variable_in_address_value", c.equals("XRP") ? "dt" : null));
            return l;
        };
        s.on("POST", "api/coin-type", false, coins);
        WalletServer.Handler pairs = r -> {
            Map<String, Object> p = new LinkedHashMap<>();
            for (String base : new String[]{"INR", "BTC", "USDT"}) {
                List<Object> l = new ArrayList<>();
                for (Store.Market m : st.markets.values())
                    if (m.base.equals(base))
                        l.add(obj("coin", m.coin, "currency_name", m.coin, "base_scale", 2, "pair_scale", 8, "view_base_scale", 2, "view_pair_scale", 8,
                                "enabled", "1", "trading_enabled", 1, "lite_version_coin", 1, "min_quantity", "0.00001", "min_bid_amount", "100", "min_ask_amount", "100",
                                "icon", "", "black", "", "hash_url", "", "watermark", ""));
                p.put(base, l);
            }
            return p;
        };
        s.on("GET", "api/exchange/app-pairs", false, pairs);
        s.on("GET", "api/exchange/app-pairs/android/lite", false, pairs);
        s.on("GET", "api/v1/asset/marketdatawitharray", false, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            Map<String, Map<String, Object>> stats = new LinkedHashMap<>(); // stats.<base>.<COIN>, as the widget service reads it
            for (Store.Market k : st.markets.values()) {
                Map<String, Object> snapshot = st.snapshot(k);
                m.put(k.name(), snapshot);
                stats.computeIfAbsent(k.base.toLowerCase(), b -> new LinkedHashMap<>()).put(k.coin,
                        obj("last_traded_price", snapshot.get("last_price"), "per_change", snapshot.get("price_change_percent_24h")));
            }
            m.put("stats", stats);
            return m;
        });
        s.on("GET", "api/trades/{country}/all/all", false, r -> pricesOf(st));
        s.on("GET", "api/chart-price", false, r -> {
            Store.Market m = st.market(r.s("coin", "BTC"), "INR");
            if (m == null) throw new Fail(422, "Unknown coin", "coin");
            List<Object> prices = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int i = 23; i >= 0; i--) {
                BigDecimal p = m.open.add(m.last.subtract(m.open).multiply(BigDecimal.valueOf(23 - i)).divide(BigDecimal.valueOf(23), 2, RoundingMode.HALF_UP));
                prices.add(obj("rate", Store.plain(p), "price", Store.plain(p), "value", Store.plain(p), "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now - i * 3600_000L)), "created_at", Store.now()));
            }
            return obj("coin", m.coin, "prices", prices);
        });
        s.on("GET", "api/buy/fee-details", true, r -> obj("buy_btc_fee", Store.plain(Store.FEE), "buy_eth_fee", Store.plain(Store.FEE), "buy_usdt_fee", Store.plain(Store.FEE)));
        s.on("GET", "api/sell/fee-details", true, r -> obj("sell_btc_fee", Store.plain(Store.FEE), "sell_eth_fee", Store.plain(Store.FEE), "sell_usdt_fee", Store.plain(Store.FEE)));
        s.on("GET", "api/user/trade-limits/all", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String c : new String[]{"BTC", "ETH", "USDT"}) m.put(c, obj("min_buy", "100", "max_buy", "1000000", "min_sell", "100", "max_sell", "1000000",
                    "buy_limit", "10", "sell_limit", "10")); // left to trade today, in the coin
            return m;
        });

        // Instant buy: pays value + fee + GST in the fiat at the current buy price.
        s.on("POST", "api/trading/buy", true, r -> {
            String coin = r.coin(), fiat = r.s("payment_coin", "INR").toUpperCase();
            BigDecimal rate = instantPrice(st, coin, fiat, true);
            BigDecimal volume = r.body.containsKey("btc") ? r.amount("btc") : r.amount("inr").divide(rate, 8, RoundingMode.DOWN);
            BigDecimal value = volume.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            BigDecimal[] f = fees(value);
            synchronized (st) {
                st.debit(r.user, fiat, value.add(f[0]).add(f[1]), "inr");
                st.credit(r.user, coin, volume);
            }
            Map<String, Object> t = st.record(r.user, "BUY", coin, volume, fiat, value, rate, f[0], 1, "Instant buy");
            t.put("tax", Store.plain(f[1]));
            return obj("status", 200, "message", "You bought " + Store.plain(volume) + " " + coin, "order_id", t.get("id"), "required", null);
        });
        s.on("POST", "api/trading/sell", true, r -> {
            String coin = r.coin(), fiat = r.s("payment_coin", "INR").toUpperCase();
            BigDecimal rate = instantPrice(st, coin, fiat, false);
            BigDecimal volume = r.amount("btc_value", "volume");
            BigDecimal value = volume.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            BigDecimal[] f = fees(value);
            synchronized (st) {
                st.debit(r.user, coin, volume, "btc_value");
                st.credit(r.user, fiat, value.subtract(f[0]).subtract(f[1]));
            }
            Map<String, Object> t = st.record(r.user, "SELL", coin, volume, fiat, value, rate, f[0], 1, "Instant sell");
            t.put("tax", Store.plain(f[1]));
            return obj("status", 200, "message", "You sold " + Store.plain(volume) + " " + coin, "order_id", t.get("id"), "required", null);
        });

        // Exchange
        s.on("GET", "api/exchange/settings/{base_coin}/{coin}", true, r -> {
            Store.Market m = st.market(r.s("coin"), r.s("base_coin"));
            if (m == null) throw new Fail(404, "Unknown market", null);
            // The fee table the exchange screens read: {COIN: {maker_fee: {tier: %}, taker_fee: {..}, tax}}, one rate for every tier.
            Map<String, Object> tiers = new LinkedHashMap<>();
            for (int tier = 1; tier <= 5; tier++) tiers.put(String.valueOf(tier), Store.plain(Store.FEE));
            return obj(m.coin, obj("maker_fee", tiers, "taker_fee", tiers, "tax", Store.plain(Store.GST)), "status", 200, "data", obj("coin", m.coin, "base_coin", m.base, "rate", Store.plain(m.last), "fee", Store.plain(Store.FEE),
                    "maker_fee", Store.plain(Store.FEE), "taker_fee", Store.plain(Store.FEE), "tax", Store.plain(Store.GST), "min_volume", "0.00001",
                    "min_bid_amount", "100", "min_ask_amount", "100", "exchange_enabled", "1",
                    "coin_balance", Store.plain(r.user.balance(m.coin)), "base_coin_balance", Store.plain(r.user.balance(m.base))));
        });
        s.on("GET", "api/exchange/advancesettings/{type}/{coin}/{baseCoin}", false, r -> obj("max_interval", "60", "min_interval", "1", "bid_rate_limit", "10",
                "ask_rate_limit", "10", "min_volume", "0.00001", "max_bid_amount", "1000000", "min_bid_amount", "100", "max_ask_amount", "1000000", "min_ask_amount", "100", "exchange_enabled", "1"));
        WalletServer.Handler place = r -> {
            List<Map<String, Object>> specs = new ArrayList<>();
            if (r.body.get("orders") instanceof List<?> l) {
                for (Object o : l) {
                    @SuppressWarnings("unchecked") Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
                    r.body.forEach(m::putIfAbsent);
                    specs.add(m);
                }
            } else specs.add(r.body);
            List<Object> placed = new ArrayList<>();
            for (Map<String, Object> spec : specs) {
                Req one = new Req();
                one.body = spec;
                BigDecimal vol = one.amount("volume");
                String rate = one.s("rate");
                boolean market = one.s("advance_order_type", "").toUpperCase().contains("MARKET") || rate == null || rate.isEmpty();
                String trigger = one.s("trigger_price");
                placed.add(st.placeOrder(r.user, one.need("coin"), one.need("base_coin"), one.need("order_type"), vol, market ? null : one.amount("rate"),
                        trigger == null || trigger.isEmpty() ? null : one.amount("trigger_price")));
            }
            return obj("status", 200, "message", "Order placed", "orders", placed, "order_details", placed.get(0), "order_type", r.s("advance_order_type", "LIMIT"), "required", null);
        };
        s.on("POST", "api/exchange/placeorder/advance", true, place);
        WalletServer.Handler cancel = r -> {
            if (!st.cancel(r.user, Integer.parseInt(r.s("id", r.s("order_id", r.s("orderid", "0")))))) throw new Fail(422, "No open order with this id", "id");
            return msg("Order cancelled");
        };
        s.on("POST", "api/exchange/cancel", true, cancel);
        s.on("POST", "api/exchange/delete-order", true, cancel);
        WalletServer.Handler myOrders = r -> {
            String tr = r.s("transaction", "ALL").toUpperCase(), base = r.s("base_coin", "ALL").toUpperCase(), coin = r.s("coin", "ALL").toUpperCase();
            List<Object> l = new ArrayList<>();
            synchronized (st) {
                for (int i = st.orders.size() - 1; i >= 0; i--) {
                    Map<String, Object> o = st.orders.get(i);
                    String state = (String) o.get("status_text");
                    if ((Integer) o.get("user_id") != r.user.id || (!base.equals("ALL") && !base.equals(o.get("base_coin"))) || (!coin.equals("ALL") && !coin.equals(o.get("coin")))) continue;
                    if (tr.startsWith("OPEN") && !state.equals("Open") || tr.startsWith("COMPLETE") && !state.equals("Completed") || tr.startsWith("CANCEL") && !state.equals("Cancelled")) continue;
                    l.add(o);
                }
            }
            return l;
        };
        s.on("GET", "api/exchange/orders/{transaction}/{base_coin}/{coin}", true, r -> page((List<?>) myOrders.handle(r), r.s("page")));
        s.on("GET", "api/exchange/orders/advance/{transaction}/{base_coin}/{coin}", true, r -> page((List<?>) myOrders.handle(r), r.s("page")));
        s.on("GET", "api/exchange/open-orders-with-sort/{base_coin}/{coin}", true, r -> {
            r.vars.put("transaction", "OPEN");
            List<?> open = (List<?>) myOrders.handle(r);
            // Markers: the rates of the user's open bids and asks, shown beside the order book.
            List<Object> bid = new ArrayList<>(), ask = new ArrayList<>();
            for (Object o : open) ("BID".equals(((Map<?, ?>) o).get("order_type")) ? bid : ask).add(((Map<?, ?>) o).get("rate"));
            return obj("bid", bid, "ask", ask, "data", open);
        });
        s.on("GET", "api/exchange/open-orders/5/ALL/ALL", true, r -> {
            r.vars.put("transaction", "OPEN");
            Map<String, List<Object>> byCoin = new LinkedHashMap<>();
            for (Object o : (List<?>) myOrders.handle(r)) byCoin.computeIfAbsent((String) ((Map<?, ?>) o).get("coin"), k -> new ArrayList<>()).add(o);
            List<Object> l = new ArrayList<>();
            byCoin.forEach((c, os) -> l.add(obj("coin", c, "transactions", os)));
            return obj("open_orders", l);
        });
        WalletServer.Handler count = r -> {
            r.vars.put("transaction", "OPEN");
            return obj("count", ((List<?>) myOrders.handle(r)).size(), "status_code", 200);
        };
        s.on("GET", "api/exchange/open-orders-count/{base_coin}/{coin}", true, count);
        s.on("GET", "api/v1/asset/orderbook/{market}/0/0", false, r -> {
            String[] m = r.s("market").toUpperCase().split("[_-]");
            Map<String, Object> b = st.book(m[0], m.length > 1 ? m[1] : "INR");
            return obj("status", 200, "data", b, "bids", b.get("bids"), "asks", b.get("asks"));
        });
        s.on("GET", "api/v1/asset/trades/{market}/20", false, r -> {
            String market = r.s("market").toUpperCase().replace('-', '_');
            List<Object> l = new ArrayList<>();
            synchronized (st) {
                for (Map<String, Object> t : st.trades) if (market.equals(t.get("market")) && l.size() < 20) l.add(t);
            }
            return l;
        });

        // Crypto deposits and withdrawals
        s.on("POST", "api/v2/wallet/address/{coin}", true, r -> {
            Map<String, Object> w = wallet(st, r.user, r.s("coin").toUpperCase());
            return obj("address", w.get("address"), "canonical_address", w.get("address"), "coin", w.get("coin"));
        });
        s.on("POST", "api/trading/is-internal-address", true, r -> obj("is_internal_address", owner(st, r.need("address")) != null));
        s.on("POST", "api/lightning/fee", true, r -> obj("status", 200, "fee", "0.00001", "data", obj("fee", "0.00001")));
        s.on("POST", "api/lightning/invoice", true, r -> {
            BigDecimal amount = r.amount("amount");
            Map<String, Object> in = obj("deposit_intent_id", "lnbc" + st.nextId() + r.user.id, "amount", Store.plain(amount), "coin", "BTC", "status", 0,
                    "status_text", "Pending", "destination_address", r.user.addresses.get("BTC"), "created_at", Store.now());
            r.user.list("deposit_intents").add(0, in);
            return obj("status", 200, "invoice", in.get("deposit_intent_id"), "destination", in.get("deposit_intent_id"), "data", in);
        });
        s.on("POST", "api/lightning/deposit-intent", true, r -> {
            Map<String, Object> in = obj("deposit_intent_id", "di" + st.nextId(), "amount", r.s("amount", "0"), "coin", r.coin(), "status", 0, "status_text", "Pending", "created_at", Store.now());
            r.user.list("deposit_intents").add(0, in);
            return in;
        });
        s.on("GET", "api/lightning/fetch-deposit-intent", true, r -> page(r.user.list("deposit_intents"), r.s("page")));
        WalletServer.Handler send = r -> {
            String coin = r.coin();
            BigDecimal volume = r.amount("volume", "amount");
            if ("AIRTM_WITHDRAW".equals(r.s("destination_type"))) { // to the user's AirTM account: no address, no network fee
                if (r.user.balance(coin).compareTo(volume) < 0) throw new Fail(422, "Insufficient " + coin + " balance", "amount");
                Object g = gate(s, r);
                if (g != null) return g;
                st.debit(r.user, coin, volume, "amount");
                Map<String, Object> t = st.record(r.user, "WITHDRAW", coin, volume, coin, volume, null, BigDecimal.ZERO, 0, "AirTM withdrawal");
                t.put("channel", "AIRTM");
                return obj("status", 200, "message", "Your AirTM withdrawal of " + Store.plain(volume) + " " + coin + " is placed", "order_id", t.get("id"));
            }
            String to = r.s("address", r.s("mobile_number", r.s("recipient", r.s(r.s("destination_type", "address"))))); // the withdraw screen sends it under its channel name, named again in destination_type
            if (to == null || to.isEmpty()) throw new Fail(422, "The address field is required.", "address");
            Store.User dest = owner(st, to);
            BigDecimal fee = dest != null ? BigDecimal.ZERO : Store.NETWORK_FEE.getOrDefault(coin, BigDecimal.ZERO);
            if (r.user.balance(coin).compareTo(volume.add(fee)) < 0) throw new Fail(422, "Insufficient " + coin + " balance", "volume");
            Object g = gate(s, r);
            if (g != null) return g;
            synchronized (st) {
                st.debit(r.user, coin, volume.add(fee), "volume");
                if (dest != null) st.credit(dest, coin, volume);
            }
            Map<String, Object> t = st.record(r.user, "WITHDRAW", coin, volume, coin, volume, null, fee, dest != null ? 1 : 0, r.s("recipient_name", ""));
            t.put("other_address", to);
            t.put("hash", dest != null ? "internal" : Long.toHexString(st.random.nextLong()));
            if (dest != null) st.record(dest, "DEPOSIT", coin, volume, coin, volume, null, BigDecimal.ZERO, 1, "From " + r.user.mobile).put("other_address", r.user.addresses.get(coin));
            return obj("status", 200, "message", "Your withdrawal of " + Store.plain(volume) + " " + coin + " is submitted", "order_id", t.get("id"));
        };
        s.on("POST", "api/trading/send", true, send);
        s.on("POST", "api/crypto-withdraw", true, send);
        s.on("POST", "api/crypto-deposit", true, r -> {
            BigDecimal amount = r.amount("amount", "volume");
            Object g = gate(s, r);
            if (g != null) return g;
            Map<String, Object> t = st.record(r.user, "DEPOSIT", r.coin(), amount, r.coin(), amount, null, BigDecimal.ZERO, 0, "AirTM deposit");
            return obj("status", 200, "message", "Deposit started", "url", WalletServer.baseUrl() + "deposit/" + t.get("id"));
        });
        s.on("POST", "api/trading/crypto-request", true, r -> {
            BigDecimal amount = r.amount("volume", "amount", "crypto_amount"); // RequestCryptoActivity sends crypto_amount and sender_mobile_number
            Store.User from = st.findUser(r.s("sender_mobile_number") != null ? r.s("sender_mobile_number") : r.need("mobile_number"));
            if (from == null) throw new Fail(404, "No user with this mobile number", null);
            int id = st.nextId();
            from.list("notifications").add(0, MoreRoutes.message(String.valueOf(id), "Crypto request", r.user.mobile + " requests " + Store.plain(amount) + " " + r.coin(),
                    List.of(obj("label", "Send", "apiUrl", "api/crypto-withdraw", "Method", "POST", "apiData", obj("coin", r.coin(), "volume", Store.plain(amount),
                            "request_id", id, "mobile_number", obj("mobile_number", r.user.mobile))))));
            return msg("Request sent");
        });

        // INR deposits: pending until the payment is made on the gateway's page (or a test confirms), then credited;
        // the status screens read status 0 pending, 1 paid, 2 failed
        s.on("POST", "api/get-order-status", true, r -> {
            Map<String, Object> t = findTx(r.user, r.need("order_id"));
            if (t == null) throw new Fail(404, "No such order", null);
            int status = Integer.parseInt((String) t.get("status"));
            return obj("id", t.get("id"), "status", status, "order_status", status == 1 ? "SUCCESS" : status == 2 ? "FAILED" : "PENDING",
                    "message", status == 1 ? "Payment received" : status == 2 ? "Payment failed" : "Payment pending", "data", t);
        });
        // The payment gateway's page (the stand-in plays the gateway; the deposit replies name it as url): the payer pays
        // or declines there (result=success or failure), the deposit is settled as the gateway's callback would settle it,
        // and the page's script reports the outcome through the bridge the app's screen registered as AndroidFunction
        WalletServer.Handler gateway = r -> {
            Store.User u = null;
            Map<String, Object> t = null;
            for (Store.User x : st.users.values()) if (t == null && (t = findTx(x, r.s("id"))) != null) u = x;
            if (t == null || !"DEPOSIT".equals(t.get("order_type"))) throw new Fail(404, "No such payment", null);
            String result = r.s("result"), upi = String.valueOf(t.get("channel")).toUpperCase().contains("UPI") ? "upi" : null;
            if ("success".equals(result)) confirm(st, u, t);
            else if (result != null) fail(t);
            String page = "<!DOCTYPE html><html><body><h3>Pay ₹" + t.get("amount") + " to Norvotor (order " + t.get("id") + ")</h3>";
            if (result == null) return page + "<form method='post'><input type='hidden' name='result' value='success'><button>Pay</button></form>"
                    + "<form method='post'><input type='hidden' name='result' value='failure'><button>Decline</button></form></body></html>";
            boolean paid = "1".equals(t.get("status"));
            return page + "<p>" + (paid ? "Paid" : "Not paid") + "</p><script>AndroidFunction." + (upi != null ? "airpayUPIResponse('upi', '" + (paid ? "Payment success" : "Payment failed") + "')"
                    : "mobikwikwallet('" + (paid ? "success" : "failure") + "')") + ";</script></body></html>";
        };
        s.on("GET", "pay/{id}", false, gateway);
        s.on("POST", "pay/{id}", false, gateway);
        s.on("POST", "api/fiat-withdraw", true, r -> {
            BigDecimal amount = r.amount("withdrawal_amount", "amount");
            BigDecimal fee = Store.NETWORK_FEE.get("INR");
            if (r.user.balance("INR").compareTo(amount.add(fee)) < 0) throw new Fail(422, "Insufficient INR balance", "withdrawal_amount");
            Object g = gate(s, r);
            if (g != null) return g;
            st.debit(r.user, "INR", amount.add(fee), "withdrawal_amount");
            st.record(r.user, "WITHDRAW", "INR", amount, "INR", amount, null, fee, 0, r.s("channel_name", "IMPS")).put("channel", r.s("channel_name", "IMPS"));
            return obj("status", 200, "message", "Your withdrawal of ₹" + Store.plain(amount) + " is requested");
        });
        // Channels under the names DepositChannelCallback switches on (after its paymentModes filter); channel_name is shown
        WalletServer.Handler channels = r -> {
            List<Object> l = new ArrayList<>();
            for (String[] c : new String[][]{{"AIRPAY_UPI", "UPI"}, {"PAYSHARP_UPI_COLLECTION", "UPI Collect"}, {"PAYSHARP_UPI", "UPI App"}, {"IMPS/UPI", "IMPS/UPI"}, {"bank_deposit", "Bank Deposit"}, {"bob_virtual_acc_deposit", "Virtual Account"}}) {
                l.add(obj("channel_name", c[1], "name", c[0], "displayName", c[1], "logo_url", "", "enable", "1", "show_enabled", 1,
                        "fee", obj("fee", "0", "type", "percent"), "minimum_deposit", obj("min_inr_deposit", "100"), "maximum_deposit", obj("max_inr_deposit", "1000000"),
                        "deposit_currencies", List.of("INR"), "fields", List.of()));
            }
            // the older screens' channels: AirTM (AirtmActivity), SafexPay UPI and net banking (InrDepositSafeXActivity)
            for (String[] c : new String[][]{{"AIRTM", "AirTM", "USDT"}, {"SAFEXPAY_UPI", "SafexPay UPI", "INR"}, {"SAFEXPAY_NB", "SafexPay net banking", "INR"}})
                l.add(obj("channel_name", c[1], "name", c[0], "logo_url", "", "enable", "1", "show_enabled", 1, "fee", obj("fee", "0", "type", "percent"),
                        "minimum_deposit", obj("min_inr_deposit", "100"), "maximum_deposit", obj("max_inr_deposit", "1000000"), "deposit_currencies", List.of(c[2]), "fields", List.of()));
            return l;
        };
        // the MobiKwik gateway's wallet (slug MW) and card / net-banking (slug DC) channels
        WalletServer.Handler depositChannels = r -> {
            @SuppressWarnings("unchecked") List<Object> l = (List<Object>) channels.handle(r);
            for (String[] c : new String[][]{{"MOBIKWIK", "MobiKwik Wallet"}, {"MOBIKWIK_PG", "Debit card / Net banking"}})
                l.add(obj("channel_name", c[1], "name", c[0], "displayName", c[1], "logo_url", "", "enable", "1", "show_enabled", 1, "fee", obj("fee", "0", "type", "percent"),
                        "minimum_deposit", obj("min_inr_deposit", "100"), "maximum_deposit", obj("max_inr_deposit", "200000"), "deposit_currencies", List.of("INR"), "fields", List.of()));
            return l;
        };
        s.on("GET", "api/fiat-deposit/channels", true, depositChannels);
        s.on("GET", "api/fiat-withdraw/channels", true, r -> {
            String fee = Store.plain(Store.NETWORK_FEE.get("INR"));
            List<Object> l = new ArrayList<>();
            // AirTM (the older USDT withdrawal, AirtmActivity) takes no fee
            for (String[] c : new String[][]{{"PAYSHARP_PAYOUT", "IMPS / NEFT", fee}, {"bank_deposit", "Bank", fee}, {"AIRTM", "AirTM", "0"}})
                l.add(obj("channel_name", c[1], "name", c[0], "logo_url", "", "enable", "1", "show_enabled", 1, "fee", obj("fee", c[2], "type", "flat"),
                        "paysharp_imps_fee", fee, "paysharp_neft_fee", fee, "minimum_deposit", obj("min_inr_deposit", "100"), "maximum_deposit", obj("max_inr_deposit", "1000000"), "fields", List.of()));
            return l;
        });
        WalletServer.Handler bank = r -> obj("bank_accounts", List.of(obj("bank_name", "Norvotor Bank", "bank_account_name", "Norvotor Technologies", "bank_account_number", "00012345678" + r.user.id,
                "bank_ifsc_code", "NORV0000001", "bank_branch", "Local", "bank_account_type", "Current", "remark", "NV" + r.user.id)), "banking_enabled", List.of(obj("channel", "IMPS", "enabled", 1, "message", "")));
        s.on("POST", "api/norvotor/bank-details", true, bank);
        s.on("POST", "api/norvotor/imps-bank-details", true, bank);
        WalletServer.Handler virtual = r -> obj("status", 200, "virtual_account", "NVVA" + r.user.id, "ifsc_code", "NORV0000001", "bank_name", "Norvotor Bank",
                "beneficiary", "Norvotor " + r.user.id, "account_type", "Current", "notes", List.of("Deposits are credited after confirmation"));
        s.on("POST", "api/bob/bob-virtual-acc", true, virtual);
        s.on("POST", "api/icici/virtual-acc", true, virtual);
        s.on("GET", "api/inr-deposit", true, r -> r.user.list("references"));
        s.on("GET", "api/inr-deposit/pending-references", true, r -> obj("count", r.user.list("references").stream().filter(x -> Integer.valueOf(0).equals(x.get("type"))).count(), "status_code", 200));
        s.on("POST", "api/inr-deposit/add-reference", true, r -> {
            Object details = r.body.get("reference_details");
            if (!(details instanceof List<?> l) || l.isEmpty()) throw new Fail(422, "Add at least one reference number", "reference_details");
            List<Object> refs = new ArrayList<>();
            for (Object d : l) {
                Map<?, ?> m = (Map<?, ?>) d;
                refs.add(obj("id", st.nextId(), "reference_number", m.get("reference_number"), "amount", String.valueOf(m.get("amount")), "status", 0, "created_at", Store.now()));
            }
            // the deposit order named by transaction_id gets the references; without one, a new order holds them
            Map<String, Object> order = r.user.list("references").stream().filter(x -> String.valueOf(x.get("id")).equals(r.s("transaction_id"))).findFirst().orElse(null);
            if (order != null) order.put("references", refs);
            else r.user.list("references").add(0, order = obj("id", st.nextId(), "coin", "INR", "amount", "0", "created_at", Store.now(), "references", refs));
            order.put("type", 1); // referenced: no longer counted by pending-references
            return msg("References added");
        });
        s.on("POST", "api/inr-deposit/edit-reference", true, r -> {
            String id = r.need("id");
            for (Map<String, Object> d : r.user.list("references"))
                for (Object ref : (List<?>) d.getOrDefault("references", List.of())) {
                    @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) ref;
                    if (String.valueOf(m.get("id")).equals(id)) {
                        m.put("reference_number", r.s("reference_number", (String) m.get("reference_number")));
                        m.put("amount", r.s("amount", (String) m.get("amount")));
                        Map<String, Object> out = new LinkedHashMap<>(m);
                        out.put("message", "Reference updated");
                        return out;
                    }
                }
            throw new Fail(404, "No such reference", null);
        });
        s.on("POST", "api/attestr/upi", true, r -> r.user.list("upi"));
        s.on("POST", "api/attestr/validate-upi", true, r -> {
            String upi = r.need(r.s("vpa") != null ? "vpa" : "upi"); // AddUpiActivity sends the id as vpa, with the alias typed
            if (!upi.matches("[\\w.\\-]+@\\w+")) throw new Fail(422, "Invalid UPI id", "upi");
            Object g = gate(s, r);
            if (g != null) return g;
            r.user.list("upi").add(obj("id", st.nextId(), "upi", upi, "name", r.user.name, "alias", r.s("alias", upi), "status", 1, "user_id", r.user.id, "created_at", Store.now()));
            return msg("UPI id added");
        });
        s.on("POST", "api/attestr/remove-upi", true, r -> {
            Object g = gate(s, r);
            if (g != null) return g;
            String id = r.s("id", r.s("upi"));
            if (!r.user.list("upi").removeIf(u -> String.valueOf(u.get("id")).equals(id) || String.valueOf(u.get("upi")).equals(id))) throw new Fail(404, "No such UPI id", null);
            return msg("UPI id removed");
        });

        // History, invoices, tax
        s.on("GET", "api/user-transaction-history/{transaction}/{coin}", true, r -> {
            String type = r.s("transaction").toUpperCase(), coin = r.s("coin").toUpperCase();
            // a coin's history names its deposits and withdrawals RECEIVE and SEND; the shop's (RECHARGE) holds its gift cards and vouchers too
            String stored = type.equals("RECEIVE") ? "DEPOSIT" : type.equals("SEND") ? "WITHDRAW" : type;
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : r.user.list("transactions"))
                if ((type.equals("ALL") || type.equals(t.get("order_type")) || stored.equals(t.get("order_type")) || type.equals("RECHARGE") && (t.containsKey("voucher_transaction") || t.containsKey("phaze_transaction")))
                        && (coin.equals("ALL") || coin.equals(t.get("coin")))) l.add(t);
            return page(l, r.s("page"));
        });
        s.on("POST", "api/trading/invoice", true, r -> {
            Map<String, Object> t = findTx(r.user, r.need("order_id"));
            if (t == null) throw new Fail(404, "No such order", null);
            BigDecimal fee = new BigDecimal((String) t.get("fee"));
            BigDecimal tax = fee.multiply(Store.GST).divide(HUNDRED, 2, RoundingMode.HALF_UP);
            return obj("order_id", t.get("id"), "invoice_type", t.get("order_type"), "invoice_date", t.get("created_at"), "invoice_status", 1, "coin", t.get("coin"),
                    "volume", t.get("volume"), "rate", t.get("price"), "amount", t.get("amount"), "fee", t.get("fee"),
                    "tax", obj("IGST", Store.plain(tax), "CGST", "0", "SGST", "0"), "total_amount", Store.plain(new BigDecimal((String) t.get("amount")).add(fee).add(tax)),
                    "user_name", r.user.name, "user_address", "", "user_gstin", r.user.profile.get("gstin"), "office_address", "Norvotor, India", "gst_number", "29ABCDE1234F1Z5");
        });
        s.on("POST", "api/wallet-csv", true, r -> csv(r.user, r.s("start_date"), r.s("end_date"), r.s("order_status"), "true".equals(r.s("all_transactions"))));
        // Form 16A: the TDS of a quarter (Q1 April to June ... Q4 January to March) of a financial year ("2025-2026")
        s.on("POST", "api/tax/form16", true, r -> {
            int year = Integer.parseInt(r.need("financial_year").substring(0, 4)), month = 3 * Integer.parseInt(r.need("quarter").replaceAll("\\D", "")) + 1;
            if (month > 12) {
                year++;
                month -= 12;
            }
            return tds(r.user, String.format("%d-%02d-01", year, month), String.format("%d-%02d-31", year, month + 2));
        });
        s.on("GET", "api/tds/corner", true, r -> tds(r.user, r.s("start_date"), r.s("end_date")));
        // the financial years (April to March) of the user's transactions and the current one, newest first
        s.on("GET", "api/tax/fy", true, r -> {
            java.util.TreeSet<String> years = new java.util.TreeSet<>(List.of(financialYear(Store.now())));
            for (Map<String, Object> t : r.user.list("transactions")) years.add(financialYear((String) t.get("created_at")));
            return obj("status", 200, "financial_year", List.copyOf(years.descendingSet()), "quarter", List.of("Q1", "Q2", "Q3", "Q4"));
        });

        // Address book
        s.on("POST", "api/user/fetch-addressbook", true, r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> a : r.user.list("addressbook")) if (r.s("coin") == null || r.coin().equals("ALL") || r.coin().equals(a.get("coin"))) l.add(a);
            return page(l, r.s("page"));
        });
        s.on("POST", "api/user/add-addressbook", true, r -> {
            r.user.list("addressbook").add(obj("id", st.nextId(), "coin", r.coin(), "address", r.need("address"), "nick_name", r.s("nick_name", r.s("label", "")),
                    "network_type", r.s("network_type", r.coin())));
            return msg("Address added");
        });
        s.on("POST", "api/user/remove-addressbook", true, r -> {
            String id = r.need("id");
            if (!r.user.list("addressbook").removeIf(a -> String.valueOf(a.get("id")).equals(id))) throw new Fail(404, "No such address", null);
            return msg("Address removed");
        });

        // Price alerts
        s.on("GET", "api/v2/price-alerts", true, r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> a : r.user.list("alerts")) if (r.s("coin") == null || r.coin().equals(a.get("coin"))) l.add(a);
            return l;
        });
        s.on("POST", "api/v2/price-alerts", true, r -> {
            r.user.list("alerts").add(obj("id", st.nextId(), "coin", r.need("coin").toUpperCase(), "base_coin", r.s("base_coin", "INR"), "price", Store.plain(r.amount("price", "rate")),
                    "type", r.s("type", "above"), "frequency", r.s("frequency", "once"), "status", 1, "created_at", Store.now()));
            return msg("Price alert created");
        });
        s.on("DELETE", "api/v2/price-alerts/{id}", true, r -> {
            if (!r.user.list("alerts").removeIf(a -> String.valueOf(a.get("id")).equals(r.s("id")))) throw new Fail(404, "No such alert", null);
            return msg("Price alert deleted");
        });

        // Recurring buys: a plan per coin, each run buys at the current price from the INR balance
        s.on("POST", "api/orders/sbp", true, r -> {
            String coin = r.coin();
            BigDecimal amount = r.amount("amount");
            r.user.list("sbp").removeIf(p -> coin.equals(p.get("coin")));
            Map<String, Object> plan = obj("id", st.nextId(), "coin", coin, "payment_coin", r.s("payment_coin", "INR"), "amount", Store.plain(amount), "period", r.s("period", "daily"),
                    "day", r.s("day", "1"), "is_enabled", 1, "status", 1, "total_btc", 0, "created_at", Store.now());
            r.user.list("sbp").add(plan);
            runSbp(st, r.user, plan);
            return msg("Recurring buy saved");
        });
        s.on("GET", "api/orders/get-sbp/{coin}", true, r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : r.user.list("sbp")) if (r.coin().equals("ALL") || r.coin().equals(p.get("coin"))) l.add(p);
            if (!r.coin().equals("ALL") && l.isEmpty()) throw new Fail(404, "No recurring buy plan for " + r.coin(), null);
            return obj("data", r.coin().equals("ALL") ? l : l.get(0));
        });
        s.on("GET", "api/orders/get-sbp-details/{coin}", true, r -> {
            Map<String, Object> m = obj("data", r.user.list("sbp").stream().filter(p -> r.coin().equals(p.get("coin"))).findFirst().orElse(null),
                    "coin", r.coin(), "balance", Store.plain(r.user.balance(r.coin())));
            if (m.get("data") == null) throw new Fail(404, "No recurring buy plan for " + r.coin(), null); // the older plan screen (SipInvestmentPlanActiivity) then offers a new one
            m.putAll(sbpInvestment(r.user, r.coin())); // SBPActivity reads sbp_crypto / sbp_fiat here
            return m;
        });
        s.on("GET", "api/orders/get-sbp-avg-price/{coin}", true, r -> {
            BigDecimal vol = BigDecimal.ZERO, amt = BigDecimal.ZERO;
            for (Map<String, Object> t : r.user.list("transactions"))
                if ("Recurring buy".equals(t.get("note")) && r.coin().equals(t.get("coin"))) {
                    vol = vol.add(new BigDecimal((String) t.get("volume")));
                    amt = amt.add(new BigDecimal((String) t.get("amount")));
                }
            return obj("active_SBP_orders_count", r.user.list("sbp").size(), "average_sbp_rate", vol.signum() == 0 ? "0" : Store.plain(amt.divide(vol, 2, RoundingMode.HALF_UP)));
        });
        s.on("GET", "api/orders/disable-sbp/{coin}", true, r -> {
            r.user.list("sbp").removeIf(p -> r.coin().equals(p.get("coin")));
            return msg("Recurring buy disabled");
        });

        // Auto-sell
        s.on("POST", "api/user/auto-sell/enable", true, r -> {
            r.user.profile.put("auto_sell", 1);
            return msg("Auto-sell enabled");
        });
        s.on("POST", "api/user/auto-sell/disable", true, r -> {
            r.user.profile.put("auto_sell", 0);
            return msg("Auto-sell disabled");
        });

        // Crypto baskets: a basket splits an INR amount over its coins at the instant buy price
        s.on("GET", "api/crypto-baskets/list-with-coins", false, r -> baskets());
        // The market list as a ticker service gives it, in a JSON string under apiResponse: rank, 24 h change and cap in INR
        s.on("GET", "api/crypto-basket-data", false, r -> {
            List<Object> tickers = new ArrayList<>();
            for (Store.Market m : st.markets.values())
                if (m.base.equals("INR")) tickers.add(obj("id", String.valueOf(tickers.size() + 1), "name", m.coin, "symbol", m.coin, "cmc_rank", tickers.size() + 1,
                        "quote", obj("INR", obj("percent_change_24h", Store.plain(m.last.subtract(m.open).multiply(BigDecimal.valueOf(100)).divide(m.open, 2, RoundingMode.HALF_UP)),
                                "market_cap", Store.plain(m.last.multiply(m.volume))))));
            return obj("status", 200, "data", baskets(), "apiResponse", WalletServer.GSON.toJson(obj("data", tickers)));
        });
        s.on("POST", "api/crypto-baskets/basket-performance", false, r -> {
            Map<String, Object> perf = new LinkedHashMap<>();
            for (String c : new String[]{"BTC", "ETH", "USDT", "XRP"}) perf.put(c, st.snapshot(st.market(c, "INR")).get("price_change_percent_24h"));
            return obj("status", 200, "data", perf);
        });
        s.on("POST", "api/crypto-baskets/place_order", true, r -> {
            BigDecimal total = r.amount("amount", "investment_amount", "total", "total_amount");
            Object coinsSpec = r.body.containsKey("orders") ? r.body.get("orders") : r.body.get("coins"); // CryptoBasketCoinsSplit sends "orders"
            List<String[]> split = new ArrayList<>();
            if (coinsSpec instanceof List<?> l)
                for (Object o : l) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    split.add(new String[]{String.valueOf(m.get("coin")), String.valueOf(m.containsKey("percentage") ? m.get("percentage") : m.get("weight"))});
                }
            if (split.isEmpty()) split = List.of(new String[]{"BTC", "50"}, new String[]{"ETH", "50"});
            synchronized (st) {
                st.debit(r.user, "INR", total, "amount");
                for (String[] c : split) {
                    BigDecimal part = total.multiply(new BigDecimal(c[1])).divide(HUNDRED, 2, RoundingMode.DOWN);
                    BigDecimal rate = instantPrice(st, c[0], "INR", true);
                    BigDecimal vol = part.divide(rate, 8, RoundingMode.DOWN);
                    st.credit(r.user, c[0], vol);
                    st.record(r.user, "BUY", c[0].toUpperCase(), vol, "INR", part, rate, BigDecimal.ZERO, 1, "Crypto basket");
                }
            }
            return msg("Basket order placed");
        });

        // Coin conversion: sells from_coin and buys to_coin at the current prices after an OTP;
        // the older screens go through a vendor path (changelly / coinswitch) with an action.
        WalletServer.Handler convert = r -> {
            String action = r.s("action", r.s("path", ""));
            if (action.contains("coins") || action.equals("status") || r.body.isEmpty() && r.query.isEmpty())
                return obj("status", 200, "deposit", List.of(Store.COINS).subList(1, Store.COINS.length), // crypto only: COINS[0] is INR
                        "withdraw", List.of(Store.COINS).subList(1, Store.COINS.length));
            if (action.contains("min") || action.contains("pairs-details")) // the pair's minimum: no amount is sent
                return obj("status", 200, "min_amount", "0.0001", "limitMinDepositCoin", "0.0001");
            String from = r.s("from_coin", r.s("coin", "BTC")).toUpperCase(), to = r.s("to_coin", r.s("dest_coin", "ETH")).toUpperCase();
            BigDecimal vol = r.amount("amount", "volume", "from_amount");
            BigDecimal value = vol.multiply(instantPrice(st, from, "INR", false));
            BigDecimal got = value.subtract(fees(value)[0]).divide(instantPrice(st, to, "INR", true), 8, RoundingMode.DOWN);
            if (action.contains("estimate") || action.contains("exchange-amount") || action.contains("offer"))
                return obj("status", 200, "estimate", Store.plain(got), "result", Store.plain(got), "est_amount", Store.plain(got), "destinationCoinAmount", Store.plain(got),
                        "min_amount", "0.0001", "limitMinDepositCoin", "0.0001", "message", "You get about " + Store.plain(got) + " " + to);
            if (r.user.balance(from).compareTo(vol) < 0) throw new Fail(422, "Insufficient " + from + " balance", "amount");
            Object g = gate(s, r);
            if (g instanceof Map<?, ?> ask) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) ask;
                m.put("estimate", Store.plain(got));
                return m;
            }
            synchronized (st) {
                st.debit(r.user, from, vol, "amount");
                st.credit(r.user, to, got);
            }
            st.record(r.user, "SELL", from, vol, "INR", value, null, BigDecimal.ZERO, 1, "Converted to " + to);
            st.record(r.user, "BUY", to, got, "INR", value, null, fees(value)[0], 1, "Converted from " + from);
            return obj("status", 200, "message", "Converted " + Store.plain(vol) + " " + from + " to " + Store.plain(got) + " " + to);
        };
        s.on("POST", "api/trading/altcoin-converter/{path}", true, convert);
        s.on("GET", "api/trading/altcoin-converter/{path}", true, convert);
        s.on("POST", "api/trading/altcoin-converter/{vendor}/{action}", true, convert);
        s.on("GET", "api/trading/altcoin-converter/{vendor}/{action}", true, convert);

        // Older screens: the same things under their older paths and shapes
        s.on("GET", "api/coins", false, coins);
        s.on("GET", "api/prices/{country}", false, r -> pricesOf(st));
        s.on("GET", "api/wallet", true, r -> {
            List<Object> w = new ArrayList<>();
            for (String c : Store.COINS) {
                Map<String, Object> one = wallet(st, r.user, c);
                one.put("network_fee", Store.plain(Store.NETWORK_FEE.get(c)));
                one.put("min_withdraw_limit", "0.0001");
                w.add(one);
            }
            return obj("wallets", w, "USD_INR", Store.plain(st.market("USDT", "INR").last), "trading_user_msg", "");
        });
        s.on("GET", "api/wallet/shop-enabled", true, r -> obj("status", 200, "message", "enabled", "shop_enabled", 1));
        WalletServer.Handler pendingDeposit = r -> {
            BigDecimal amount = r.amount("amount", "deposit_amount");
            String channel = r.s("channel_name", r.s("channel", "BANK"));
            Map<String, Object> t = st.record(r.user, "DEPOSIT", "INR", amount, "INR", amount, null, BigDecimal.ZERO, 0, channel);
            t.put("channel", channel);
            // a bank transfer waits for its reference number (UTR), listed by ReferenceListActivity
            if (channel.matches("(?i)bank_deposit|IMPS/UPI"))
                r.user.list("references").add(0, obj("id", t.get("id"), "coin", "INR", "amount", Store.plain(amount), "type", 0, "created_at", t.get("created_at"), "references", new ArrayList<>()));
            Map<String, Object> reply = obj("status", 200, "message", "Deposit request recorded", "order_id", t.get("id"), "orderId", String.valueOf(t.get("id")), "amount", Store.plain(amount),
                    "url", WalletServer.baseUrl() + "pay/" + t.get("id"), "redirect_url", WalletServer.baseUrl() + "pay/" + t.get("id"), "data", obj("orderId", String.valueOf(t.get("id")),
                    // the UPI app link the payer's phone opens (UPIFiatDepositPS, slug PS_UPI)
                    "intentUrl", "upi://pay?pa=norvotor@upi&pn=Norvotor&am=" + Store.plain(amount) + "&tr=" + t.get("id") + "&cu=INR"),
                    // the wallet gateway's form fields (MobikwikFiatDeposit.startVerification, slug MW)
                    "orderid", String.valueOf(t.get("id")), "email", r.user.email == null ? "" : r.user.email, "cell", r.user.mobile, "mid", "NORVOTOR", "merchantname", "Norvotor",
                    "redirecturl", WalletServer.baseUrl() + "pay/" + t.get("id"), "checksum", Integer.toHexString((t.get("id") + "|" + Store.plain(amount)).hashCode()));
            // the card and net-banking gateway's form fields (the other slugs)
            reply.putAll(obj("merchantIdentifier", "NORVOTOR", "returnUrl", WalletServer.baseUrl() + "pay/" + t.get("id"), "showMobile", 1, "buyerEmail", reply.get("email"),
                    "buyerFirstName", r.user.name == null ? "" : r.user.name, "buyerPhoneNumber", r.user.mobile, "txnType", "1", "zpPayOption", "1", "mode", "0", "currency", "INR",
                    "purpose", "1", "txnDate", Store.now().substring(0, 10)));
            return reply;
        };
        s.on("POST", "api/fiat-deposit", true, pendingDeposit);
        s.on("POST", "api/fiat-deposit/safex", true, pendingDeposit);
        s.on("POST", "api/fiat-deposit/mobikwik-pg", true, pendingDeposit);
        s.on("GET", "api/orders/get-sbp-investment/{coin}", true, r -> sbpInvestment(r.user, r.coin()));
    }

    /** The networks a coin moves on (BTC also on Lightning, slug LNW), as the deposit and withdraw screens read them. */
    static List<Object> networks(String c) {
        List<Object> l = new ArrayList<>(List.of(obj("name", c, "label", c, "value", c, "slug", c, "network_type", c, "confirmations", "3",
                "minimum_withdraw", "0.0001", "network_fee", Store.plain(Store.NETWORK_FEE.get(c)))));
        if (c.equals("BTC")) l.add(obj("name", "LIGHTNING", "label", "Lightning", "value", "LIGHTNING", "slug", "LNW", "network_type", "LIGHTNING", "confirmations", "0",
                "minimum_withdraw", "0.00001", "network_fee", "0.00001"));
        return l;
    }

    static Map<String, Object> pricesOf(Store st) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String c : new String[]{"BTC", "ETH", "USDT", "XRP"}) {
            Store.Market k = st.market(c, "INR");
            m.put(c, obj("buying_price", Store.plain(instantPrice(st, c, "INR", true)), "selling_price", Store.plain(instantPrice(st, c, "INR", false)),
                    "buying_price_fee", Store.plain(Store.FEE), "selling_price_fee", Store.plain(Store.FEE), "buying_price_tax", Store.plain(Store.GST),
                    "selling_price_tax", Store.plain(Store.GST), "average_price", Store.plain(k.last), "change", st.snapshot(k).get("price_change_percent_24h")));
        }
        return m;
    }

    /** Credits a pending deposit once. */
    static synchronized void confirm(Store st, Store.User u, Map<String, Object> t) {
        if (!"0".equals(t.get("status"))) return;
        st.credit(u, (String) t.get("coin"), new BigDecimal((String) t.get("volume")));
        t.put("status", "1");
        t.put("status_text", "Completed");
    }

    /** Marks a pending deposit failed: it is never credited. */
    static synchronized void fail(Map<String, Object> t) {
        if (!"0".equals(t.get("status"))) return;
        t.put("status", "2");
        t.put("status_text", "Cancelled");
    }

    /** Confirms every pending deposit of a user (what a payment gateway's callback would do). */
    public static void confirmDeposits(int userId) {
        Store st = WalletServer.store();
        Store.User u = st.users.get(userId);
        for (Map<String, Object> t : u.list("transactions")) if ("DEPOSIT".equals(t.get("order_type"))) confirm(st, u, t);
    }

    /** What a user's recurring buys of a coin have cost and bought so far. */
    static Map<String, Object> sbpInvestment(Store.User u, String coin) {
        BigDecimal vol = BigDecimal.ZERO, amt = BigDecimal.ZERO;
        for (Map<String, Object> t : u.list("transactions"))
            if ("Recurring buy".equals(t.get("note")) && coin.equals(t.get("coin"))) {
                vol = vol.add(new BigDecimal((String) t.get("volume")));
                amt = amt.add(new BigDecimal((String) t.get("amount")));
            }
        return obj("sbp_crypto", Store.plain(vol), "sbp_fiat", Store.plain(amt));
    }

    /** Runs one instalment of a recurring buy plan. */
    static void runSbp(Store st, Store.User u, Map<String, Object> plan) {
        try {
            BigDecimal amount = new BigDecimal((String) plan.get("amount"));
            String coin = (String) plan.get("coin");
            BigDecimal rate = instantPrice(st, coin, "INR", true);
            BigDecimal vol = amount.divide(rate, 8, RoundingMode.DOWN);
            synchronized (st) {
                st.debit(u, "INR", amount, "amount");
                st.credit(u, coin, vol);
            }
            st.record(u, "BUY", coin, vol, "INR", amount, rate, BigDecimal.ZERO, 1, "Recurring buy");
            plan.put("total_btc", new BigDecimal(String.valueOf(plan.get("total_btc"))).add(vol));
        } catch (Fail f) {
            plan.put("last_error", f.getMessage());
        }
    }

    private static Store.User owner(Store st, String addressOrMobile) {
        for (Store.User u : st.users.values()) if (u.addresses.containsValue(addressOrMobile) || addressOrMobile.equals(u.mobile)) return u;
        return null;
    }

    private static List<Object> baskets() {
        return List.of(obj("id", 1, "name", "Blue chips", "descriptions", "BTC and ETH", "status", 1, "min_investment", "100",
                        "crypto_basket_coin", List.of(obj("id", 1, "crypto_basket_id", 1, "coin", "BTC", "percentage", "50"), obj("id", 2, "crypto_basket_id", 1, "coin", "ETH", "percentage", "50"))),
                obj("id", 2, "name", "Payments", "descriptions", "USDT and XRP", "status", 1, "min_investment", "100",
                        "crypto_basket_coin", List.of(obj("id", 3, "crypto_basket_id", 2, "coin", "USDT", "percentage", "50"), obj("id", 4, "crypto_basket_id", 2, "coin", "XRP", "percentage", "50"))));
    }

    /**
     * The user's recorded transactions between two dates (yyyy-MM-dd, inclusive) as CSV bytes: of one status when given
     * ("0" pending, "1" completed, "2" cancelled), and only the trades (buys and sells) unless all are asked for.
     */
    private static byte[] csv(Store.User u, String from, String to, String status, boolean all) {
        StringBuilder sb = new StringBuilder("id,date,type,coin,volume,payment_coin,amount,price,fee,status\n");
        for (Map<String, Object> t : u.list("transactions")) {
            String date = ((String) t.get("created_at")).substring(0, 10);
            if (from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0) continue;
            if (status != null && !status.equals(String.valueOf(t.get("status"))) || !all && !List.of("BUY", "SELL").contains(t.get("order_type"))) continue;
            sb.append(t.get("id")).append(',').append(t.get("created_at")).append(',').append(t.get("order_type")).append(',').append(t.get("coin")).append(',')
                    .append(t.get("volume")).append(',').append(t.get("payment_coin")).append(',').append(t.get("amount")).append(',').append(t.get("price")).append(',')
                    .append(t.get("fee")).append(',').append(t.get("status_text")).append('\n');
        }
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The TDS recorded on the user's completed sales between two dates (yyyy-MM-dd, inclusive), as CSV bytes. */
    private static byte[] tds(Store.User u, String from, String to) {
        StringBuilder sb = new StringBuilder("id,date,coin,volume,amount,tds\n");
        for (Map<String, Object> t : u.list("transactions")) {
            String date = ((String) t.get("created_at")).substring(0, 10);
            if (!"SELL".equals(t.get("order_type")) || !"1".equals(t.get("status")) || from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0) continue;
            sb.append(t.get("id")).append(',').append(t.get("created_at")).append(',').append(t.get("coin")).append(',').append(t.get("volume")).append(',')
                    .append(t.get("amount")).append(',').append(t.getOrDefault("tds", "0")).append('\n');
        }
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The Indian financial year, April to March, of a date: "2025-2026" for 2025-04-01 to 2026-03-31. */
    private static String financialYear(String date) {
        int year = Integer.parseInt(date.substring(0, 4)) - (date.substring(5, 7).compareTo("04") < 0 ? 1 : 0);
        return year + "-" + (year + 1);
    }
}
