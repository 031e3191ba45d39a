package orderbook;

import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Merges a trade from the socket's NewTrade/&lt;coin&gt;-&lt;base&gt; channel ({"trade": {"order_type",
 * "rate", "volume"}}) into an order book side: the traded volume is taken off the level at the
 * trade's rate, and a level left with no volume is removed. The list is changed in place and
 * returned (unchanged when the trade's rate is not in it); null only for a null list.
 */
public final class OrderBookMerger {

    private OrderBookMerger() {
    }

    public static ArrayList mergeBids(ArrayList book, JSONObject json, String baseCoin) {
        return merge(book, json, baseCoin);
    }

    public static ArrayList mergeAsks(ArrayList book, JSONObject json, String baseCoin) {
        return merge(book, json, baseCoin);
    }

    private static ArrayList merge(ArrayList book, JSONObject json, String baseCoin) {
        if (book == null) {
            return null;
        }
        try {
            JSONObject trade = json.getJSONObject("trade");
            double rate = Double.parseDouble(trade.getString("rate"));
            double volume = Double.parseDouble(trade.getString("volume"));
            for (int i = 0; i < book.size(); i++) {
                BuySellOrderModel level = (BuySellOrderModel) book.get(i);
                if (level.getRate() != null && level.getRate() == rate) {
                    double left = Double.parseDouble(level.getVolume()) - volume;
                    if (left <= 0) {
                        book.remove(i);
                    } else {
                        level.setVolume(java.math.BigDecimal.valueOf(left).stripTrailingZeros().toPlainString());
                        if (level.getBase_coin() == null) {
                            level.setBase_coin(baseCoin);
                        }
                    }
                    return book;
                }
            }
        } catch (Exception ignored) {
            // a malformed trade changes nothing
        }
        return book;
    }
}
