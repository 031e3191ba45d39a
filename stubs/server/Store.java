package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one in-memory store of the stand-in for the app's REST server (see WalletServer): users and
 * their sessions, balances, records, OTPs, market prices and the exchange order book.
 */
public final class Store {

    public static final String[] COINS = {"INR", "BTC", "ETH", "USDT", "XRP"};
    /** Market name -> price, moved by tick(). */
    public final Map<String, Market> markets = new LinkedHashMap<>();
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** Pending OTP per "purpose:key"; issued by issueOtp, used once by checkOtp. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> orders = new ArrayList<>();
    public final List<Map<String, Object>> trades = new ArrayList<>();
    /** Crash events the app's crash reporter posted (the collector). */
    public final List<Map<String, Object>> crashEvents = new ArrayList<>();
    public final AtomicInteger ids = new AtomicInteger(1000);
    public volatile String lastOtp;
    /** Called with (channel, json) when a price or trade changes; the price socket listens. */
    public volatile java.util.function.BiConsumer<String, Object> publisher = (c, o) -> { };
    final SecureRandom random = new SecureRandom();

    /** Buy / sell fee in percent of the value, GST in percent of the fee, as the fee endpoints give. */
    public static final BigDecimal FEE = new BigDecimal("0.5"), GST = new BigDecimal("18");
    /** Network fee of a crypto withdrawal, per coin. */
    public static final Map<String, BigDecimal> NETWORK_FEE = Map.of("BTC", new BigDecimal("0.0005"),
            "ETH", new BigDecimal("0.005"), "USDT", new BigDecimal("1"), "XRP", new BigDecimal("0.25"), "INR", new BigDecimal("10"));

    public static final class Market {
        public final String coin, base;
        public BigDecimal last, open, high, low, volume = BigDecimal.ZERO;

        Market(String coin, String base, String price) {
            this.coin = coin;
            this.base = base;
            last = open = high = low = new BigDecimal(price);
        }

        public String name() {
            return coin + "_" + base;
        }
    }

    public static final class User {
        public int id;
        public String mobile, country = "IN", email, name, password, referralCode, gaSecret, pendingGaSecret;
        public boolean gaEnabled;
        public int level = 1, verificationStatus = 21;
        public final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
        public final Map<String, BigDecimal> locked = new ConcurrentHashMap<>();
        public final Map<String, String> addresses = new ConcurrentHashMap<>();
        /** Profile values set through the API (nominee, gstin, tds, notification settings, answers ...). */
        public final Map<String, Object> profile = new ConcurrentHashMap<>();
        /** Named lists of records: transactions, logins, alerts, addressbook, notifications ... */
        public final Map<String, List<Map<String, Object>>> lists = new ConcurrentHashMap<>();

        public List<Map<String, Object>> list(String name) {
            return lists.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
        }

        public BigDecimal balance(String coin) {
            return balances.getOrDefault(coin.toUpperCase(), BigDecimal.ZERO);
        }
    }

    public Store() {
        market("BTC", "INR", "5000000");
        market("ETH", "INR", "250000");
        market("USDT", "INR", "90");
        market("XRP", "INR", "50");
        market("BTC", "USDT", "55000");
        market("ETH", "USDT", "2800");
        market("ETH", "BTC", "0.05");
    }

    private void market(String coin, String base, String price) {
        Market m = new Market(coin, base, price);
        markets.put(m.name(), m);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    // ---- accounts ----

    public synchronized User createUser(String mobile, String password, String country) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.password = password;
        if (country != null) u.country = country;
        u.referralCode = "REF" + u.id;
        for (String c : COINS) u.balances.put(c, BigDecimal.ZERO);
        users.put(u.id, u);
        return u;
    }

    /** Finds a user by user name (name or id), e-mail or mobile number, with or without the dial code. */
    public User findUser(String login) {
        if (login == null) return null;
        String l = login.trim();
        for (User u : users.values()) {
            if (l.equalsIgnoreCase(u.email) || l.equalsIgnoreCase(u.name) || l.equals(u.mobile) || l.equals(String.valueOf(u.id))
                    || (u.mobile != null && l.length() >= 6 && u.mobile.endsWith(l))) return u;
        }
        return null;
    }

