/*
 * Registers in-memory handlers on the WalletServer for interest deposits, yield accounts,
 * coin-backed loans, vouchers and gift cards, recharges and bill payments, coupons, scratch cards
 * and rewards, sub-broker links, address-based payments between users, wallet names,
 * notifications, e-sign declarations and payment-gateway outcomes. All of these read and write the
 * shared Store, not any outside provider. Balances move through Store.debit and Store.credit.
 * toPot parks coins under per-user keys of the form coin.pot, so locked funds such as interest
 * deposits, collateral, lending and yield leave the spendable balance and return when released.
 * Multi-step balance changes run inside synchronized (st), so code that locks the same store sees
 * them as one step. Several routes that move money first call AccountRoutes.gate and return its
 * reply whenever it gives one, moving funds only when it returns null.
 */
package server;

import static server.AccountRoutes.gate;
import static server.WalletServer.msg;
import static server.WalletServer.obj;
import static server.WalletServer.page;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.WalletServer.Fail;
import server.WalletServer.Req;

/**
 * The rest of the stand-in server (WalletServer): earn interest, coin change, loans, vouchers,
 * gift cards, recharges and bills, coupons, scratch cards, rewards, referrals, sub-brokers, UMA
 * payments, wallet names (Netki), messages, announcements, services and e-sign declarations.
 */
final class MoreRoutes {

    private MoreRoutes() {
    }

    /** Moves amount of coin from the wallet into a named pot of the user (or back when negative). */
    static void toPot(Store st, Store.User u, String coin, String pot, BigDecimal amount, String field) {
        synchronized (st) {
            String key = coin + "." + pot;
            if (amount.signum() > 0) st.debit(u, coin, amount, field);
            else if (u.balances.getOrDefault(key, BigDecimal.ZERO).compareTo(amount.negate()) < 0) throw new Fail(422, "Insufficient " + pot + " balance", field);
            else st.credit(u, coin, amount.negate());
            u.balances.merge(key, amount, BigDecimal::add);
        }
    }

    /** Pays a purchase from a balance, records it and returns the code it issues. */
    static Map<String, Object> buy(Store st, Req r, String kind, BigDecimal amount, String coin) {
        st.debit(r.user, coin, amount, "amount");
        String code = kind.substring(0, 2).toUpperCase() + Long.toHexString(st.random.nextLong()).substring(0, 10).toUpperCase();
        Map<String, Object> t = st.record(r.user, kind.toUpperCase(), coin, amount, coin, amount, null, BigDecimal.ZERO, 1, kind + " " + code);
        t.put("code", code);
        Map<String, Object> item = obj("id", t.get("id"), "order_id", t.get("id"), "code", code, "pin", String.format("%06d", st.random.nextInt(1_000_000)),
                "amount", Store.plain(amount), "balance", Store.plain(amount), "coin", coin, "kind", kind, "brand", r.s("brand_code", r.s("operator", "")), "number", r.s("number", ""), "redeemed", false,
                "created_at", Store.now());
        item.put("card_id", code);
        item.put("card_pin", item.get("pin"));
        item.put("status", 1);
        item.put("is_internal_card", 1);
        item.put("expired_date", java.time.LocalDate.now().plusYears(1).toString());
        r.user.list(kind).add(0, item);
        return item;
    }

    static void register(WalletServer s) {
        s.on("POST", "crash-events", false, r -> {
            synchronized (s.store) {
                s.store.crashEvents.add(r.body);
            }
            return msg("stored");
        });
        Store st = s.store;

        // Earn interest: a deposit order locks coins in the "interest" pot; pre-closing returns them
        s.on("POST", "api/earnInterest/interestDetails", true, r -> obj("coin", r.coin(), "min_deposit_usdt_amount", "10", "max_deposit_usdt_amount", "100000",
                "interest_details", List.of(obj("id", 1, "coin", r.coin(), "interest_rate", "6", "min_tenure", 30, "max_tenure", 30, "status", 1),
                        obj("id", 2, "coin", r.coin(), "interest_rate", "8", "min_tenure", 90, "max_tenure", 90, "status", 1))));
        s.on("POST", "api/earnInterest/create", true, r -> {
            BigDecimal amount = r.amount("amount", "volume", "deposit_amount");
            toPot(st, r.user, r.coin(), "interest", amount, "amount");
            String rate = r.s("interest_rate", "2".equals(r.s("interest_rate_id")) ? "8" : "6");
            int days = Integer.parseInt(r.s("tenure", r.s("number_of_days", "30")));
            BigDecimal interest = amount.multiply(new BigDecimal(rate)).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 8, RoundingMode.DOWN);
            Map<String, Object> o = obj("id", st.nextId(), "coin", r.coin(), "amount", Store.plain(amount), "interest_rate", rate, "tenure", days, "status", "Active",
                    "date", Store.now(), "maturity_amount", Store.plain(amount.add(interest)), "maturity_date", java.time.LocalDate.now().plusDays(days).toString(),
                    "auto_renewal", Integer.parseInt(r.s("auto_renewal", "0")));
            r.user.list("earn").add(0, o);
            st.record(r.user, "EARN_INTEREST", r.coin(), amount, r.coin(), amount, null, BigDecimal.ZERO, 1, "Interest deposit");
            return obj("status", 200, "message", "Deposit placed", "data", o);
        });
        s.on("GET", "api/get-transaction-history/EARN_INTEREST/{coin}", true, r -> r.user.list("earn").stream().filter(o -> r.coin().equals("ALL") || r.coin().equals(o.get("coin"))).toList());
        WalletServer.Handler preClose = r -> {
            String id = r.need("id");
            for (Map<String, Object> o : r.user.list("earn"))
                if (String.valueOf(o.get("id")).equals(id) && "Active".equals(o.get("status"))) {
                    toPot(st, r.user, (String) o.get("coin"), "interest", new BigDecimal((String) o.get("amount")).negate(), "id");
                    o.put("status", "Pre-closed");
                    return msg("Deposit pre-closed");
                }
            throw new Fail(422, "No active deposit with this id", "id");
        };
        s.on("POST", "api/earnInterest/preClose", true, preClose);
        s.on("POST", "api/earnInterest/delete", true, preClose);

        // Coin change (earn-yield account): deposit and withdraw after an OTP
        s.on("GET", "api/earnyield/services", true, r -> List.of(obj("service_id", 1, "earn_yield_vendor_id", 1, "service", "highyield", "service_name", "High-yield account",
                "vendor_name", "Coin Change", "logo", "")));
        s.on("POST", "api/earnyield/service-info", true, r -> obj("terms_conditions", "Funds earn daily interest and can be withdrawn any time.",
                "accept_terms", r.user.profile.containsKey("coin_change") ? "1" : "0", "services", List.of(obj("coin", "BTC", "coin_name", "Bitcoin", "precision", 8,
                "service_info", obj("apy", "5", "apy_hint", "Interest is paid daily")))));
        s.on("POST", "api/earnyield/coinchange/create-user", true, r -> {
            r.user.profile.put("coin_change", 1);
            return msg("Account created");
        });
        s.on("GET", "api/earnyield/coinchange/balance", true, r -> {
            List<Object> l = new ArrayList<>();
            for (String c : Store.COINS) {
                BigDecimal b = r.user.balances.getOrDefault(c + ".coinchange", BigDecimal.ZERO);
                if (b.signum() > 0) l.add(obj("asset_id", c, "total", Store.plain(b), "available_for_withdrawal", Store.plain(b), "earn_total", "0", "earn_1d", "0", "earn_7d", "0", "earn_30d", "0", "earn_90d", "0"));
            }
            return l;
        });
        for (String dir : new String[]{"deposit", "withdraw"}) {
            s.on("POST", "api/earnyield/coinchange/" + dir, true, r -> {
                BigDecimal amount = r.amount("volume", "amount");
                String coin = r.coin();
                BigDecimal have = dir.equals("deposit") ? r.user.balance(coin) : r.user.balances.getOrDefault(coin + ".coinchange", BigDecimal.ZERO);
                if (have.compareTo(amount) < 0) throw new Fail(422, "Insufficient " + coin + " balance", "volume");
                Object g = gate(s, r);
                if (g != null) return g;
                toPot(st, r.user, coin, "coinchange", dir.equals("deposit") ? amount : amount.negate(), "volume");
                r.user.list("coinchange").add(0, obj("id", String.valueOf(st.nextId()), "asset_id", coin, "transaction_type", dir.toUpperCase(), "gross_amount", amount.doubleValue(),
                        "net_amount", amount.doubleValue(), "fee_amount", 0.0, "status", "COMPLETED", "created_at", Store.now()));
                return obj("status", 200, "message", "Your " + dir + " of " + Store.plain(amount) + " " + coin + " is done");
            });
        }
        s.on("POST", "api/earnyield/coinchange/transaction-history", true, r -> obj("data", r.user.list("coinchange")));

