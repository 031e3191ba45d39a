/*
 * Handles four kinds of API results for a RechargePage, selected by the action value. Action 0
 * reads a bill and offers payment. Action 1 picks the operator matching the looked-up connection.
 * Action 2 stores connection details and may start loading plans. Any other value confirms a
 * completed request. The branches share page state: action 2 writes connectionInfo, which action 1
 * reads, and action 1 sets isBusy, which stops action 2 from calling loadPlans. Every branch hides
 * the loader and defers to handleErrorResponse before reading the body. All branches but action 1
 * also clear the window's touch block. Error bodies are mined for a message through a fixed chain
 * of JSON shapes, ending in a generic string.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;
import retrofit2.Call;
import retrofit2.Callback;

import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.shop.ConnectionDetailsResponse;
import com.norvotor.unocoinwallet.responses.shop.OperatorResponse;

import io.hansel.ujmtracker.HanselTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RechargePageCallback implements Callback {
    public final int action;
    public final RechargePage page;

    public RechargePageCallback(RechargePage rechargePage, int i) {
        this.action = i;
        this.page = rechargePage;
    }

    @Override
    public final void onResponse(Call apiCall, retrofit2.Response apiResult) {
        // Loop index used only by the operator search in action 1.
        int i = 0;
        switch (this.action) {
            case 0: {
                RechargePage rechargePage = this.page;
                rechargePage.loaderIcon.setVisibility(View.GONE);
                // Clearing FLAG_NOT_TOUCHABLE lets the window take touches again.
                rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                if (rechargePage.handleErrorResponse(Integer.valueOf(response.code()), apiResult.errorBody())) {
                    int code = response.code();
                    if (code == 200 || code == 201) {
                        try {
                            // The body is read as a raw ResponseBody string here. A ResponseBody
                            // can be consumed only once, so string() is called once and the parsed
                            // JSONObject is reused.
                            JSONObject billJson = new JSONObject(((ResponseBody) apiResult.body()).string());
                            // An empty data array shows nothing at all.
                            if (billJson.getJSONArray("data").length() > 0) {
                                // Only the first bill entry is checked. For example, billAmount
                                // "349.50" opens the payment dialog, while "0" or "-10" gives the
                                // no-bill snackbar. A non-numeric value throws
                                // NumberFormatException, which the catch below, limited to
                                // JSONException and IOException, does not cover.
                                if (Double.parseDouble(billJson.getJSONArray("data").getJSONObject(0).getString("billAmount")) > 0.0d) {
                                    RechargePage.showMakePaymentDialog(rechargePage, billJson.getJSONArray("data").getJSONObject(0));
                                } else {
                                    rechargePage.showErrorSnackbar("Payment received for the billing period - no bill due");
                                }
                            }
                        } catch (JSONException | IOException e) {
                        }
                    } else if (code == 422) {
                        // errorJson is declared outside the try so the fallbacks can read it. The
                        // order is: first field error, then error.message, then top-level message,
                        // then the generic text. If the body itself failed to parse, errorJson is
                        // null, each fallback throws, and the generic text is shown.
                        JSONObject errorJson = null;
                        try {
                            errorJson = new JSONObject(apiResult.errorBody().string());
                            JSONArray names = errorJson.getJSONObject("error").getJSONObject("errors").names();
                            rechargePage.showErrorSnackbar(errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                        } catch (Exception e) {
                            try {
                                rechargePage.showErrorSnackbar(errorJson.getJSONObject("error").getString("message"));
                            } catch (Exception e1) {
                                try {
                                    rechargePage.showErrorSnackbar(errorJson.getString("message"));
                                } catch (Exception e2) {
                                    rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                                }
                            }
                        }
                    } else {
                        // Unlike the 422 chain, this one checks errorJson for null before trying
                        // the top-level message.
                        JSONObject errorJson = null;
                        try {
                            errorJson = new JSONObject(apiResult.errorBody().string());
                            rechargePage.showErrorSnackbar(errorJson.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            try {
                                if (errorJson != null) {
                                    rechargePage.showErrorSnackbar(errorJson.getString("message"));
                                } else {
                                    rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                                }
                            } catch (JSONException e1) {
                                rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                RechargePage rechargePage = this.page;
                // This branch leaves FLAG_NOT_TOUCHABLE as it is, unlike the other three.
                rechargePage.loaderIcon.setVisibility(View.GONE);
                Object body = apiResult.body();
                if (rechargePage.handleErrorResponse(Integer.valueOf(apiResult.raw().code()), apiResult.errorBody())) {
                    int code = apiResult.raw().code();
                    if (code == 200 || code == 201) {
                        // pick the operator matching the looked-up connection
                        while (true) {
                            // Linear scan where the first operator whose name equals
                            // connectionInfo's operator name wins. connectionInfo must already be
                            // set by action 2, or getOperatorName throws. With no match,
                            // operatorResponse keeps its previous value.
                            List list = (List) body;
                            if (i < list.size()) {
                                if (((OperatorResponse) list.get(i)).getOperator_name().equals(rechargePage.connectionInfo.getOperatorName())) {
                                    rechargePage.operatorResponse = (OperatorResponse) list.get(i);
                                    break;
                                } else {
                                    i++;
                                }
                            } else {
                                break;
                            }
                        }
                        // isBusy becomes true after any 2xx list, whether or not a match was
                        // found.
                        rechargePage.isBusy = true;
                    } else {
                        try {
                            rechargePage.showErrorSnackbar(new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
            case 2: {
                RechargePage rechargePage = this.page;
                rechargePage.loaderIcon.setVisibility(View.GONE);
                rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                // The body is cast before the status check; for non-2xx responses it is not
                // dereferenced.
                ConnectionDetailsResponse connectionDetailsResponse = (ConnectionDetailsResponse) apiResult.body();
                if (rechargePage.handleErrorResponse(Integer.valueOf(response.code()), apiResult.errorBody())) {
                    int code = response.code();
                    if (code == 200 || code == 201) {
                        rechargePage.connectionInfo = connectionDetailsResponse.getData();
                        // The label joins operator and circle, for example "Airtel" and "Delhi"
                        // give "Airtel, Delhi".
                        String connectionLabel = connectionDetailsResponse.getData().getOperatorName() + ", " + connectionDetailsResponse.getData().getCircleName();
                        rechargePage.connectionText.setText(connectionLabel);
                        // Plans load only while isBusy is false. Once action 1 has succeeded,
                        // later connection lookups update the label without reloading plans.
                        if (!rechargePage.isBusy) {
                            rechargePage.loadPlans();
                        }
                        HanselTracker.logEvent("visual_clue", "hsl", new HashMap());
                        // connectionLoaded is set only after connectionInfo and the label are in
                        // place.
                        rechargePage.connectionLoaded = true;
                    } else if (code == 422) {
                        try {
                            JSONObject errorJson = new JSONObject(apiResult.errorBody().string());
                            JSONArray names = errorJson.getJSONObject("error").getJSONObject("errors").names();
                            // For 422 only the first field's first message is shown; any parse
                            // failure gives the generic text, with no further fallbacks here.
                            rechargePage.showErrorSnackbar(errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                        } catch (Exception e) {
                            rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        try {
                            rechargePage.showErrorSnackbar(new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
            default: {
                RechargePage rechargePage = this.page;
                rechargePage.loaderIcon.setVisibility(View.GONE);
                rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = apiResult.raw();
                int code = response.code();
                if (rechargePage.handleErrorResponse(Integer.valueOf(response.code()), apiResult.errorBody())) {
                    if (code == 200 || code == 201) {
                        // The success icon is used with the server's message from the
                        // GenericResponse body.
                        rechargePage.showErrorDialog(R.drawable.ic_baseline_check_circle, rechargePage.getResources().getString(R.string.app_name), ((GenericResponse) apiResult.body()).getMessage(), rechargePage.getResources().getString(R.string.btnOk));
                        // pendingAction receives the HTTP status itself, 200 or 201, not an action
                        // id.
                        rechargePage.pendingAction = code;
                    } else if (code == 422) {
                        // Same four-step fallback chain as for action 0's 422 case, with the same
                        // null behaviour when the body is not JSON.
                        JSONObject errorJson = null;
                        try {
                            errorJson = new JSONObject(apiResult.errorBody().string());
                            JSONArray names = errorJson.getJSONObject("error").getJSONObject("errors").names();
                            rechargePage.showErrorSnackbar(errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                        } catch (Exception e) {
                            try {
                                rechargePage.showErrorSnackbar(errorJson.getJSONObject("error").getString("message"));
                            } catch (Exception e1) {
                                try {
                                    rechargePage.showErrorSnackbar(errorJson.getString("message"));
                                } catch (Exception e2) {
                                    rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                                }
                            }
                        }
                    } else {
                        // Same as action 0's other-error chain: error.message, then top-level
                        // message if the body parsed, then the generic text.
                        JSONObject errorJson = null;
                        try {
                            errorJson = new JSONObject(apiResult.errorBody().string());
                            rechargePage.showErrorSnackbar(errorJson.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            try {
                                if (errorJson != null) {
                                    rechargePage.showErrorSnackbar(errorJson.getString("message"));
                                } else {
                                    rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                                }
                            } catch (JSONException e1) {
                                rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Failures show server_error in every case. Action 1 again leaves the touch block as it is,
     * matching its onResponse branch.
     */
    @Override
    public final void onFailure(Call apiCall, Throwable throwable) {
        switch (this.action) {
            case 0: {
                RechargePage rechargePage = this.page;
                rechargePage.loaderIcon.setVisibility(View.GONE);
                rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.server_error));
                return;
            }
            case 1: {
                RechargePage rechargePage = this.page;
                rechargePage.loaderIcon.setVisibility(View.GONE);
                rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.server_error));
                return;
            }
            case 2: {
                RechargePage rechargePage = this.page;
                rechargePage.loaderIcon.setVisibility(View.GONE);
                rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.server_error));
                return;
            }
            default: {
                RechargePage rechargePage = this.page;
                rechargePage.loaderIcon.setVisibility(View.GONE);
                rechargePage.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                rechargePage.showErrorSnackbar(rechargePage.getResources().getString(R.string.server_error));
                return;
            }
        }
    }
}
