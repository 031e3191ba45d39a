/*
 * Retrofit callback for the declaration form screen: kind 0 handles the request that fetches the
 * form definition, and any other kind handles the form submission. Both hide the activity's loader
 * first and do nothing when the fragment is detached. A fetched body is parsed as a JSON array
 * into formFields and handed to buildForm. A submission result either launches an e-sign web page,
 * shows success and posts a delayed follow-up, or turns the error body into a snackbar message.
 */
package com.norvotor.unocoinwallet.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ScreenRunnable;
import androidx.fragment.app.Fragment;

import com.norvotor.unocoinwallet.DeclarationFormActivity;
import com.norvotor.unocoinwallet.DeclarationWebActivity;
import com.norvotor.unocoinwallet.R;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public final class DeclarationFormCallback implements Callback {
    public final int kind;
    public final DeclarationFormFragment fragment;

    public DeclarationFormCallback(DeclarationFormFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, retrofit2.Response result) {
        switch (kind) {
            case 0:
                DeclarationFormFragment f0 = this.fragment;
                if (f0.getActivity() != null) {
                    ((DeclarationFormActivity) f0.requireActivity()).setLoaderVisible(false);

                    try {
                        // The body must be a JSON array; an object or an empty body throws and
                        // lands in the generic error snackbar, which leaves the note visible and
                        // builds no form.
                        f0.formFields = new JSONArray(((ResponseBody) result.body()).string());

                        f0.noteContainer.setVisibility(View.GONE);
                        DeclarationFormFragment.buildForm(f0);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        ((DeclarationFormActivity) f0.requireActivity()).showErrorSnackbar(f0.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                break;
            default:
                // The result is ignored once the fragment is detached.
                DeclarationFormFragment f1 = this.fragment;
                if (f1.getActivity() == null) {
                    return;
                }
                ((DeclarationFormActivity) f1.requireActivity()).setLoaderVisible(false);

                final Response response = result.raw();
                ResponseBody errorBody = result.errorBody();

                // Only code 200 is treated as success; every other code, including other 2xx
                // codes, goes to the error-body handling below.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(((ResponseBody) result.body()).string());

                        // A 200 response whose status is anything other than success shows
                        // nothing, since this check has no else branch.
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                            // Check if the form needs an e-sign redirect
                            if (jsonObject.has("redirect") && jsonObject.getInt("redirect") == 1) {

                                // Redirect to Web Activity
                                DeclarationFormActivity activity = (DeclarationFormActivity) f1.requireActivity();
                                String redirectUrl = jsonObject.getString("redirect_url");
                                // The flag is written before the launch, so it is already in place
                                // when the web activity starts.
                                activity.getPrefs().putString("goingToOtherActivity", "1");
                                Intent intent = new Intent(activity, DeclarationWebActivity.class);
                                intent.putExtra("title", "E-Sign");
                                intent.putExtra("link", redirectUrl);
                                activity.activityLauncher.launch(intent);

                            } else {

                                // Show success and run the follow-up task after a short delay
                                ((DeclarationFormActivity) f1.requireActivity()).showSuccessSnackbar(DeclarationFormActivity.formatTitle(f1.header) + " submitted successfully.");

                                final Handler handler = new Handler(Looper.getMainLooper());
                                // The follow-up runs on the main thread 200 ms after the snackbar
                                // is shown and receives this callback as its argument.
                                handler.postDelayed(new ScreenRunnable(this, 21), 200);
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(f1.getResources().getString(R.string.somethingWentWrong_error));
                    }

                    // Returning here keeps a failed parse of a 200 body from also falling into the
                    // error-code handling.
                    return;
                }

                if (f1.getActivity() != null) {
                    if (response.code() == 422) {

                        JSONObject jsonObj = null;

                        try {
                            jsonObj = new JSONObject(errorBody.string());
                            // A 422 body is read as field errors, for example
                            // {"error":{"errors":{"amount":["Too low"]}}}: names() gives
                            // ["amount"] and the snackbar shows "Too low". Only the first field's
                            // first message is shown.
                            JSONArray jsonArr = jsonObj.getJSONObject("error").getJSONObject("errors").names();
                            // names() is null when errors is an empty object, and that case falls
                            // back to the generic message.
                            if (jsonArr == null) {
                                ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(f1.getResources().getString(R.string.somethingWentWrong_error));
                                return;
                            }
                            ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(jsonObj.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonArr.getString(0)).get(0).toString());
                            return;
                        } catch (Exception ignored) {

                        }
                        // Reached only when the field-error lookup threw. It tries error.message,
                        // then a top-level message, then the generic text. If the body itself
                        // failed to parse, jsonObj is still null, so both lookups throw and the
                        // generic text is shown.
                        try {
                            ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(jsonObj.getJSONObject("error").getString("message"));
                        } catch (Exception ignored) {
                            try {
                                ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(jsonObj.getString("message"));
                            } catch (Exception ig) {
                                ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(f1.getResources().getString(R.string.somethingWentWrong_error));
                            }
                        }
                        return;
                    }

                    // Any other non-200 code shows error.message from the body, or the generic
                    // text if that field is missing or the body can't be parsed.
                    try {
                        JSONObject jsonObject = new JSONObject(errorBody.string());
                        ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(jsonObject.getJSONObject("error").getString("message"));
                    } catch (Exception ignored) {
                        ((DeclarationFormActivity) f1.requireActivity()).showErrorSnackbar(f1.getResources().getString(R.string.somethingWentWrong_error));
                    }


                }
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // A failure only hides the loader, and only while the fragment is attached.
        switch (kind) {
            case 0:
                Fragment f0 = this.fragment;
                if (f0.getActivity() != null) {
                    ((DeclarationFormActivity) f0.requireActivity()).setLoaderVisible(false);
                }
                break;
            default:
                Fragment f1 = this.fragment;
                if (f1.getActivity() != null) {
                    ((DeclarationFormActivity) f1.requireActivity()).setLoaderVisible(false);
                }
                break;
        }
    }
}
