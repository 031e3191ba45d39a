/*
 * Handles Retrofit results for three callers picked by the type given at construction: 0 for a
 * split order submitted from SplitOrderFragment, 1 for an image download shown in an ImageView,
 * and any other value for a ladder order from LadderOrderFragment. For both order screens,
 * onResponse first re-enables touch and hides the loader. A 422, 403 or other non-2xx error body
 * is then turned into a dialog, a verification check, a maintenance screen or a generic snackbar.
 * On success the order screen shows a confirmation or declaration dialog, clears its inputs, sets
 * a flag, refreshes the wallet and logs a goal event. onFailure undoes the loader and touch block
 * with a server-error snackbar.
 */
package com.norvotor.unocoinwallet.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.AdvanceActivity;
import com.norvotor.unocoinwallet.R;
import com.norvotor.unocoinwallet.responses.exchange.SplitOrderResponse;
import com.norvotor.unocoinwallet.responses.ladder_response.LadderResponse;

import io.hansel.ujmtracker.HanselTracker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The raw Callback type means body() is an Object that each branch casts to the type its own
 * request produced.
 */
public final class ResponseCallback implements Callback {
    /**
     * Selects which caller branch runs in both onResponse and onFailure, and must match the real
     * class of target.
     */
    public final int type;
    /**
     * A SplitOrderFragment for type 0, an ImageView for type 1 and a LadderOrderFragment
     * otherwise; a mismatch fails with ClassCastException at the cast.
     */
    public final Object target;

    public ResponseCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    private final void handleFailure(Call call, Throwable error) {
    }

