/*
 * Applies several exchange-screen network responses to one ExchangeActivity, with `kind` naming
 * the response. The kinds are 0 wallet balance, 1 fee table, 2 price statistics, 3 chart markers,
 * 4 order book, and any other value the recent-trades list. Each branch accepts HTTP 200 or 201,
 * except markers, which accept only 200. It parses the body, writes into the activity's fields and
 * lists, then calls back into the activity or sends local broadcasts such as ORDER_BOOK,
 * DEPTH_CHART, MARKER_POINTS and MARKET_TRADES. Parse errors are ignored, except in the fee
 * branch, which shows a server-error snackbar. Only kinds 0 and 1 react to network failure.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;

import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvotor.unocoinwallet.pojos.BuySellOrderModel;
import com.norvotor.unocoinwallet.pojos.CompletedOrderModel;
import com.norvotor.unocoinwallet.pojos.GraphPlots;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExchangeResponseCallback implements Callback {
   /**
    * Chooses the branch in both onResponse and onFailure, so one instance serves exactly one kind
    * of request.
    */
   public final int kind;
   public final ExchangeActivity activity;

   private final void ignoreFailure(Call call, Throwable error) {
   }

   private final void skipFailure(Call call, Throwable error) {
   }

   private final void dropFailure(Call call, Throwable error) {
   }

   private final void swallowFailure(Call call, Throwable error) {
   }

   public ExchangeResponseCallback(ExchangeActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onResponse(Call call, retrofit2.Response result) {
      switch (kind) {
      case 0: {
         ExchangeActivity activity = this.activity;
         // The loader is hidden before the status check, so it also goes away on
         // non-success responses.
         activity.loader.setVisibility(View.GONE);
         // The raw OkHttp response holds the status code and headers, while body() returns the
         // already converted object, here a WalletV2Response.
         Response rawResponse = result.raw();
         Object body = result.body();
         int code = rawResponse.code();
         if (code == 200 || code == 201) {
            // When the tz header is present it is stored as time_zone in prefs; when it is absent,
            // the earlier value stays.
            if (rawResponse.headers().get("tz") != null) {
               activity.prefs.putString("time_zone", rawResponse.headers().get("tz"));
            }

            // The wallet is saved as JSON under user_wallet before the balance view is updated
            // from the same object.
            UiUtils.INSTANCE.saveAsJson(body, activity.prefs, "user_wallet");
            activity.updateBalance((WalletV2Response) body);
         }

         return;
      }
      case 1: {
         ExchangeActivity activity = this.activity;
         int code = result.raw().code();
         if (code == 200 || code == 201) {
            try {
               // The body is a raw ResponseBody here, and string() reads the whole stream, which
               // can only be consumed once.
               JSONObject fees = new JSONObject(((ResponseBody) result.body()).string());
               // A positive userType selects the fee tier keyed by that number as a string; zero
               // or a negative value falls back to tier 1. Example: userType 3 with coinSymbol btc
               // reads BTC.maker_fee.3 and BTC.taker_fee.3. A null userType throws inside the try
               // and ends in the snackbar.
               if (activity.userType.intValue() > 0) {
                  activity.makerFee = fees.getJSONObject(activity.coinSymbol.toUpperCase()).getJSONObject("maker_fee").getString(String.valueOf(activity.userType));
                  activity.takerFee = fees.getJSONObject(activity.coinSymbol.toUpperCase()).getJSONObject("taker_fee").getString(String.valueOf(activity.userType));
               } else {
                  activity.makerFee = fees.getJSONObject(activity.coinSymbol.toUpperCase()).getJSONObject("maker_fee").getString(String.valueOf(1));
                  activity.takerFee = fees.getJSONObject(activity.coinSymbol.toUpperCase()).getJSONObject("taker_fee").getString(String.valueOf(1));
               }

               // A missing key throws JSONException, which goes to the snackbar branch.
               // isBalanceFetched becomes true only after every read and onFeesLoaded have
               // succeeded.
               activity.gstPercent = fees.getJSONObject(activity.coinSymbol.toUpperCase()).getString("tax");
               ExchangeActivity.onFeesLoaded(activity);
               activity.isBalanceFetched = true;
            } catch (Exception e) {
               activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
            }
         }

         return;
      }
      case 2: {
         ExchangeActivity activity = this.activity;
         int code = result.raw().code();
         if (code == 200 || code == 201) {
            try {
               // The whole stats object is kept on the activity and then applied for the current
               // baseCoin and coinSymbol. If parsing fails, the assignment never happens and the
               // earlier stats stay.
               activity.priceStatsJson = new JSONObject(((ResponseBody) result.body()).string());
               ExchangeActivity.applyPairCoinData(activity, activity.baseCoin, activity.coinSymbol);
            } catch (Exception e) {
            }
         }

         return;
      }
      case 3:
         if (result.raw().code() == 200) {
            try {
               JSONObject markers = new JSONObject(((ResponseBody) result.body()).string());
               JSONArray bidMarkers = markers.getJSONArray("bid");
               JSONArray askMarkers = markers.getJSONArray("ask");
               // Sends the bid and ask arrays as JSON strings in a MARKER_POINTS local broadcast;
               // this branch changes no activity state.
               Intent intent = new Intent("MARKER_POINTS");
               intent.putExtra("BID_MARKERS", bidMarkers.toString());
               intent.putExtra("ASK_MARKERS", askMarkers.toString());
               LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).sendBroadcast(intent);
            } catch (Exception e) {
            }
         }

         return;
      case 4: {
         ExchangeActivity activity = this.activity;
         ArrayList recentOrders = activity.recentOrders;
         ArrayList marketTrades = activity.marketTrades;
         int code = result.raw().code();
         if (code == 200 || code == 201) {
            try {
               JSONObject orderBook = new JSONObject(((ResponseBody) result.body()).string());
               JSONArray bids = orderBook.getJSONArray("bids");
               JSONArray asks = orderBook.getJSONArray("asks");
               ArrayList<BuySellOrderModel> bidList = new ArrayList<>();
               ArrayList<BuySellOrderModel> askList = new ArrayList<>();
               int askIndex = 0;

               for (int index = 0; index < bids.length(); ++index) {
                  BuySellOrderModel model = new BuySellOrderModel();
                  model.setBase_coin(bids.getJSONObject(index).getString("base_coin"));
                  model.setOrder_type(bids.getJSONObject(index).getString("order_type"));
                  // A rate that isn't a number throws and drops the whole order-book update,
                  // though fetchFeeInfo still runs afterwards.
                  model.setRate(Double.parseDouble(bids.getJSONObject(index).getString("rate")));
                  model.setVolume(bids.getJSONObject(index).getString("volume"));
                  bidList.add(model);
               }

               for (int index = 0; index < asks.length(); ++index) {
                  BuySellOrderModel model = new BuySellOrderModel();
                  model.setBase_coin(asks.getJSONObject(index).getString("base_coin"));
                  model.setOrder_type(asks.getJSONObject(index).getString("order_type"));
                  model.setRate(Double.parseDouble(asks.getJSONObject(index).getString("rate")));
                  model.setVolume(asks.getJSONObject(index).getString("volume"));
                  askList.add(model);
               }

               // Each side is ordered by the activity's comparator before being copied into
               // buyOrders and sellOrders, and the depth sums below follow that sorted order.
               Collections.sort(bidList, ExchangeActivity.BID_COMPARATOR);
               Collections.sort(askList, ExchangeActivity.ASK_COMPARATOR);
               activity.buyOrders.clear();
               activity.buyOrders.addAll(bidList);
               activity.sellOrders.clear();
               activity.sellOrders.addAll(askList);
               boolean empty = bidList.isEmpty();
               double askTotal = 0.0D;
               // Depth chart points carry the cumulative volume up to each rate
               if (!empty) {
                  ArrayList<GraphPlots> plotList = new ArrayList<>();
                  double bidTotal = 0.0D;

                  // Example: sorted volumes 1, 2 and 0.5 give points with volumes 1.0, 3.0 and
                  // 3.5, each paired with its own order's rate.
                  for (int index = 0; index < bidList.size(); ++index) {
                     GraphPlots plots = new GraphPlots();
                     bidTotal += Double.parseDouble(bidList.get(index).getVolume());
                     plots.setVolume(String.valueOf(bidTotal));
                     plots.setRate(String.valueOf(bidList.get(index).getRate()));
                     plotList.add(plots);
                  }

                  // Bid depth goes into the list held as marketTrades and ask depth into
                  // recentOrders. An empty side leaves its earlier points untouched instead of
                  // clearing them.
                  marketTrades.clear();
                  marketTrades.addAll(plotList);
               }

               if (!askList.isEmpty()) {
                  ArrayList<GraphPlots> plotList = new ArrayList<>();

                  for (; askIndex < askList.size(); ++askIndex) {
                     GraphPlots plots = new GraphPlots();
                     askTotal += Double.parseDouble(askList.get(askIndex).getVolume());
                     plots.setVolume(String.valueOf(askTotal));
                     plots.setRate(String.valueOf(askList.get(askIndex).getRate()));
                     plotList.add(plots);
                  }

                  recentOrders.clear();
                  recentOrders.addAll(plotList);
               }

               // activeInstance must be non-null for the activity callback and the Status socket
               // subscription; the broadcasts below are sent either way.
               if (activity.activeInstance != null) {
                  ExchangeActivity.onOrderBookLoaded(activity);

                  try {
                     Object[] args = new Object[1];
                     JSONObject channel = new JSONObject();
                     args[0] = channel;
                     // Emits subscribe with the payload {channel: Status}, then registers an
                     // ExchangeSocketCallback of kind 3 for Status events.
                     channel.put("channel", "Status");
                     activity.socketClient.emit("subscribe", args);
                     activity.socketClient.on("Status", new ExchangeSocketCallback(activity, 3));
                  } catch (Exception e) {
                  }
               }

               Intent orderBookIntent = new Intent("ORDER_BOOK");
               orderBookIntent.putExtra("status", "1");
               LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(orderBookIntent);
               Intent depthChartIntent = new Intent("DEPTH_CHART");
               // The ArrayLists travel as Serializable extras, under the BIDS and ASKS keys.
               depthChartIntent.putExtra("BIDS", marketTrades);
               depthChartIntent.putExtra("ASKS", recentOrders);
               LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(depthChartIntent);
            } catch (Exception e) {
            }

            // Sits outside the try, so it runs after every 200 or 201 order-book response, even
            // when parsing failed.
            activity.fetchFeeInfo();
         }

         return;
      }
      default: {
         ExchangeActivity activity = this.activity;
         // completedOrders is updated in place, and its size, not the length of the response,
         // decides how many rows are visited.
         ArrayList completedOrders = activity.completedOrders;
         int code = result.raw().code();
         if (code == 200 || code == 201) {
            try {
               JSONArray trades = new JSONArray(((ResponseBody) result.body()).string());

               for (int index = 0; index < completedOrders.size(); ++index) {
                  int length = trades.length();
                  String executedTime = null;
                  // Rows beyond the end of the response are cleared to nulls, which removes
                  // earlier data from them. Example: 20 rows and 15 trades fill rows 0 to 14 and
                  // clear rows 15 to 19.
                  if (index < length) {
                     ((CompletedOrderModel) completedOrders.get(index)).setBase_coin(activity.baseCoin);
                     // A type of BUY maps to BID, and any other type maps to ASK.
                     if (trades.getJSONObject(index).getString("type").equals("BUY")) {
                        ((CompletedOrderModel) completedOrders.get(index)).setOrder_type("BID");
                     } else {
                        ((CompletedOrderModel) completedOrders.get(index)).setOrder_type("ASK");
                     }

                     ((CompletedOrderModel) completedOrders.get(index)).setRate(trades.getJSONObject(index).getString("price"));
                     ((CompletedOrderModel) completedOrders.get(index)).setVolume(trades.getJSONObject(index).getString("quote_volume"));
                     ((CompletedOrderModel) completedOrders.get(index)).setOrder_id(null);
                     ((CompletedOrderModel) completedOrders.get(index)).setTrade_id(trades.getJSONObject(index).getInt("trade_id"));
                     CompletedOrderModel model = (CompletedOrderModel) completedOrders.get(index);
                     String timestamp = trades.getJSONObject(index).getString("timestamp");
                     if (timestamp != null) {
                        // The timestamp is read as seconds since the epoch and multiplied by 1000
                        // for Date. SimpleDateFormat formats it in the device's default time zone.
                        Date date = new Date(Long.parseLong(timestamp) * 1000L);
                        executedTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)).format(date);
                     }

                     model.setExecuted_time(executedTime);
                  } else {
                     ((CompletedOrderModel) completedOrders.get(index)).setBase_coin(null);
                     ((CompletedOrderModel) completedOrders.get(index)).setOrder_type(null);
                     ((CompletedOrderModel) completedOrders.get(index)).setRate(null);
                     ((CompletedOrderModel) completedOrders.get(index)).setVolume(null);
                     ((CompletedOrderModel) completedOrders.get(index)).setOrder_id(null);
                     ((CompletedOrderModel) completedOrders.get(index)).setExecuted_time(null);
                     ((CompletedOrderModel) completedOrders.get(index)).setTrade_id(null);
                  }
               }

               if (activity.activeInstance != null) {
                  ExchangeActivity.onTradesLoaded(activity);
               }

               Intent intent = new Intent("MARKET_TRADES");
               intent.putExtra("TRADES", completedOrders);
               LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            } catch (Exception e) {
            }
         }

         return;
      }
      }
   }

   @Override
   public final void onFailure(Call call, Throwable error) {
      // Kind 0 hides the loader and kind 1 shows the server-error snackbar; every other kind
      // ignores the failure.
      int kind = this.kind;
      ExchangeActivity activity;
      if (kind != 0) {
         if (kind != 1) {
            return;
         }

         activity = this.activity;
         activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
      } else {
         activity = this.activity;
         activity.loader.setVisibility(View.GONE);
      }
   }
}