        // Loans: collateral locked in the "collateral" pot, the loan paid into its loan account (loan_account_balance), withdrawn from there to the wallet
        s.on("GET", "api/lending-market", false, r -> List.of(obj("id", 1, "coin", "INR", "base_coin", "BTC", "min_loan", "1000", "max_loan", "1000000", "min_emis", 1, "max_emis", 12,
                "rate", "12", "status", 1, "lending_balance", "0", "lending_balance_equi", "0",
                "loan_details", List.of(obj("loan_id", 1, "loan_type", "EMI", "interest_rate", "12", "processing_fee", "1", "late_fee_rate", "2", "interest_model", "flat")))));
        s.on("POST", "api/lending/calculate-collateral", true, r -> {
            BigDecimal loan = r.amount("amount", "loan_amount");
            String coin = r.s("collateral_coin", "BTC").toUpperCase();
            BigDecimal collateral = loan.multiply(new BigDecimal("2")).divide(MoneyRoutes.instantPrice(st, coin, "INR", false), 8, RoundingMode.UP);
            return obj("collateral_amount", Store.plain(collateral), "collateral_rate", Store.plain(st.market(coin, "INR").last), "ltv_ratio", "50", "liquidation_percentage", "80");
        });
        s.on("POST", "api/lending/placeorder", true, r -> {
            BigDecimal loan = r.amount("amount", "loan_amount");
            String coin = r.s("collateral_coin", r.s("base_coin", "BTC")).toUpperCase(), loanCoin = r.s("coin", "INR").toUpperCase();
            BigDecimal rate = MoneyRoutes.instantPrice(st, coin, loanCoin, false), collateral = loan.multiply(new BigDecimal("2")).divide(rate, 8, RoundingMode.UP);
            String type = r.s("loan_type", "EMI").toUpperCase();
            Integer emis = type.equals("FLEXI") ? null : Integer.valueOf(r.s("number_of_emi", r.s("emis", "1")).trim());
            toPot(st, r.user, coin, "collateral", collateral, "amount");
            // Field names as the app's LoanData / Datum read them; status 0 active, 1 completed, 2 cancelled
            Map<String, Object> l = obj("id", st.nextId(), "coin", loanCoin, "base_coin", coin, "amount", Store.plain(loan), "current_dues", Store.plain(loan),
                    "lending_type", type, "no_of_emi", emis, "emi_amount", Store.plain(emis == null ? BigDecimal.ZERO : loan.divide(BigDecimal.valueOf(emis), 2, RoundingMode.UP)),
                    "interest_rate", "12", "collateral_amount", Store.plain(collateral), "collateral_rate", Store.plain(rate),
                    "liquidation_rate", Store.plain(loan.divide(collateral.multiply(new BigDecimal("0.8")), 2, RoundingMode.HALF_UP)), "loan_account_balance", Store.plain(loan),
                    "status", 0, "status_text", "Active", "date", Store.now());
            r.user.list("loans").add(0, l);
            st.record(r.user, "LOAN", loanCoin, loan, loanCoin, loan, null, BigDecimal.ZERO, 1, "Loan " + l.get("id"));
            return msg("Loan granted");
        });
        s.on("GET", "api/lending/orders/all/{base_coin}/{coin}", true, r -> page(loans(r), r.s("page")));
        s.on("GET", "api/get-transaction-history/LENDING/{base_coin}/{coin}", true, r -> loans(r));
        // rows as LoanDetailActivity reads them: CR/DR, the type, the date paid; those of the loan "id" (their note names it)
        s.on("POST", "api/lending/transactions", true, r -> page(r.user.list("transactions").stream().filter(t -> ("LOAN".equals(t.get("order_type")) || "LOAN_REPAY".equals(t.get("order_type")))
                        && String.valueOf(t.get("note")).matches("Loan " + java.util.regex.Pattern.quote(r.need("id")) + "( .*)?"))
                .map(t -> { Map<String, Object> m = new java.util.LinkedHashMap<>(t); m.put("transfer_type", "LOAN".equals(t.get("order_type")) ? "CR" : "DR"); m.put("transaction_type", t.get("order_type")); m.put("paid_date", t.get("created_at")); return m; }).toList(), r.s("page")));
        WalletServer.Handler loanDetails = r -> {
            Map<String, Object> l = loan(r);
            String coin = (String) l.get("coin"), base = (String) l.get("base_coin");
            BigDecimal due = new BigDecimal((String) l.get("current_dues")), emi = new BigDecimal((String) l.get("emi_amount"));
            Store.Market m = st.market(base, coin);
            return obj("status", 200, "data", l, "PreclosureDueDetails", obj("due_amount_in_" + coin, Store.plain(due),
                    "due_amount_in_" + base, Store.plain(m == null ? due : due.divide(m.last, 8, RoundingMode.UP))), "loan_details", obj("id", l.get("id"), "paying_coin", l.get("coin"), "total_to_pay", l.get("current_dues"),
                    "minimum_amount", Store.plain(emi.signum() == 0 ? due : emi.min(due)), "no_of_due_emi", emi.signum() == 0 ? 0 : due.divide(emi, 0, RoundingMode.UP).intValue(), "amount_in_loan_account", l.get("loan_account_balance"),
                    "action_for_amount", List.of("full")));
        };
        s.on("POST", "api/lending/loan-payment-details", true, loanDetails);
        s.on("POST", "api/lending/preclosure-dues", true, loanDetails);
        s.on("GET", "api/lending/preclose-options/{base_coin}/{coin}", true, r -> List.of(r.s("base_coin").toUpperCase(), r.s("coin").toUpperCase()));
        s.on("POST", "api/lending/preclosure", true, r -> {
            Map<String, Object> l = loan(r);
            BigDecimal due = new BigDecimal((String) l.get("current_dues"));
            // paid in the coin the user chose: the loan coin, or the collateral coin at the rate preclosure-dues quotes
            String payCoin = r.s("close_result_amount_coin", (String) l.get("coin")).toUpperCase();
            Store.Market m = st.market(payCoin, (String) l.get("coin"));
            BigDecimal paid = payCoin.equals(l.get("coin")) || m == null ? due : due.divide(m.last, 8, RoundingMode.UP);
            synchronized (st) {
                st.debit(r.user, payCoin, paid, "amount");
                toPot(st, r.user, (String) l.get("base_coin"), "collateral", new BigDecimal((String) l.get("collateral_amount")).negate(), "amount");
            }
            l.put("current_dues", "0");
            l.put("status", 1);
            l.put("status_text", "Completed");
            st.record(r.user, "LOAN_REPAY", (String) l.get("coin"), due, payCoin, paid, null, BigDecimal.ZERO, 1, "Loan " + l.get("id") + " closed");
            return msg("Loan closed");
        });
        for (String[] d : new String[][]{{"wallet-to-lending", "1"}, {"lending-to-wallet", "-1"}, {"deposit", "1"}, {"withdraw", "-1"}, {"fillOrder", "1"}, {"unfillOrder", "-1"}}) {
            s.on("POST", "api/lending/" + d[0], true, r -> {
                BigDecimal amount = r.amount("volume", "amount");
                if (!d[0].contains("fill")) {
                    BigDecimal have = d[1].equals("1") ? r.user.balance(r.coin()) : r.user.balances.getOrDefault(r.coin() + ".lending", BigDecimal.ZERO);
                    if (have.compareTo(amount) < 0) throw new Fail(422, "Insufficient " + r.coin() + " balance", "volume");
                    Object g = gate(s, r);
                    if (g != null) return g;
                }
                toPot(st, r.user, r.coin(), "lending", d[1].equals("1") ? amount : amount.negate(), "volume");
                return obj("status", 200, "message", "Moved " + Store.plain(amount) + " " + r.coin());
            });
        }

