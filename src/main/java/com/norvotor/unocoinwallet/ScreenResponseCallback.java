/*
 * Routes the results of many screens' network calls, plus one realtime-database read, back into
 * the screen that started them. A ScreenResponseCallback is built with the calling BaseActivity
 * and an integer dispatchId. onResponse and onFailure switch on that id, cast the activity to the
 * screen type for that id, and write directly into that screen's public fields, adapters and
 * views. Successful bodies are appended to the screen's lists and reported to its RecyclerView
 * adapter, while error bodies are parsed as JSON to pick a message for a dialog or snackbar.
 * onDataChange and onCancelled serve the trading guide screen, and three of the onResponse
 * branches hand off to private helpers.
 */
package com.norvotor.unocoinwallet;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.pojos.CategoryPojo;
import com.norvotor.unocoinwallet.pojos.TradingGuideModel;
import com.norvotor.unocoinwallet.responses.coin_change_balance.CoinChangeBalance;
import com.norvotor.unocoinwallet.responses.platform.Organization;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.scratch_card.RedeemScratchCardModel;
import com.norvotor.unocoinwallet.responses.service.Service;
import com.norvotor.unocoinwallet.responses.shop.PlanResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherInfo;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherResponse;
import com.norvotor.unocoinwallet.responses.uma.UmaTransactionResponse;
import com.norvotor.unocoinwallet.responses.user.ReferralBenefitsResponse;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;
import com.norvotor.unocoinwallet.responses.vouchers.BrandStoreResponse;
import com.norvotor.unocoinwallet.responses.vouchers.StoreData;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherBrandResponse;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherCardItems;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherDetailsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.VoucherPagerAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import retrofit2.Call;
import retrofit2.Callback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

/**
 * Implements both Retrofit's Callback and Firebase's ValueEventListener, so one class can be
 * passed to either API. The screen it serves is fixed at construction, because both fields are
 * final.
 */
public final class ScreenResponseCallback implements Callback, ValueEventListener {

    /**
     * Selects the branch in onResponse and onFailure. Ids 0 to 8 and 10 to 16 have their own
     * cases; any other value, 9 included, falls to the default branch, which treats the activity
     * as a WithdrawMoneyFromCoinChange.
     */
    public final int dispatchId;
    /**
     * Each branch casts this to one concrete screen class, so pairing an id with a different
     * activity type fails with a ClassCastException on the first callback.
     */
    public final BaseActivity activity;

    /**
     * Stores the pair without checking it; keeping the activity type and dispatchId matched is up
     * to the caller.
     */
    public ScreenResponseCallback(BaseActivity activity, int dispatchId) {
        this.dispatchId = dispatchId;
        this.activity = activity;
    }

    private final void handleFailureSilently(Call rawCall, Throwable throwable) {
    }

    private final void handleFailure(Call rawCall, Throwable throwable) {
    }

