/*
 * Handles two Retrofit calls for the sign-up screen, chosen by the mode fixed at construction.
 * Mode 0 handles the sign-up submission: it hides the loader and re-enables touch, posts a
 * follow-up runnable on success, and turns 422 validation errors or other error bodies into a
 * dialog or snackbar. Any other mode handles the platform list. Once handleErrorResponse approves,
 * it saves the list and picks the entry matching the stored org_id. It records that entry's ISD
 * and country codes, flag and fiat symbol in the session store and activity, then refreshes the
 * country adapter and marks the data fetched.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignUpPlatformCallback implements retrofit2.Callback {

    public final SignUpActivity activity;

    public final int mode;

    public SignUpPlatformCallback(SignUpActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponse(retrofit2.Call call, retrofit2.Response result) {
        switch (mode) {
            case 0: {
                activity.loaderView.setVisibility(View.GONE);
                // Clears the touch block that SignUpSubmitListener set before the request, so the
                // screen responds again whatever the status code.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Response response = result.raw();
                ResponseBody errorBody = result.errorBody();
                int statusCode = response.code();
                if (statusCode == 200 || statusCode == 201) {
                    // Success handling is handed to a ScreenRunnable built with this callback and
                    // 17, run on the UI thread.
                    activity.runOnUiThread(new androidx.core.app.ScreenRunnable(this, 17));
                } else if (statusCode == 422) {
                    try {
                        JSONObject dataJson = new JSONObject(errorBody.string());
                        // Only the first field name in error.errors and its first message are
                        // used; for {"error":{"errors":{"password":["Too short"]}}} the message is
                        // Too short.
                        JSONArray errorMap = dataJson.getJSONObject("error").getJSONObject("errors").names();
                        // Messages longer than 88 characters go to a dialog, and shorter ones go
                        // to a snackbar.
                        if (dataJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorMap.getString(0)).get(0).toString().length() > 88) {
                            activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), dataJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorMap.getString(0)).get(0).toString(), activity.getResources().getString(R.string.btnOk));
                        } else {
                            activity.showErrorSnackbar(dataJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorMap.getString(0)).get(0).toString());
                        }
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject dataJson = new JSONObject(errorBody.string());
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), dataJson.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            }
            default: {
                activity.loaderView.setVisibility(View.GONE);
                Response response = result.raw();
                Object data = result.body();
                Integer code = response.code();
                ResponseBody errorBody = result.errorBody();
                // Unlike mode 0, this branch continues only when handleErrorResponse returns true.
                if (activity.handleErrorResponse(code, errorBody)) {
                    int statusCode = response.code();
                    if (statusCode == 200 || statusCode == 201) {
                        // The whole list is saved under platform_info first; a selected entry
                        // later in the loop overwrites that key with just its own JSON.
                        UiUtils.INSTANCE.saveAsJson(data, activity.sessionStore, "platform_info");
                        List<PlatformResponse> platformUiResponse = (List) data;
                        List<PlatformResponse> uiCountries = activity.countryList;
                        // The shown list is emptied here but refilled only after the loop, so the
                        // adapter gets the whole updated list in one notifyDataSetChanged.
                        uiCountries.clear();
                        for (int i = 0; i < platformUiResponse.size(); i++) {
                            // With org_id 0, the entry whose first organization id is 1 is
                            // selected and org_id becomes 1. Each entry needs a non-empty
                            // organization list, and org_id must be non-null, or the loop throws.
                            // Entries matching neither branch are disabled.
                            if (activity.sessionStore.getString("org_id").equals("0") && platformUiResponse.get(i).getOrganization().get(0).getId() == 1) {
                                platformUiResponse.get(i).setEnabled(true);
                                activity.previousCountryCode = platformUiResponse.get(i).getIsdCode();
                                activity.selectedCountryCode = platformUiResponse.get(i).getCountryCode();
                                Gson gson = new Gson();
                                String json = gson.toJson(platformUiResponse.get(i));
                                activity.sessionStore.putString("platform_info", json);
                                activity.sessionStore.putString("org_id", String.valueOf(platformUiResponse.get(i).getOrganization().get(0).getId()));

                                // Glide failures are swallowed so a flag problem does not stop the
                                // selection.
                                try {
                                    Glide.with(activity).load("https://storage.service.example/resources/img/intl_mobile/flag_in.png")
                                            .into(activity.countryFlagView);
                                } catch (Exception e) {

                                }

                                activity.sessionStore.putString("fiat_unicode", "₹");

                            } else if (activity.sessionStore.getString("org_id").equals(String.valueOf(platformUiResponse.get(i).getOrganization().get(0).getId()))) {
                                platformUiResponse.get(i).setEnabled(true);
                                activity.previousCountryCode = platformUiResponse.get(i).getIsdCode();
                                activity.selectedCountryCode = platformUiResponse.get(i).getCountryCode();

                                Gson gson = new Gson();
                                String json = gson.toJson(platformUiResponse.get(i));
                                activity.sessionStore.putString("platform_info", json);
                                activity.sessionStore.putString("org_id", String.valueOf(platformUiResponse.get(i).getOrganization().get(0).getId()));

                                String countryFiatUnicode;
                                // KH and CA get their own currency symbols; every other country
                                // code gets the rupee sign.
                                switch (platformUiResponse.get(i).getCountryCode()) {
                                    case "KH":
                                        countryFiatUnicode = "៛";
                                        break;
                                    case "CA":
                                        countryFiatUnicode = "$";
                                        break;
                                    default:
                                        countryFiatUnicode = "₹";
                                }

                                try {
                                    // The flag file name comes from the lower-cased country code,
                                    // so CA gives flag_ca.png.
                                    Glide.with(activity).load("https://storage.service.example/resources/img/intl_mobile/flag_" + platformUiResponse.get(i).getCountryCode().toLowerCase(Locale.ENGLISH) + ".png")
                                            .into(activity.countryFlagView);
                                } catch (Exception e) {

                                }

                                activity.sessionStore.putString("fiat_unicode", countryFiatUnicode);

                            } else {
                                platformUiResponse.get(i).setEnabled(false);
                            }
                        }
                        // Called only after the loop has stored the selected platform and org_id.
                        activity.applyPasswordLengthFilter();
                        uiCountries.addAll(platformUiResponse);
                        activity.countriesAdapter.notifyDataSetChanged();
                        // isDataFetched is set only on a 200 or 201 response; the error paths
                        // leave it unchanged.
                        activity.isDataFetched = true;
                    } else {
                        try {
                            JSONObject dataJson = new JSONObject(errorBody.string());
                            activity.showErrorSnackbar(dataJson.getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable e) {
        switch (mode) {
            case 0: {
                activity.loaderView.setVisibility(View.GONE);
                // Mode 0 clears the touch block on failure as well as on a response.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));

                Calendar currentTimestamp = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("YYYY-MM-dd HH:mm:ss", Locale.getDefault());
                formatter.format(currentTimestamp.getTime());
                break;
            }
            // On failure the platform-list mode only hides the loader and reports the server
            // error, leaving isDataFetched unchanged.
            default: {
                activity.loaderView.setVisibility(View.GONE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                break;
            }
        }
    }

}