    public String newToken(User u) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()) + u.id;
        tokens.put(t, u.id);
        return t;
    }

    /** The app stores its token AES-encrypted (key: SHA-256 of a passphrase, zero IV) and sends it so. */
    static final String[] TOKEN_PASSPHRASES = {"YOUR_AES_KEY_PASSPHRASE", "ENCRYPTION_KEY_PLACEHOLDER"};

    public User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        for (int i = 0; id == null && token != null && i < TOKEN_PASSPHRASES.length; i++) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                        .digest(TOKEN_PASSPHRASES[i].getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(new byte[16]));
                id = tokens.get(new String(c.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8));
            } catch (Exception notEncrypted) {
                // a plain or unknown token
            }
        }
        return id == null ? null : users.get(id);
    }

    /** The token as issued: the one sent, or its decryption when the app sent it encrypted. */
    public String plainToken(String token) {
        for (int i = 0; token != null && !tokens.containsKey(token) && i < TOKEN_PASSPHRASES.length; i++) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                        .digest(TOKEN_PASSPHRASES[i].getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(new byte[16]));
                String plain = new String(c.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8);
                if (tokens.containsKey(plain)) return plain;
            } catch (Exception notEncrypted) {
                // a plain or unknown token
            }
        }
        return token;
    }

    /** Issues a fresh 6-digit OTP for purpose:key, prints it as the SMS gateway would. */
    public String issueOtp(String purpose, String key) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(purpose + ":" + key, otp);
        lastOtp = otp;
        System.out.println("[wallet-server] OTP for " + key + " (" + purpose + "): " + otp);
        return otp;
    }

    /** True when otp is the one issued for purpose:key (then it is used up), or the user's 2FA code. */
    public boolean checkOtp(String purpose, String key, String otp, User u) {
        if (otp == null) return false;
        if (u != null && u.gaEnabled && totpMatches(u.gaSecret, otp)) return true;
        String want = otps.get(purpose + ":" + key);
        if (want != null && want.equals(otp.trim())) {
            otps.remove(purpose + ":" + key);
            return true;
        }
        return false;
    }

    public String newTotpSecret() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(abc.charAt(random.nextInt(32)));
        return sb.toString();
    }

    /** RFC 6238 code (HMAC-SHA1, 30 s, 6 digits) of a base32 secret for the given 30 s step. */
    public static String totp(String secret, long step) {
        try {
            String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
            java.io.ByteArrayOutputStream key = new java.io.ByteArrayOutputStream();
            int buf = 0, bits = 0;
            for (char c : secret.toUpperCase().toCharArray()) {
                buf = (buf << 5) | abc.indexOf(c);
                bits += 5;
                if (bits >= 8) {
                    key.write((buf >> (bits - 8)) & 0xff);
                    bits -= 8;
                }
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int code = ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff)) % 1_000_000;
            return String.format("%06d", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean totpMatches(String secret, String code) {
        if (secret == null || code == null) return false;
        long step = System.currentTimeMillis() / 30000;
        for (long s = step - 1; s <= step + 1; s++) if (totp(secret, s).equals(code.trim())) return true;
        return false;
    }

    // ---- money ----

    public synchronized void credit(User u, String coin, BigDecimal amount) {
        u.balances.merge(coin.toUpperCase(), amount, BigDecimal::add);
    }

    /** Takes amount from the free balance, or fails with 422 "Insufficient balance". */
    public synchronized void debit(User u, String coin, BigDecimal amount, String field) {
        if (u.balance(coin).compareTo(amount) < 0) throw new WalletServer.Fail(422, "Insufficient " + coin.toUpperCase() + " balance", field);
        u.balances.merge(coin.toUpperCase(), amount.negate(), BigDecimal::add);
    }

    /** Records a transaction as the history, invoice and tax screens read it; returns it. */
    public Map<String, Object> record(User u, String type, String coin, BigDecimal volume, String paymentCoin, BigDecimal amount,
                                      BigDecimal price, BigDecimal fee, int status, String note) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", nextId());
        t.put("order_id", t.get("id"));
        t.put("user_id", u.id);
        t.put("order_type", type);
        t.put("coin", coin);
        t.put("volume", plain(volume));
        t.put("payment_coin", paymentCoin);
        t.put("amount", plain(amount));
        t.put("price", plain(price));
        t.put("fee", plain(fee));
        t.put("status", String.valueOf(status));
        t.put("status_text", status == 1 ? "Completed" : status == 0 ? "Pending" : "Cancelled");
        t.put("sub_status", status == 1 ? 1 : 0); // the history rows' badge of a finished order: 1 completed
        t.put("note", note);
        t.put("comments", note);
        t.put("created_at", now());
        t.put("updated_at", now());
        u.list("transactions").add(0, t);
        return t;
    }

    public static String plain(BigDecimal d) {
        return d == null ? "0" : d.stripTrailingZeros().toPlainString();
    }

    public Market market(String coin, String base) {
        return markets.get(coin.toUpperCase() + "_" + base.toUpperCase());
    }

    /** Moves every price a little (at most 0.5 % up or down) and publishes PriceChange. */
    public synchronized void tick() {
        for (Market m : markets.values()) {
            double f = 1 + (random.nextDouble() - 0.5) / 100;
            m.last = m.last.multiply(BigDecimal.valueOf(f)).setScale(m.last.scale() > 2 ? 8 : 2, RoundingMode.HALF_UP);
            m.high = m.high.max(m.last);
            m.low = m.low.min(m.last);
            publisher.accept("PriceChange/" + m.coin + "-" + m.base, priceChange(m));
            for (Map<String, Object> o : new ArrayList<>(orders))
                if ("Open".equals(o.get("status_text")) && !Boolean.TRUE.equals(o.get("triggered")) && m.coin.equals(o.get("coin"))
                        && m.base.equals(o.get("base_coin")) && crossed(o, m.last)) activate(o, m);
        }
    }

    /** A PriceChange message's data as the socket's price readers take it: rate, high, low, change (24 h %), volumes. */
    public Map<String, Object> priceChange(Market m) {
        return Map.of("rate", plain(m.last), "high", plain(m.high), "low", plain(m.low), "volume", plain(m.volume), "base_coin_volume", plain(m.volume),
                "change", plain(m.last.subtract(m.open).multiply(BigDecimal.valueOf(100)).divide(m.open, 2, RoundingMode.HALF_UP)));
    }

    public Map<String, Object> snapshot(Market m) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("coin", m.coin);
        s.put("base_coin", m.base);
        s.put("last_price", plain(m.last));
        s.put("price", plain(m.last));
        s.put("highest_price_24h", plain(m.high));
        s.put("lowest_price_24h", plain(m.low));
        s.put("price_change_percent_24h", plain(m.last.subtract(m.open).multiply(BigDecimal.valueOf(100)).divide(m.open, 2, RoundingMode.HALF_UP)));
        s.put("base_coin_volume", plain(m.volume));
        s.put("base_volume", plain(m.volume));
        return s;
    }

    // ---- exchange ----

    /** Places a limit (rate given) or market order, matches it against the book and fills. */
    public synchronized Map<String, Object> placeOrder(User u, String coin, String base, String side, BigDecimal volume, BigDecimal rate) {
        return placeOrder(u, coin, base, side, volume, rate, null);
    }

    /** As above; with a trigger price it is a stop order: it stays open, out of the book, until a price reaches the trigger. */
    public synchronized Map<String, Object> placeOrder(User u, String coin, String base, String side, BigDecimal volume, BigDecimal rate, BigDecimal trigger) {
        coin = coin.toUpperCase();
        base = base.toUpperCase();
        Market m = market(coin, base);
        if (m == null) throw new WalletServer.Fail(422, "Unknown market " + coin + "/" + base, "coin");
        boolean bid = side.equalsIgnoreCase("BID") || side.equalsIgnoreCase("BUY");
        boolean marketOrder = rate == null || rate.signum() <= 0;
        // A bid locks its value plus the fee, at 5 % over the last price for a market order.
        BigDecimal lockRate = (marketOrder ? (trigger == null ? m.last : m.last.max(trigger)).multiply(new BigDecimal("1.05")) : rate).multiply(BigDecimal.ONE.add(FEE.movePointLeft(2)));
        if (bid) debit(u, base, volume.multiply(lockRate), "volume");
        else debit(u, coin, volume, "volume");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", nextId());
        o.put("user_id", u.id);
        o.put("coin", coin);
        o.put("base_coin", base);
        o.put("order_type", bid ? "BID" : "ASK");
        o.put("advance_order_type", (trigger != null ? "STOP_" : "") + (marketOrder ? "MARKET" : "LIMIT"));
        o.put("rate", plain(marketOrder ? m.last : rate));
        o.put("volume", plain(volume));
        o.put("total", plain(volume.multiply(marketOrder ? m.last : rate)));
        o.put("current_amount", plain(volume));
        if (trigger != null) o.put("trigger_price", plain(trigger));
        o.put("triggered", trigger == null);
        o.put("locked", lockRate);
        o.put("status", 0);
        o.put("status_text", "Open");
        o.put("fee", "0");
        o.put("created_at", now());
        orders.add(o);
        if (trigger == null || crossed(o, m.last)) activate(o, m);
        return o;
    }

    private static boolean crossed(Map<String, Object> o, BigDecimal price) {
        int c = price.compareTo(new BigDecimal((String) o.get("trigger_price")));
        return "BID".equals(o.get("order_type")) ? c >= 0 : c <= 0;
    }

    /** Puts an order (a stop order once triggered) into the book: matches it, a market one fills at the last price. */
    private void activate(Map<String, Object> o, Market m) {
        o.put("triggered", true);
        boolean marketOrder = String.valueOf(o.get("advance_order_type")).endsWith("MARKET");
        if (marketOrder) o.put("rate", plain(m.last));
        match(o, marketOrder);
        if (marketOrder && "Open".equals(o.get("status_text"))) fillAgainstMarket(o, m);
    }

    private void match(Map<String, Object> o, boolean marketOrder) {
        boolean bid = "BID".equals(o.get("order_type"));
        for (Iterator<Map<String, Object>> it = new ArrayList<>(orders).iterator(); it.hasNext(); ) {
            Map<String, Object> other = it.next();
            BigDecimal left = new BigDecimal((String) o.get("current_amount"));
            if (left.signum() == 0) break;
            if (other == o || !"Open".equals(other.get("status_text")) || !Boolean.TRUE.equals(other.get("triggered")) || !other.get("coin").equals(o.get("coin"))
                    || !other.get("base_coin").equals(o.get("base_coin")) || other.get("order_type").equals(o.get("order_type"))) continue;
            BigDecimal otherRate = new BigDecimal((String) other.get("rate"));
            BigDecimal myRate = new BigDecimal((String) o.get("rate"));
            if (!marketOrder && (bid ? otherRate.compareTo(myRate) > 0 : otherRate.compareTo(myRate) < 0)) continue;
            // A market bid takes no ask dearer than what it locked per unit (its value and fee).
            if (marketOrder && bid && otherRate.multiply(BigDecimal.ONE.add(FEE.movePointLeft(2))).compareTo((BigDecimal) o.get("locked")) > 0) continue;
            BigDecimal qty = left.min(new BigDecimal((String) other.get("current_amount")));
            fill(o, qty, otherRate);
            fill(other, qty, otherRate);
        }
    }

    private void fillAgainstMarket(Map<String, Object> o, Market m) {
        fill(o, new BigDecimal((String) o.get("current_amount")), m.last);
    }

    /** Fills qty of an order at rate: moves both coins of its owner, takes the fee, records a trade. */
    private void fill(Map<String, Object> o, BigDecimal qty, BigDecimal rate) {
        User u = users.get((Integer) o.get("user_id"));
        String coin = (String) o.get("coin"), base = (String) o.get("base_coin");
        BigDecimal value = qty.multiply(rate);
        BigDecimal fee = value.multiply(FEE).divide(BigDecimal.valueOf(100), 8, RoundingMode.HALF_UP);
        if ("BID".equals(o.get("order_type"))) {
            credit(u, coin, qty);
            credit(u, base, qty.multiply((BigDecimal) o.get("locked")).subtract(value).subtract(fee));
        } else credit(u, base, value.subtract(fee));
        BigDecimal left = new BigDecimal((String) o.get("current_amount")).subtract(qty);
        o.put("current_amount", plain(left));
        o.put("fee", plain(new BigDecimal((String) o.get("fee")).add(fee)));
        if (left.signum() == 0) {
            o.put("status", 1);
            o.put("status_text", "Completed");
        }
        record(u, "BID".equals(o.get("order_type")) ? "BUY" : "SELL", coin, qty, base, value, rate, fee, 1, "Exchange order " + o.get("id"));
        Market m = market(coin, base);
        m.last = rate;
        m.volume = m.volume.add(value);
        m.high = m.high.max(rate);
        m.low = m.low.min(rate);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("rate", plain(rate));
        t.put("volume", plain(qty));
        t.put("order_type", o.get("order_type"));
        t.put("trade_id", nextId());
        t.put("type", "BID".equals(o.get("order_type")) ? "BUY" : "SELL");
        t.put("price", plain(rate));
        t.put("quote_volume", plain(qty));
        t.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        t.put("created_at", now());
        t.put("market", m.name());
        trades.add(0, t);
        publisher.accept("NewTrade/" + coin + "-" + base, t);
    }

    /** Cancels an open order of u and gives back what it still locks. */
    public synchronized boolean cancel(User u, int id) {
        for (Map<String, Object> o : orders) {
            if ((Integer) o.get("id") == id && (Integer) o.get("user_id") == u.id && "Open".equals(o.get("status_text"))) {
                BigDecimal left = new BigDecimal((String) o.get("current_amount"));
                if ("BID".equals(o.get("order_type"))) credit(u, (String) o.get("base_coin"), left.multiply((BigDecimal) o.get("locked")));
                else credit(u, (String) o.get("coin"), left);
                o.put("status", 2);
                o.put("status_text", "Cancelled");
                return true;
            }
        }
        return false;
    }

    /** Order book of a market: open bids and asks grouped by rate. */
    public synchronized Map<String, Object> book(String coin, String base) {
        Map<String, BigDecimal> bids = new java.util.TreeMap<>(java.util.Comparator.comparing((String k) -> new BigDecimal(k)).reversed());
        Map<String, BigDecimal> asks = new java.util.TreeMap<>(java.util.Comparator.comparing((String k) -> new BigDecimal(k)));
        for (Map<String, Object> o : orders) {
            if (!"Open".equals(o.get("status_text")) || !Boolean.TRUE.equals(o.get("triggered")) || !coin.equalsIgnoreCase((String) o.get("coin")) || !base.equalsIgnoreCase((String) o.get("base_coin"))) continue;
            ("BID".equals(o.get("order_type")) ? bids : asks).merge((String) o.get("rate"), new BigDecimal((String) o.get("current_amount")), BigDecimal::add);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("bids", rows(bids, base.toUpperCase(), "BID"));
        r.put("asks", rows(asks, base.toUpperCase(), "ASK"));
        return r;
    }

    private static List<Map<String, Object>> rows(Map<String, BigDecimal> side, String base, String type) {
        List<Map<String, Object>> l = new ArrayList<>();
        side.forEach((rate, vol) -> {
            Map<String, Object> row = new HashMap<>();
            row.put("base_coin", base);
            row.put("order_type", type);
            row.put("rate", rate);
            row.put("price", rate);
            row.put("volume", plain(vol));
            row.put("quantity", plain(vol));
            l.add(row);
        });
        return l;
    }
}