    /**
     * Handles id 16, one page of a paged store list. On a 200 the page's StoreData items are
     * appended to activity.stores and reported as inserted; on other statuses the rows already
     * held stay as they are. The empty label is shown whenever the list is still empty after
     * either path.
     */
    private final void handleStoresResponse(Call rawCall, retrofit2.Response apiResult) {
        VoucherStoresActivity activity = (VoucherStoresActivity) this.activity;
        ArrayList<StoreData> stores = activity.stores;
        // restorePaging is called for every non-200 status, before any of the view updates below.
        if (apiResult.raw().code() != 200) {
            activity.restorePaging();
        }
        // The body is cast to BrandStoreResponse only inside this 200 check; Retrofit gives no
        // body object for error statuses.
        if (apiResult.raw().code() == 200) {
            List<StoreData> data = ((BrandStoreResponse) apiResult.body()).getData();
            // The arguments follow the same order as the transaction list: first new row, then the
            // count added. With 8 stores held and 4 returned, the call is notifyItemRangeInserted(8, 4).
            stores.addAll(data);
            activity.storesAdapter.notifyItemRangeInserted(stores.size() - data.size(), data.size());
            // isLoading is set here after a 200; after any other status restorePaging sets it.
            activity.isLoading = true;
            // Checks the whole list, not the page just received. An empty page after earlier pages
            // keeps the recycler visible: 8 held plus 0 returned leaves 8 rows and hides the
            // label.
            if (stores.isEmpty()) {
                activity.noDataLabel.setVisibility(View.VISIBLE);
                activity.storesRecycler.setVisibility(View.GONE);
            } else {
                activity.noDataLabel.setVisibility(View.GONE);
                activity.storesRecycler.setVisibility(View.VISIBLE);
                return;
            }
        } else if (stores.isEmpty()) {
            activity.noDataLabel.setVisibility(View.VISIBLE);
            activity.storesRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Handles id 14, the plan list. Hiding the loader and re-enabling the refresh happen before
     * any status check, so they apply to every response. The rest runs only when
     * handleErrorResponse returns true: 200 or 201 appends the body's plans, 422 and other
     * statuses show a message taken from the error body.
     */
    private final void handlePlanResponse(Call rawCall, retrofit2.Response apiResult) {
        ViewPlan activity = (ViewPlan) this.activity;
        activity.loaderIcon.setVisibility(View.GONE);
        activity.refreshLayout.setEnabled(true);
        Integer responseCode = apiResult.raw().code();
        if (activity.handleErrorResponse(responseCode, apiResult.errorBody())) {
            int statusCode = apiResult.raw().code();
            if (statusCode == 200 || statusCode == 201) {
                activity.plans.addAll(((PlanResponse) apiResult.body()).getData().getPlans());
                // The insertion is reported from position 0 with the size of the returned plan
                // list, read again from getData().getPlans().
                activity.planAdapter.notifyItemRangeInserted(0, ((PlanResponse) apiResult.body()).getData().getPlans().size());
            } else if (statusCode == 422) {
                try {
                    // Expects a body like {"error":{"errors":{"field":["first message"]}}}. The
                    // first name returned by names() picks the field, and element 0 of its array
                    // is shown; for that example the dialog text is "first message".
                    JSONObject jsonObject = new JSONObject(apiResult.errorBody().string());
                    JSONArray names = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                    // For an errors object with no keys, names() returns null; requireNonNull
                    // turns that into an exception, which the catch below reports with the generic
                    // somethingWentWrong text.
                    Objects.requireNonNull(names);
                    activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString(), activity.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
            } else {
                // Other failure statuses read error.message from the body; a body that is not JSON
                // or lacks that path lands in the catch and shows the generic snackbar.
                try {
                    activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                } catch (Exception e2) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        }
    }

    /**
     * Handles id 12, one poll of a UPI payment status. Non-200 responses only show a message and
     * do not touch statusTimer. A 200 body is read as JSON, and its integer status decides whether
     * the timer is cancelled.
     */
    private final void handleUpiStatus(Call rawCall, retrofit2.Response apiResult) {
        UpiWaitingActivity activity = (UpiWaitingActivity) this.activity;
        int statusCode = apiResult.raw().code();
        if (statusCode != 200) {
            if (statusCode == 422) {
                try {
                    JSONObject jsonObject = new JSONObject(apiResult.errorBody().string());
                    // Here the 422 message goes to a snackbar rather than a dialog. An empty
                    // errors object makes names() return null, so the call fails and lands in the
                    // catch.
                    activity.showErrorSnackbar(jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(jsonObject.getJSONObject("error").getJSONObject("errors").names().getString(0)).get(0).toString());
                } catch (Exception e) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
            } else {
                try {
                    activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message"), activity.getResources().getString(R.string.btnOk));
                } catch (Exception e2) {
                    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
                }
            }
        } else {
            // pollCount is assigned on every 200 response, before the body is parsed, so it is set
            // even when parsing then fails.
            activity.pollCount = 200;
            try {
                // string() consumes the ResponseBody; a missing status key throws JSONException,
                // which shows the generic snackbar.
                int status = new JSONObject(((ResponseBody) apiResult.body()).string()).getInt("status");
                // Status 1 and status 2 each cancel statusTimer and show their own message. Status
                // 0 cancels only while isPaused is set. Any other value, such as 3, changes
                // nothing and leaves the timer running.
                if (status != 0) {
                    if (status == 1) {
                        activity.statusTimer.cancel();
                        // getQuantityString with quantity 1 picks the singular form of the plural
                        // resource and formats orderId into it.
                        String quantityString = activity.getResources().getQuantityString(R.plurals.upiSuccessStatusMsg, 1, new Object[]{activity.orderId});
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), quantityString, activity.getResources().getString(R.string.btnOk));
                    } else if (status == 2) {
                        activity.statusTimer.cancel();
                        activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.upiCancelledStatusMsg), activity.getResources().getString(R.string.btnOk));
                    }
                } else if (activity.isPaused) {
                    activity.statusTimer.cancel();
                    activity.showErrorDialog(R.drawable.ic_notification_message, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.upiPendingStatusMsg), activity.getResources().getString(R.string.btnOk));
                }
            } catch (JSONException | IOException e3) {
                activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
            }
        }
    }

    /**
     * Hands a Retrofit response to the screen chosen by dispatchId. Each case first undoes its
     * loading state, then branches on the raw HTTP status. Most branches treat 200 and 201 alike
     * as success; ids 1, 4, 10, 11, 12, 15 and 16 accept only 200.
     */
    @Override
    public void onResponse(Call rawCall, retrofit2.Response apiResult) {
        switch (this.dispatchId) {
            // Id 0, referral benefits. handleErrorResponse receives the code and error body first;
            // when it returns false, nothing happens beyond hiding the loader. The same gate
            // appears in ids 8, 13 and 14.
            case 0: {
                ReferralActivity referralActivity = (ReferralActivity) this.activity;
                referralActivity.loaderIcon.setVisibility(View.GONE);
                Response raw = apiResult.raw();
                Object body = apiResult.body();
                Integer responseCode = raw.code();
                ResponseBody errorBody = apiResult.errorBody();
                if (referralActivity.handleErrorResponse(responseCode, errorBody)) {
                    int statusCode = raw.code();
                    // Any status other than 200 or 201 shows error.message from the body, or the
                    // generic text if that cannot be parsed.
                    if (statusCode != 200 && statusCode != 201) {
                        try {
                            referralActivity.showErrorSnackbar(new JSONObject(errorBody.string()).getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            referralActivity.showErrorSnackbar(referralActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        Resources resources = referralActivity.getResources();
                        ReferralBenefitsResponse benefits = (ReferralBenefitsResponse) body;
                        Object[] formatArgs = new Object[1];
                        // The fee is wrapped in a font tag and rendered through Html.fromHtml, so
                        // a referral_fee of 5 appears as a coloured "5%" inside the ref_statement
                        // text.
                        formatArgs[0] = "<font color='#F9A33A'>" + benefits.getReferral_fee() + "%</font>";
                        String statement = resources.getQuantityString(R.plurals.ref_statement, 1, formatArgs);
                        referralActivity.benefitsText.setText(Html.fromHtml(statement));
                        // The third-step text gets the same fee as a plain "5%", with no font tag,
                        // and is still passed through Html.fromHtml.
                        String stepThree = resources.getQuantityString(R.plurals.newStep3Statment, 1, benefits.getReferral_fee() + "%");
                        referralActivity.percentText.setText(Html.fromHtml(stepThree));
                        // referralLoaded is set only on a parsed success, never on an error
                        // status.
                        referralActivity.referralLoaded = true;
                    }
                }
                return;
            }
            // Id 1, a crypto request submission. The loader is hidden and FLAG_NOT_TOUCHABLE
            // cleared before the status check, so the window accepts touches again whatever the
            // outcome.
            case 1: {
                RequestCryptoActivity requestActivity = (RequestCryptoActivity) this.activity;
                requestActivity.loaderIcon.setVisibility(View.GONE);
                requestActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                ResponseBody errorBody = apiResult.errorBody();
                int statusCode = apiResult.raw().code();
                // On 200 the body's top-level message is shown with the check icon; a body that
                // cannot be read or parsed shows nothing.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(((ResponseBody) apiResult.body()).string());
                        requestActivity.showErrorDialog(R.drawable.ic_baseline_check_circle_new, requestActivity.getResources().getString(R.string.app_name), jsonObject.getString("message"), requestActivity.getResources().getString(R.string.btnOk));
                    } catch (JSONException | IOException e) {
                    }
                } else if (statusCode == 422) {
                    // errorText keeps the body text because a ResponseBody can be read only once.
                    // When the errors path fails, the fallback below parses this saved copy for
                    // error.message instead of reading the body again.
                    String errorText = "";
                    try {
                        JSONObject jsonObject = new JSONObject(errorText = errorBody.string());
                        JSONArray names = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                        requestActivity.showErrorSnackbar(jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                    } catch (Exception e) {
                        try {
                            JSONObject jsonObject = new JSONObject(errorText);
                            requestActivity.showErrorDialog(R.drawable.ic_notification_message, requestActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), requestActivity.getResources().getString(R.string.btnOk));
                        } catch (Exception e1) {
                            requestActivity.showErrorSnackbar(requestActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                } else {
                    String errorText = "";
                    try {
                        JSONObject jsonObject = new JSONObject(errorText = errorBody.string());
                        // An error object with a maintenance key opens MaintenancePage, passing
                        // error.message as the maintenance_message extra, instead of showing a
                        // dialog.
                        if (jsonObject.getJSONObject("error").has("maintenance")) {
                            String message = jsonObject.getJSONObject("error").getString("message");
                            // The goingToOtherActivity preference is set to "1" before the launch,
                            // which goes through activityLauncher.
                            requestActivity.getPrefs().putString("goingToOtherActivity", "1");
                            Intent intent = new Intent(requestActivity, MaintenancePage.class);
                            intent.putExtra("maintenance_message", message);
                            requestActivity.activityLauncher.launch(intent);
                        } else {
                            requestActivity.showErrorDialog(R.drawable.ic_notification_message, requestActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), requestActivity.getResources().getString(R.string.btnOk));
                        }
                    } catch (Exception e) {
                        // This fallback looks for message at the top level of the saved text, not
                        // inside the error object.
                        try {
                            JSONObject jsonObject = new JSONObject(errorText);
                            requestActivity.showErrorDialog(R.drawable.ic_notification_message, requestActivity.getResources().getString(R.string.app_name), jsonObject.getString("message"), requestActivity.getResources().getString(R.string.btnOk));
                        } catch (Exception e1) {
                            requestActivity.showErrorSnackbar(requestActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                }
                return;
            }
            // Id 2, password reset by email; id 3 below runs the same flow for the phone screen.
            case 2: {
                ResetPasswordForEmail emailActivity = (ResetPasswordForEmail) this.activity;
                emailActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                emailActivity.loaderIcon.setVisibility(View.GONE);
                Response raw = apiResult.raw();
                // resultCode is copied to the activity on success, and on non-422 errors whose
                // message parsed. It is not copied on 422 or when parsing failed.
                int resultCode = raw.code();
                ResponseBody errorBody = apiResult.errorBody();
                int statusCode = raw.code();
                if (statusCode != 200 && statusCode != 201) {
                    // The message length picks the widget. A 90-character validation message opens
                    // a dialog, while a 40-character one, or one of exactly 88, uses the snackbar.
                    if (statusCode == 422) {
                        try {
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            JSONArray names = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                            // Long validation messages go to a dialog, short ones to a snackbar
                            if (jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString().length() > 88) {
                                emailActivity.showErrorDialog(R.drawable.ic_notification_message, emailActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString(), emailActivity.getResources().getString(R.string.btnOk));
                            } else {
                                emailActivity.showErrorSnackbar(jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                            }
                        } catch (Exception e) {
                            emailActivity.showErrorSnackbar(emailActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            emailActivity.showErrorDialog(R.drawable.ic_notification_message, emailActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), emailActivity.getResources().getString(R.string.btnOk));
                            emailActivity.resultCode = resultCode;
                        } catch (Exception e) {
                            emailActivity.showErrorSnackbar(emailActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                } else {
                    // Success shows a fixed string resource with the check icon; the response body
                    // is not read.
                    emailActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, emailActivity.getResources().getString(R.string.app_name), emailActivity.getResources().getString(R.string.staticSuccessMsgForSuccessfullyResetPwd), emailActivity.getResources().getString(R.string.btnOk));
                    emailActivity.resultCode = resultCode;
                }
                return;
            }
            // Same handling as id 2, applied to ResetPasswordForPhone.
            case 3: {
                ResetPasswordForPhone phoneActivity = (ResetPasswordForPhone) this.activity;
                phoneActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                phoneActivity.loaderIcon.setVisibility(View.GONE);
                Response raw = apiResult.raw();
                int resultCode = raw.code();
                ResponseBody errorBody = apiResult.errorBody();
                int statusCode = raw.code();
                if (statusCode != 200 && statusCode != 201) {
                    if (statusCode == 422) {
                        try {
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            JSONArray names = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                            // Long validation messages go to a dialog, short ones to a snackbar
                            if (jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString().length() > 88) {
                                phoneActivity.showErrorDialog(R.drawable.ic_notification_message, phoneActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString(), phoneActivity.getResources().getString(R.string.btnOk));
                            } else {
                                phoneActivity.showErrorSnackbar(jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                            }
                        } catch (Exception e) {
                            phoneActivity.showErrorSnackbar(phoneActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            phoneActivity.showErrorDialog(R.drawable.ic_notification_message, phoneActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), phoneActivity.getResources().getString(R.string.btnOk));
                            phoneActivity.resultCode = resultCode;
                        } catch (Exception e) {
                            phoneActivity.showErrorSnackbar(phoneActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    }
                } else {
                    phoneActivity.showErrorDialog(R.drawable.ic_baseline_check_circle, phoneActivity.getResources().getString(R.string.app_name), phoneActivity.getResources().getString(R.string.staticSuccessMsgForSuccessfullyResetPwd), phoneActivity.getResources().getString(R.string.btnOk));
                    phoneActivity.resultCode = resultCode;
                }
                return;
            }
            // Id 4, scratch card redemption. The shimmer stops for every response; a non-200
            // status changes nothing else and shows no message.
            case 4: {
                ScratchCardActivity scratchActivity = (ScratchCardActivity) this.activity;
                scratchActivity.shimmerContainer.stopShimmer();
                scratchActivity.shimmerContainer.setVisibility(View.GONE);
                if (apiResult.raw().code() == 200) {
                    // redeemStatus and viewedTracked are set before the body is read.
                    scratchActivity.redeemStatus = 200;
                    scratchActivity.viewedTracked = true;
                    scratchActivity.detailsLayout.setVisibility(View.VISIBLE);
                    // The body is treated as a List; element 0 becomes the RedeemScratchCardModel
                    // and later elements are ignored.
                    RedeemScratchCardModel scratchCardModel = (RedeemScratchCardModel) ((List) apiResult.body()).get(0);
                    // DiskCacheStrategy.NONE here and skipMemoryCache(true) below make Glide load
                    // both coin images without its disk or memory caches.
                    DiskCacheStrategy strategy = DiskCacheStrategy.NONE;
                    ValueAnimator scaleAnimator = scratchActivity.scaleAnimator;
                    scratchActivity.scratchCardModel = scratchCardModel;
                    // Event properties: the reward and action strings are upper-cased, so "get 10
                    // coins" becomes "GET 10 COINS". user_id comes from preferences, and reward_id
                    // from selectedId.
                    HashMap hashMap = new HashMap();
                    hashMap.put("offer_provided", scratchCardModel.getRewardString().toUpperCase());
                    hashMap.put("product_to_buy", scratchCardModel.getActionString().toUpperCase());
                    hashMap.put("campaign_id", scratchActivity.campaignId);
                    hashMap.put("user_id", scratchActivity.preferences.getString("user_id"));
                    hashMap.put("reward_id", scratchActivity.selectedId);
                    scratchActivity.trackEventWithMode("Scratch card offer viewed", hashMap);
                    // Each image load has its own try, so a failure on the reward image does not
                    // stop the action image, text or animation set-up below. The action image
                    // shows ic_icon_all_coin as a placeholder while it loads.
                    try {
                        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(scratchActivity).load(scratchActivity.scratchCardModel.getRewardCoinUrl()).diskCacheStrategy(strategy)).skipMemoryCache(true)).into(scratchActivity.rewardCoinImage);
                    } catch (Exception exception) {
                    }
                    try {
                        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(scratchActivity).load(scratchActivity.scratchCardModel.getActionCoinsUrl()).diskCacheStrategy(strategy)).skipMemoryCache(true)).placeholder(R.drawable.ic_icon_all_coin)).into(scratchActivity.actionCoinImage);
                    } catch (Exception exception) {
                    }
                    // Action and reward are joined with ". " and rendered as HTML in legacy mode
                    // (flag 0). For example, action "Buy coins" and reward "Get 5%" give "Buy
                    // coins. Get 5%".
                    scratchActivity.bodyText.setText(Html.fromHtml(scratchActivity.scratchCardModel.getActionString() + ". " + scratchActivity.scratchCardModel.getRewardString(), 0));
                    // unusedText receives the redirection URL from the model.
                    scratchActivity.unusedText = scratchActivity.scratchCardModel.getRedirectionUrl();
                    // With a repeat count of 1 and repeat mode 2 (ValueAnimator.REVERSE), the
                    // animation plays forward for 500 ms and then back for 500 ms.
                    scaleAnimator.setDuration(500L);
                    scaleAnimator.addUpdateListener(new ScratchCardAnimatorListener(scratchActivity, 0));
                    scaleAnimator.setRepeatCount(1);
                    scaleAnimator.setRepeatMode(2);
                    // The runnable, built with id 16, is posted on a Handler bound to the current
                    // thread's looper and runs 500 ms after this callback.
                    new Handler().postDelayed(new androidx.core.app.ScreenRunnable(scratchActivity, 16), 500L);
                }
                return;
            }
            // Id 5, voucher search paging. fetchingVouchers is cleared and the loader hidden
            // before the status check, so both happen for every response.
            case 5: {
                SearchVouchersActivity searchActivity = (SearchVouchersActivity) this.activity;
                searchActivity.fetchingVouchers = false;
                searchActivity.loaderView.setVisibility(View.GONE);
                int statusCode = apiResult.raw().code();
                if (statusCode != 200 && statusCode != 201) {
                    // restorePaging is called before the error body is parsed, so it runs even
                    // when the body cannot be read.
                    searchActivity.restorePaging();
                    try {
                        JSONObject jsonObject = new JSONObject(apiResult.errorBody().string());
                        searchActivity.showErrorDialog(R.drawable.ic_notification_message, searchActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), searchActivity.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        searchActivity.showErrorSnackbar(searchActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    Object body = apiResult.body();
                    // A success with a null body leaves both the list and hasMore unchanged.
                    if (body != null) {
                        List<BrandItem> data = ((VoucherBrandResponse) body).getData();
                        ArrayList brands = searchActivity.vouchers;
                        // The size is taken before appending, so notifyItemRangeInserted receives the old size and the
                        // count added. With 20 brands held and 10 returned, the call is notifyItemRangeInserted(20, 10).
                        int size = brands.size();
                        brands.addAll(data);
                        searchActivity.voucherAdapter.notifyItemRangeInserted(size, data.size());
                        // hasMore is set only when the success body is non-null.
                        searchActivity.hasMore = true;
                    }
                }
                return;
            }
            // Id 6, the platform list on the language screen. The whole list is first saved as
            // JSON under platform_info; the loop below may then overwrite that key with the single
            // platform that matches the stored org_id.
            case 6: {
                SelectLanguage language = (SelectLanguage) this.activity;
                Object body = apiResult.body();
                int statusCode = apiResult.raw().code();
                if (statusCode != 200 && statusCode != 201) {
                    try {
                        language.showErrorSnackbar(new JSONObject(apiResult.errorBody().string()).getJSONObject("error").getString("message"));
                    } catch (Exception e) {
                        language.showErrorSnackbar(language.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    // saveAsJson runs before the null check, so it is called even for a null
                    // success body.
                    UiUtils.INSTANCE.saveAsJson(body, language.getPrefs(), "platform_info");
                    if (body != null) {
                        List platforms = (List) body;
                        // Each platform is judged only by its first organization. org_id is read
                        // from prefs again on every pass, so once a match updates it, later
                        // platforms are compared with the new value.
                        for (int i = 0; i < platforms.size(); i++) {
                            PlatformResponse platform = (PlatformResponse) platforms.get(i);
                            // When org_id is "0", the platform whose first organization has id 1
                            // is enabled and org_id becomes "1". For example, stored "0" with
                            // organizations 3 then 1 disables the first platform and enables the
                            // second.
                            boolean noOrganization = language.getPrefs().getString("org_id").equals("0");
                            // fiatSymbol starts as this escape and is changed only for country
                            // codes CA and KH in the org_id branch below.
                            String fiatSymbol = "\u20b9";
                            Organization organization = platform.getOrganization().get(0);
                            if (noOrganization && organization.getId().intValue() == 1) {
                                platform.setEnabled(true);
                                language.getPrefs().putString("platform_info", new Gson().toJson(platform));
                                language.getPrefs().putString("org_id", String.valueOf(organization.getId()));
                                language.getPrefs().putString("fiat_unicode", "\u20b9");
                            } else if (language.getPrefs().getString("org_id").equals(String.valueOf(organization.getId()))) {
                                // A stored org_id equal to the platform's first organization id
                                // enables that platform and saves its JSON and id back to prefs.
                                platform.setEnabled(true);
                                language.getPrefs().putString("platform_info", new Gson().toJson(platform));
                                language.getPrefs().putString("org_id", String.valueOf(organization.getId()));
                                String countryCode = platform.getCountryCode();
                                // Country code CA gives "$", KH gives the second escape, and every
                                // other code keeps the starting value from above.
                                if (!countryCode.equals("CA")) {
                                    if (countryCode.equals("KH")) {
                                        fiatSymbol = "\u17db";
                                    }
                                } else {
                                    fiatSymbol = "$";
                                }
                                language.getPrefs().putString("fiat_unicode", fiatSymbol);
                            } else {
                                // Platforms that match neither rule get setEnabled(false).
                                platform.setEnabled(false);
                            }
                        }
                        // languagesLoaded and loadLanguages run only for a non-null success body;
                        // with a null body the branch stops after saveAsJson.
                        language.languagesLoaded = true;
                        language.loadLanguages();
                        return;
                    }
                }
                return;
            }
            // Id 7, the service list.
            case 7: {
                ServiceList serviceList = (ServiceList) this.activity;
                serviceList.loader.setVisibility(View.GONE);
                Response raw = apiResult.raw();
                Object body = apiResult.body();
                int statusCode = raw.code();
                if (statusCode != 200 && statusCode != 201) {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResult.errorBody().string());
                        serviceList.showErrorDialog(R.drawable.ic_notification_message, serviceList.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), serviceList.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        serviceList.showErrorSnackbar(serviceList.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    // A tz response header, when present, is stored as the time_zone preference.
                    if (raw.headers().get("tz") != null) {
                        serviceList.getPrefs().putString("time_zone", raw.headers().get("tz"));
                    }
                    List services = (List) body;
                    // With exactly one service the details screen opens at once; the delayed task
                    // below is posted whatever the count.
                    if (services.size() == 1) {
                        serviceList.openServiceDetails((Service) services.get(0));
                    }
                    // UiActionTask with id 20 receives this callback and the response, and runs on
                    // the main thread one second later.
                    new Handler(Looper.getMainLooper()).postDelayed(new UiActionTask(20, this, apiResult), 1000L);
                }
                return;
            }
            // Id 8, shop categories. Three category lists back the recharge, utilities and finance
            // adapters; otherItems collects the slugs the server returns.
            case 8: {
                ShopActivity shopActivity = (ShopActivity) this.activity;
                ArrayList thirdCategories = shopActivity.financeItems;
                ArrayList secondCategories = shopActivity.utilityItems;
                ArrayList firstCategories = shopActivity.rechargeItems;
                ArrayList enabledSlugs = shopActivity.otherItems;
                shopActivity.loader.setVisibility(View.GONE);
                Response raw = apiResult.raw();
                Object body = apiResult.body();
                Integer responseCode = raw.code();
                ResponseBody errorBody = apiResult.errorBody();
                // Same handleErrorResponse gate as id 0: the rest runs only when it returns true.
                if (shopActivity.handleErrorResponse(responseCode, errorBody)) {
                    int statusCode = raw.code();
                    if (statusCode != 200 && statusCode != 201) {
                        try {
                            JSONObject jsonObject = new JSONObject(errorBody.string());
                            shopActivity.showErrorDialog(R.drawable.ic_notification_message, shopActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), shopActivity.getResources().getString(R.string.btnOk));
                        } catch (Exception e) {
                            shopActivity.showErrorSnackbar(shopActivity.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else if (body != null) {
                        try {
                            // loaded is set before parsing, so it stays true even if parsing
                            // throws and the empty catch below takes over.
                            shopActivity.loaded = true;
                            // The body is a JSON array of slug strings, such as
                            // ["Prepaid","Electricity"]. The slugs are appended to otherItems
                            // without clearing it, so slugs from an earlier response remain in the
                            // list.
                            JSONArray slugs = new JSONArray(((ResponseBody) body).string());
                            for (int i = 0; i < slugs.length(); i++) {
                                enabledSlugs.add(slugs.getString(i));
                            }
                            // Categories are only switched on here; a slug missing from the list
                            // leaves that category's flag as it was. With ["Prepaid"], a Mobile
                            // entry is still enabled by the rule below even though "Mobile" is not
                            // in the list.
                            for (int i = 0; i < firstCategories.size(); i++) {
                                if (enabledSlugs.contains(((CategoryPojo) firstCategories.get(i)).getSlug())) {
                                    ((CategoryPojo) firstCategories.get(i)).setEnabled(true);
                                }
                                // The "Mobile" category covers both prepaid and postpaid slugs
                                if (((CategoryPojo) firstCategories.get(i)).getSlug().equals("Mobile")
                                        && (enabledSlugs.contains("Prepaid") || enabledSlugs.contains("Postpaid"))) {
                                    ((CategoryPojo) firstCategories.get(i)).setEnabled(true);
                                }
                            }
                            for (int i = 0; i < secondCategories.size(); i++) {
                                if (enabledSlugs.contains(((CategoryPojo) secondCategories.get(i)).getSlug())) {
                                    ((CategoryPojo) secondCategories.get(i)).setEnabled(true);
                                }
                            }
                            for (int i = 0; i < thirdCategories.size(); i++) {
                                if (enabledSlugs.contains(((CategoryPojo) thirdCategories.get(i)).getSlug())) {
                                    ((CategoryPojo) thirdCategories.get(i)).setEnabled(true);
                                }
                            }
                            // Each adapter is told its whole range changed, since any row may have
                            // been enabled.
                            shopActivity.rechargeAdapter.notifyItemRangeChanged(0, firstCategories.size());
                            shopActivity.utilitiesAdapter.notifyItemRangeChanged(0, secondCategories.size());
                            shopActivity.financeAdapter.notifyItemRangeChanged(0, thirdCategories.size());
                        } catch (Exception e) {
                        }
                    }
                }
                return;
            }
            // Id 10, UC voucher history. Only a 200 can fill the list; every other status hides
            // the recycler and shows the empty label.
            case 10: {
                UCVoucherActivity voucherActivity = (UCVoucherActivity) this.activity;
                voucherActivity.loaderIcon.setVisibility(View.GONE);
                voucherActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (apiResult.raw().code() == 200) {
                    List<UCVoucherInfo> voucher = ((UCVoucherResponse) apiResult.body()).getVoucher();
                    ArrayList vouchers = voucherActivity.vouchers;
                    // A null voucher list on a 200 changes neither the recycler nor the label.
                    if (voucher != null) {
                        if (voucher.isEmpty()) {
                            voucherActivity.historyRecycler.setVisibility(View.GONE);
                            voucherActivity.noHistoryLabel.setVisibility(View.VISIBLE);
                        } else {
                            voucherActivity.historyRecycler.setVisibility(View.VISIBLE);
                            voucherActivity.noHistoryLabel.setVisibility(View.GONE);
                            // Old entries are cleared and their removal reported before the new
                            // ones are added, so the list is replaced rather than appended. For
                            // example, 4 old and 3 new vouchers give notifyItemRangeRemoved(0, 4), then notifyItemRangeInserted(0, 3).
                            if (!vouchers.isEmpty()) {
                                int size = vouchers.size();
                                vouchers.clear();
                                voucherActivity.voucherAdapter.notifyItemRangeRemoved(0, size);
                            }
                            vouchers.addAll(voucher);
                            voucherActivity.voucherAdapter.notifyItemRangeInserted(0, vouchers.size());
                        }
                    }
                } else {
                    voucherActivity.historyRecycler.setVisibility(View.GONE);
                    voucherActivity.noHistoryLabel.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Id 11, UMA transaction history paging.
            case 11: {
                UmaTransactionHistoryActivity historyActivity = (UmaTransactionHistoryActivity) this.activity;
                historyActivity.loaderView.setVisibility(View.GONE);
                ResponseBody errorBody = apiResult.errorBody();
                int statusCode = apiResult.raw().code();
                if (statusCode == 200) {
                    UmaTransactionResponse transactionResponse = (UmaTransactionResponse) apiResult.body();
                    ArrayList transactions = historyActivity.transactions;
                    // notifyItemRangeInserted receives the first appended position plus the number appended. With 10
                    // transactions held and 5 returned, the call is notifyItemRangeInserted(10, 5).
                    transactions.addAll(transactionResponse.getData());
                    historyActivity.historyAdapter.notifyItemRangeInserted(transactions.size() - transactionResponse.getData().size(), transactionResponse.getData().size());
                    // hasMorePages is set on every 200, including a response that returns no rows.
                    historyActivity.hasMorePages = true;
                    // Checked after appending, so the no-transactions text appears only while no
                    // page has added any rows.
                    if (transactions.isEmpty()) {
                        historyActivity.noMessageText.setVisibility(View.VISIBLE);
                        historyActivity.noMessageText.setText(historyActivity.getResources().getString(R.string.staticNoTrans));
                    } else {
                        historyActivity.noMessageText.setVisibility(View.GONE);
                    }
                } else if (statusCode == 422) {
                    // Both error paths restore paging before reading the body. 422 shows the first
                    // field error in a snackbar; other statuses show error.message in a dialog.
                    historyActivity.restorePaging();
                    try {
                        JSONObject jsonObject = new JSONObject(errorBody.string());
                        JSONArray names = jsonObject.getJSONObject("error").getJSONObject("errors").names();
                        historyActivity.showErrorSnackbar(jsonObject.getJSONObject("error").getJSONObject("errors").getJSONArray(names.getString(0)).get(0).toString());
                    } catch (Exception e) {
                        historyActivity.showErrorSnackbar(historyActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                } else {
                    historyActivity.restorePaging();
                    try {
                        JSONObject jsonObject = new JSONObject(errorBody.string());
                        historyActivity.showErrorDialog(R.drawable.ic_notification_message, historyActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), historyActivity.getResources().getString(R.string.btnOk));
                    } catch (Exception e) {
                        historyActivity.showErrorSnackbar(historyActivity.getResources().getString(R.string.somethingWentWrong_error));
                    }
                }
                return;
            }
            case 12:
                handleUpiStatus(rawCall, apiResult);
                return;
            // Id 13, vendor list. The list body is appended to vendors, the insertion is reported
            // from position 0 with the body's size, and isLoaded is set on success.
            case 13: {
                VendorList vendorList = (VendorList) this.activity;
                vendorList.loaderIcon.setVisibility(View.GONE);
                vendorList.refreshLayout.setEnabled(true);
                Response raw = apiResult.raw();
                Object body = apiResult.body();
                Integer responseCode = raw.code();
                ResponseBody errorBody = apiResult.errorBody();
                if (vendorList.handleErrorResponse(responseCode, errorBody)) {
                    int statusCode = raw.code();
                    if (statusCode != 200 && statusCode != 201) {
                        try {
                            vendorList.showErrorSnackbar(new JSONObject(errorBody.string()).getJSONObject("error").getString("message"));
                        } catch (Exception e) {
                            vendorList.showErrorSnackbar(vendorList.getResources().getString(R.string.somethingWentWrong_error));
                        }
                    } else {
                        vendorList.vendors.addAll((Collection) body);
                        vendorList.vendorAdapter.notifyItemRangeInserted(0, ((List) body).size());
                        vendorList.isLoaded = true;
                    }
                }
                return;
            }
            case 14:
                handlePlanResponse(rawCall, apiResult);
                return;
            // Id 15, purchased voucher details. A non-200 status does nothing, and this branch has
            // no loader to hide.
            case 15:
                if (apiResult.raw().code() == 200) {
                    ViewVoucherPurchased purchasedActivity = (ViewVoucherPurchased) this.activity;
                    VoucherDetailsResponse details = (VoucherDetailsResponse) apiResult.body();
                    // voucherDetails is assigned before the null check, so a null body also
                    // replaces any earlier details with null.
                    purchasedActivity.voucherDetails = details;
                    if (details != null) {
                        // The pager shows the card details of the first voucher card item; the
                        // third constructor argument is null.
                        VoucherPagerAdapter adapter = new VoucherPagerAdapter(purchasedActivity, details.getVoucherCardItems().get(0).getVoucherCardDetails(), null);
                        purchasedActivity.voucherPager.setAdapter(adapter);
                        purchasedActivity.dotsIndicator.setViewPager2(purchasedActivity.voucherPager);
                        // The dots indicator appears only for more than one card detail: 3 details
                        // show it, 1 hides it.
                        if (purchasedActivity.voucherDetails.getVoucherCardItems().get(0).getVoucherCardDetails().size() > 1) {
                            purchasedActivity.dotsIndicator.setVisibility(View.VISIBLE);
                        } else {
                            purchasedActivity.dotsIndicator.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            case 16:
                handleStoresResponse(rawCall, apiResult);
                return;
            // Default branch, the coin-change balance on WithdrawMoneyFromCoinChange; reached by
            // id 9 and any other id not listed above.
            default: {
                WithdrawMoneyFromCoinChange withdrawActivity = (WithdrawMoneyFromCoinChange) this.activity;
                withdrawActivity.loaderIcon.setVisibility(View.GONE);
                Response raw = apiResult.raw();
                Object body = apiResult.body();
                int statusCode = raw.code();
                if (statusCode == 200 || statusCode == 201) {
                    if (raw.headers().get("tz") != null) {
                        withdrawActivity.getPrefs().putString("time_zone", raw.headers().get("tz"));
                    }
                    List balances = (List) body;
                    // Takes the first balance whose asset id equals the service coin, updates the
                    // views and returns, so later entries are ignored. With no match, amount and
                    // the texts stay unchanged.
                    for (int i = 0; i < balances.size(); i++) {
                        CoinChangeBalance balance = (CoinChangeBalance) balances.get(i);
                        if (balance.getAssetId().equals(withdrawActivity.serviceDetails.getCoin())) {
                            // A null total counts as zero; otherwise the string is parsed, so
                            // "0.015" gives 0.015.
                            if (balance.getTotal() == null) {
                                withdrawActivity.amount = 0.0;
                            } else {
                                withdrawActivity.amount = Double.parseDouble(balance.getTotal());
                            }
                            String coin = withdrawActivity.serviceDetails.getCoin();
                            Double amount = withdrawActivity.amount;
                            String fiatCode = withdrawActivity.fiatCode;
                            // formatAmount receives precision, amount, coin and fiatCode and
                            // returns HTML for the available balance; balanceText shows the coin
                            // code itself.
                            String balanceHtml = androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(withdrawActivity.precision, amount, coin, fiatCode);
                            withdrawActivity.availableBalanceText.setText(Html.fromHtml(balanceHtml));
                            withdrawActivity.balanceText.setText(withdrawActivity.serviceDetails.getCoin());
                            return;
                        }
                    }
                    return;
                }
                // Reached only for statuses other than 200 and 201, because the success branch
                // always returns.
                try {
                    JSONObject jsonObject = new JSONObject(apiResult.errorBody().string());
                    withdrawActivity.showErrorDialog(R.drawable.ic_notification_message, withdrawActivity.getResources().getString(R.string.app_name), jsonObject.getJSONObject("error").getString("message"), withdrawActivity.getResources().getString(R.string.btnOk));
                } catch (Exception e) {
                    withdrawActivity.showErrorSnackbar(withdrawActivity.getResources().getString(R.string.somethingWentWrong_error));
                }
                return;
            }
        }
    }

    /**
     * Fills the trading guide list from a Firebase snapshot: each child is mapped to
     * TradingGuideModel and appended in iteration order. guideCallback is set to null first. The
     * adapter is notified from position 0 over the whole list size, and the layout manager is
     * attached after that.
     */
    @Override
    public void onDataChange(DataSnapshot payload) {
        TradingGuide guideActivity = (TradingGuide) this.activity;
        ArrayList guides = guideActivity.items;
        guideActivity.guideCallback = null;
        Iterable<DataSnapshot> children = payload.getChildren();
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            DataSnapshot entry = (DataSnapshot) iterator.next();
            guides.add(entry.getValue(TradingGuideModel.class));
        }
        guideActivity.adapter.notifyItemRangeInserted(0, guides.size());
        guideActivity.recycler.setLayoutManager(guideActivity.layoutManager);
    }

    /**
     * On a cancelled read only guideCallback is cleared; the list and views are left as they are
     * and no message is shown.
     */
    @Override
    public void onCancelled(DatabaseError rawRequestEvent) {
        ((TradingGuide) this.activity).guideCallback = null;
    }

    /**
     * Retrofit calls this when no HTTP response is delivered, for example on a network error or a
     * failure while processing the response.
     */
    @Override
    public void onFailure(Call call, Throwable throwable) {
        // Most ids hide their loader and show server_error. Id 12 shows the generic message
        // instead, ids 4 and 10 show no message, id 15 does nothing and id 16 only restores paging.
        switch (this.dispatchId) {
            case 0: {
                ReferralActivity referralActivity = (ReferralActivity) this.activity;
                referralActivity.loaderIcon.setVisibility(View.GONE);
                referralActivity.showErrorSnackbar(referralActivity.getResources().getString(R.string.server_error));
                return;
            }
            case 1: {
                RequestCryptoActivity requestActivity = (RequestCryptoActivity) this.activity;
                requestActivity.loaderIcon.setVisibility(View.GONE);
                requestActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                requestActivity.showErrorSnackbar(requestActivity.getResources().getString(R.string.server_error));
                return;
            }
            case 2: {
                ResetPasswordForEmail emailActivity = (ResetPasswordForEmail) this.activity;
                emailActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                emailActivity.loaderIcon.setVisibility(View.GONE);
                emailActivity.showErrorSnackbar(emailActivity.getResources().getString(R.string.server_error));
                return;
            }
            case 3: {
                ResetPasswordForPhone phoneActivity = (ResetPasswordForPhone) this.activity;
                phoneActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                phoneActivity.loaderIcon.setVisibility(View.GONE);
                phoneActivity.showErrorSnackbar(phoneActivity.getResources().getString(R.string.server_error));
                return;
            }
            // Id 4 only stops the shimmer, as it does on a non-200 response.
            case 4: {
                ScratchCardActivity scratchActivity = (ScratchCardActivity) this.activity;
                scratchActivity.shimmerContainer.stopShimmer();
                scratchActivity.shimmerContainer.setVisibility(View.GONE);
                return;
            }
            // Id 5 clears fetchingVouchers, hides the loader and restores paging, as its error
            // response does, then shows server_error.
            case 5: {
                SearchVouchersActivity searchActivity = (SearchVouchersActivity) this.activity;
                searchActivity.fetchingVouchers = false;
                searchActivity.loaderView.setVisibility(View.GONE);
                searchActivity.restorePaging();
                searchActivity.showErrorSnackbar(searchActivity.getResources().getString(R.string.server_error));
                return;
            }
            case 6: {
                SelectLanguage language = (SelectLanguage) this.activity;
                language.showErrorSnackbar(language.getResources().getString(R.string.server_error));
                return;
            }
            case 7: {
                ServiceList serviceList = (ServiceList) this.activity;
                serviceList.loader.setVisibility(View.GONE);
                serviceList.showErrorSnackbar(serviceList.getResources().getString(R.string.server_error));
                return;
            }
            case 8: {
                ShopActivity shopActivity = (ShopActivity) this.activity;
                shopActivity.loader.setVisibility(View.GONE);
                shopActivity.showErrorSnackbar(shopActivity.getResources().getString(R.string.server_error));
                return;
            }
            // Id 10 shows the empty history state, hiding the recycler even if vouchers were
            // already listed.
            case 10: {
                UCVoucherActivity voucherActivity = (UCVoucherActivity) this.activity;
                voucherActivity.loaderIcon.setVisibility(View.GONE);
                voucherActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                voucherActivity.historyRecycler.setVisibility(View.GONE);
                voucherActivity.noHistoryLabel.setVisibility(View.VISIBLE);
                return;
            }
            case 11: {
                UmaTransactionHistoryActivity historyActivity = (UmaTransactionHistoryActivity) this.activity;
                historyActivity.loaderView.setVisibility(View.GONE);
                historyActivity.restorePaging();
                historyActivity.showErrorSnackbar(historyActivity.getResources().getString(R.string.server_error));
                return;
            }
            // Id 12 cancels statusTimer here, whereas a non-200 status in handleUpiStatus leaves
            // the timer running.
            case 12: {
                UpiWaitingActivity upiActivity = (UpiWaitingActivity) this.activity;
                upiActivity.statusTimer.cancel();
                upiActivity.showErrorSnackbar(upiActivity.getResources().getString(R.string.somethingWentWrong_error));
                return;
            }
            case 13: {
                VendorList vendorList = (VendorList) this.activity;
                vendorList.loaderIcon.setVisibility(View.GONE);
                vendorList.refreshLayout.setEnabled(true);
                vendorList.showErrorSnackbar(vendorList.getResources().getString(R.string.server_error));
                return;
            }
            case 14: {
                ViewPlan planActivity = (ViewPlan) this.activity;
                planActivity.loaderIcon.setVisibility(View.GONE);
                planActivity.refreshLayout.setEnabled(true);
                planActivity.showErrorSnackbar(planActivity.getResources().getString(R.string.server_error));
                return;
            }
            // Voucher details do nothing on a transport failure, so their views keep whatever
            // state they had; stores only switch paging back on.
            case 15:
                break;
            case 16:
                ((VoucherStoresActivity) this.activity).restorePaging();
                break;
            // Default, including id 9: hides the withdraw screen's loader and shows server_error.
            default: {
                WithdrawMoneyFromCoinChange withdrawActivity = (WithdrawMoneyFromCoinChange) this.activity;
                withdrawActivity.loaderIcon.setVisibility(View.GONE);
                withdrawActivity.showErrorSnackbar(withdrawActivity.getResources().getString(R.string.server_error));
                break;
            }
        }
    }
}