    @Override
    public final void onResponse(Call call, retrofit2.Response result) {
        switch (this.type) {
            case 0: {
                SplitOrderFragment fragment = (SplitOrderFragment) this.target;
                // A detached fragment skips all handling, so the loader and touch block are left
                // as they were.
                if (fragment.getActivity() != null) {
                    // The window was made untouchable while the request ran; clearing the flag
                    // first means every outcome below leaves the screen usable.
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    ((AdvanceActivity) fragment.getActivity()).setLoaderVisible(false);
                    Response httpResponse = result.raw();
                    Object body = result.body();
                    ResponseBody errorBody = result.errorBody();
                    // The status is read from the raw OkHttp response, and both 200 and 201 count
                    // as success.
                    int code = httpResponse.code();
                    if (code != 200 && code != 201) {
                        // A 422 body is expected to look like
                        // {"error":{"errors":{field:[messages]}}}, and the first message of the
                        // first field is shown.
                        if (code == 422) {
                            try {
                                if (errorBody == null) {
                                    ((AdvanceActivity) fragment.getActivity())
                                            .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                                } else {
                                    // ResponseBody.string() reads and closes the stream, so the
                                    // body is read just once and kept as a JSONObject.
                                    JSONObject object = new JSONObject(errorBody.string());
                                    // names() returns null for an empty "errors" object, and that
                                    // case falls back to the generic snackbar.
                                    JSONArray names = object.getJSONObject("error").getJSONObject("errors").names();
                                    if (names == null) {
                                        ((AdvanceActivity) fragment.getActivity())
                                                .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                                    } else {
                                        ((AdvanceActivity) fragment.requireActivity())
                                                .showErrorDialog(R.drawable.ic_info_orange,
                                                object.getJSONObject("error").getJSONObject("errors")
                                                .getJSONArray(names.getString(0)).get(0).toString(),
                                                fragment.getResources().getString(R.string.btnOk));
                                    }
                                }
                            } catch (Exception e) {
                                ((AdvanceActivity) fragment.getActivity())
                                        .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        } else if (code == 403) {
                            try {
                                // This branch reads errorBody with no null check, so a missing or
                                // unreadable body, or any JSON key lookup failure, ends in the
                                // catch's generic snackbar.
                                JSONObject object = new JSONObject(errorBody.string());
                                // The match is a case-insensitive substring test: any message
                                // containing "verify" starts the verification flow instead of
                                // showing the text.
                                if (object.getJSONObject("error").getString("message").toLowerCase()
                                        .contains("verify")) {
                                    ((AdvanceActivity) fragment.getActivity()).checkUserVerification();
                                } else {
                                    ((AdvanceActivity) fragment.requireActivity())
                                            .showErrorDialog(R.drawable.ic_info_orange,
                                            object.getJSONObject("error").getString("message"),
                                            fragment.getResources().getString(R.string.btnOk));
                                }
                            } catch (Exception e) {
                                ((AdvanceActivity) fragment.getActivity())
                                        .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        } else {
                            try {
                                if (errorBody == null) {
                                    ((AdvanceActivity) fragment.getActivity())
                                            .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                                } else {
                                    JSONObject object = new JSONObject(errorBody.string());
                                    // An "error" object with a "maintenance" key sends the user to
                                    // the maintenance screen with the server message; other codes
                                    // show the message in a dialog.
                                    if (object.getJSONObject("error").has("maintenance")) {
                                        ((AdvanceActivity) fragment.getActivity())
                                                .openMaintenance(object.getJSONObject("error").getString("message"));
                                    } else {
                                        ((AdvanceActivity) fragment.requireActivity())
                                                .showErrorDialog(R.drawable.ic_info_orange,
                                                object.getJSONObject("error").getString("message"),
                                                fragment.getResources().getString(R.string.btnOk));
                                    }
                                }
                            } catch (Exception e) {
                                ((AdvanceActivity) fragment.getActivity())
                                        .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    } else if (body != null) {
                        // The body arrives as a raw ResponseBody, so it's parsed here with Gson,
                        // using the type reference to give the target type.
                        Type responseType = new SplitOrderTypeReference().getType();
                        Gson gson = new Gson();
                        try {
                            SplitOrderResponse response = (SplitOrderResponse) gson.fromJson(((ResponseBody) body).string(), responseType);
                            // A required value of "declaration" means the order needs the user to
                            // confirm a declaration first, so nothing is reset yet.
                            if (response.getRequired() != null && response.getRequired().equals("declaration")) {
                                ((AdvanceActivity) fragment.requireActivity()).showConfirmDialog(response.getMessage());
                            } else if (response.getOrder_type() != null) {
                                // A non-null order_type leads to the split confirmation dialog
                                // with the proposed orders, before anything is final.
                                SplitOrderFragment.showSplitConfirmDialog(fragment, response.getOrder_type(), response.getOrders());
                            } else {
                                // Reaching here means the order went through: the four inputs are
                                // emptied so the next order starts blank.
                                fragment.highEditText.setText("");
                                fragment.lowestEditText.setText("");
                                fragment.amountEditText.setText("");
                                fragment.intervalEditText.setText("");
                                ((AdvanceActivity) fragment.requireActivity())
                                        .showErrorDialog(R.drawable.ic_baseline_check_circle, response.getMessage(),
                                        fragment.getResources().getString(R.string.btnOk));
                                ((AdvanceActivity) fragment.getActivity()).setLoaderVisible(true);
                                // popupHidden = TRUE with the loader visible tells
                                // TradeBroadcastReceiver type 1 to hide the loader and reset the
                                // flag when the wallet broadcast arrives after fetchWallet.
                                fragment.popupHidden = Boolean.TRUE;
                                ((AdvanceActivity) fragment.getActivity()).fetchWallet();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("screen_name", "Trade_Done");
                                // Logs a goal_reached event with screen_name Trade_Done through
                                // the Hansel tracker.
                                HanselTracker.logEvent("goal_reached", "hsl", map);
                            }
                        } catch (Exception e) {
                            ((AdvanceActivity) fragment.getActivity())
                                    .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
            case 1: {
                // Image downloads skip the loader and touch handling; only a 200 or 201 with a
                // body changes the view.
                int code = result.code();
                if (code == 200 || code == 201) {
                    Object body = result.body();
                    if (body != null) {
                        // decodeStream returns null for data it can't decode, and that null is
                        // passed to setImageBitmap.
                        Bitmap bitmap = BitmapFactory.decodeStream(((ResponseBody) body).byteStream());
                        ((ImageView) this.target).setImageBitmap(bitmap);
                    }
                }
                return;
            }
            default: {
                LadderOrderFragment fragment = (LadderOrderFragment) this.target;
                FragmentActivity activity = fragment.getActivity();
                // The list is taken before the activity check, but it's only used on the success
                // path.
                ArrayList orders = fragment.orders;
                if (activity != null) {
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    ((AdvanceActivity) fragment.getActivity()).setLoaderVisible(false);
                    Response httpResponse = result.raw();
                    Object body = result.body();
                    ResponseBody errorBody = result.errorBody();
                    int code = httpResponse.code();
                    if (code != 200 && code != 201) {
                        if (code == 422) {
                            try {
                                if (errorBody == null) {
                                    ((AdvanceActivity) fragment.getActivity())
                                            .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                                } else {
                                    JSONObject object = new JSONObject(errorBody.string());
                                    JSONArray names = object.getJSONObject("error").getJSONObject("errors").names();
                                    if (names == null) {
                                        ((AdvanceActivity) fragment.getActivity())
                                                .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                                    } else {
                                        ((AdvanceActivity) fragment.requireActivity())
                                                .showErrorDialog(R.drawable.ic_info_orange,
                                                object.getJSONObject("error").getJSONObject("errors")
                                                .getJSONArray(names.getString(0)).get(0).toString(),
                                                fragment.getResources().getString(R.string.btnOk));
                                    }
                                }
                            } catch (Exception e) {
                                ((AdvanceActivity) fragment.getActivity())
                                        .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        } else if (code == 403) {
                            try {
                                JSONObject object = new JSONObject(errorBody.string());
                                if (object.getJSONObject("error").getString("message").toLowerCase()
                                        .contains("verify")) {
                                    ((AdvanceActivity) fragment.getActivity()).checkUserVerification();
                                } else {
                                    ((AdvanceActivity) fragment.requireActivity())
                                            .showErrorDialog(R.drawable.ic_info_orange,
                                            object.getJSONObject("error").getString("message"),
                                            fragment.getResources().getString(R.string.btnOk));
                                }
                            } catch (Exception e) {
                                ((AdvanceActivity) fragment.getActivity())
                                        .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        } else {
                            try {
                                if (errorBody == null) {
                                    ((AdvanceActivity) fragment.getActivity())
                                            .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                                } else {
                                    JSONObject object = new JSONObject(errorBody.string());
                                    if (object.getJSONObject("error").has("maintenance")) {
                                        ((AdvanceActivity) fragment.getActivity())
                                                .openMaintenance(object.getJSONObject("error").getString("message"));
                                    } else {
                                        ((AdvanceActivity) fragment.requireActivity())
                                                .showErrorDialog(R.drawable.ic_info_orange,
                                                object.getJSONObject("error").getString("message"),
                                                fragment.getResources().getString(R.string.btnOk));
                                    }
                                }
                            } catch (Exception e) {
                                ((AdvanceActivity) fragment.getActivity())
                                        .showErrorSnackbar(fragment.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    } else if (body != null) {
                        // Unlike the split case, the body is already a converted LadderResponse,
                        // so no Gson parsing is done here.
                        LadderResponse response = (LadderResponse) body;
                        if (response.getRequired() != null && response.getRequired().equals("declaration")) {
                            ((AdvanceActivity) fragment.requireActivity()).showConfirmDialog(response.getMessage());
                        } else {
                            ((AdvanceActivity) fragment.requireActivity())
                                    .showErrorDialog(R.drawable.ic_baseline_check_circle, response.getMessage(),
                                    fragment.getResources().getString(R.string.btnOk));
                            // The size is kept before clear() so the adapter is told the full
                            // removed range; for example, 5 queued orders give
                            // notifyItemRangeRemoved(0, 5).
                            int size = orders.size();
                            orders.clear();
                            fragment.ladderAdapter.notifyItemRangeRemoved(0, size);
                            // Right after clear() the list is empty, so this check takes the GONE
                            // branch and hides the preview and list.
                            if (!orders.isEmpty()) {
                                fragment.previewLayout.setVisibility(View.VISIBLE);
                                fragment.recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                fragment.previewLayout.setVisibility(View.GONE);
                                fragment.recyclerView.setVisibility(View.GONE);
                            }
                            fragment.inrEditText.setText("");
                            fragment.coinEditText.setText("");
                            fragment.amountEditText.setText("");
                            ((AdvanceActivity) fragment.getActivity()).setLoaderVisible(true);
                            // The ladder screen's counterpart to popupHidden in the split branch,
                            // set with the loader showing just before fetchWallet.
                            fragment.popupFlag = Boolean.TRUE;
                            ((AdvanceActivity) fragment.getActivity()).fetchWallet();
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("screen_name", "Trade_Done");
                            HanselTracker.logEvent("goal_reached", "hsl", map);
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Failure without a response. For both order screens this hides the loader, shows the
     * server_error snackbar and clears FLAG_NOT_TOUCHABLE. Type 1 does nothing here, so the ImageView keeps
     * whatever it showed.
     */
    @Override
    public final void onFailure(Call call, Throwable error) {
        switch (this.type) {
            case 0: {
                Fragment fragment = (SplitOrderFragment) this.target;
                if (fragment.getActivity() != null) {
                    ((AdvanceActivity) fragment.getActivity()).setLoaderVisible(false);
                    ((AdvanceActivity) fragment.getActivity()).showErrorSnackbar(fragment.getResources().getString(R.string.server_error));
                    // Touch is restored after the snackbar is queued, matching the unblock done in
                    // onResponse.
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                return;
            }
            case 1:
                break;
            default: {
                Fragment fragment = (LadderOrderFragment) this.target;
                // A detached ladder fragment leaves the loader and touch block as they were.
                if (fragment.getActivity() == null) {
                    break;
                }
                ((AdvanceActivity) fragment.getActivity()).setLoaderVisible(false);
                ((AdvanceActivity) fragment.getActivity()).showErrorSnackbar(fragment.getResources().getString(R.string.server_error));
                fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            }
        }
    }
}