        // Vouchers, gift cards, recharges and bills, paid from a balance, with issued codes
        // Platform vouchers hold an INR balance (card_id + card_pin): bought or reloaded with a coin,
        // redeemed into a coin, each at the coin's price
        s.on("POST", "api/norvotor-vouchers/get-estimate", true, r -> {
            BigDecimal amount = r.amount("requested_amount", "amount"), rate = voucherRate(st, r.s("coin", "INR").toUpperCase());
            String coin = r.s("coin", "INR").toUpperCase(), type = r.s("type", "PURCHASE").toUpperCase();
            // A purchase or reload pays cryptoPayable of the coin for the value; a redeem pays out btc of the coin for it
            String crypto = Store.plain(amount.divide(rate, 8, type.equals("REDEEM") ? RoundingMode.DOWN : RoundingMode.UP));
            return obj("status", "success", "message", obj("requested_amount", Store.plain(amount), "coin", coin, "crypto", coin, "payment_coin", type.equals("REDEEM") ? "INR" : coin,
                    "type", type, "exchange_rate", rate.doubleValue(), "cryptoExchangeRate", rate.doubleValue(), "cryptoPayable", crypto, "btc", crypto, "inr", Store.plain(amount),
                    "inrPayable", Store.plain(amount), "_totalInr", Store.plain(amount), "finalInrPayable", Store.plain(amount), "fiat", "INR", "fiatValue", amount.doubleValue(),
                    "total_amount", Store.plain(amount), "fee", 0.0, "fee_percentage", "0", "tax", "0", "tax_percentage", "0", "discount_amount", "0",
                    "discount_percentage", "0", "tds", obj("amount", "0", "rate", "0")));
        });
        s.on("POST", "api/norvotor-vouchers/purchase", true, r -> {
            // requested_amount is the voucher's INR value; it is paid in "coin" at the market rate
            BigDecimal inr = r.amount("requested_amount", "amount");
            String coin = r.s("coin", "INR").toUpperCase();
            Map<String, Object> v = buy(st, r, "voucher", inr.divide(voucherRate(st, coin), 8, RoundingMode.UP), coin);
            v.put("balance", Store.plain(inr));
            return obj("status", 200, "message", "Voucher purchased: " + v.get("code"), "voucher", v);
        });
        // Without a card number the user's own vouchers; with one the card it names, whoever bought it
        WalletServer.Handler vouchers = r -> obj("status", 200, "voucher", r.s("card_number") == null ? r.user.list("voucher") : List.of(voucher(st, r)));
        s.on("POST", "api/norvotor-vouchers/voucher-info", true, vouchers);
        s.on("POST", "api/norvotor-vouchers/redeem", true, r -> {
            Map<String, Object> v = voucher(st, r);
            String coin = r.s("coin", "INR").toUpperCase();
            BigDecimal inr = r.amount("requested_amount", "amount"), balance = new BigDecimal((String) v.get("balance")), got = inr.divide(voucherRate(st, coin), 8, RoundingMode.DOWN);
            synchronized (st) {
                if (inr.compareTo(balance) > 0) throw new Fail(422, "The voucher holds only ₹" + Store.plain(balance), "requested_amount");
                v.put("balance", Store.plain(balance.subtract(inr)));
                v.put("redeemed", balance.compareTo(inr) == 0);
                st.credit(r.user, coin, got);
            }
            st.record(r.user, "VOUCHER_REDEEM", coin, got, "INR", inr, null, BigDecimal.ZERO, 1, "Voucher " + v.get("card_id"));
            return msg("Redeemed ₹" + Store.plain(inr) + " of the voucher as " + Store.plain(got) + " " + coin);
        });
        s.on("POST", "api/norvotor-vouchers/reload", true, r -> {
            Map<String, Object> v = voucher(st, r);
            String coin = r.s("coin", "INR").toUpperCase();
            BigDecimal inr = r.amount("requested_amount", "amount"), pay = inr.divide(voucherRate(st, coin), 8, RoundingMode.UP);
            synchronized (st) {
                st.debit(r.user, coin, pay, "requested_amount");
                v.put("balance", Store.plain(new BigDecimal((String) v.get("balance")).add(inr)));
                v.put("redeemed", false);
            }
            st.record(r.user, "VOUCHER", coin, pay, coin, inr, null, BigDecimal.ZERO, 1, "Voucher " + v.get("card_id") + " reloaded");
            return msg("Voucher reloaded with ₹" + Store.plain(inr) + " for " + Store.plain(pay) + " " + coin);
        });
        List<Map<String, Object>> brands = new ArrayList<>();
        for (String[] b : new String[][]{{"1", "AMZ", "Amazon", "500,1000,2000"}, {"2", "FLP", "Flipkart", "500,1000"}})
            brands.add(obj("id", Integer.parseInt(b[0]), "brand_code", b[1], "brand_name", b[2], "category", "Shopping", "images", "", "denomination_list", b[3],
                    "min_price", 500, "max_price", 2000, "description", b[2] + " gift card", "tnc", "Valid for one year.", "redeem_steps", List.of(obj("image", "", "title", "Apply the code at checkout")),
                    "important_instructions", List.of(), "brand_type", "Fixed", "discount", "0", "stock_available", 100, "status", 1, "created_at", Store.now(), "updated_at", Store.now()));
        s.on("GET", "api/gift-cards/get-brands", true, r -> page(brands.stream().filter(b -> ((String) b.get("brand_name")).toLowerCase().contains(r.s("search", "").toLowerCase())).toList(), r.s("page")));
        s.on("GET", "api/gift-cards/get-stores", true, r -> page(List.of(obj("address", "1 MG Road", "city", "Bengaluru", "state", "Karnataka", "contact_number", "+918000000000")), r.s("page")));
        s.on("GET", "api/gift-cards/get-coins", true, r -> List.of("INR", "BTC", "USDT")); // the app reads a bare JSON array of coins
        // get-card-details is sent only the order id: each order keeps its brand and its cards
        s.on("POST", "api/gift-cards/get-card-details", true, r -> {
            Map<String, Object> o = r.user.list("giftcard").stream().filter(g -> String.valueOf(g.get("order_id")).equals(r.s("order_id")) && g.containsKey("cards")).findFirst()
                    .orElseThrow(() -> new Fail(404, "No such gift card order", null));
            return obj("brand_details", brands.stream().filter(b -> b.get("id").equals(o.get("brand_id"))).toList(), "card_details", List.of(o.get("cards")));
        });
        // The estimate is per card (requested_amount): the app multiplies it by the card count itself
        s.on("POST", "api/gift-cards/get-estimate", true, r -> obj("status", "success", "message", giftEstimate(st, brands, r)));
        s.on("POST", "api/gift-cards/purchase-card", true, r -> {
            Map<String, Object> e = giftEstimate(st, brands, r), b = brands.stream().filter(x -> String.valueOf(x.get("id")).equals(r.s("brand_id"))).findFirst().get();
            String coin = (String) e.get("crypto");
            BigDecimal pay = new BigDecimal(String.valueOf(e.get("cryptoPayable"))), value = r.amount("amount");
            int n = Integer.parseInt(r.s("no_of_cards", "1"));
            st.debit(r.user, coin, pay, "amount");
            Map<String, Object> t = st.record(r.user, "VOUCHER", coin, pay, coin, new BigDecimal((String) e.get("inrPayable")), BigDecimal.valueOf((Double) e.get("cryptoExchangeRate")),
                    BigDecimal.ZERO, 1, n + " x " + b.get("brand_name") + " gift card");
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < n; i++)
                items.add(obj("getCardNo", String.format("%016d", Math.abs(st.random.nextLong()) % 10_000_000_000_000_000L), "getCardPin", String.format("%06d", st.random.nextInt(1_000_000)),
                        "getExpiryDate", java.time.LocalDate.now().plusYears(1).toString(), "getCardStatus", "ACTIVE", "balanceBasic", Store.plain(value), "balanceBonus", "0",
                        "balanceTotal", Store.plain(value), "bonusGiven", "0", "dealNo", "D" + t.get("id"), "receiptNo", "R" + t.get("id") + "-" + (i + 1)));
            Map<String, Object> cards = obj("product_name", b.get("brand_name"), "voucher_name", b.get("brand_name") + " gift card", "items", items);
            t.put("voucher_transaction", obj("order_id", t.get("id"), "card_details", WalletServer.GSON.toJson(List.of(cards)),
                    "meta", WalletServer.GSON.toJson(obj("applied_discount", e.get("applied_discount")))));
            r.user.list("giftcard").add(0, obj("id", t.get("id"), "order_id", t.get("id"), "brand_id", b.get("id"), "amount", Store.plain(value), "no_of_cards", n,
                    "coin", coin, "paid", Store.plain(pay), "cards", cards, "created_at", Store.now()));
            return obj("status", 200, "message", n + " " + b.get("brand_name") + " gift card" + (n > 1 ? "s" : "") + " of ₹" + Store.plain(value) + " purchased");
        });
        s.on("POST", "api/trading/bms-gift-card", true, r -> {
            // BMSVoucher sends recipient_denomination (INR) x recipient_quantity, paid in "coin"
            BigDecimal inr = r.amount("amount", "recipient_denomination").multiply(new BigDecimal(r.s("recipient_quantity", "1")));
            String coin = r.s("coin", "INR").toUpperCase();
            BigDecimal pay = coin.equals("INR") ? inr : inr.divide(st.market(coin, "INR").last, 8, RoundingMode.UP);
            return obj("status", 200, "message", "Gift card purchased: " + buy(st, r, "giftcard", pay, coin).get("code"));
        });
        // Recharges and bills: the operators of each category, the circles, the number series each
        // operator was given (first four digits), their plans and the bills billers issued
        List<Map<String, Object>> operators = new ArrayList<>(), circles = new ArrayList<>(), plans = new ArrayList<>(), bills = new ArrayList<>();
        String[][] ops = {{"Prepaid", "Airtel"}, {"Prepaid", "Jio"}, {"Prepaid", "Vi"}, {"Postpaid", "Airtel"}, {"Postpaid", "Jio"}, {"Postpaid", "Vi"},
                {"DTH", "Tata Play"}, {"DTH", "Dish TV"}, {"Electricity", "BESCOM"}, {"Electricity", "Tata Power Delhi"}, {"Water", "BWSSB"}, {"Broadband", "ACT Fibernet"}};
        for (int i = 0; i < ops.length; i++)
            operators.add(obj("id", i + 1, "operator_id", String.valueOf(i + 1), "operator_name", ops[i][1], "category", ops[i][0], "view_bill", ops[i][0].matches("Prepaid|DTH") ? 0 : 1,
                    "min_amount", "10", "max_amount", "100000", "fields", WalletServer.GSON.toJson(List.of(obj("name", "number",
                            "label", ops[i][0].matches("Prepaid|Postpaid") ? "Mobile number" : "Consumer number", "input_type", "text"))), "created_at", Store.now()));
        for (String c : new String[]{"Karnataka", "Delhi", "Maharashtra", "Tamil Nadu"}) circles.add(obj("circle_id", String.valueOf(circles.size() + 1), "circle_name", c));
        Map<String, int[]> series = Map.of("9876", new int[]{1, 1}, "9811", new int[]{3, 2}, "7021", new int[]{2, 3}, "9840", new int[]{1, 4});
        for (String[] p : new String[][]{{"1", "199", "1.5 GB/day", "28 days"}, {"1", "719", "1.5 GB/day", "84 days"}, {"2", "239", "1.5 GB/day", "28 days"},
                {"2", "666", "1.5 GB/day", "84 days"}, {"3", "299", "1 GB/day", "28 days"}, {"3", "479", "1.5 GB/day", "56 days"}})
            plans.add(obj("operator_id", Integer.parseInt(p[0]), "amount", Integer.parseInt(p[1]), "plan_description", p[2], "plan_details", List.of(obj("key", "Validity", "display_value", p[3]))));
        for (String[] b : new String[][]{{"4", "9876500001", "R. Sharma", "499", "false"}, {"9", "CN12345", "A. Kumar", "750", "true"},
                {"10", "CN67890", "S. Gupta", "1200", "true"}, {"11", "W1001", "M. Rao", "320", "false"}, {"12", "ACT5001", "P. Nair", "999", "false"}})
            bills.add(obj("operator_id", b[0], "number", b[1], "customerName", b[2], "due", new BigDecimal(b[3]), "dueDate", java.time.LocalDate.now().plusDays(10).toString(), "acceptPartPay", Boolean.parseBoolean(b[4])));
        s.on("GET", "api/wallet/all-shop-categories", true, r -> operators.stream().map(o -> o.get("category")).distinct().toList());
        s.on("POST", "api/wallet/get-recharge-category-details", true, r -> operators.stream().filter(o -> o.get("category").equals(r.s("category_type", r.s("category", "Prepaid")))).toList());
        s.on("GET", "api/wallet/get-circle-list", true, r -> obj("recharge_circles", circles));
        s.on("POST", "api/wallet/get-plan-details", true, r -> obj("data", obj("plans", plans.stream().filter(p -> String.valueOf(p.get("operator_id")).equals(r.s("operator_id"))).toList())));
        s.on("POST", "api/wallet/get-connection-details", true, r -> {
            String number = r.need("connection_number").replaceAll("\\D", ""), national = number.substring(Math.max(0, number.length() - 10));
            int[] found = national.length() < 4 ? null : series.get(national.substring(0, 4));
            if (found == null) throw new Fail(422, "No operator found for " + number + ", pick it from the list", "connection_number");
            return obj("data", obj("operator_id", found[0], "operator_name", operators.get(found[0] - 1).get("operator_name"), "circle_id", found[1], "circle_name", circles.get(found[1] - 1).get("circle_name")));
        });
        s.on("POST", "api/wallet/get-bill-details", true, r -> {
            Map<String, Object> b = bill(bills, r);
            if (b == null) throw new Fail(422, "No bill found for " + r.s("connection_number", r.s("number")), "number");
            return obj("status", 200, "data", List.of(obj("customerName", b.get("customerName"), "billAmount", ((BigDecimal) b.get("due")).setScale(2).toPlainString(),
                    "dueDate", b.get("dueDate"), "acceptPartPay", b.get("acceptPartPay"))));
        });
        s.on("POST", "api/wallet/make-recharge", true, r -> {
            // RechargePage sends the number as connection_number, PayBill under its field's name
            Map<String, Object> op = operators.stream().filter(o -> String.valueOf(o.get("id")).equals(r.s("id"))).findFirst().orElseThrow(() -> new Fail(422, "Select an operator", "id"));
            BigDecimal amount = r.amount("amount"), due = null;
            if (amount.compareTo(new BigDecimal((String) op.get("min_amount"))) < 0 || amount.compareTo(new BigDecimal((String) op.get("max_amount"))) > 0)
                throw new Fail(422, "The amount must be between " + op.get("min_amount") + " and " + op.get("max_amount"), "amount");
            Map<String, Object> b = bill(bills, r);
            if (Integer.valueOf(1).equals(op.get("view_bill"))) {
                due = b == null ? BigDecimal.ZERO : (BigDecimal) b.get("due");
                if (amount.compareTo(due) > 0) throw new Fail(422, due.signum() == 0 ? "No bill due for this number" : "The amount is more than the bill of " + Store.plain(due), "amount");
            }
            r.body.put("number", r.s("connection_number", r.s("number", "")));
            r.body.put("operator", op.get("operator_name"));
            Map<String, Object> t = buy(st, r, "recharge", amount, r.s("coin", "INR").toUpperCase());
            if (due != null) b.put("due", due.subtract(amount));
            return obj("status", 200, "message", (due == null ? "Recharge" : "Bill payment") + " of ₹" + t.get("amount") + " for " + t.get("number") + " done");
        });
        s.on("POST", "api/wallet/get-recharge-history", true, r -> page(r.user.list("transactions").stream().filter(t -> "RECHARGE".equals(t.get("order_type"))).toList(), r.s("page")));

        // Coupons, scratch cards, rewards, referrals
        // Coupons every user holds until redeemed or expired: a WORTH coupon pays its fiat value in redeem_coin, another its cryptovalue
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (String[] c : new String[][]{{"WELCOME50", "WORTH", "50", "INR", "30"}, {"BTC100", "WORTH", "100", "BTC", "15"}, {"ETHDROP", "CRYPTO", "0.0005", "ETH", "7"}})
            coupons.add(obj("id", coupons.size() + 1, "coupon_code", c[0], "coupon_type", c[1], "value_in_fiat", c[1].equals("WORTH") ? c[2] : null, "value_coin", "INR",
                    "cryptovalue", c[1].equals("WORTH") ? null : c[2], "redeem_coin", c[3], "starts_at", java.time.LocalDate.now().toString(),
                    "expires_on", java.time.LocalDate.now().plusDays(Integer.parseInt(c[4])).toString(), "remaining", 1000));
        s.on("POST", "api/coupons", true, r -> {
            String code = r.need("coupon_code").trim().toUpperCase();
            Map<String, Object> c = coupons.stream().filter(x -> x.get("coupon_code").equals(code)).findFirst().orElse(null);
            synchronized (coupons) {
                if (c == null || r.user.profile.containsKey("coupon." + code) || (Integer) c.get("remaining") <= 0
                        || java.time.LocalDate.parse((String) c.get("expires_on")).isBefore(java.time.LocalDate.now())) throw new Fail(422, "Invalid or used coupon code", "coupon_code");
                c.put("remaining", (Integer) c.get("remaining") - 1);
                r.user.profile.put("coupon." + code, Store.now());
            }
            String coin = (String) c.get("redeem_coin");
            BigDecimal value = new BigDecimal(couponValue(st, c));
            st.credit(r.user, coin, value);
            st.record(r.user, "COUPON", coin, value, coin, value, null, BigDecimal.ZERO, 1, "Coupon " + code);
            return msg("Coupon applied: " + Store.plain(value) + " " + coin + " credited");
        });
        s.on("GET", "api/coupon-redeem-pending/v2", true, r -> {
            List<Object> held = new ArrayList<>();
            for (Map<String, Object> c : coupons)
                if (!r.user.profile.containsKey("coupon." + c.get("coupon_code")) && (Integer) c.get("remaining") > 0) {
                    Map<String, Object> one = new java.util.LinkedHashMap<>(c);
                    one.put("cryptovalue", couponValue(st, c));
                    one.put("is_expired", 1); // CouponCardFragment greys out a coupon whose is_expired is 0
                    held.add(one);
                }
            return obj("pending", held.size(), "coupon", held);
        });
        // The dashboard's daily pop-up: each coupon the user still holds, with its expiry and what it pays in its redeem_coin
        s.on("GET", "api/coupon-details/v2", true, r -> coupons.stream().filter(c -> !r.user.profile.containsKey("coupon." + c.get("coupon_code")) && (Integer) c.get("remaining") > 0)
                .map(c -> { Map<String, Object> one = new java.util.LinkedHashMap<>(c); one.put("expiryDate", c.get("expires_on")); one.put("cryptovalue", couponValue(st, c)); return one; }).toList());
        s.on("GET", "api/rewards/pending-reward", true, r -> scratchCards(st, r.user).stream().filter(c -> Integer.valueOf(0).equals(c.get("status"))).toList());
        s.on("GET", "api/rewards", true, r -> page(scratchCards(st, r.user), r.s("page")));
        s.on("POST", "api/rewards/redeem", true, r -> {
            String id = r.s("reward_id", r.s("id"));
            if (id == null) r.need("reward_id");
            for (Map<String, Object> c : scratchCards(st, r.user))
                if (String.valueOf(c.get("reward_id")).equals(id)) {
                    if (!Integer.valueOf(0).equals(c.get("status"))) throw new Fail(422, "Card already scratched", "reward_id");
                    BigDecimal v = new BigDecimal((String) c.get("reward_value"));
                    String coin = (String) c.get("reward_coin");
                    BigDecimal price = st.market(coin, "INR").last;
                    st.credit(r.user, coin, v);
                    st.record(r.user, "REWARD", coin, v, "INR", v.multiply(price).setScale(2, RoundingMode.HALF_UP), price, BigDecimal.ZERO, 1, "Scratch card").put("reward_type", "SCRATCH_CARD");
                    // Scratched: redeemed (status 1), and the reward now shows in the list as rewards_info
                    c.put("status", 1);
                    c.put("status_text", "REDEEMED");
                    Map<String, Object> info = obj("name", c.get("reward_value") + " " + coin + " cashback", "coin", coin, "volume", c.get("reward_value"), "inr_worth", 0,
                            "action_string", "Buy crypto", "rewards_string", "You won " + c.get("reward_value") + " " + coin, "terms_and_conditions", "Credited to your " + coin + " wallet.",
                            "start_time", c.get("created_at"), "end_time", Store.now(), "after_redeem_period", "0", "order_type", "BUY", "order_value", "0",
                            "redirection_url", "", "action_coins_url", "", "reward_coins_url", "", "reward_list_status", 1);
                    Map<String, Object> shown = obj("order_coins", List.of("INR"));
                    shown.putAll(info);
                    c.put("rewards_info", shown);
                    Map<String, Object> redeemed = obj("reward_id", c.get("reward_id"), "user_id", r.user.id, "rewards_type_id", 1, "reward_used_time", Store.now(), "order_coins", "[\"INR\"]");
                    redeemed.putAll(info);
                    return List.of(redeemed);
                }
            throw new Fail(404, "No such card", null);
        });
        s.on("POST", "api/rewards", true, r -> {
            BigDecimal v = new BigDecimal(st.random.nextInt(10) + 1);
            st.credit(r.user, "INR", v);
            st.record(r.user, "REWARD", "INR", v, "INR", v, null, BigDecimal.ZERO, 1, r.s("type", "shake-earn"));
            // ShakeRewardCallback acts on "Earned successfully" and reads value and coin
            return obj("status", 200, "message", "Earned successfully: ₹" + v, "reward", Store.plain(v), "value", Store.plain(v), "coin", "INR");
        });
        WalletServer.Handler rewardTotals = r -> {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> t : r.user.list("transactions")) if ("REWARD".equals(t.get("order_type"))) sum = sum.add(new BigDecimal((String) t.get("amount")));
            return obj("status", 200, "total", Store.plain(sum), "data", List.of(obj("coin", "INR", "total", Store.plain(sum))), "earning", List.of(), "campaignDetails", List.of());
        };
        s.on("GET", "api/total-rewards", true, rewardTotals);
        s.on("GET", "api/all-coin-total-rewards", true, rewardTotals);
        // The scratch card campaign (the cards' campaign_id 1), with the user's cards and what they earned, per coin
        Map<String, Object> campaign = obj("id", 1, "name", "Buy and win", "description", "Every fifth buy earns a scratch card", "cover_url", "", "active", true);
        s.on("GET", "api/rewards/earnings/SCRATCH_CARD", true, r -> {
            List<Map<String, Object>> cards = scratchCards(st, r.user);
            Map<String, BigDecimal> earned = new java.util.LinkedHashMap<>();
            for (Map<String, Object> t : r.user.list("transactions"))
                if ("REWARD".equals(t.get("order_type")) && "SCRATCH_CARD".equals(t.get("reward_type"))) earned.merge((String) t.get("coin"), new BigDecimal((String) t.get("volume")), BigDecimal::add);
            return obj("rewards_info", List.of(obj("is_active_campaign", campaign.get("active"), "campaign_data", obj("name", campaign.get("name"), "description", campaign.get("description"),
                            "cover_url", campaign.get("cover_url"), "cards_available", cards.size(), "cards_redeemed", cards.stream().filter(c -> !Integer.valueOf(0).equals(c.get("status"))).count(),
                            "info", cards.stream().map(c -> obj("status", c.get("status"))).toList()))),
                    "earning", earned.entrySet().stream().map(e -> obj("rewards_coin", e.getKey(), "total_earned", Store.plain(e.getValue()))).toList());
        });
        s.on("GET", "api/rewards/history/SCRATCH_CARD", true, r -> page(r.user.list("transactions").stream().filter(t -> "REWARD".equals(t.get("order_type"))).toList(), r.s("page")));
        // The referral rule: the share (%) of referred users' fees paid to the referrer, by how many users the referrer brought
        int[][] referralTiers = {{0, 10}, {5, 20}, {20, 30}};
        s.on("GET", "api/referal-fee", true, r -> {
            int n = r.user.list("referrals").size(), fee = 0;
            for (int[] t : referralTiers) if (n >= t[0]) fee = t[1];
            return obj("referral_fee", String.valueOf(fee), "referral_code", r.user.referralCode, "referrals", n);
        });

        // Sub-broker links
        s.on("GET", "api/sub-broker/permissions", true, r -> List.of(obj("id", 1, "name", "View", "status", 1), obj("id", 2, "name", "Trade", "status", 1)));
        s.on("GET", "api/sub-broker/retrive", true, r -> {
            Store.User b = st.findUser(r.need("mobile_number"));
            if (b == null || b == r.user) throw new Fail(404, "No sub-broker with this mobile number", null);
            return obj("status", "success", "message", obj("user_id", b.id, "name", b.name == null ? b.mobile : b.name, "email", b.email, "mobile_number", b.mobile));
        });
        s.on("GET", "api/sub-broker/request-interest", true, r -> {
            r.user.profile.put("sub_broker_requested", 1);
            return msg("Request recorded");
        });
        s.on("POST", "api/sub-broker/update", true, r -> {
            Object g = gate(s, r);
            if (g != null) return g;
            r.user.list("sub_broker").clear();
            if (!"disable".equalsIgnoreCase(r.s("action", "")))
                {
                Store.User b = st.users.get(Integer.parseInt(r.need("broker_id")));
                if (b == null) throw new Fail(404, "No such sub-broker", null);
                r.user.list("sub_broker").add(obj("id", b.id, "name", r.s("broker_name", b.name), "email", b.email, "mobile_number", b.mobile,
                        "subbroker_status", "Enabled", "permissions", r.s("permission", "1")));
            }
            return obj("status", 200, "message", "Sub-broker " + r.s("action", "updated"));
        });

        // UMA: an address per user, lookups and payments between users
        // UMAHomeActivity reads "uma" and "coin" at the top level; without them it offers to create one
        s.on("GET", "api/uma", true, r -> r.user.profile.containsKey("uma") ? obj("status", 200, "uma", r.user.profile.get("uma"), "coin", r.user.profile.get("uma_coin"),
                "data", obj("uma_address", r.user.profile.get("uma"))) : obj("status", 200, "data", null));
        s.on("POST", "api/uma/register", true, r -> {
            String name = (r.s("username") != null ? r.need("username") : r.need("name")).toLowerCase(); // UMAHomeActivity sends "name" and "coin"
            String uma = "$" + name + "@norvotor.local";
            for (Store.User u : st.users.values()) if (uma.equals(u.profile.get("uma")) && u != r.user) throw new Fail(422, "This UMA name is taken", "username");
            r.user.profile.put("uma", uma);
            r.user.profile.put("uma_coin", r.s("coin", "INR"));
            return obj("status", 200, "message", "UMA registered", "uma_address", uma, "uma", uma, "coin", r.s("coin", "INR"));
        });
        s.on("GET", "api/uma/lookup/{umaaddress}", true, r -> {
            Store.User u = umaUser(st, r.s("umaaddress"));
            List<Object> cur = List.of(obj("code", "INR", "name", "Rupee", "symbol", "₹", "decimals", 2, "multiplier", 1.0, "convertible", obj("min", 1, "max", 1000000)));
            return obj("receiverUma", r.s("umaaddress"), "callbackUuid", "cb" + u.id, "receiverCurrencies", cur, "senderCurrencies", cur, "receiverKycStatus", "VERIFIED",
                    "minSendableMsats", 1000, "maxSendableMsats", 1e11, "name", u.name);
        });
        s.on("GET", "api/uma/umapayreq/{callbackUuid}", true, r -> {
            r.user.profile.put("uma_req." + r.s("callbackUuid"), // kept for send-payment's transaction_id
                    obj("to", Integer.parseInt(r.s("callbackUuid").substring(2)), "coin", r.s("receivingCurrencyCode", "INR").toUpperCase(), "amount", Store.plain(r.amount("amount"))));
            return obj("callbackUuid", r.s("callbackUuid"), "amount", r.s("amount"), "currency", r.s("receivingCurrencyCode"),
                "encodedInvoice", "uma" + r.s("callbackUuid") + ":" + r.s("amount"), "fee", "0", "receivingCurrencyCode", r.s("receivingCurrencyCode"), "amountMsats", r.s("amount"),
                "senderCurrencies", List.of(obj("code", "INR", "name", "Rupee", "symbol", "₹", "decimals", 2, "multiplier", 1.0, "convertible", obj("min", 1, "max", 1000000))),
                "conversionRate", 1.0, "exchangeFeesMsats", 0.0, "withdrawFee", 0.0);
        });
        s.on("POST", "api/uma/send-payment", true, r -> {
            // UMASummaryActivity sends only transaction_id (the pay request's callbackUuid), then transaction_id + otp
            Map<?, ?> req = r.s("transaction_id") == null ? null : (Map<?, ?>) r.user.profile.get("uma_req." + r.s("transaction_id"));
            if (r.s("transaction_id") != null && req == null) throw new Fail(422, "Unknown transaction", "transaction_id");
            Store.User to = req != null ? st.users.get((Integer) req.get("to")) : umaUser(st, r.need("receiver_uma"));
            String coin = req != null ? (String) req.get("coin") : r.s("coin", "INR").toUpperCase();
            BigDecimal amount = req != null ? new BigDecimal((String) req.get("amount")) : r.amount("amount");
            String receiverUma = req != null ? String.valueOf(to.profile.get("uma")) : r.s("receiver_uma");
            if (r.user.balance(coin).compareTo(amount) < 0) throw new Fail(422, "Insufficient " + coin + " balance", "amount");
            Object g = gate(s, r);
            if (g != null) return g;
            synchronized (st) {
                st.debit(r.user, coin, amount, "amount");
                st.credit(to, coin, amount);
            }
            Map<String, Object> item = obj("id", st.nextId(), "amount", Store.plain(amount), "coin", coin, "sender_uma", r.user.profile.get("uma"), "receiver_uma", receiverUma, "created_at", Store.now(), "status", 1);
            r.user.list("uma").add(0, item);
            to.list("uma").add(0, item);
            st.record(r.user, "UMA_SEND", coin, amount, coin, amount, null, BigDecimal.ZERO, 1, "To " + receiverUma);
            st.record(to, "UMA_RECEIVE", coin, amount, coin, amount, null, BigDecimal.ZERO, 1, "From " + r.user.profile.get("uma"));
            return obj("status", 200, "message", "Sent " + Store.plain(amount) + " " + coin + " to " + receiverUma);
        });
        s.on("GET", "api/uma/transaction", true, r -> page(r.user.list("uma"), r.s("page")));

        // Wallet names (Netki)
        s.on("POST", "api/trading/enable-netki", true, r -> {
            String name = r.need("name").toLowerCase();
            for (Store.User u : st.users.values()) for (Map<String, Object> n : u.list("netki")) if (name.equals(n.get("name")) && u != r.user) throw new Fail(422, "This wallet name is taken", "name");
            r.user.list("netki").clear();
            r.user.list("netki").add(obj("name", name, "status", 1));
            return msg("Wallet name enabled");
        });
        s.on("POST", "api/trading/edit-netki", true, r -> {
            if (r.user.list("netki").isEmpty()) throw new Fail(422, "No wallet name to edit", "name");
            r.user.list("netki").get(0).put("name", r.need("name").toLowerCase());
            return msg("Wallet name changed");
        });
        s.on("POST", "api/trading/disable-netki", true, r -> {
            r.user.list("netki").clear();
            return msg("Wallet name disabled");
        });

        // Messages and notifications it records
        s.on("GET", "api/user/notifications", true, r -> page(notifications(r.user), r.s("page")));
        s.on("GET", "api/user/notifications/counts", true, r -> {
            long unread = notifications(r.user).stream().filter(n -> Integer.valueOf(0).equals(n.get("is_read"))).count();
            return obj("unread", unread, "read", notifications(r.user).size() - unread, "total", notifications(r.user).size());
        });
        s.on("POST", "api/user/notifications/mark-as-read", true, r -> {
            String id = r.s("id");
            for (Map<String, Object> n : notifications(r.user)) if (id == null || id.equals(String.valueOf(n.get("id")))) read(n);
            return msg("Marked as read");
        });

        // Announcements, services, feature status
        // The home's banners, newest first; a FROM_CLEVERTAP banner's link opens its in-app page
        List<Map<String, Object>> announcements = new ArrayList<>(List.of(obj("name", "Platform vouchers", "type", "FROM_CLEVERTAP", "symbol", "",
                "details", obj("image_url", "", "blog_url", "https://exchange.example/in/shop/gift-card"))));
        s.on("GET", "api/posts/app-announcements", false, r -> obj("announcements", announcements, "tds_user_msg", "", "loggedout_app_msg", "Welcome", "loggedout_app_image", "", "loggedout_app_url", ""));
        s.on("GET", "api/org/products-services", false, r -> List.of(obj("name", "PROFILE_SETTING", "status", 1, "child", List.of(obj("name", "KYC", "status", 1, "child", List.of()),
                obj("name", "BANK_DETAILS", "status", 1, "child", List.of()))), obj("name", "INSTANT", "status", 1, "child", List.of()), obj("name", "EXCHANGE", "status", 1, "child", List.of())));
        s.on("GET", "api/feature-status/walletall", true, r -> {
            // Per coin "1" = enabled, but the screens read an INR deposit of "1" as disabled.
            Map<String, Object> dep = obj(), wd = obj();
            for (String c : Store.COINS) {
                dep.put(c, c.equals("INR") ? "0" : "1");
                wd.put(c, "1");
            }
            return obj("deposit", dep, "withdraw", wd);
        });

        // E-sign declarations
        s.on("GET", "api/esign/trust/esign-requests", true, r -> page(r.user.list("esign"), r.s("page")));
        // One tab; its fields (text, number, checkbox) are fetched per tab name
        s.on("GET", "api/esign/trust/declaration/{id}", true, r -> obj("tab_order", List.of("DECLARATION"), "tabs", obj("DECLARATION", obj())));
        s.on("GET", "api/esign/trust/declaration/{id}/{tabs_type}", true, r -> List.of(
                obj("name", "full_name", "label", "Full name", "input_type", "text", "value", ""),
                obj("name", "annual_income", "label", "Annual income", "input_type", "number", "value", ""),
                obj("name", "source_of_funds", "label", "Source of funds", "input_type", "checkbox",
                        "options", List.of(obj("name", "salary", "label", "Salary"), obj("name", "savings", "label", "Savings")))));
        s.on("POST", "api/esign/trust/declaration", true, r -> {
            r.user.profile.put("esign." + r.s("id", "1"), AccountRoutes.clean(r.body));
            return obj("status", "success", "message", "Declaration saved", "redirect", 1, "redirect_url", WalletServer.baseUrl() + "esign/" + r.user.id + "/" + r.s("id", "1"));
        });
        // The e-sign provider's page (the stand-in plays it; the declaration reply names it as redirect_url): the signer signs or
        // cancels there (result=signed or cancelled), only a signed request shows done in the list (esign_doc_status 1), and the
        // page's script reports the outcome through the bridge DeclarationWebActivity registered as AndroidFunction
        WalletServer.Handler esign = r -> {
            Store.User u = st.users.get(Integer.valueOf(r.s("user")));
            Map<String, Object> e = u == null ? null : u.list("esign").stream().filter(x -> r.s("id").equals(String.valueOf(x.get("esign_req_id")))).findFirst().orElse(null);
            if (e == null) throw new Fail(404, "No such e-sign request", null);
            String result = r.s("result"), page = "<!DOCTYPE html><html><body><h3>E-sign the declaration of order " + e.get("order_id") + "</h3>";
            if ("signed".equals(result)) e.put("esign_doc_status", 1);
            if (result == null) return page + "<form method='post'><input type='hidden' name='result' value='signed'><button>Sign</button></form>"
                    + "<form method='post'><input type='hidden' name='result' value='cancelled'><button>Cancel</button></form></body></html>";
            return page + "<script>AndroidFunction.eSignDeclarationResponse(" + ("signed".equals(result) ? "1, 'eSign SUCCESS'" : "0, 'eSign cancelled by the signer'") + ");</script></body></html>";
        };
        s.on("GET", "esign/{user}/{id}", false, esign);
        s.on("POST", "esign/{user}/{id}", false, esign);
        s.on("POST", "api/esign/trust/download-document", true, r -> ("Declaration of user " + r.user.id + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));

        // Older screens: coupons, messages, AirTM, Flexepin, loan account
        s.on("GET", "api/coupons", true, r -> obj("pending", 0, "coupon", coupons.stream().filter(c -> r.user.profile.containsKey("coupon." + c.get("coupon_code"))).toList()));
        // The older home's reminder: the first fiat-worth coupon the user still holds, with its expiry and its worth in BTC
        s.on("GET", "api/coupon-details", true, r -> {
            Map<String, Object> one = new java.util.LinkedHashMap<>(coupons.stream().filter(c -> "WORTH".equals(c.get("coupon_type")) && !r.user.profile.containsKey("coupon." + c.get("coupon_code"))
                    && (Integer) c.get("remaining") > 0).findFirst().orElseThrow(() -> new Fail(404, "No coupon to redeem", null)));
            one.put("expiryDate", one.get("expires_on"));
            one.put("cryptovalue", Store.plain(new BigDecimal((String) one.get("value_in_fiat")).divide(st.market("BTC", "INR").last, 8, RoundingMode.DOWN)));
            return one;
        });
        s.on("GET", "api/user/messages", true, r -> page(notifications(r.user), r.s("page")));
        s.on("POST", "api/user/messages/read", true, r -> {
            for (Map<String, Object> n : notifications(r.user)) if (String.valueOf(n.get("id")).equals(r.s("id"))) read(n);
            return msg("Marked as read");
        });
        for (String dir : new String[]{"deposit", "withdraw"}) {
            WalletServer.Handler airtm = r -> {
                String coin = r.s("coin", "USDT").toUpperCase();
                BigDecimal amount = r.amount("amount");
                if (dir.equals("withdraw") && r.user.balance(coin).compareTo(amount) < 0) throw new Fail(422, "Insufficient " + coin + " balance", "amount");
                Object g = gate(s, r);
                if (g != null) return g;
                if (dir.equals("withdraw")) st.debit(r.user, coin, amount, "amount");
                Map<String, Object> t = st.record(r.user, dir.toUpperCase(), coin, amount, coin, amount, null, BigDecimal.ZERO, dir.equals("withdraw") ? 1 : 0, "AirTM " + dir);
                t.put("channel", "AIRTM");
                return obj("status", 200, "message", "AirTM " + dir + " of " + Store.plain(amount) + " " + coin + " placed", "url", WalletServer.baseUrl() + "airtm/" + t.get("id"));
            };
            s.on("POST", "api/airtm/" + dir, true, airtm);
            s.on("POST", "api/airtm/" + dir + "/otp", true, airtm);
        }
        s.on("GET", "api/flexepin/stores", true, r -> obj("stores", List.of(obj("name", "Local store", "latitude", r.s("latitude"), "longitude", r.s("longitude")))));
        s.on("POST", "api/flexepin/redeem", true, r -> {
            String pin = r.need("pin");
            for (Store.User u : st.users.values())
                for (Map<String, Object> v : u.list("voucher"))
                    if (pin.equalsIgnoreCase((String) v.get("code")) && !Boolean.TRUE.equals(v.get("redeemed"))) {
                        v.put("redeemed", true);
                        BigDecimal amt = new BigDecimal((String) v.get("amount"));
                        st.credit(r.user, "INR", amt);
                        st.record(r.user, "DEPOSIT", "INR", amt, "INR", amt, null, BigDecimal.ZERO, 1, "Voucher " + pin).put("channel", "FLEXEPIN");
                        return msg("₹" + Store.plain(amt) + " added to your wallet");
                    }
            throw new Fail(422, "Invalid or used PIN", "pin");
        });
        s.on("POST", "api/lending/withdraw-from-loan", true, r -> {
            Map<String, Object> l = loan(r);
            BigDecimal amount = r.amount("amount");
            BigDecimal left = new BigDecimal((String) l.get("loan_account_balance"));
            if (left.compareTo(amount) < 0) throw new Fail(422, "Amount exceeds the loan", "amount");
            l.put("loan_account_balance", Store.plain(left.subtract(amount)));
            st.credit(r.user, (String) l.get("coin"), amount);
            return msg("Withdrawn " + Store.plain(amount) + " from the loan account");
        });

        s.on("POST", "api/lending/pay-installment", true, r -> {
            Map<String, Object> l = loan(r);
            BigDecimal amount = r.amount("amount"), due = new BigDecimal((String) l.get("current_dues"));
            if (amount.compareTo(due) > 0) throw new Fail(422, "Amount exceeds the due amount", "amount");
            synchronized (st) {
                st.debit(r.user, (String) l.get("coin"), amount, "amount");
                if (amount.compareTo(due) == 0) toPot(st, r.user, (String) l.get("base_coin"), "collateral", new BigDecimal((String) l.get("collateral_amount")).negate(), "amount");
            }
            l.put("current_dues", Store.plain(due.subtract(amount)));
            if (amount.compareTo(due) == 0) {
                l.put("status", 1);
                l.put("status_text", "Completed");
            }
            st.record(r.user, "LOAN_REPAY", (String) l.get("coin"), amount, (String) l.get("coin"), amount, null, BigDecimal.ZERO, 1, "Loan " + l.get("id") + " instalment");
            return msg("Instalment paid");
        });
        s.on("POST", "api/lightning/check-address", true, r -> {
            String address = r.need("address");
            for (Store.User u : st.users.values())
                for (Map<String, Object> in : u.list("deposit_intents")) if (address.equals(in.get("deposit_intent_id"))) return obj("status", 200, "amount", new BigDecimal((String) in.get("amount")));
            if (!address.toLowerCase().startsWith("ln") && !address.contains("@")) throw new Fail(422, "Invalid Lightning invoice or address", "address");
            return obj("status", 200, "amount", 0);
        });

        // Older voucher shop: brands per country, priced in their currency, paid in a coin
        List<Map<String, Object>> shop = new ArrayList<>();
        for (String[] b : new String[][]{{"1", "India", "INR", "Amazon", "100", "10000", "2"}, {"2", "India", "INR", "Swiggy", "100", "5000", "5"},
                {"3", "United States", "USD", "Walmart", "5", "500", "3"}})
            shop.add(obj("id", Integer.parseInt(b[0]), "brand_name", b[3], "country", b[1], "country_id", b[1].equals("India") ? 99 : 226, "currency", b[2],
                    "denominations", List.of(Integer.parseInt(b[4]), Integer.parseInt(b[4]) * 5), "discount", b[6], "image_url", "", "product_id", 5000L + Integer.parseInt(b[0]),
                    "foreign_value_restrictions", obj(), "value_restrictions", obj("minVal", Integer.parseInt(b[4]), "maxVal", Integer.parseInt(b[5])),
                    "product_details", obj("how_to_use", "Apply the code at " + b[3] + " checkout", "product_description", b[3] + " e-voucher", "terms_and_conditions", "Valid for one year.")));
        s.on("GET", "api/gift-cards/get-countries", true, r -> shop.stream().map(b -> (String) b.get("country")).distinct().toList());
        s.on("GET", "api/shop/vouchers/search", true, r -> page(shop.stream().filter(b -> ((String) b.get("country")).equalsIgnoreCase(r.s("country", "India"))
                && ((String) b.get("brand_name")).toLowerCase().contains(r.s("search", "").toLowerCase())).toList(), r.s("page")));
        s.on("GET", "api/shop/vouchers/{id}", true, r -> shopBrand(shop, r.s("id")));
        s.on("POST", "api/shop/vouchers/{id}/estimate", true, r -> shopEstimate(st, shopBrand(shop, r.s("id")), r));
        s.on("POST", "api/shop/vouchers/{id}/order", true, r -> {
            Map<String, Object> b = shopBrand(shop, r.s("id")), e = shopEstimate(st, b, r);
            BigDecimal pay = new BigDecimal(String.valueOf(e.get("cryptoPayable")));
            if (r.s("crypto_price") != null && r.amount("crypto_price").compareTo(pay.multiply(new BigDecimal("0.99"))) < 0) throw new Fail(422, "The price changed, get a new estimate", "crypto_price");
            r.body.put("brand_code", b.get("brand_name"));
            Map<String, Object> v = buy(st, r, "shop_voucher", pay, (String) e.get("crypto"));
            @SuppressWarnings("unchecked") Map<String, Object> about = (Map<String, Object>) b.get("product_details");
            // the history row carries the voucher as MoreVoucherInfo shows it
            MoneyRoutes.findTx(r.user, String.valueOf(v.get("id"))).put("phaze_transaction", obj("order_id", v.get("order_id"), "voucher_details", obj("Product Name", b.get("brand_name"),
                    "How to use", about.get("how_to_use"), "Product Description", about.get("product_description"), "Terms and conditions", about.get("terms_and_conditions"),
                    "Vouchers", List.of(obj("code", v.get("code"), "pin", v.get("pin"), "faceValue", r.amount("price").intValue(), "validityDate", v.get("expired_date"), "voucherCurrency", b.get("currency"))))));
            return obj("status", 200, "message", b.get("brand_name") + " voucher of " + e.get("fiatValue") + " " + b.get("currency") + ": " + v.get("code") + " (PIN " + v.get("pin") + ")");
        });

        // The gateway page's outcome as the app reports it: a pending deposit is credited on "success" only
        for (String p : new String[]{"api/fiat-deposit/mobikwik-pg-complete", "api/trading/mobikwik-complete-transaction"}) {
            s.on("POST", p, true, r -> {
                Map<String, Object> t = MoneyRoutes.findTx(r.user, r.need("order_id"));
                if (t == null) throw new Fail(404, "No such order", null);
                if (!"success".equalsIgnoreCase(r.s("status"))) {
                    MoneyRoutes.fail(t);
                    throw new Fail(422, "Payment failed: the deposit was not made", "status");
                }
                MoneyRoutes.confirm(st, r.user, t);
                return msg("Payment complete");
            });
        }
    }

    /** The bill of the operator named by id for the number sent (connection_number, or the operator's field "number"). */
    private static Map<String, Object> bill(List<Map<String, Object>> bills, Req r) {
        String number = r.s("connection_number", r.s("number", ""));
        for (Map<String, Object> b : bills) if (b.get("operator_id").equals(r.s("id")) && ((String) b.get("number")).equalsIgnoreCase(number.trim())) return b;
        return null;
    }

    /** What no_of_cards cards of "amount" INR of a brand cost in "coin" at its sell price, less the brand's discount; requested_amount is one card's. */
    private static Map<String, Object> giftEstimate(Store st, List<Map<String, Object>> brands, Req r) {
        Map<String, Object> b = brands.stream().filter(x -> String.valueOf(x.get("id")).equals(r.s("brand_id"))).findFirst().orElseThrow(() -> new Fail(404, "No such brand", null));
        BigDecimal amount = r.amount("amount"), n = new BigDecimal(r.s("no_of_cards", "1"));
        if (!List.of(((String) b.get("denomination_list")).split(",")).contains(Store.plain(amount))) throw new Fail(422, "Pick one of " + b.get("denomination_list"), "amount");
        String coin = r.s("coin", "INR").toUpperCase();
        BigDecimal rate = coin.equals("INR") ? BigDecimal.ONE : MoneyRoutes.instantPrice(st, coin, "INR", false), disc = new BigDecimal((String) b.get("discount"));
        BigDecimal gross = amount.multiply(n), payable = gross.subtract(gross.multiply(disc).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        return obj("requested_amount", Store.plain(amount), "inrPayable", Store.plain(payable), "finalInrPayable", Store.plain(payable), "applied_discount", Store.plain(disc),
                "tds", obj("fee", "0", "amount", "0"), "fiat", "INR", "fiatValue", payable.doubleValue(), "crypto", coin, "cryptoExchangeRate", rate.doubleValue(),
                "cryptoPayable", payable.divide(rate, 8, RoundingMode.UP).doubleValue(), "fee", 0);
    }

    /** INR per unit of a coin a platform voucher is paid or redeemed in (1 for INR). */
    private static BigDecimal voucherRate(Store st, String coin) {
        Store.Market m = coin.equals("INR") ? null : st.market(coin, "INR");
        if (!coin.equals("INR") && m == null) throw new Fail(422, "Vouchers take no " + coin, "coin");
        return m == null ? BigDecimal.ONE : m.last;
    }

    /** The platform voucher of card_number, whoever bought it, when card_pin (if sent) is its PIN; else 422 as the voucher screens show it. */
    private static Map<String, Object> voucher(Store st, Req r) {
        String card = r.need("card_number"), pin = r.s("card_pin");
        for (Store.User u : st.users.values())
            for (Map<String, Object> v : u.list("voucher"))
                if (card.equalsIgnoreCase(String.valueOf(v.get("card_id"))) && (pin == null || pin.equals(v.get("card_pin")))) return v;
        throw new Fail(422, "No voucher with this card number and PIN", "card_number");
    }

    /** What a coupon pays in its redeem_coin: its cryptovalue, or a WORTH coupon's fiat value at the coin's sell price. */
    private static String couponValue(Store st, Map<String, Object> c) {
        if (!"WORTH".equals(c.get("coupon_type"))) return (String) c.get("cryptovalue");
        BigDecimal fiat = new BigDecimal((String) c.get("value_in_fiat"));
        return Store.plain("INR".equals(c.get("redeem_coin")) ? fiat : fiat.divide(MoneyRoutes.instantPrice(st, (String) c.get("redeem_coin"), "INR", false), 8, RoundingMode.DOWN));
    }

    private static Map<String, Object> shopBrand(List<Map<String, Object>> shop, String id) {
        for (Map<String, Object> b : shop) if (String.valueOf(b.get("id")).equals(id)) return b;
        throw new Fail(404, "No such voucher", null);
    }

    /** What a voucher of "price" (in the brand's currency) costs in "crypto", less the brand's discount. */
    private static Map<String, Object> shopEstimate(Store st, Map<String, Object> b, Req r) {
        BigDecimal price = r.amount("price");
        @SuppressWarnings("unchecked") Map<String, Object> limits = (Map<String, Object>) b.get("value_restrictions");
        if (price.compareTo(BigDecimal.valueOf((Integer) limits.get("minVal"))) < 0 || price.compareTo(BigDecimal.valueOf((Integer) limits.get("maxVal"))) > 0)
            throw new Fail(422, "The price must be between " + limits.get("minVal") + " and " + limits.get("maxVal"), "price");
        String fiat = (String) b.get("currency"), crypto = r.s("crypto", "INR").toUpperCase();
        BigDecimal fiatRate = fiat.equals("INR") ? BigDecimal.ONE : st.market("USDT", "INR").last;
        Store.Market m = crypto.equals("INR") ? null : st.market(crypto, "INR");
        if (!crypto.equals("INR") && m == null) throw new Fail(422, "Cannot pay with " + crypto, "crypto");
        BigDecimal cryptoRate = m == null ? BigDecimal.ONE : m.last, disc = new BigDecimal((String) b.get("discount"));
        BigDecimal inrCost = price.multiply(fiatRate), inrDiscount = inrCost.multiply(disc).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        BigDecimal inrPayable = inrCost.subtract(inrDiscount);
        BigDecimal cryptoCost = inrCost.divide(cryptoRate, 8, RoundingMode.UP), cryptoPayable = inrPayable.divide(cryptoRate, 8, RoundingMode.UP);
        return obj("crypto", crypto, "cryptoCost", cryptoCost.doubleValue(), "cryptoDiscount", cryptoCost.subtract(cryptoPayable).doubleValue(), "cryptoExchangeRate", cryptoRate.doubleValue(),
                "cryptoPayable", cryptoPayable.doubleValue(), "fiat", fiat, "fiatExchangeRate", fiatRate.doubleValue(), "fiatValue", price.doubleValue(),
                "finalInrPayable", Store.plain(inrPayable), "inrCost", inrCost.doubleValue(), "inrDiscount", inrDiscount.doubleValue(), "inrPayable", inrPayable.doubleValue());
    }

    private static Map<String, Object> loan(Req r) {
        String id = r.s("loan_id", r.s("id"));
        for (Map<String, Object> l : r.user.list("loans")) if (id == null ? Integer.valueOf(0).equals(l.get("status")) : id.equals(String.valueOf(l.get("id")))) return l;
        throw new Fail(404, "No such loan", null);
    }

    /** The user's loans of the market base_coin (collateral) / coin of the path. */
    private static List<Map<String, Object>> loans(Req r) {
        return r.user.list("loans").stream().filter(l -> r.s("base_coin").equalsIgnoreCase((String) l.get("base_coin")) && r.s("coin").equalsIgnoreCase((String) l.get("coin"))).toList();
    }

    /** The user's scratch cards: one earned for every 5 recorded buys, worth ₹1 to ₹50 paid in BTC. */
    private static List<Map<String, Object>> scratchCards(Store st, Store.User u) {
        List<Map<String, Object>> cards = u.list("scratch_cards");
        long buys = u.list("transactions").stream().filter(t -> "BUY".equals(t.get("order_type"))).count();
        while (cards.size() < buys / 5)
            cards.add(obj("reward_id", st.nextId(), "campaign_id", 1, "status", 0, "status_text", "NEW", "theme_image_url", null, "rewards_info", null,
                    "reward_value", Store.plain(new BigDecimal(st.random.nextInt(50) + 1).divide(st.market("BTC", "INR").last, 8, RoundingMode.DOWN)), "reward_coin", "BTC", "created_at", Store.now()));
        return cards;
    }

    /** Messages: every completed transaction as a notification, plus those recorded for the user. */
    private static List<Map<String, Object>> notifications(Store.User u) {
        List<Map<String, Object>> l = u.list("notifications");
        List<Map<String, Object>> txs = u.list("transactions");
        for (int i = txs.size() - 1; i >= 0; i--) {
            Map<String, Object> t = txs.get(i);
            if (t.containsKey("notified")) continue;
            t.put("notified", true);
            l.add(0, message(String.valueOf(t.get("id")), t.get("order_type") + " " + t.get("coin"), t.get("order_type") + " of " + t.get("volume") + " " + t.get("coin") + ": " + t.get("status_text"), List.of()));
        }
        return l;
    }

    /** A message as the messages screens read it: id, data {From, subject, messageBody {text, buttons}}, is_read, read_at. */
    static Map<String, Object> message(String id, String subject, String text, List<Object> buttons) {
        return obj("id", id, "data", obj("From", "Norvotor", "icon", "", "intent", "", "subject", subject, "messageBody", obj("text", text, "buttons", buttons)),
                "is_read", 0, "created_at", Store.now(), "read_at", null);
    }

    private static void read(Map<String, Object> n) {
        n.put("is_read", 1);
        n.put("read_at", Store.now());
    }

    private static Store.User umaUser(Store st, String uma) {
        for (Store.User u : st.users.values()) if (uma.equalsIgnoreCase(String.valueOf(u.profile.get("uma")))) return u;
        throw new Fail(404, "No UMA address " + uma, null);
    }
}
