/*
 * Retrofit callback for LoginActivity whose caseId picks the request it handles. Case 0 handles
 * the login reply: it hides the loader, lets touches through again, and then branches on the
 * status code, either switching to mobile login or passing a success on to UiActionTask. Every
 * other caseId treats the body as a list of platforms. It enables the platform matching the stored
 * org_id, copies that platform's dial code, country, flag and currency symbol into the activity
 * and preferences, then refreshes the country list. onFailure shows a server error on both paths.
 */
package com.norvotor.unocoinwallet;

import android.view.View;
import android.view.WindowManager;

import com.norvotor.unocoinwallet.responses.auth.LoginSignUpResponse;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class LoginResponseCallback implements retrofit2.Callback {

    public final LoginActivity activity;
    public final int caseId;

    public LoginResponseCallback(LoginActivity loginActivity, int i) {
        this.caseId = i;
        this.activity = loginActivity;
    }

    @Override
    public final void onResponse(retrofit2.Call api, retrofit2.Response result) {
        switch (this.caseId) {
            default:
                activity.loaderIcon.setVisibility(View.GONE);
                Integer status = result.raw().code();
                Object body = result.body();
                ResponseBody errorBody = result.errorBody();
                // handleErrorResponse sees the status and error body first; a false result ends
                // the handling here, so none of the parsing below runs.
                if (!activity.handleErrorResponse(status, errorBody)) {
                    return;
                }

                int code = result.raw().code();
                if ((code == 200) || (code == 201)) {
                    // The whole list is saved under platform_info first. A matching entry in the
                    // loop overwrites that key with the JSON of that one platform only.
                    UiUtils.INSTANCE.saveAsJson(body, activity.prefs, "platform_info");
                    if (body != null) {
                        List<PlatformResponse> list = (List<PlatformResponse>) body;
                        ArrayList<PlatformResponse> filteredCountries = activity.filteredCountries;
                        // The shared list is emptied before the loop and refilled with the whole
                        // list after it, so the adapter shows every platform, enabled or not.
                        filteredCountries.clear();
                        for (int count = 0; count < list.size(); count++) {
                            // An org_id of "0" selects the platform whose first organization has
                            // id 1 and stores org_id as "1". Example: stored "0" with an entry
                            // whose organization id is 1 gives that entry enabled, the India flag
                            // and "₹".
                            if (activity.prefs.getString("org_id").equals("0") && list.get(count).getOrganization().get(0).getId().intValue() == 1) {
                                list.get(count).setEnabled(true);
                                activity.countryDialCode = list.get(count).getIsdCode();
                                activity.countryIso = list.get(count).getCountryCode();
                                activity.prefs.putString("platform_info", new com.google.gson.Gson().toJson(list.get(count)));
                                activity.prefs.putString("org_id", String.valueOf(list.get(count).getOrganization().get(0).getId()));
                                try {
                                    // Any error while loading the flag is swallowed, so the
                                    // selection and preferences below are still saved.
                                    com.bumptech.glide.Glide.with(activity).load("https://storage.example/resources/img/intl_mobile/flag_in.png").into(activity.countryFlag);
                                } catch (Exception e) {
                                }
                                activity.prefs.putString("fiat_unicode", "₹");
                            } else if (activity.prefs.getString("org_id").equals(String.valueOf(list.get(count).getOrganization().get(0).getId()))) {
                                list.get(count).setEnabled(true);
                                activity.countryDialCode = list.get(count).getIsdCode();
                                activity.countryIso = list.get(count).getCountryCode();
                                activity.prefs.putString("platform_info", new com.google.gson.Gson().toJson(list.get(count)));
                                activity.prefs.putString("org_id", String.valueOf(list.get(count).getOrganization().get(0).getId()));
                                String countryCode = list.get(count).getCountryCode();
                                // 65535 is the no-match marker. It matches neither case of the
                                // next switch, so unit stays "₹" for any country code other than
                                // KH or CA.
                                char c = 65535;
                                // The hash only narrows the choice and equals confirms it. KH
                                // gives 0 and CA gives 1, and a hash match whose equals fails
                                // keeps the marker.
                                switch (countryCode.hashCode()) {
                                    case 2142:
                                        if (countryCode.equals("CA")) {
                                            c = 1;
                                            break;
                                        }
                                        break;
                                    case 2397:
                                        if (countryCode.equals("KH")) {
                                            c = 0;
                                            break;
                                        }
                                        break;
                                }
                                // Example: country code CA stores "$" as fiat_unicode, KH stores
                                // "៛" and any other code stores "₹".
                                String unit = "₹";
                                switch (c) {
                                    case 0:
                                        unit = "៛";
                                        break;
                                    case 1:
                                        unit = "$";
                                        break;
                                }
                                try {
                                    // The code is lower-cased with Locale.ENGLISH, so CA gives
                                    // flag_ca.png on any device locale.
                                    com.bumptech.glide.Glide.with(activity).load("https://storage.example/resources/img/intl_mobile/flag_" + list.get(count).getCountryCode().toLowerCase(Locale.ENGLISH) + ".png").into(activity.countryFlag);
                                } catch (Exception e) {
                                }
                                activity.prefs.putString("fiat_unicode", unit);
                            } else {
                                list.get(count).setEnabled(false);
                            }
                        }
                        // The mobile length filter runs after the loop has set countryDialCode and
                        // countryIso from the selected platform.
                        activity.applyMobileLengthFilter();
                        filteredCountries.addAll(list);
                        activity.countryAdapter.notifyItemRangeChanged(0, filteredCountries.size());
                        // isRetry is set only after a successful list load with a non-null body.
                        activity.isRetry = true;
                        return;
                    }
                    return;
                }
                try {
                    // For a status other than 200 or 201, error.message from the JSON body is
                    // shown. Any failure, including a null error body, shows the generic error
                    // text instead.
                    activity.showErrorSnackbar(new JSONObject(errorBody.string()).getJSONObject("error").getString("message"));
                    return;
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    return;
                }
            case 0:
                activity.loaderIcon.setVisibility(View.GONE);
                // Login clears FLAG_NOT_TOUCHABLE before looking at the status, so the screen
                // takes touches again on every outcome.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                int response = result.raw().code();
                Object loginBody = result.body();
                if (response == 200 || response == 201) {
                    LoginSignUpResponse logRes = (LoginSignUpResponse) loginBody;
                    // A required value of mobile_number turns on mobile login and locks the
                    // username and password fields.
                    if (logRes.getRequired().equals("mobile_number")) {
                        activity.mobileLoginEnabled = true;
                        activity.userNameEdit.setEnabled(false);
                        activity.passwordEdit.setEnabled(false);
                        Object obj = logRes.getMobile_number();
                        // With no mobile number in the reply, the mobile entry layout is shown.
                        // Otherwise the number is kept in fullMobileNumber, a dialog with a check
                        // icon is shown and the status code is recorded.
                        if (obj == null) {
                            activity.mobileEntryValid = true;
                            activity.mobileLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        activity.fullMobileNumber = logRes.getMobile_number();
                        activity.showErrorDialog(R.drawable.ic_baseline_check_circle, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.staticGlobalMsgForUserToUseMobAndEmail), activity.getResources().getString(R.string.btnOk));
                        activity.loginStatusCode = response;
                        return;
                    }
                    // Any other successful login goes on through UiActionTask on the UI thread.
                    activity.runOnUiThread(new UiActionTask(8, this, result));
                } else if (response == 422) {
                    try {
                        JSONObject errorJson = new JSONObject(result.errorBody().string());
                        // The 422 body holds error.errors, which maps field names to arrays of
                        // messages. The first name from names() is looked up and its first message
                        // shown. Example: {"error":{"errors":{"email":["taken"]}}} shows "taken".
                        activity.showErrorSnackbar(errorJson.getJSONObject("error").getJSONObject("errors").getJSONArray(errorJson.getJSONObject("error").getJSONObject("errors").names().getString(0)).get(0).toString());
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    try {
                        JSONObject errorJson = new JSONObject(result.errorBody().string());
                        // Other codes show error.message in a dialog and record the status in
                        // loginStatusCode. If the body cannot be read, only the generic snackbar
                        // is shown and loginStatusCode is left unchanged.
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), errorJson.getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                        activity.loginStatusCode = response;
                    } catch (Exception e) {
                        activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
        }
    }

    @Override
    public final void onFailure(retrofit2.Call api, Throwable error) {
        switch (this.caseId) {
            default:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                return;
            // Only the login path clears FLAG_NOT_TOUCHABLE, as onResponse case 0 does.
            case 0:
                activity.loaderIcon.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
                return;
        }
    }
}
