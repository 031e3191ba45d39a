/*
 * Turns the result of a Retrofit call into screen updates for one of thirty branches, chosen by an
 * int fixed at construction together with the activity that branch casts to. onResponse reads the
 * raw HTTP status and, in most branches, first asks the activity's handleErrorResponse whether to
 * go on. On success it casts the body to that screen's model and fills views, list adapters, prefs
 * or flags. On failure statuses it parses the error body as JSON, either error.message or the
 * first entry of error.errors, and shows it in a snackbar or dialog. onFailure uses the same index
 * to pick a small static helper that hides loaders, restores touch, rolls back page counters for
 * paged lists and shows a fixed error text. All state lives in the activity's public fields; the
 * handler keeps only the activity and the index.
 */
package com.norvotor.unocoinwallet;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeState;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.norvotor.unocoinwallet.app.BaseActivity;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.address_book.AddressBookResponseModel;
import com.norvotor.unocoinwallet.responses.coin_change_transaction.CoinChangeResponse;
import com.norvotor.unocoinwallet.responses.coin_change_transaction.Result;
import com.norvotor.unocoinwallet.responses.coupons.CouponObjectModel;
import com.norvotor.unocoinwallet.responses.coupons.CouponResponseModel;
import com.norvotor.unocoinwallet.responses.lending.my_loans.MyLoanResponse;
import com.norvotor.unocoinwallet.responses.message.MessagesListResponse;
import com.norvotor.unocoinwallet.responses.shop.CircleResponse;
import com.norvotor.unocoinwallet.responses.user.PendingOrdersCount;
import com.norvotor.unocoinwallet.responses.user.declaration_form.DeclarationTransactionResponse;
import com.norvotor.unocoinwallet.responses.user.transaction_response.InvoicePreviousTdsOrders;
import com.norvotor.unocoinwallet.responses.user.transaction_response.InvoiceResponse;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionResponse;
import com.norvotor.unocoinwallet.responses.user.user_action.SecAuthResonse;
import com.norvotor.unocoinwallet.responses.vouchers.BrandItem;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherBrandResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import intents.ExtrasBuilder;

import io.hansel.ujmtracker.HanselTracker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Network callback shared by several activities; the screen index picks which activity's
 * response and failure handling runs.
 */
public final class ApiResponseHandler implements retrofit2.Callback {

  /**
   * Selects the branch in both onResponse and onFailure. The value must match the concrete activity type, or the
   * cast in that branch throws ClassCastException. Any index not listed falls to the
   * ReferenceListActivity branch.
   */
  public final int screenIndex;
  /**
   * The screen whose views and fields each branch updates. It is cast to the concrete activity
   * type for screenIndex on every callback, so the two values must be chosen together.
   */
  public final BaseActivity activity;

  /**
   * Stores both values unchanged and checks nothing, so a mismatched pair only shows up later, as
   * a ClassCastException inside a callback.
   */
  public ApiResponseHandler(final BaseActivity activity, final int screenIndex) {
    this.screenIndex = screenIndex;
    this.activity = activity;
  }

  /**
   * Dispatches a finished call by screenIndex. Most branches hide the loader, and some clear
   * FLAG_NOT_TOUCHABLE, before reading the status, so every outcome leaves the screen usable
   * again. Success branches cast result.body() to the screen's model; error branches parse result.errorBody() as
   * JSON text. Each branch reads a body with string() at most once.
   */
  @Override
  public final void onResponse(final retrofit2.Call call, final retrofit2.Response result) {

    // Case labels match by value, so case 13 sitting between 7 and 8 changes nothing. Each branch
    // is wrapped in braces so the local names it declares, such as mResponse, do not clash.
    switch (screenIndex) {
      case 0:
        {
          // Unlike most branches, this one skips handleErrorResponse, so the three status checks
          // below see every code directly.
          final AcceptPanActivity acceptPanActivity = (AcceptPanActivity) activity;
          // The launcher is read once up front, and both success paths start the next screen
          // through it rather than with startActivity.
          final androidx.activity.result.ActivityResultLauncher uS = acceptPanActivity.activityLauncher;
          acceptPanActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          acceptPanActivity.loaderIcon.setVisibility(View.GONE);
          final Response mResponse = result.raw();
          // Retrofit gives a null errorBody for successful responses, so this value is used only
          // in the two error paths below.
          final ResponseBody mReposeBody = result.errorBody();

          // Both 200 and 201 count as success. The stored type then picks the next screen: exactly
          // "recover" leads to the phone password reset, and any other value leads to the forced
          // reset.
          if (mResponse.code() == 200 || mResponse.code() == 201) {
            if (acceptPanActivity.type.equals("recover")) {
              // goingToOtherActivity is written as "1" to the session store before each launch, in
              // both success paths.
              acceptPanActivity.sessionStore.putString("goingToOtherActivity", "1");
              final Intent resetPasswordForPhone =
                      new Intent(acceptPanActivity, ResetPasswordForPhone.class);
              // TOKEN is passed on unchanged from this activity's own launch intent.
              resetPasswordForPhone.putExtra("TOKEN", acceptPanActivity.getIntent().getStringExtra("TOKEN"));
              String mobile = acceptPanActivity.getIntent().getStringExtra("MOBILE");
              // substring(2) drops the first two characters, so a 12-character MOBILE becomes 10
              // characters. The extra must be present and at least two characters long, or this
              // line throws, and nothing here catches it.
              mobile = mobile.substring(2);
              resetPasswordForPhone.putExtra("MOBILE", mobile);
              uS.launch(resetPasswordForPhone);
            } else {
              acceptPanActivity.sessionStore.putString("goingToOtherActivity", "1");
              final Intent forceResetIntent =
                      new Intent(acceptPanActivity, ForceResetPassword.class);
              // The serializable ANSWERS_NEW extra is forwarded under the key ANSWERS, and type is
              // passed as the boolean true.
              forceResetIntent.putExtra(
                      "ANSWERS", acceptPanActivity.getIntent().getSerializableExtra("ANSWERS_NEW"));
              forceResetIntent.putExtra("type", true);
              uS.launch(forceResetIntent);
            }
          } else if (mResponse.code() == 422) {
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              final JSONArray keysArray =
                      errorResponse.getJSONObject("error").getJSONObject("errors").names();
              acceptPanActivity.showErrorSnackbar(
                      errorResponse
                              .getJSONObject("error")
                              .getJSONObject("errors")
                              .getJSONArray(keysArray.getString(0))
                              .get(0)
                              .toString());
            } catch (final Exception ignored) {
              // Any failure lands here and shows the generic text: a body that is not JSON, a
              // missing key, or an empty errors object, where names() returns null so
              // keysArray.getString throws.
              acceptPanActivity.showErrorSnackbar(
                      acceptPanActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          } else {
            // Any other code expects {"error":{"message":...}} and shows it in a dialog, not in a
            // snackbar.
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              acceptPanActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      acceptPanActivity.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      acceptPanActivity.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              acceptPanActivity.showErrorSnackbar(
                      acceptPanActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 1:
        {
          final AddAddressActivity addAddressActivity = (AddAddressActivity) activity;
          // The loader is hidden and touch restored before the gate, so both happen even when
          // handleErrorResponse stops the branch.
          addAddressActivity.loaderIcon.setVisibility(View.GONE);
          addAddressActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          final Response mResponse = result.raw();
          final ResponseBody mReposeBody = result.errorBody();

          // All status checks sit inside handleErrorResponse's true result. When it returns false,
          // this branch shows nothing more and does not finish the screen.
          if (addAddressActivity.handleErrorResponse(mResponse.code(), mReposeBody)) {
            if (mResponse.code() == 200 || mResponse.code() == 201) {
              // On success the screen returns result code 102, with whatever ExtrasBuilder.build
              // produces from the session store and the pairs goingToOtherActivity=1 and
              // message=success. finish then closes it, so the caller sees this result in its own
              // result handling.
              addAddressActivity.setResult(
                      102,
                      ExtrasBuilder.build(
                              addAddressActivity.sessionStore,
                              "goingToOtherActivity", "1", "message", "success"));
              addAddressActivity.finish();
            } else if (mResponse.code() == 422) {
              try {
                final JSONObject errorResponse = new JSONObject(mReposeBody.string());
                final JSONArray keysArray =
                        errorResponse.getJSONObject("error").getJSONObject("errors").names();
                addAddressActivity.showErrorSnackbar(
                        errorResponse
                                .getJSONObject("error")
                                .getJSONObject("errors")
                                .getJSONArray(keysArray.getString(0))
                                .get(0)
                                .toString());
              } catch (final Exception ignored) {
                addAddressActivity.showErrorSnackbar(
                        addAddressActivity.getResources().getString(R.string.somethingWentWrong_error));
              }
            } else {
              // Other codes show error.message in a snackbar here, where case 0 uses a dialog.
              try {
                final JSONObject errorResponse = new JSONObject(mReposeBody.string());
                addAddressActivity.showErrorSnackbar(
                        errorResponse.getJSONObject("error").getString("message"));
              } catch (final Exception ignored) {
                addAddressActivity.showErrorSnackbar(
                        addAddressActivity.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          }
          break;
        }
      case 2:
        {
          final AddEditReferenceNumber addEditReferenceNumber = (AddEditReferenceNumber) activity;
          addEditReferenceNumber.loaderView.setVisibility(View.GONE);
          addEditReferenceNumber.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          final Response mResponse = result.raw();
          final ResponseBody mReposeBody = result.errorBody();

          // As in case 1, nothing beyond the loader and touch reset happens when
          // handleErrorResponse returns false.
          if (addEditReferenceNumber.handleErrorResponse(mResponse.code(), mReposeBody)) {
            if (mResponse.code() == 200 || mResponse.code() == 201) {
              // The success dialog shows the server's own message from the GenericResponse body
              // with the check icon, not a fixed string.
              final String mMessage = ((GenericResponse) result.body()).getMessage();
              addEditReferenceNumber.showErrorDialog(
                      R.drawable.ic_baseline_check_circle,
                      addEditReferenceNumber.getResources().getString(R.string.app_name),
                      mMessage,
                      addEditReferenceNumber.getResources().getString(R.string.btnOk));
              // responseCode is set to the literal 200 for both 200 and 201, after the dialog is
              // shown. It stays on the activity for its own later checks.
              addEditReferenceNumber.responseCode = 200;
              // A goal_reached event tagged with screen_name add_reference_page goes to
              // HanselTracker, only on success and after the dialog.
              final HashMap<String, Object> mValueMap = new HashMap<>();
              mValueMap.put("screen_name", "add_reference_page");
              HanselTracker.logEvent("goal_reached", "hsl", mValueMap);
            } else if (mResponse.code() == 422) {
              try {
                final JSONObject errorResponse = new JSONObject(mReposeBody.string());
                final JSONArray keysArray =
                        errorResponse.getJSONObject("error").getJSONObject("errors").names();
                addEditReferenceNumber.showErrorSnackbar(
                        errorResponse
                                .getJSONObject("error")
                                .getJSONObject("errors")
                                .getJSONArray(keysArray.getString(0))
                                .get(0)
                                .toString());

              } catch (final Exception ignored) {
                addEditReferenceNumber.showErrorSnackbar(
                        addEditReferenceNumber.getResources().getString(R.string.somethingWentWrong_error));
              }
            } else {
              try {
                final JSONObject errorResponse = new JSONObject(mReposeBody.string());
                addEditReferenceNumber.showErrorSnackbar(
                        errorResponse.getJSONObject("error").getString("message"));
              } catch (final Exception ignored) {
                addEditReferenceNumber.showErrorSnackbar(
                        addEditReferenceNumber.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          }
          break;
        }
      case 3:
        {
          // The local name activity shadows the field, so every use below means the cast
          // AddUpiActivity. This branch neither calls handleErrorResponse nor clears
          // FLAG_NOT_TOUCHABLE.
          final AddUpiActivity activity = (AddUpiActivity) this.activity;
          activity.loaderView.setVisibility(View.GONE);
          // Only 200 counts as success here. A 201 falls into the error branch and its error body
          // is parsed as usual.
          if (result.raw().code() == 200) {
            // result.body() must be a non-null List on 200, since isEmpty is called on it.
            final List upiList = (List) result.body();
            final ArrayList upiArray = activity.upiItems;
            // A non-empty list shows the list view, hides the add form and sets the list title. An
            // empty list does the reverse and leaves upiItems and the adapter as they were, so
            // earlier entries stay in the hidden list.
            if (!upiList.isEmpty()) {
              activity.upiList.setVisibility(View.VISIBLE);
              // The old size is captured before clear. upiAdapter.notifyItemRangeRemoved then receives that count, and
              // notifyItemRangeInserted receives the range from 0 to the new size. For example, 3 old items and 5 new
              // give notifyItemRangeRemoved(0, 3) then notifyItemRangeInserted(0, 5).
              final int mPrevSize = upiArray.size();
              upiArray.clear();
              activity.upiAdapter.notifyItemRangeRemoved(0, mPrevSize);
              upiArray.addAll(upiList);
              activity.upiAdapter.notifyItemRangeInserted(0, upiArray.size());
              activity.addUpiLayout.setVisibility(View.GONE);
              activity.setTitle(activity.getResources().getString(R.string.staticUPIList));
            } else {
              activity.upiList.setVisibility(View.GONE);
              activity.addUpiLayout.setVisibility(View.VISIBLE);
              activity.setTitle(activity.getResources().getString(R.string.staticAddUPI));
            }
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(result.errorBody().string());
              activity.showErrorSnackbar(
                      errorResponse.getJSONObject("error").getString("message"));
            } catch (final Exception ignored) {
              activity.showErrorSnackbar(
                      activity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 4:
        {
          // The circles list is captured before the status checks. loaded is never reset on an
          // error, so a previous success keeps it true.
          final CircleList circleList = (CircleList) activity;
          final ArrayList mList = circleList.circles;
          circleList.loaderIcon.setVisibility(View.GONE);
          // Pull-to-refresh is enabled again on every response, before the gate, so the user can
          // retry even after a rejected status.
          circleList.swipeRefresh.setEnabled(true);
          final Response mResponse = result.raw();
          final ResponseBody mReposeBody = result.errorBody();

          if (circleList.handleErrorResponse(mResponse.code(), mReposeBody)) {

            // Any code that handleErrorResponse lets through, other than 200 or 201, shows
            // error.message in a snackbar.
            if (mResponse.code() != 200 && mResponse.code() != 201) {
              try {
                final JSONObject errorResponse = new JSONObject(mReposeBody.string());
                circleList.showErrorSnackbar(
                        errorResponse.getJSONObject("error").getString("message"));
              } catch (final Exception ignored) {
                circleList.showErrorSnackbar(
                        circleList.getResources().getString(R.string.somethingWentWrong_error));
              }
            } else {
              // Appends to circles without clearing it first, and passes notifyItemRangeInserted the range from 0 to the
              // full size. loaded is set only after a successful append.
              mList.addAll(((CircleResponse) result.body()).getRecharge_circles());
              circleList.circleAdapter.notifyItemRangeInserted(0, mList.size());
              circleList.loaded = true;
            }
          }
          break;
        }
      case 5:
        {
          final CouponActivity couponActivity = (CouponActivity) activity;
          couponActivity.loaderIcon.setVisibility(View.GONE);
          final Response mResponse = result.raw();
          // The body is read before the gate but cast to CouponResponseModel only in the success
          // path, so error responses never reach that cast.
          final Object mCouponResponse = result.body();
          final ResponseBody mReposeBody = result.errorBody();

          if (couponActivity.handleErrorResponse(mResponse.code(), mReposeBody)) {

            if (mResponse.code() != 200 && mResponse.code() != 201) {
              try {
                final JSONObject errorResponse = new JSONObject(mReposeBody.string());
                couponActivity.showErrorSnackbar(
                        errorResponse.getJSONObject("error").getString("message"));
              } catch (final Exception ignored) {
                couponActivity.showErrorSnackbar(
                        couponActivity.getResources().getString(R.string.somethingWentWrong_error));
              }
            } else {
              final CouponResponseModel couponResponseModel = (CouponResponseModel) mCouponResponse;
              // The pager is hidden only when the coupon list is empty and getPending() is 0. A
              // pending count above 0 with no coupons still shows the pager, which then holds an
              // empty list.
              if (couponResponseModel.getCoupon().isEmpty()
                      && couponResponseModel.getPending() == 0) {
                couponActivity.viewPagerLayout.setVisibility(View.GONE);
                couponActivity.couponsRedeemLabel.setVisibility(View.GONE);
              } else {
                couponActivity.couponsRedeemLabel.setVisibility(View.VISIBLE);
                couponActivity.viewPagerLayout.setVisibility(View.VISIBLE);
                final List<CouponObjectModel> mCouponObjectModels =
                        couponResponseModel.getCoupon();
                // The adapter is attached to couponsPager again on every success, before the data
                // swap and before the dots indicator is bound to it.
                couponActivity.couponsPager.setAdapter(couponActivity.couponsAdapter);
                // couponsAdapter.notifyItemRangeRemoved gets the old size and notifyItemRangeChanged gets the new size, with clear, addAll
                // and reverse done in between.
                couponActivity.couponsAdapter.notifyItemRangeRemoved(0, couponActivity.coupons.size());
                couponActivity.coupons.clear();
                couponActivity.coupons.addAll(mCouponObjectModels);
                // reverse flips the server's order in place, so coupons [A, B, C] from the
                // response show as C, B, A.
                Collections.reverse(couponActivity.coupons);
                couponActivity.couponsAdapter.notifyItemRangeChanged(0, couponActivity.coupons.size());

                // With exactly one coupon the dots are hidden, but setViewPager2 still runs. With
                // zero or several coupons the indicator's visibility is left as it was, so once
                // hidden it stays hidden on this screen.
                if (mCouponObjectModels.size() == 1) {
                  couponActivity.dotsIndicator.setVisibility(View.GONE);
                }
                couponActivity.dotsIndicator.setViewPager2( couponActivity.couponsPager);
              }
              // termsAccepted becomes true after any successful load, whether coupons were found
              // or not, and stays false on every error path.
              couponActivity.termsAccepted = true;
            }
          }
          break;
        }
      case 6:
        {
          // This branch hides no loader and calls no handleErrorResponse. Every status goes to one
          // of the four checks below, and onFailure does nothing for this index.
          final DeclarationFormActivity declarationFormActivity =
                  (DeclarationFormActivity) activity;
          final ArrayList steps =
                  declarationFormActivity.pendingItems;
          final Response mResponse = result.raw();
          final ResponseBody mReposeBody = result.errorBody();

          // Only 200 succeeds. The body here is a raw ResponseBody parsed by hand, not a mapped
          // model.
          if (mResponse.code() == 200) {
            try {
              ResponseBody responseBody = (ResponseBody) result.body();
              final JSONObject declarationResponse = new JSONObject(responseBody.string());
              // tab_order is stored on the activity; its order decides both the step order and the
              // tab order that populateTabs builds from the tabs object.
              declarationFormActivity.responseArray = declarationResponse.getJSONArray("tab_order");
              for (int i = 0; i < declarationFormActivity.responseArray.length(); i++) {
                // Each tab id goes through formatTitle to become the step label, and every step
                // starts as NOT_COMPLETED.
                final String simpleName = DeclarationFormActivity.formatTitle(declarationFormActivity.responseArray.getString(i));
                com.vinay.stepview.models.Step.State type = com.vinay.stepview.models.Step.State.NOT_COMPLETED;
                com.vinay.stepview.models.Step editTextParams = new com.vinay.stepview.models.Step(simpleName, type);
                steps.add(editTextParams);
              }
              DeclarationFormActivity.populateTabs(declarationFormActivity, declarationFormActivity.responseArray, declarationResponse.getJSONObject("tabs"));
              // The offscreen limit is the tab count minus one. With 4 tabs, 3 neighbours stay
              // created, so every page keeps its state while the user moves between them.
              declarationFormActivity.viewPager.setOffscreenPageLimit(
                      declarationFormActivity.responseArray.length() - 1);
              ((com.vinay.stepview.models.Step) steps.get(0)).setState(com.vinay.stepview.models.Step.State.CURRENT);
              com.vinay.stepview.HorizontalStepView stepper = declarationFormActivity.stepView;
              // setSteps runs after the first step was marked CURRENT, so the stepper opens on tab
              // 0. With an empty tab_order, get(0) has already thrown, and the catch below skips
              // this and the styling.
              stepper.setSteps(steps);
              DeclarationFormActivity.styleStepView(declarationFormActivity);
            } catch (final Exception exception) {
              // Any JSON or view error ends the branch here with no message to the user; the stack
              // trace is only filled, not printed.
              exception.fillInStackTrace();
            }
          } else if (mResponse.code() == 422) {
            // errorResponse is declared outside the try, so the fallback can still read
            // error.message after the field lookup fails.
            JSONObject errorResponse = null;
            try {
              errorResponse = new JSONObject(mReposeBody.string());
              final JSONArray keysArray =
                      errorResponse.getJSONObject("error").getJSONObject("errors").names();
              // An empty errors object gives null from names(). That case is handled here with the
              // generic text instead of through the catch.
              if (keysArray == null) {
                declarationFormActivity.showErrorSnackbar(
                        declarationFormActivity.getResources().getString(R.string.somethingWentWrong_error));
              } else {
                declarationFormActivity.showErrorSnackbar(
                        errorResponse
                                .getJSONObject("error")
                                .getJSONObject("errors")
                                .getJSONArray(keysArray.getString(0))
                                .get(0)
                                .toString());
              }
            } catch (final Exception ignored) {
              // Fallback order: error.message first. If the body was not JSON, errorResponse is
              // still null, this call throws, and the inner catch shows the generic text.
              try {
                declarationFormActivity.showErrorSnackbar(
                        errorResponse.getJSONObject("error").getString("message"));
              } catch (final Exception ignore) {
                declarationFormActivity.showErrorSnackbar(
                        declarationFormActivity.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          } else if (mResponse.code() == 429) {
            // A 429 shows error.message in a dialog, while other unexpected codes below use a
            // snackbar.
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              final String mMessage = errorResponse.getJSONObject("error").getString("message");
              declarationFormActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                            declarationFormActivity.getResources().getString(R.string.app_name),
                            mMessage,
                            declarationFormActivity.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              declarationFormActivity.showErrorSnackbar(
                      declarationFormActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              declarationFormActivity.showErrorSnackbar(
                      errorResponse.getJSONObject("error").getString("message"));
            } catch (final Exception ignored) {
              declarationFormActivity.showErrorSnackbar(
                      declarationFormActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 7:
        {
          final DeclarationFormListActivity declarationFormListActivity =
                  (DeclarationFormListActivity) activity;
          // Refresh and loader are restored before the status check. This screen does not call
          // handleErrorResponse.
          declarationFormListActivity.refreshLayout.setEnabled(true);
          declarationFormListActivity.loaderView.setVisibility(View.GONE);

          // Only 200 is success. A 201 takes the error path and rolls back the page.
          if (result.raw().code() == 200) {
            final DeclarationTransactionResponse declarationTransactionResponse = (DeclarationTransactionResponse) result.body();
            final ArrayList mList = declarationFormListActivity.declarations;
            mList.addAll(declarationTransactionResponse.getData());
            // Called after the append with the start of the new page and its size, so 10 held and
            // 5 arriving give notifyItemRangeInserted(10, 5).
            declarationFormListActivity.listAdapter.notifyItemRangeInserted(
                    mList.size() - declarationTransactionResponse.getData().size(),
                    declarationTransactionResponse.getData().size());
            // firstLoad turns true only while currentPage has not passed getLastPage(). Asking for
            // page 5 when the last page is 4 leaves the flag as it was.
            if (declarationFormListActivity.currentPage <= declarationTransactionResponse.getLastPage()) {
              declarationFormListActivity.firstLoad = true;
            }

            // The empty label is checked after the append, so it shows only when no page so far
            // brought any rows.
            if (mList.isEmpty()) {
              declarationFormListActivity.emptyLabel.setVisibility(View.VISIBLE);
              declarationFormListActivity.emptyLabel.setText(declarationFormListActivity.getResources().getString(R.string.staticNoTrans));
            } else {
              declarationFormListActivity.emptyLabel.setVisibility(View.GONE);
            }
          } else {
            // A failed page is undone once: when firstLoad is false, currentPage steps back by
            // one, for example from 3 to 2, and firstLoad turns true. When firstLoad is already
            // true, the page number is kept. listFailure applies the same rollback.
            if (!declarationFormListActivity.firstLoad) {
              declarationFormListActivity.currentPage--;
              declarationFormListActivity.firstLoad = true;
            }
            try {
              final JSONObject errorResponse = new JSONObject(result.errorBody().string());
              final String mMessage = errorResponse.getJSONObject("error").getString("message");
              declarationFormListActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      declarationFormListActivity.getResources().getString(R.string.app_name),
                      mMessage,
                      declarationFormListActivity.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              declarationFormListActivity.showErrorSnackbar(
                      declarationFormListActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 13:
        {
          // Only the loader is hidden before the gate; this screen's touch flag is not changed
          // here.
          final FiatWithdrawActivity fileActivity = (FiatWithdrawActivity) activity;
          fileActivity.loader.setVisibility(View.GONE);
          final Response mResponse = result.raw();
          final Object walletResponseObject = result.body();
          final ResponseBody errorBody = result.errorBody();

          if (fileActivity.handleErrorResponse(mResponse.code(), errorBody)) {
            if (mResponse.code() == 200 || mResponse.code() == 201) {
              // The whole body is saved to prefs under user_wallet through saveAsJson before
              // updateWallet uses it, so the stored copy matches what the screen shows.
              UiUtils.INSTANCE.saveAsJson(walletResponseObject, fileActivity.getPrefs(), "user_wallet");
              fileActivity.updateWallet((WalletV2Response) walletResponseObject);
            } else {
              // Other codes show error.message in a dialog, and any parse failure falls back to
              // the generic snackbar.
              try {
                final JSONObject errorResponse = new JSONObject(errorBody.string());
                fileActivity.showErrorDialog(
                        R.drawable.ic_notification_message,
                        fileActivity.getResources().getString(R.string.app_name),
                        errorResponse.getJSONObject("error").getString("message"),
                        fileActivity.getResources().getString(R.string.btnOk));
              } catch (final Exception ignored) {
                fileActivity.showErrorSnackbar(
                        fileActivity.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          }
          break;
        }
      case 8:
        {
          final DepositMoneyToCoinChange depositMoneyToCoinChange =
                  (DepositMoneyToCoinChange) activity;
          depositMoneyToCoinChange.loaderIcon.setVisibility(View.GONE);
          final Response mResponse = result.raw();
          // Headers are read for the tz entry, which is used only on success.
          final Headers headers = mResponse.headers();
          final ResponseBody errorBody = result.errorBody();

          if (depositMoneyToCoinChange.handleErrorResponse(mResponse.code(), errorBody)) {
            if (mResponse.code() == 200 || mResponse.code() == 201) {
              // A tz header, when present, overwrites the time_zone pref. When it is absent the
              // stored value stays unchanged.
              if (headers.get("tz") != null)
                depositMoneyToCoinChange.getPrefs().putString("time_zone", headers.get("tz"));
              // Stores the whole body as Gson JSON under "user_wallet", then shows the coin's
              // balance, as screens 9 and 13 do.
              final String walletResponse = new com.google.gson.Gson().toJson(result.body());
              depositMoneyToCoinChange.getPrefs().putString("user_wallet", walletResponse);
              depositMoneyToCoinChange.applyWalletBalance((WalletV2Response) result.body());
            } else {
              try {
                // Non-success codes that pass the gate show error.message in a snackbar.
                final JSONObject errorResponse = new JSONObject(errorBody.string());
                depositMoneyToCoinChange.showErrorSnackbar(
                        errorResponse.getJSONObject("error").getString("message"));
              } catch (final Exception ignored) {
                depositMoneyToCoinChange.showErrorSnackbar(
                        depositMoneyToCoinChange.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          }
          break;
        }
      case 9:
        {
          final DepositWithdrawForLendingAccount withdrawForLendingAccount =
                  (DepositWithdrawForLendingAccount) activity;
          withdrawForLendingAccount.loaderIcon.setVisibility(View.GONE);
          final Response mResponse = result.raw();
          final Object walletResponseObject = result.body();
          final Headers headers = mResponse.headers();
          final ResponseBody errorBody = result.errorBody();

          if (withdrawForLendingAccount.handleErrorResponse(mResponse.code(), errorBody)) {
            if (mResponse.code() == 200 || mResponse.code() == 201) {
              // Same tz handling as case 8.
              if (headers.get("tz") != null)
                withdrawForLendingAccount.getPrefs().putString("time_zone", headers.get("tz"));
              // Same wallet save as case 13, through saveAsJson rather than the inline Gson call
              // of case 8, followed by the same balance update.
              UiUtils.INSTANCE.saveAsJson(walletResponseObject, withdrawForLendingAccount.getPrefs(), "user_wallet");
              withdrawForLendingAccount.applyWalletBalance((WalletV2Response) walletResponseObject);
            } else {
              try {
                final JSONObject errorResponse = new JSONObject(errorBody.string());
                withdrawForLendingAccount.showErrorSnackbar(
                        errorResponse.getJSONObject("error").getString("message"));
              } catch (final Exception ignored) {
                withdrawForLendingAccount.showErrorSnackbar(
                        withdrawForLendingAccount.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          }
          break;
        }
      case 10:
        {
          final Enable2FA enable2FA = (Enable2FA) activity;
          enable2FA.loaderIcon.setVisibility(View.GONE);
          final Response mResponse = result.raw();
          final Object mResponseObject = result.body();
          final ResponseBody bodyResponse = result.errorBody();

          if (enable2FA.handleErrorResponse(mResponse.code(), bodyResponse)) {
            if (mResponse.code() == 200 || mResponse.code() == 201) {
              final SecAuthResonse mAuthResponse = (SecAuthResonse) mResponseObject;
              // getImageURL here holds Base64 text of an SVG document, which is decoded and parsed
              // in memory, not fetched.
              final String imageUrl = mAuthResponse.getImageURL();
              ImageView qrCodeImageView = enable2FA.qrCodeImage;
              try {
                byte[] imageAsBytes = Base64.decode(imageUrl, Base64.DEFAULT);
                com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromInputStream(new ByteArrayInputStream(imageAsBytes));
                int width;
                int height;
                // Both document sizes are truncated to int, so 180.6 becomes 180. A zero value
                // makes Bitmap.createBitmap throw, and the catch absorbs it.
                height = (int) svg.getDocumentWidth();
                width = (int) svg.getDocumentHeight();
                // createBitmap gets documentWidth as its width and documentHeight as its height,
                // because height holds the width and width holds the height. A 200 by 100 document
                // gives a 200 by 100 bitmap.
                Bitmap image = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                // The SVG is drawn at its own document size, so it fills the bitmap exactly before
                // the bitmap goes into the image view.
                svg.renderToCanvas(canvas);
                qrCodeImageView.setImageBitmap(image);
              } catch (Exception e) {
                e.printStackTrace();
              }
              // The secret text and dataLoaded are set after the try, so they are set even when
              // decoding or drawing the image failed.
              enable2FA.addressText.setText(mAuthResponse.getQrSecret());
              enable2FA.dataLoaded = true;
            } else {
              try {
                // Error codes show error.message in a snackbar, with the generic text if the body
                // cannot be parsed.
                final JSONObject errorObj = new JSONObject(bodyResponse.string());
                enable2FA.showErrorSnackbar(errorObj.getJSONObject("error").getString("message"));
              } catch (final Exception ignored) {
                enable2FA.showErrorSnackbar(
                        enable2FA.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          }
          break;
        }
      case 11:
        {
          // This branch touches no loader or touch flag and does nothing for error statuses, and
          // onFailure does nothing for this index either.
          final ExchangeOrderViewPagerActivity exchangeOrderViewPagerActivity =
                  (ExchangeOrderViewPagerActivity) activity;
          final Response mResponse = result.raw();

          if (mResponse.code() == 200 || mResponse.code() == 201) {
            // The tz header is saved only on success, as in the wallet screens.
            final Headers headers = mResponse.headers();
            if (headers.get("tz") != null)
              exchangeOrderViewPagerActivity.getPrefs().putString("time_zone", headers.get("tz"));
            final PendingOrdersCount pendingOrdersCount = (PendingOrdersCount) result.body();
            final int counts = pendingOrdersCount.getCount();
            // A positive count puts a numbered badge on tab 0. Zero or a negative count resets the
            // tab text and removes the badge.
            if (counts > 0) {
              // getTabAt returns null when there is no tab 0, and this path then changes nothing.
              if (exchangeOrderViewPagerActivity.tabLayout.getTabAt(
                      0)
                      != null) {
                Objects.requireNonNull(exchangeOrderViewPagerActivity.tabLayout.getTabAt(0))
                        .setText(
                                exchangeOrderViewPagerActivity.getResources().getString(R.string.pending));
                // getOrCreateBadge returns the tab's existing badge after the first call, so the
                // three calls here set up one badge: orange_700 background, text_200 text colour,
                // then the number.
                final BadgeDrawable badgeDrawable =
                                        Objects.requireNonNull( exchangeOrderViewPagerActivity.tabLayout.getTabAt(0))
                                                .getOrCreateBadge();
                final int orange_700 =
                        exchangeOrderViewPagerActivity.getResources().getColor(R.color.orange_700);
                badgeDrawable.setBackgroundColor(orange_700);
                final BadgeDrawable orCreateBadge =
                                        Objects.requireNonNull(
                                        exchangeOrderViewPagerActivity.tabLayout.getTabAt(0))
                                                .getOrCreateBadge();
                Objects.requireNonNull(orCreateBadge);
                final int color_200 =
                        exchangeOrderViewPagerActivity.getResources().getColor(R.color.text_200);
                orCreateBadge.setBadgeTextColor(color_200);
                final BadgeDrawable backgroundBadge =
                                        Objects.requireNonNull(
                                        exchangeOrderViewPagerActivity.tabLayout.getTabAt(0))
                                                .getOrCreateBadge();
                Objects.requireNonNull(backgroundBadge);

                // counts is already above 0 here, so max leaves it unchanged (7 stays 7).
                int max = Math.max(0, counts);
                backgroundBadge.setNumber(max);
              }
            } else {
              // requireNonNull throws NullPointerException here if tab 0 is missing, unlike the
              // guarded path above.
              final TabLayout.Tab tabAt =
                      exchangeOrderViewPagerActivity.tabLayout.getTabAt(
                              0);
              Objects.requireNonNull(tabAt)
                      .setText(
                              exchangeOrderViewPagerActivity.getResources().getString(R.string.pending));
              final TabLayout.Tab tabAt1 =
                      exchangeOrderViewPagerActivity.tabLayout.getTabAt(
                              0);
              Objects.requireNonNull(tabAt1).removeBadge();
            }
          }
          break;
        }
      case 12:
        {
          final FiatWalletTransactionHistory transactionHistory =
                  (FiatWalletTransactionHistory) activity;
          transactionHistory.loaderIcon.setVisibility(View.GONE);
          transactionHistory.swipeContainer.setEnabled(true);
          final Response mResponse = result.raw();
          final Headers headers = mResponse.headers();
          final ResponseBody mReposeBody = result.errorBody();
          // The status is read once and reused by both the rollback and resultCode below.
          final int statusCode = mResponse.code();

          if (transactionHistory.handleErrorResponse(mResponse.code(), mReposeBody)) {
            if (statusCode != 200 && statusCode != 201) {
              // When hasMore is false, currentPage steps back by one and hasMore turns true, for
              // example from 4 to 3; transactionHistoryFailure does the same.
              if (!transactionHistory.hasMore) {
                transactionHistory.currentPage--;
                transactionHistory.hasMore = true;
              }
              try {
                final JSONObject errorResponse = new JSONObject(mReposeBody.string());
                transactionHistory.showErrorDialog(
                        R.drawable.ic_notification_message,
                        transactionHistory.getResources().getString(R.string.app_name),
                        errorResponse.getJSONObject("error").getString("message"),
                        transactionHistory.getResources().getString(R.string.btnOk));
                // resultCode keeps the failing status only when the dialog was shown. The catch
                // path leaves it unchanged.
                transactionHistory.resultCode = statusCode;
              } catch (final Exception ignored) {
                transactionHistory.showErrorSnackbar(
                        transactionHistory.getResources().getString(R.string.somethingWentWrong_error));
              }
            } else {
              if (headers.get("tz") != null)
                transactionHistory.getPrefs().putString("time_zone", headers.get("tz"));
              final TransactionResponse transactionsResponse =
                      (TransactionResponse) result.body();
              // requireNonNull makes a 200 with no body throw here, before the list is touched.
              Objects.requireNonNull(transactionsResponse);

              final ArrayList mList =
                      transactionHistory.transactions;
              mList.addAll(transactionsResponse.getData());
              // notifyItemRangeInserted gets the start of this page and its size, so 20 held and 10 arriving give notifyItemRangeInserted(20,
              // 10).
              transactionHistory.adapter.notifyItemRangeInserted(
                      mList.size() - transactionsResponse.getData().size(), transactionsResponse.getData().size());
              // hasMore turns true after every successful page, empty or not.
              transactionHistory.hasMore = true;

              if (mList.isEmpty()) {
                transactionHistory.noMessageText.setVisibility(View.VISIBLE);
                transactionHistory.noMessageText.setText(
                        transactionHistory.getResources().getString(R.string.staticNoTrans));
              } else {
                transactionHistory.noMessageText.setVisibility(View.GONE);
              }
            }
          }
          break;
        }
      case 14:
        {
          // Touch is restored before the loader is hidden. There is no handleErrorResponse gate,
          // so status codes go straight to the three paths below.
          final ForceResetPassword forceResetPassword = (ForceResetPassword) activity;
          forceResetPassword.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          forceResetPassword.loader.setVisibility(View.GONE);

          final Response resetPasswordResponse = result.raw();
          final int statusCode = resetPasswordResponse.code();
          final ResponseBody body = result.errorBody();

          if (statusCode == 200 || statusCode == 201) {
            // Success shows a fixed resource message, not a text from the server.
            forceResetPassword.showErrorDialog(
                    R.drawable.ic_baseline_check_circle,
                    forceResetPassword.getResources().getString(R.string.app_name),
                    forceResetPassword.getResources().getString(R.string.staticSuccessMsgForSuccessfullyResetPwd),
                    forceResetPassword.getResources().getString(R.string.btnOk));
            // statusCode keeps 200 or 201 after success. The 422 path never sets it, and the
            // generic path sets it only after its dialog appears.
            forceResetPassword.statusCode = statusCode;
          } else if (statusCode == 422) {
            try {
              // The 422 path uses the first-field, first-message extraction of case 0 and shows it
              // in a snackbar.
              final JSONObject errorResponse = new JSONObject(body.string());
              final JSONArray keysArray =
                      errorResponse.getJSONObject("error").getJSONObject("errors").names();
              forceResetPassword.showErrorSnackbar(
                      errorResponse
                              .getJSONObject("error")
                              .getJSONObject("errors")
                              .getJSONArray(keysArray.getString(0))
                              .get(0)
                              .toString());
            } catch (final Exception ignored) {
              forceResetPassword.showErrorSnackbar(
                      forceResetPassword.getResources().getString(R.string.somethingWentWrong_error));
            }
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(body.string());
              forceResetPassword.showErrorDialog(
                      R.drawable.ic_notification_message,
                      forceResetPassword.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      forceResetPassword.getResources().getString(R.string.btnOk));
              forceResetPassword.statusCode = statusCode;
            } catch (final Exception ignored) {
              forceResetPassword.showErrorSnackbar(
                      forceResetPassword.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 15:
        {
          final GiftVouchers giftVouchers = (GiftVouchers) activity;
          giftVouchers.loaderIcon.setVisibility(View.GONE);
          giftVouchers.swipeContainer.setEnabled(true);
          final Response mResponse = result.raw();
          final ResponseBody bodyResponse = result.errorBody();

          // No handleErrorResponse gate here: 200 or 201 is success, and every other code rolls
          // back the page.
          if (mResponse.code() == 200 || mResponse.code() == 201) {
            final VoucherBrandResponse obj = (VoucherBrandResponse) result.body();
            // A null body on success is ignored: nothing is appended, and loaded and isFirstLoad
            // keep their values.
            if (obj != null) {
              final List<BrandItem> items = obj.getData();
              final ArrayList mList = giftVouchers.vouchers;
              mList.addAll(items);
              // The insert range starts at the old size. With 8 vouchers held and 4 arriving, the
              // list grows to 12 and the call is notifyItemRangeInserted(8, 4).
              giftVouchers.voucherAdapter.notifyItemRangeInserted(mList.size() - items.size(), items.size());
              giftVouchers.loaded = true;
              giftVouchers.isFirstLoad = true;
              if (mList.isEmpty()) {
                giftVouchers.noVoucherText.setVisibility(View.VISIBLE);
              } else {
                giftVouchers.noVoucherText.setVisibility(View.GONE);
              }
            }
          } else {
            // When isFirstLoad is false, page steps back by one and isFirstLoad turns true.
            // giftVoucherFailure does the same.
            if (!giftVouchers.isFirstLoad) {
              giftVouchers.page--;
              giftVouchers.isFirstLoad = true;
            }
            try {
              final JSONObject errorResponse = new JSONObject(bodyResponse.string());
              giftVouchers.showErrorDialog(
                      R.drawable.ic_notification_message,
                      giftVouchers.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      giftVouchers.getResources().getString(R.string.btnOk));
              // totalScrolled receives the HTTP status, and only when the dialog was shown.
              giftVouchers.totalScrolled = mResponse.code();
            } catch (final Exception ignored) {
              giftVouchers.showErrorSnackbar(
                      giftVouchers.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 16:
        {
          final GstInDetails mGSinDetailsActivity = (GstInDetails) activity;
          mGSinDetailsActivity.loaderIcon.setVisibility(View.GONE);
          mGSinDetailsActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          final Response mResponse = result.raw();

          // Only 200 is handled. Other statuses leave the screen unchanged apart from the loader
          // and touch reset above.
          if (mResponse.code() == 200) {
            // loaded is true before parsing, so it stays true even if the body turns out not to be
            // valid JSON.
            mGSinDetailsActivity.loaded = true;
            try {
              final ResponseBody mResponseBody = (ResponseBody) result.body();
              final JSONObject object = new JSONObject(mResponseBody.string());
              // org.json's getString turns a JSON null into the text "null", which the next check
              // treats as no GSTIN; the gstIn field then holds "null".
              mGSinDetailsActivity.gstIn = object.getString("GSTIN");
              if (!mGSinDetailsActivity.gstIn.equals("null")) {
                mGSinDetailsActivity.gstInput.setText(mGSinDetailsActivity.gstIn);
                mGSinDetailsActivity.editButton.setText(
                        mGSinDetailsActivity.getResources().getString(R.string.staticEditGstIn));
              } else {
                mGSinDetailsActivity.editButton.setText(
                        mGSinDetailsActivity.getResources().getString(R.string.staticAddGstIn));
              }
            } catch (JSONException | IOException ignored) {
            }
          }
          break;
        }
      case 17:
        {
          final HistoryForCoinChange historyForCoinChange = (HistoryForCoinChange) activity;
          historyForCoinChange.loaderView.setVisibility(View.GONE);
          historyForCoinChange.refreshLayout.setEnabled(true);
          final Response mResponse = result.raw();
          final Headers headers = mResponse.headers();
          final int statusCode = mResponse.code();
          final ResponseBody mReposeBody = result.errorBody();

          // When handleErrorResponse returns false the method returns at once; loader and refresh
          // are already restored.
          if (!historyForCoinChange.handleErrorResponse(statusCode, mReposeBody)) {
            return;
          }

          if (statusCode == 200 || statusCode == 201) {
            if (headers.get("tz") != null)
              historyForCoinChange.getPrefs().putString("time_zone", headers.get("tz"));
            // This screen appends results and updates no empty label, unlike the other list
            // screens.
            final CoinChangeResponse coinChangeResponse = (CoinChangeResponse) result.body();
            final List<Result> results = coinChangeResponse.getResults();
            // requireNonNull makes a body without results throw before the append.
            Objects.requireNonNull(results);
            final ArrayList mList = historyForCoinChange.transactions;
            mList.addAll(results);
            // Results are appended; notifyItemRangeInserted gets the start of this page and its size.
            historyForCoinChange.transactionAdapter.notifyItemRangeInserted(mList.size() - results.size(), results.size());
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              // Error codes that pass the gate show error.message in a dialog.
              historyForCoinChange.showErrorDialog(
                      R.drawable.ic_notification_message,
                      historyForCoinChange.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      historyForCoinChange.getResources().getString(R.string.btnOk));

            } catch (final Exception ignored) {
              historyForCoinChange.showErrorSnackbar(
                      historyForCoinChange.getResources().getString(R.string.somethingWentWrong_error));
            }
          }

          break;
        }
      case 18:
        {
          final ImportAddress mFragment = (ImportAddress) activity;
          mFragment.loaderView.setVisibility(View.GONE);
          mFragment.refreshLayout.setEnabled(true);
          final Response mResponse = result.raw();
          final int statusCode = mResponse.code();
          final ResponseBody mReposeBody = result.errorBody();

          // Same early return as case 17 when handleErrorResponse refuses the status.
          if (!mFragment.handleErrorResponse(statusCode, mReposeBody)) {
            return;
          }

          if (statusCode == 200 || statusCode == 201) {
            final AddressBookResponseModel transactionsResponse =
                    (AddressBookResponseModel) result.body();
            final List transactions = transactionsResponse.getData();
            final ArrayList mList = mFragment.addresses;
            mList.addAll(transactions);
            // loaded is set before the adapter is notified, on every successful page.
            mFragment.loaded = true;
            mFragment.addressAdapter.notifyItemRangeInserted(mList.size() - transactionsResponse.getData().size(), transactionsResponse.getData().size());
            if (mList.isEmpty()) {
              mFragment.emptyMessageView.setVisibility(View.VISIBLE);
              // getQuantityString with quantity 1 picks the singular plural form and passes coin
              // as its format argument.
              final String mVerifyingMessage =
                      mFragment.getResources()
                              .getQuantityString(R.plurals.staticNoAddress, 1, mFragment.coin);
              mFragment.emptyMessageView.setText(mVerifyingMessage);
            } else {
              mFragment.emptyMessageView.setVisibility(View.GONE);
            }
          } else {
            // When loaded is false, page steps back by one and loaded turns true;
            // importAddressFailure applies the same rollback.
            if (!mFragment.loaded) {
              mFragment.page--;
              mFragment.loaded = true;
            }
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              mFragment.showErrorDialog(
                      R.drawable.ic_notification_message,
                      mFragment.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      mFragment.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              mFragment.showErrorSnackbar(
                      mFragment.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 19:
        {
          final InvoiceActivity invoiceActivity = (InvoiceActivity) activity;

          invoiceActivity.loaderIcon.setVisibility(View.GONE);
          // dataLoaded is set before the status is known, so it is true after errors as well;
          // invoiceFailure sets it too.
          invoiceActivity.dataLoaded = true;
          final Response mResponse = result.raw();
          final ResponseBody body = result.errorBody();
          // Only 200 fills the invoice. A 201 takes the generic error path.
          if (mResponse.code() == 200) {
            final InvoiceResponse response = (InvoiceResponse) result.body();

            invoiceActivity.invoiceScrollView.setVisibility(View.VISIBLE);
            // extraText holds the coin and later starts the item description line.
            invoiceActivity.extraText = response.getCoin();

            invoiceActivity.invoiceNumberText.setText(
                    Html.fromHtml("Invoice Number: " + response.getOrderId()));
            invoiceActivity.invoiceDateText.setText(
                    Html.fromHtml(
                            "Invoice Date: "
                                    + androidx.datastore.preferences.protobuf.FormatUtils.formatDateTime(
                                    response.getInvoiceDate(),
                                    invoiceActivity.timeZone,
                                    TimeZone.getDefault().getID())));

            // Only invoice status 1 shows the completed line. Any other value hides it.
            if (response.getInvoiceStatus() == 1) {
              invoiceActivity.invoiceStatusText.setVisibility(View.VISIBLE);
              invoiceActivity.invoiceStatusText.setText(Html.fromHtml("Invoice Status: Completed"));
            } else {
              invoiceActivity.invoiceStatusText.setVisibility(View.GONE);
            }

            // The office address must look like "Name, rest.": the name is everything before the
            // first comma, and the address starts two characters after that comma and drops the
            // last character. "Name, 1 Road, Town." gives "Name" and "1 Road, Town". With no
            // comma, substring throws.
            final String concatenatedAddress = response.getOfficeAddress();
            final String companyName =
                    concatenatedAddress.substring(0, concatenatedAddress.indexOf(","));
            final String companyAddress =
                    concatenatedAddress.substring(
                            concatenatedAddress.indexOf(",") + 2, concatenatedAddress.length() - 1);

            invoiceActivity.companyNameText.setText(companyName);
            invoiceActivity.companyAddressText.setText(Html.fromHtml("Address: " + companyAddress));
            invoiceActivity.companyGstinText.setText(
                    Html.fromHtml("GSTIN: " + response.getGstNumber()));

            invoiceActivity.billToNameText.setText(response.getUserName());
            invoiceActivity.billToAddressText.setText(
                    Html.fromHtml("Address: " + response.getUserAddress()));

            // A null user GSTIN hides its row. Any other value, even empty text, shows it.
            if (response.getUserGstin() != null) {
              invoiceActivity.billToGstinText.setVisibility(View.VISIBLE);
              invoiceActivity.billToGstinText.setText(
                      Html.fromHtml("GSTIN: " + response.getUserGstin()));
            } else {
              invoiceActivity.billToGstinText.setVisibility(View.GONE);
            }

            // The item line is the coin, a space, then the invoice type with underscores turned
            // into spaces and upper-cased, so coin X and type "buy_order" give "X BUY ORDER".
            invoiceActivity.itemDescriptionText.setText(
                    Html.fromHtml(
                            invoiceActivity.extraText
                                    + " "
                                    + response.getInvoiceType().replace("_", " ").toUpperCase()));
            // The rate gets a trailing space and then goes through appendHtml with the fiat code
            // and its view; the money rows below use the same pattern.
            UiUtils.INSTANCE.appendHtml(new StringBuilder().append(androidx.datastore.preferences.protobuf.FormatUtils.formatVoucherAmount(response.getRate(), invoiceActivity.fiat)).append(" "), invoiceActivity.fiat, invoiceActivity.itemRateText);
            invoiceActivity.itemVolumeText.setText(
                    Html.fromHtml(response.getVolume() + " " + response.getCoin()));

            // An amount with a dot is split in two. The integer part goes through FormatUtils.groupTypedAmount and the
            // fraction is appended unchanged, so "1234.50" becomes groupTypedAmount("1234") + ".50". Text after a
            // second dot is dropped. An amount without a dot goes whole through FormatUtils.formatFiatAmount.
            if (response.getAmount().split("\\.").length > 1) {
              String integerAmount =
                      androidx.datastore.preferences.protobuf.FormatUtils.groupTypedAmount(
                              response.getAmount().split("\\.")[0], invoiceActivity.fiat);
              // Only the first fraction segment is kept. split runs three times on the same amount
              // text.
              String decimalAmount = response.getAmount().split("\\.")[1];
              UiUtils.INSTANCE.appendHtml(UiUtils.INSTANCE.newBuilderFromThree(integerAmount, ".", decimalAmount).append(" "), invoiceActivity.fiat, invoiceActivity.itemAmountText);
            } else {
              // An amount without a dot, such as "1500", goes whole through formatFiatAmount
              // before the same appendHtml step.
              UiUtils.INSTANCE.appendHtml(new StringBuilder().append(androidx.datastore.preferences.protobuf.FormatUtils.formatFiatAmount(response.getAmount(), invoiceActivity.fiat)).append(" "), invoiceActivity.fiat, invoiceActivity.itemAmountText);
            }

            invoiceActivity.itemFeeText.setText(
                    Html.fromHtml(response.getFee() + " " + invoiceActivity.fiat));

            // Other charges show only when present and not zero as a number: "0.00" hides the row,
            // "5" shows it. Text that is not a number makes parseDouble throw, and nothing in this
            // branch catches it.
            if (response.getOtherCharges() != null
                    && Double.parseDouble(response.getOtherCharges().toString()) != 0) {
              invoiceActivity.itemChargesLayout.setVisibility(View.VISIBLE);
              UiUtils.INSTANCE.appendHtml(new StringBuilder().append(response.getOtherCharges()).append(" "), invoiceActivity.fiat, invoiceActivity.itemChargesText);
            } else {
              invoiceActivity.itemChargesLayout.setVisibility(View.GONE);
            }

            // When getTax() is null, the three tax rows keep the visibility they already had.
            // Otherwise each row shows only for a non-null value.
            if (response.getTax() != null) {
              if (response.getTax().getCgst() != null) {
                invoiceActivity.itemCgstLayout.setVisibility(View.VISIBLE);
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(response.getTax().getCgst()).append(" "), invoiceActivity.fiat, invoiceActivity.itemCgstText);
              } else {
                invoiceActivity.itemCgstLayout.setVisibility(View.GONE);
              }

              if (response.getTax().getSgst() != null) {
                invoiceActivity.itemSgstLayout.setVisibility(View.VISIBLE);
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(response.getTax().getSgst()).append(" "), invoiceActivity.fiat, invoiceActivity.itemSgstText);
              } else {
                invoiceActivity.itemSgstLayout.setVisibility(View.GONE);
              }

              if (response.getTax().getIgst() != null) {
                invoiceActivity.itemIgstLayout.setVisibility(View.VISIBLE);
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(response.getTax().getIgst()).append(" "), invoiceActivity.fiat, invoiceActivity.itemIgstText);
              } else {
                invoiceActivity.itemIgstLayout.setVisibility(View.GONE);
              }
            }

            // When getInvoiceOtherCharges() is null, the current TDS row keeps the visibility it
            // already had.
            if (response.getInvoiceOtherCharges() != null) {
              if (response.getInvoiceOtherCharges().getCurrentTds() != null) {
                invoiceActivity.itemTdsLayout.setVisibility(View.VISIBLE);
                UiUtils.INSTANCE.appendHtml(new StringBuilder().append(response.getInvoiceOtherCharges().getCurrentTds()).append(" "), invoiceActivity.fiat, invoiceActivity.itemTdsText);
              } else {
                invoiceActivity.itemTdsLayout.setVisibility(View.GONE);
              }
            }

            // Previous TDS shows only when present and not zero, parsed the same way as other
            // charges.
            if (response.getInvoiceOtherCharges() != null
                    && response.getInvoiceOtherCharges().getPreviousTds() != null
                    && Double.parseDouble(response.getInvoiceOtherCharges().getPreviousTds())
                    != 0) {
              invoiceActivity.itemPrevTdsLayout.setVisibility(View.VISIBLE);
              UiUtils.INSTANCE.appendHtml(new StringBuilder().append(response.getInvoiceOtherCharges().getPreviousTds()).append(" "), invoiceActivity.fiat, invoiceActivity.itemPrevTdsText);
            } else {
              invoiceActivity.itemPrevTdsLayout.setVisibility(View.GONE);
            }

            if (response.getPreviousTdsOrdersList() != null
                    && !response.getPreviousTdsOrdersList().isEmpty()) {
              invoiceActivity.itemPrevTdsIdLayout.setVisibility(View.VISIBLE);
              // One row view is inflated and added for each previous order. Rows are appended to
              // itemPrevTdsIdLayout without clearing earlier ones.
              for (int t = 0; t < response.getPreviousTdsOrdersList().size(); t++) {
                final InvoicePreviousTdsOrders prevTdsOrders =
                        response.getPreviousTdsOrdersList().get(t);
                final LinearLayout tdOrderLayout =
                        (LinearLayout)
                                View.inflate(invoiceActivity, R.layout.tds_prevs_ids_row, null);
                final TextView itemPrevTdsIdText = tdOrderLayout.findViewById(R.id.tds_order_id);
                final TextView itemPrevTdsAmtText = tdOrderLayout.findViewById(R.id.tds_amt);
                final TextView itemPrevTdsTxnIdText = tdOrderLayout.findViewById(R.id.tds_txn_id);
                final TextView itemPrevTdsOrderTypeText =
                        tdOrderLayout.findViewById(R.id.tds_order_type);

                // A missing order type or exchange transaction id shows -NA- in place of the
                // value.
                if (prevTdsOrders.getOrderType() != null) {
                  itemPrevTdsOrderTypeText.setText(prevTdsOrders.getOrderType());
                } else {
                  itemPrevTdsOrderTypeText.setText(Html.fromHtml("-NA-"));
                }
                if (prevTdsOrders.getExchangeTransactionId() != null) {
                  itemPrevTdsTxnIdText.setText(
                          Html.fromHtml(prevTdsOrders.getExchangeTransactionId()));
                } else {
                  itemPrevTdsTxnIdText.setText(Html.fromHtml("-NA-"));
                }

                itemPrevTdsIdText.setText(Html.fromHtml(String.valueOf(prevTdsOrders.getOrderId())));
                // The amount is parsed to a double, formatted by formatAmount with 2 as the first
                // argument, and followed by the literal " INR" rather than the fiat field.
                UiUtils.INSTANCE.appendTwoAndSetHtml(new StringBuilder(), androidx.datastore.preferences.protobuf.FormatUtils.formatAmount(2, Double.parseDouble(prevTdsOrders.getAmount()), invoiceActivity.fiat, invoiceActivity.fiat), " INR", itemPrevTdsAmtText);
                invoiceActivity.itemPrevTdsIdLayout.addView(tdOrderLayout);
              }
            } else {
              invoiceActivity.itemPrevTdsIdLayout.setVisibility(View.GONE);
            }

            // A null total shows -NA-. A present total goes through formatFiatAmount like the
            // no-dot amount above.
            if (response.getTotalAmount() != null) {
              UiUtils.INSTANCE.appendHtml(new StringBuilder().append(androidx.datastore.preferences.protobuf.FormatUtils.formatFiatAmount(response.getTotalAmount(), invoiceActivity.fiat)).append(" "), invoiceActivity.fiat, invoiceActivity.itemTotalAmountText);
            } else {
              invoiceActivity.itemTotalAmountText.setText(Html.fromHtml("-NA-"));
            }

          } else if (mResponse.code() == 422) {
            // On this screen both the 422 message and its fallback appear in a dialog, not a
            // snackbar.
            try {
              final JSONObject errorResponse = new JSONObject(body.string());
              final JSONArray keysArray =
                      errorResponse.getJSONObject("error").getJSONObject("errors").names();
              invoiceActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      invoiceActivity.getResources().getString(R.string.app_name),
                      errorResponse
                              .getJSONObject("error")
                              .getJSONObject("errors")
                              .getJSONArray(keysArray.getString(0))
                              .get(0)
                              .toString(),
                      invoiceActivity.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              invoiceActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      invoiceActivity.getResources().getString(R.string.app_name),
                      invoiceActivity.getResources().getString(R.string.somethingWentWrong_error),
                      invoiceActivity.getResources().getString(R.string.btnOk));
            }
          } else {
            // Other codes also use a dialog, with the generic text when error.message cannot be
            // read.
            try {
              final JSONObject errorResponse = new JSONObject(body.string());
              invoiceActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      invoiceActivity.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      invoiceActivity.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              invoiceActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      invoiceActivity.getResources().getString(R.string.app_name),
                      invoiceActivity.getResources().getString(R.string.somethingWentWrong_error),
                      invoiceActivity.getResources().getString(R.string.btnOk));
            }
          }
          break;
        }
      case 20:
        {
          final LightningInvoice lightningInvoice = (LightningInvoice) activity;
          lightningInvoice.loaderIcon.setVisibility(View.GONE);
          lightningInvoice.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          final Response mResponse = result.raw();
          // There is no gate and nothing happens on other statuses. Only a 200 or 201 body is
          // read.
          if (mResponse.code() == 200 || mResponse.code() == 201) {
            try {
              // The body is a raw ResponseBody, parsed by hand as a JSON object keyed by market
              // symbol.
              final JSONObject obj = new JSONObject(((ResponseBody) result.body()).string());
              // The key joins coin and fiat with an underscore, so coin X and fiat Y read
              // obj.X_Y.last_price.
              final String mSymbol = (lightningInvoice.coin + "_" + lightningInvoice.fiat);
              // exchangeRate changes only for coins other than TUSD, and only when FormatUtils.isNumber accepts
              // the price text. Otherwise it keeps its previous value.
              if (!lightningInvoice.coin.equals("TUSD")
                      && androidx.datastore.preferences.protobuf.FormatUtils.isNumber(obj.getJSONObject(mSymbol).getString("last_price")))
                lightningInvoice.exchangeRate =
                        Double.parseDouble(obj.getJSONObject(mSymbol).getString("last_price"));
            } catch (final Exception ignored) {
              // Any parse failure, including a missing symbol key, sets the equivalent amount text
              // to zero in the fiat and leaves exchangeRate unchanged.
              lightningInvoice.equivalentAmountInput.setText(Html.fromHtml("0 " + lightningInvoice.fiat));
            }
          }

          break;
        }
      case 21:
        {
          final LoginHistory mFragment = (LoginHistory) activity;
          mFragment.loaderIcon.setVisibility(View.GONE);
          mFragment.swipeRefresh.setEnabled(true);
          final Response mResponse = result.raw();

          // No gate and no empty label: a successful page is appended, and an error shows
          // error.message in a snackbar.
          if (mResponse.code() == 200 || mResponse.code() == 201) {
            final Object sessionResponse = result.body();
            // result.body() must be a List; its items are appended and notifyItemRangeInserted gets the start of the page
            // and its size.
            final List sessionResponse_ = (List) sessionResponse;
            final ArrayList mList = mFragment.sessions;
            mList.addAll(sessionResponse_);
            mFragment.adapter.notifyItemRangeInserted(mList.size() - sessionResponse_.size(), sessionResponse_.size());
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(result.errorBody().string());
              mFragment.showErrorSnackbar(
                      errorResponse.getJSONObject("error").getString("message"));
            } catch (final Exception ignored) {
              mFragment.showErrorSnackbar(
                      mFragment.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 22:
        {
          // Only the status matters here; neither body is read.
          final Response mResponse = result.raw();

          // A non-success status returns before the cast, so a mismatched activity would only
          // throw on success.
          if (mResponse.code() != 200 && mResponse.code() != 201) {
            return;
          }

          final MessageDetail mActivity = (MessageDetail) activity;
          // setIs_read(1) changes only the in-memory message item. Nothing is redrawn here, and
          // onFailure does nothing for this index.
          mActivity.messageItem.setIs_read(1);
          break;
        }
      case 23:
        {
          final MessageList mFragment = (MessageList) activity;
          // fetchingMessages is cleared before the gate, so it is false after every response,
          // whatever handleErrorResponse decides.
          mFragment.fetchingMessages = false;
          mFragment.loaderIcon.setVisibility(View.GONE);
          mFragment.swipeRefresh.setEnabled(true);
          final Response mResponse = result.raw();
          final Headers headers = mResponse.headers();
          final int statusCode = mResponse.code();
          final ResponseBody mReposeBody = result.errorBody();

          if (!mFragment.handleErrorResponse(mResponse.code(), mReposeBody)) {
            return;
          }

          if (mResponse.code() == 200 || mResponse.code() == 201) {
            if (headers.get("tz") != null)
              mFragment.getPrefs().putString("time_zone", headers.get("tz"));
            final MessagesListResponse messagesResponse = (MessagesListResponse) result.body();
            final List messages = messagesResponse.getData();
            final ArrayList mList = mFragment.messages;
            mList.addAll(messages);
            mFragment.adapter.notifyItemRangeInserted(mList.size() - messagesResponse.getData().size(), messagesResponse.getData().size());

            if (mList.isEmpty()) {
              mFragment.emptyView.setVisibility(View.VISIBLE);
            } else {
              mFragment.emptyView.setVisibility(View.GONE);
            }

            // hasMore turns true after every successful page, even an empty one.
            mFragment.hasMore = true;
          } else {
            // restorePaging runs before the error body is read, so paging is restored even when
            // the body cannot be parsed.
            mFragment.restorePaging();
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              mFragment.showErrorDialog(
                      R.drawable.ic_notification_message,
                      mFragment.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      mFragment.getResources().getString(R.string.btnOk));
              // fetchCount receives the status only after the dialog appeared. The catch path
              // leaves it unchanged.
              mFragment.fetchCount = statusCode;
            } catch (final Exception ignored) {
              mFragment.showErrorSnackbar(
                      mFragment.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 24:
        {
          final MobikwikFiatDeposit fiatDeposit = (MobikwikFiatDeposit) activity;
          fiatDeposit.loaderIcon.setVisibility(View.GONE);
          final Response mResponse = result.raw();
          final Object obj = result.body();
          final ResponseBody mReposeBody = result.errorBody();

          if (!fiatDeposit.handleErrorResponse(mResponse.code(), mReposeBody)) {
            return;
          }
          if (mResponse.code() == 200 || mResponse.code() == 201) {
            // Same wallet save as case 13, followed by updateAvailableBalance instead of
            // updateWallet.
            UiUtils.INSTANCE.saveAsJson(obj, fiatDeposit.getPrefs(), "user_wallet");
            fiatDeposit.updateAvailableBalance((WalletV2Response) obj);
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              fiatDeposit.showErrorDialog(
                      R.drawable.ic_notification_message,
                      fiatDeposit.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      fiatDeposit.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              fiatDeposit.showErrorSnackbar(
                      fiatDeposit.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 25:
        {
          final MobikwikVerificationActivity verificationActivity =
                  (MobikwikVerificationActivity) activity;
          verificationActivity.loaderIcon.setVisibility(View.GONE);
          verificationActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          final Response mResponse = result.raw();
          final int statusCode = mResponse.code();
          final ResponseBody body = result.errorBody();

          // When handleErrorResponse returns false the method returns. Otherwise the else-if chain
          // below tests the status.
          if (!verificationActivity.handleErrorResponse(mResponse.code(), body)) {
            return;
          } else if (statusCode == 200 || statusCode == 201) {
            final GenericResponse genericResponse = (GenericResponse) result.body();
            final String message = genericResponse.getMessage();
            verificationActivity.showErrorDialog(
                    R.drawable.ic_baseline_check_circle,
                    verificationActivity.getResources().getString(R.string.app_name),
                    message,
                    verificationActivity.getResources().getString(R.string.btnOk));
            // httpStatus is set after each dialog, success or error. The snackbar fallbacks leave
            // it unchanged.
            verificationActivity.httpStatus = statusCode;
          } else if (statusCode == 422) {
            // errorResponse is kept outside the try so the catch can fall back to a top-level
            // message key when error.errors is missing. If the body itself was not JSON,
            // requireNonNull throws and the generic snackbar appears.
            JSONObject errorResponse = null;
            try {
              errorResponse = new JSONObject(body.string());
              final JSONArray keysArray =
                      errorResponse.getJSONObject("error").getJSONObject("errors").names();
              final String message =
                      errorResponse
                              .getJSONObject("error")
                              .getJSONObject("errors")
                              .getJSONArray(keysArray.getString(0))
                              .get(0)
                              .toString();
              verificationActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      verificationActivity.getResources().getString(R.string.app_name),
                      message,
                      verificationActivity.getResources().getString(R.string.btnOk));
              verificationActivity.httpStatus = statusCode;
            } catch (final Exception ignored) {
              try {
                verificationActivity.showErrorDialog(
                        R.drawable.ic_notification_message,
                        verificationActivity.getResources().getString(R.string.app_name),
                        Objects.requireNonNull(errorResponse).getString("message"),
                        verificationActivity.getResources().getString(R.string.btnOk));
                verificationActivity.httpStatus = statusCode;
              } catch (final Exception ignored1) {
                verificationActivity.showErrorSnackbar(
                        verificationActivity.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          } else {
            // Same fallback as the 422 path: error.message first, then the top-level message. A
            // null errorResponse throws inside the inner try and ends in the snackbar.
            JSONObject errorResponse = null;
            try {
              errorResponse = new JSONObject(body.string());
              verificationActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      verificationActivity.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      verificationActivity.getResources().getString(R.string.btnOk));
              verificationActivity.httpStatus = statusCode;
            } catch (final Exception ignored) {
              try {
                verificationActivity.showErrorDialog(
                        R.drawable.ic_notification_message,
                        verificationActivity.getResources().getString(R.string.app_name),
                        errorResponse.getString("message"),
                        verificationActivity.getResources().getString(R.string.btnOk));
                verificationActivity.httpStatus = statusCode;
              } catch (final Exception ignored1) {
                verificationActivity.showErrorSnackbar(
                        verificationActivity.getResources().getString(R.string.somethingWentWrong_error));
              }
            }
          }
          break;
        }
      case 26:
        {
          final MobileNumberChange mobileNumberChange = (MobileNumberChange) activity;
          mobileNumberChange.loaderIcon.setVisibility(View.GONE);
          mobileNumberChange.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          final Response mResponse = result.raw();
          final int statusCode = mResponse.code();
          final ResponseBody body = result.errorBody();

          // Same gate and early return as case 25.
          if (!mobileNumberChange.handleErrorResponse(mResponse.code(), body)) {
            return;
          }

          if (statusCode == 200 || statusCode == 201) {
            final GenericResponse genericResponse = (GenericResponse) result.body();
            final String message = genericResponse.getMessage();
            mobileNumberChange.showErrorDialog(
                    R.drawable.ic_baseline_check_circle,
                    mobileNumberChange.getResources().getString(R.string.app_name),
                    message,
                    mobileNumberChange.getResources().getString(R.string.btnOk));
            // maxLength receives the status code after each dialog, on success and on the generic
            // error path. The 422 snackbar path leaves it.
            mobileNumberChange.maxLength = statusCode;
          } else if (statusCode == 422) {
            try {
              final JSONObject errorResponse = new JSONObject(body.string());
              final JSONArray keysArray =
                      errorResponse.getJSONObject("error").getJSONObject("errors").names();

              mobileNumberChange.showErrorSnackbar(
                      errorResponse
                              .getJSONObject("error")
                              .getJSONObject("errors")
                              .getJSONArray(keysArray.getString(0))
                              .get(0)
                              .toString());
            } catch (final Exception ignored) {
              mobileNumberChange.showErrorSnackbar(
                      mobileNumberChange.getResources().getString(R.string.somethingWentWrong_error));
            }
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(body.string());
              mobileNumberChange.showErrorDialog(
                      R.drawable.ic_notification_message,
                      mobileNumberChange.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      mobileNumberChange.getResources().getString(R.string.btnOk));
              mobileNumberChange.maxLength = statusCode;
            } catch (final Exception ignored) {
              mobileNumberChange.showErrorSnackbar(
                      mobileNumberChange.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 27:
        {
          final MyLoans myLoans = (MyLoans) activity;
          myLoans.loader.setVisibility(View.GONE);
          myLoans.refreshLayout.setEnabled(true);
          final Response mResponse = result.raw();
          final Headers headers = mResponse.headers();
          final int statusCode = mResponse.code();
          final ResponseBody mReposeBody = result.errorBody();

          // Same early return as case 17 when handleErrorResponse refuses the status.
          if (!myLoans.handleErrorResponse(statusCode, mReposeBody)) {
            return;
          }

          if (statusCode == 200 || statusCode == 201) {
            if (headers.get("tz") != null)
              myLoans.getPrefs().putString("time_zone", headers.get("tz"));
            final MyLoanResponse myLoanResponse = (MyLoanResponse) result.body();
            final List transactions = myLoanResponse.getData();
            final ArrayList mList = myLoans.loans;
            mList.addAll(transactions);
            myLoans.loanAdapter.notifyItemRangeInserted(mList.size() - myLoanResponse.getData().size(), myLoanResponse.getData().size());
            // canRefresh is set here after a successful append (loadStarted already is, by
            // fetchLoans); after an error or a failed request restorePaging sets it back.
            myLoans.canRefresh = true;
            if (mList.isEmpty()) {
              myLoans.noMessageText.setVisibility(View.VISIBLE);
              myLoans.noMessageText.setText(myLoans.getResources().getString(R.string.staticNoLoans));
            } else {
              myLoans.noMessageText.setVisibility(View.GONE);
            }
            myLoans.loadStarted = true;
          } else {
            // restorePaging runs before the error body is read, so paging is rolled back even if
            // parsing fails.
            myLoans.restorePaging();
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              myLoans.showErrorDialog(
                      R.drawable.ic_notification_message,
                      myLoans.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      myLoans.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              myLoans.showErrorSnackbar(
                      myLoans.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      case 28:
        {
          final PriceAlertActivity priceAlertActivity = (PriceAlertActivity) this.activity;
          priceAlertActivity.loaderIcon.setVisibility(View.GONE);
          priceAlertActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
          final Response mResponse = result.raw();
          final int statusCode = mResponse.code();
          final ResponseBody body = result.errorBody();

          // Same early return when handleErrorResponse refuses the status.
          if (!priceAlertActivity.handleErrorResponse(mResponse.code(), body)) {
            return;
          }

          if (statusCode == 200 || statusCode == 201) {
            final GenericResponse genericResponse = (GenericResponse) result.body();
            final String message = genericResponse.getMessage();
            priceAlertActivity.showErrorDialog(
                    R.drawable.ic_baseline_check_circle,
                    priceAlertActivity.getResources().getString(R.string.app_name),
                    message,
                    priceAlertActivity.getResources().getString(R.string.btnOk));
            // lastStatusCode is set only after the success dialog. Neither error path changes it.
            priceAlertActivity.lastStatusCode = statusCode;
          } else if (statusCode == 422) {
            try {
              final JSONObject errorResponse = new JSONObject(body.string());
              final JSONArray keysArray =
                      errorResponse.getJSONObject("error").getJSONObject("errors").names();
              priceAlertActivity.showErrorSnackbar(
                      errorResponse
                              .getJSONObject("error")
                              .getJSONObject("errors")
                              .getJSONArray(keysArray.getString(0))
                              .get(0)
                              .toString());
            } catch (final Exception ignored) {
              priceAlertActivity.showErrorSnackbar(
                      priceAlertActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(body.string());
              priceAlertActivity.showErrorSnackbar(
                      errorResponse.getJSONObject("error").getString("message"));
            } catch (final Exception ignored) {
              priceAlertActivity.showErrorSnackbar(
                      priceAlertActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
      default:
        {
          final ReferenceListActivity referenceListActivity =
                  (ReferenceListActivity) activity;
          referenceListActivity.loaderIcon.setVisibility(View.GONE);
          referenceListActivity.swipeContainer.setEnabled(true);
          final Response mResponse = result.raw();
          final Headers headers = mResponse.headers();
          final ResponseBody mReposeBody = result.errorBody();

          if (!referenceListActivity.handleErrorResponse(mResponse.code(), mReposeBody)) {
            return;
          }

          if (mResponse.code() == 200 || mResponse.code() == 201) {
            if (headers.get("tz") != null)
              referenceListActivity.getPrefs().putString("time_zone", headers.get("tz"));
            // The body is used directly as a List of reference items, with no wrapper model.
            final List referenceModels =
                    (List) result.body();
            final ArrayList mList = referenceListActivity.references;
            // This screen replaces the whole list, unlike the paged screens that append. The old
            // size is passed to notifyItemRangeRemoved after clear, then notifyItemRangeInserted gets the range from 0 to the new size. For
            // example, 8 old and 3 new give notifyItemRangeRemoved(0, 8) then notifyItemRangeInserted(0, 3).
            final int previousSize = mList.size();
            mList.clear();
            referenceListActivity.adapter.notifyItemRangeRemoved(0, previousSize);
            mList.addAll(referenceModels);
            referenceListActivity.adapter.notifyItemRangeInserted(0, mList.size());

            if (mList.isEmpty()) {
              referenceListActivity.noFiatOrdersLabel.setVisibility(View.VISIBLE);
            } else {
              referenceListActivity.noFiatOrdersLabel.setVisibility(View.GONE);
            }
            // The visual_clue event is logged with an empty map after every successful load, even
            // when the list is empty.
            HanselTracker.logEvent("visual_clue", "hsl", new HashMap<>());
          } else {
            try {
              final JSONObject errorResponse = new JSONObject(mReposeBody.string());
              // Error codes that pass the gate show error.message in a dialog, with the generic
              // snackbar as fallback.
              referenceListActivity.showErrorDialog(
                      R.drawable.ic_notification_message,
                      referenceListActivity.getResources().getString(R.string.app_name),
                      errorResponse.getJSONObject("error").getString("message"),
                      referenceListActivity.getResources().getString(R.string.btnOk));
            } catch (final Exception ignored) {
              referenceListActivity.showErrorSnackbar(
                      referenceListActivity.getResources().getString(R.string.somethingWentWrong_error));
            }
          }
          break;
        }
    }
  }

  /**
   * Retrofit calls this for network errors or exceptions while making the request or reading the
   * response. The throwable is not inspected; screenIndex alone picks the helper, with the same
   * cast rules as onResponse.
   */
  @Override
  public final void onFailure(final retrofit2.Call call, final Throwable throwable) {
    switch (screenIndex) {
      case 0:
        acceptPanFailure((AcceptPanActivity) activity);
        break;
      case 1:
        addFailure((AddAddressActivity) activity);
        break;
      case 2:
        addFailure2((AddEditReferenceNumber) activity);
        break;
      case 3:
        upiFailure((AddUpiActivity) activity);
        break;
      case 4:
        circleListFailure((CircleList) activity);
        break;
      case 5:
        couponFailure((CouponActivity) activity);
        break;
      case 6:
        // Index 6 has no failure handling, so the declaration form shows nothing when its call
        // fails.
        break;
      case 7:
        listFailure((DeclarationFormListActivity) activity);
        break;
      case 8:
        depositMoneyFailure((DepositMoneyToCoinChange) activity);
        break;
      case 9:
        depositLendingFailure((DepositWithdrawForLendingAccount) activity);
        break;
      case 10:
        enable2faFailure((Enable2FA) activity);
        break;
      case 12:
        transactionHistoryFailure((FiatWalletTransactionHistory) activity);
        break;
      case 11:
        // Index 11 has no failure handling, so the pending badge keeps its last state.
        break;
      case 13:
        withdrawFiatFailure((FiatWithdrawActivity) activity);
        break;
      case 14:
        forceResetFailure((ForceResetPassword) activity);
        break;
      case 15:
        giftVoucherFailure((GiftVouchers) activity);
        break;
      case 16:
        gstInFailure((GstInDetails) activity);
        break;
      case 17:
        historyForCoinChangeFailure((HistoryForCoinChange) activity);
        break;
      case 18:
        importAddressFailure((ImportAddress) activity);
        break;
      case 19:
        invoiceFailure((InvoiceActivity) activity);
        break;
      case 20:
        lighningInvoiceFailure((LightningInvoice) activity);
        break;
      case 21:
        loginHistoryFailure((LoginHistory) activity);
        break;
      case 22:
        // Index 22 has no failure handling; the message stays as it was.
        break;
      case 23:
        messageFailure((MessageList) activity);
        break;
      case 24:
        mobikwikFailure((MobikwikFiatDeposit) activity);
        break;
      case 25:
        mobikwikFailure1((MobikwikVerificationActivity) activity);
        break;
      case 26:
        mobileNoFailure((MobileNumberChange) activity);
        break;
      case 27:
        myLoanFailure((MyLoans) activity);
        break;
      case 28:
        priceAlertFailure((PriceAlertActivity) activity);
        break;
      default:
        referenceListFailure((ReferenceListActivity) activity);
        break;
    }
  }

  /**
   * Hides the loader and restores touch as case 0 does, then shows the fixed server_error text
   * instead of a parsed message.
   */
  private static void acceptPanFailure(final AcceptPanActivity activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void addFailure(final AddAddressActivity activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void addFailure2(final AddEditReferenceNumber activity) {
    activity.loaderView.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * Only the loader is hidden. As in case 3, the touch flag is not changed.
   */
  private static void upiFailure(final AddUpiActivity activity) {
    activity.loaderView.setVisibility(View.GONE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void circleListFailure(final CircleList activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.swipeRefresh.setEnabled(true);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void couponFailure(final CouponActivity activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * Same one-time page rollback as case 7's error path, but the text is somethingWentWrong_error
   * rather than the server_error used by most helpers.
   */
  private static void listFailure(final DeclarationFormListActivity activity) {
    activity.loaderView.setVisibility(View.GONE);
    activity.refreshLayout.setEnabled(true);
    if (!activity.firstLoad) {
      activity.currentPage--;
      activity.firstLoad = true;
    }
    activity.showErrorSnackbar(activity.getResources().getString(R.string.somethingWentWrong_error));
  }

  private static void depositMoneyFailure(final DepositMoneyToCoinChange activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void depositLendingFailure(final DepositWithdrawForLendingAccount activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void enable2faFailure(final Enable2FA activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * Same hasMore-guarded page rollback as case 12's error path, before the server_error snackbar.
   */
  private static void transactionHistoryFailure(final FiatWalletTransactionHistory activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.swipeContainer.setEnabled(true);
    if (!activity.hasMore) {
      activity.currentPage--;
      activity.hasMore = true;
    }
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void withdrawFiatFailure(final FiatWithdrawActivity activity) {
    activity.loader.setVisibility(View.GONE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void forceResetFailure(final ForceResetPassword activity) {
    activity.loader.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * Same isFirstLoad-guarded page rollback as case 15's error path.
   */
  private static void giftVoucherFailure(final GiftVouchers activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.swipeContainer.setEnabled(true);
    if (!activity.isFirstLoad) {
      activity.page--;
      activity.isFirstLoad = true;
    }
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * Shows no message: the GSTIN screen only gets its loader hidden and touch restored.
   */
  private static void gstInFailure(final GstInDetails activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  private static void historyForCoinChangeFailure(final HistoryForCoinChange activity) {
    activity.loaderView.setVisibility(View.GONE);
    activity.refreshLayout.setEnabled(true);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * Same loaded-guarded page rollback as case 18's error path.
   */
  private static void importAddressFailure(final ImportAddress activity) {
    activity.loaderView.setVisibility(View.GONE);
    activity.refreshLayout.setEnabled(true);
    if (!activity.loaded) {
      activity.page--;
      activity.loaded = true;
    }
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * dataLoaded is set true as in the response path, and the generic text appears in a dialog,
   * matching this screen's other error paths.
   */
  private static void invoiceFailure(final InvoiceActivity activity) {
    activity.dataLoaded = true;
    activity.loaderIcon.setVisibility(View.GONE);
    activity.showErrorDialog(
            R.drawable.ic_notification_message,
            activity.getResources().getString(R.string.app_name),
            activity.getResources().getString(R.string.somethingWentWrong_error),
            activity.getResources().getString(R.string.btnOk));
  }

  /**
   * Shows no message, and exchangeRate keeps its previous value.
   */
  private static void lighningInvoiceFailure(final LightningInvoice activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  private static void loginHistoryFailure(final LoginHistory activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.swipeRefresh.setEnabled(true);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * Runs the same steps as case 23's error path: the fetching flag is cleared and restorePaging
   * runs before the snackbar.
   */
  private static void messageFailure(final MessageList activity) {
    activity.fetchingMessages = false;
    activity.loaderIcon.setVisibility(View.GONE);
    activity.restorePaging();
    activity.swipeRefresh.setEnabled(true);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void mobikwikFailure(final MobikwikFiatDeposit activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void mobikwikFailure1(final MobikwikVerificationActivity activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void mobileNoFailure(final MobileNumberChange activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * restorePaging runs here as in case 27's error path, then refresh is enabled and the snackbar
   * shown.
   */
  private static void myLoanFailure(final MyLoans activity) {
    activity.loader.setVisibility(View.GONE);
    activity.restorePaging();
    activity.refreshLayout.setEnabled(true);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  private static void priceAlertFailure(final PriceAlertActivity activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }

  /**
   * No page rollback is needed: this screen replaces its whole list on success, so a failure
   * leaves the old list in place.
   */
  private static void referenceListFailure(final ReferenceListActivity activity) {
    activity.loaderIcon.setVisibility(View.GONE);
    activity.swipeContainer.setEnabled(true);
    activity.showErrorSnackbar(activity.getResources().getString(R.string.server_error));
  }
}
