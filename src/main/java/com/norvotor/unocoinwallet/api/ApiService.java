/*
 * Declares Retrofit endpoints. Each method returns an unexecuted Call, which the caller runs with
 * execute() or enqueue(); the declared response type picks how the reply body is parsed.
 * Authenticated calls take the Authorization value as a plain string argument, so its format is up
 * to the caller. Methods without that parameter add no such header through this interface. Several
 * methods share the same HTTP method and path, so they build identical requests.
 */
package com.norvotor.unocoinwallet.api;

import com.norvotor.unocoinwallet.requestmodel.ReferenceRequestModel;
import com.norvotor.unocoinwallet.responsemodel.BuySellLimitResponse;
import com.norvotor.unocoinwallet.responsemodel.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_settings.CoinsList;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.CompanyBankResponseModel;
import com.norvotor.unocoinwallet.responses.coupons.CouponDetailResponse;
import com.norvotor.unocoinwallet.responses.coupons.CouponResponseModel;
import com.norvotor.unocoinwallet.responsemodel.CryptoAddResponseClass;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responses.wallet_response.InstantBankResponse;
import com.norvotor.unocoinwallet.responsemodel.OperatorResponse;
import com.norvotor.unocoinwallet.responses.user.price_alert.PriceAlertResponse;
import com.norvotor.unocoinwallet.responsemodel.PriceModal;
import com.norvotor.unocoinwallet.responsemodel.RecoveryResponseModel;
import com.norvotor.unocoinwallet.responsemodel.SBPInvestmentResponse;
import com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responsemodel.exchange_trans_history.TransactionOrdersResponse;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessageReadResponse;
import com.norvotor.unocoinwallet.responsemodel.message_response.MessagesListResponseModel;
import com.norvotor.unocoinwallet.responsemodel.my_loans.LoanDetailTransactionResponse;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;
import com.norvotor.unocoinwallet.responsemodel.open_orders.OpenOrdersResponse;
import com.norvotor.unocoinwallet.responsemodel.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responsemodel.platform_response.PlatformResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.RefOrderPendingCount;
import com.norvotor.unocoinwallet.responsemodel.security.SecurityQuestionForPhoneNo;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.responses.user.sbp.SBPAverage;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponseAll;
import com.norvotor.unocoinwallet.responsemodel.stores_response.Stores;
import com.norvotor.unocoinwallet.responsemodel.transaction_response.TransactionResponseModel;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import com.norvotor.unocoinwallet.responsemodel.wallet_response.WalletResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST calls of the older version of the app's screens (built on BundleActivity) that
 * {@link api.WalletApi} does not declare. Served by the same client: {@code api.ApiClient.create(context,
 * ApiService.class)}. Where the current app has the same endpoint, the path is the one WalletApi uses.
 * Bodies are sent as JSON objects of the screen's map.
 */
public interface ApiService {

    /**
     * The header value is sent as written by the caller. Retrofit leaves the header out when the
     * value passed is null.
     */
    @POST("api/user/add-addressbook")
    Call<GenericResponseModel> addAddress(@Header("Authorization") String authorization, @Body Map body);

    /**
     * The only body typed by a request model rather than a Map; the converter serializes the
     * model's fields.
     */
    @POST("api/inr-deposit/add-reference")
    Call<GenericResponseModel> addReferenceNumbers(@Header("Authorization") String authorization, @Body ReferenceRequestModel body);

    @POST("api/airtm/deposit")
    Call<GenericResponseModel> airtmDeposit(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/airtm/withdraw")
    Call<GenericResponseModel> airtmWithdraw(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/coupons")
    Call<GenericResponseModel> applyCoupon(@Header("Authorization") String authorization, @Body Map body);

    /**
     * cancelOrder and deleteOrder go to different paths, cancel and delete-order. Which one a
     * screen calls decides the server action.
     */
    @POST("api/exchange/cancel")
    Call<GenericResponseModel> cancelOrder(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/change-email")
    Call<GenericResponseModel> changeEmail(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/change-mobile-number")
    Call<GenericResponseModel> changeMobileNumber(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/change-password")
    Call<GenericResponseModel> changePasswordOtp(@Header("Authorization") String authorization, @Body Map body);

    /**
     * Each of the two altcoin-converter providers has a parallel set of calls: coins, min-amount,
     * estimate, confirm and swap. Only the second also has status. Estimate and min-amount return
     * a raw ResponseBody that the screen parses itself.
     */
    @POST("api/trading/altcoin-converter/changelly/confirm")
    Call<GenericResponseModel> confirmChangellyConversion(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/altcoin-converter/coinswitch/confirm")
    Call<GenericResponseModel> confirmCoinSwitchConversion(@Header("Authorization") String authorization, @Body Map body);

    /**
     * A raw ResponseBody reply, so the caller reads and interprets the bytes itself.
     */
    @POST("api/user/social-media")
    Call<ResponseBody> connectSocialAccount(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/buy")
    Call<GenericResponseModel> createBuyOrder(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/fiat-deposit/safex")
    Call<GenericResponseModel> createSafexDeposit(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/sell")
    Call<GenericResponseModel> createSellOrder(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/earnInterest/delete")
    Call<GenericResponseModel> deleteDepositOrder(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/exchange/delete-order")
    Call<GenericResponseModel> deleteOrder(@Header("Authorization") String authorization, @Body Map body);

    /**
     * Per their paths, deposit moves funds from wallet to lending and withdraw moves them back.
     * lendingDeposit and lendingWithdraw use other lending paths.
     */
    @POST("api/lending/wallet-to-lending")
    Call<GenericResponseModel> deposit(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/fiat-deposit")
    Call<GenericResponseModel> depositFiat(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/airtm/deposit/otp")
    Call<GenericResponseModel> depositOtp(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/disable-2fa")
    Call<GenericResponseModel> disable2FA(@Header("Authorization") String authorization, @Body Map body);

    @GET("api/orders/disable-sbp/{coin}?")
    Call<GenericResponseModel> disableSbpPlan(@Header("Authorization") String authorization, @Path("coin") String coin, @Query("payment_coin") String paymentCoin);

    @POST("api/wallet/get-bill-details")
    Call<ResponseBody> fetchBill(@Header("Authorization") String authorization, @Body Map body);

    /**
     * Same method and path as getFiatTransactions, getTransactionHistory and getTransactions. Path
     * values are URL-encoded by Retrofit, and page is sent as text, so "2" gives ...?page=2.
     */
    @GET("api/user-transaction-history/{transaction}/{coin}?")
    Call<TransactionResponseModel> fetchTransactions(@Header("Authorization") String authorization, @Path("transaction") String transaction, @Path("coin") String coin, @Query("page") String page);

    @POST("api/v2/wallet/address/{coin}")
    Call<CryptoAddResponseClass> generateAddress(@Header("Authorization") String authorization, @Path("coin") String coin);

    @GET("api/user/trade-limits/all")
    Call<BuySellLimitResponse> getBuySellLimits(@Header("Authorization") String authorization);

    @GET("api/trading/altcoin-converter/changelly/coins")
    Call<CoinsList> getChangellyCoins(@Header("Authorization") String authorization);

    @POST("api/trading/altcoin-converter/changelly/estimate")
    Call<ResponseBody> getChangellyEstimate(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/altcoin-converter/changelly/min-amount")
    Call<ResponseBody> getChangellyMinAmount(@Header("Authorization") String authorization, @Body Map body);

    @GET("api/feature-status/walletall")
    Call<ResponseBody> getCoinStatus(@Header("Authorization") String authorization);

    @GET("api/trading/altcoin-converter/coinswitch/coins")
    Call<CoinsList> getCoinSwitchCoins(@Header("Authorization") String authorization);

    @POST("api/trading/altcoin-converter/coinswitch/estimate")
    Call<ResponseBody> getCoinSwitchEstimate(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/altcoin-converter/coinswitch/min-amount")
    Call<ResponseBody> getCoinSwitchMinAmount(@Header("Authorization") String authorization, @Body Map body);

    @GET("api/trading/altcoin-converter/coinswitch/status")
    Call<ResponseBody> getCoinSwitchStatus(@Header("Authorization") String authorization);

    /**
     * Takes no token, like getPairs, getPlatforms, getPrices and both service lists, so it needs
     * no logged-in session from the caller.
     */
    @GET("api/coins")
    Call<List<CoinFromAPI>> getCoins();

    /**
     * A POST with no body, as are getCompanyImpsAccounts, getInstantBankDetails and logout;
     * Retrofit sends an empty body for each.
     */
    @POST("api/norvotor/bank-details")
    Call<CompanyBankResponseModel> getCompanyBankAccounts(@Header("Authorization") String authorization);

    @POST("api/norvotor/imps-bank-details")
    Call<CompanyBankResponseModel> getCompanyImpsAccounts(@Header("Authorization") String authorization);

    @GET("api/coupon-details")
    Call<CouponDetailResponse> getCouponDetail(@Header("Authorization") String authorization);

    @GET("api/coupons")
    Call<CouponResponseModel> getCoupons(@Header("Authorization") String authorization);

    @GET("api/fiat-deposit/channels")
    Call<List<ChannelsResponse>> getDepositChannels(@Header("Authorization") String authorization);

    @GET("api/user-transaction-history/{transaction}/{coin}?")
    Call<TransactionResponseModel> getFiatTransactions(@Header("Authorization") String authorization, @Path("transaction") String transaction, @Path("coin") String coin, @Query("page") String page);

    @POST("api/icici/virtual-acc")
    Call<InstantBankResponse> getInstantBankDetails(@Header("Authorization") String authorization);

    /**
     * alltabs=1 is fixed in the path, so every call sends it, and the caller has no query
     * parameter to set.
     */
    @GET("api/v2/kyc/status?alltabs=1")
    Call<ResponseBody> getKycStatus(@Header("Authorization") String authorization);

    /**
     * The loan is selected by the Map body, not the path, which is why a read uses POST.
     */
    @POST("api/lending/loan-payment-details")
    Call<LoanDetailsResponse> getLoanDetails(@Header("Authorization") String authorization, @Body Map body);

    /**
     * The Map goes in the JSON body and page in the URL, so each page request repeats the same
     * body.
     */
    @POST("api/lending/transactions?")
    Call<LoanDetailTransactionResponse> getLoanTransactions(@Header("Authorization") String authorization, @Body Map body, @Query("page") String page);

    @GET("api/user/notifications/counts")
    Call<MessageReadResponse> getMessageReadCount(@Header("Authorization") String authorization);

    @GET("api/user/messages?")
    Call<MessagesListResponseModel> getMessages(@Header("Authorization") String authorization, @Query("page") String page);

    /**
     * Every path segment is fixed, so each call asks for the same listing. OpenOrdersResponse
     * comes from the open_orders package, as does the Transaction row type that OpenOrdersAdapter
     * binds.
     */
    @GET("api/exchange/open-orders/5/ALL/ALL")
    Call<OpenOrdersResponse> getOpenOrders(@Header("Authorization") String authorization);

    /**
     * The reply is a bare JSON array; its element type is the one OperatorAdapter binds.
     */
    @POST("api/wallet/get-recharge-category-details")
    Call<List<OperatorResponse>> getOperators(@Header("Authorization") String authorization, @Body Map body);

    @GET("api/exchange/app-pairs")
    Call<PairsResponse> getPairs();

    @GET("api/norvotor/platforms")
    Call<List<PlatformResponse>> getPlatforms();

    /**
     * Both coins fill the path in the order base coin, then coin.
     */
    @GET("api/lending/preclose-options/{base_coin}/{coin}")
    Call<ResponseBody> getPreclosureCoins(@Header("Authorization") String authorization, @Path("base_coin") String baseCoin, @Path("coin") String coin);

    @POST("api/lending/preclosure-dues")
    Call<ResponseBody> getPreclosureDue(@Header("Authorization") String authorization, @Body Map body);

    @GET("api/v2/price-alerts")
    Call<List<PriceAlertResponse>> getPriceAlerts(@Header("Authorization") String authorization);

    /**
     * country fills the path and no token is sent, so prices come without a session.
     */
    @GET("api/trades/{country}/all/all")
    Call<PriceModal> getPrices(@Path("country") String country);

    @GET("api/image/profile")
    Call<ResponseBody> getProfileImage(@Header("Authorization") String authorization);

    /**
     * Body plus page query, like getLoanTransactions; it replies with the same
     * TransactionResponseModel type as the transaction history calls.
     */
    @POST("api/wallet/get-recharge-history?")
    Call<TransactionResponseModel> getRechargeCategoryHistory(@Header("Authorization") String authorization, @Body Map body, @Query("page") String page);

    @GET("api/inr-deposit/pending-references")
    Call<RefOrderPendingCount> getRefOrderPendingCount(@Header("Authorization") String authorization);

    @GET("api/orders/get-sbp-avg-price/{coin}?")
    Call<SBPAverage> getSbpAverage(@Header("Authorization") String authorization, @Path("coin") String coin, @Query("payment_coin") String paymentCoin);

    @GET("api/orders/get-sbp-details/{coin}")
    Call<SipDetailsResponse> getSbpDetails(@Header("Authorization") String authorization, @Path("coin") String coin);

    @GET("api/orders/get-sbp-investment/{coin}")
    Call<SBPInvestmentResponse> getSbpInvestment(@Header("Authorization") String authorization, @Path("coin") String coin);

    /**
     * Elements are SecurityQuestionForPhoneNo, one of the two item types SecurityQuestionAdapter
     * accepts.
     */
    @GET("api/security-questions")
    Call<List<SecurityQuestionForPhoneNo>> getSecurityQuestions(@Header("Authorization") String authorization);

    /**
     * Identical to getServicesAvailable; both send no token.
     */
    @GET("api/org/products-services")
    Call<List<ServiceAvailable>> getServices();

    @GET("api/org/products-services")
    Call<List<ServiceAvailable>> getServicesAvailable();

    @GET("api/wallet/shop-enabled")
    Call<GenericResponseModel> getShopEnabled(@Header("Authorization") String authorization);

    @GET("api/orders/get-sbp/{coin}")
    Call<SipDetailsResponseAll> getSipDetails(@Header("Authorization") String authorization, @Path("coin") String coin);

    /**
     * Retrofit appends query values in parameter order, so longitude comes first:
     * ?longitude=77.5&latitude=12.9.
     */
    @GET("api/flexepin/stores?")
    Call<Stores> getStores(@Header("Authorization") String authorization, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * Three path parts plus a page query. TransactionOrdersResponse comes from
     * exchange_trans_history, the package of the TransactionDatum orders that
     * TransactionHistoryAdapter shows.
     */
    @GET("api/exchange/orders/{transaction}/{base_coin}/{coin}?")
    Call<TransactionOrdersResponse> getTradeOrders(@Header("Authorization") String authorization, @Path("transaction") String transaction, @Path("base_coin") String baseCoin, @Path("coin") String coin, @Query("page") String page);

    @GET("api/user-transaction-history/{transaction}/{coin}?")
    Call<TransactionResponseModel> getTransactionHistory(@Header("Authorization") String authorization, @Path("transaction") String transaction, @Path("coin") String coin, @Query("page") String page);

    @GET("api/user-transaction-history/{transaction}/{coin}?")
    Call<TransactionResponseModel> getTransactions(@Header("Authorization") String authorization, @Path("transaction") String transaction, @Path("coin") String coin, @Query("page") String page);

    @GET("api/user-details")
    Call<UserResponseModel> getUserProfile(@Header("Authorization") String authorization);

    /**
     * Identical to getWallets: same method, path and response type.
     */
    @GET("api/wallet")
    Call<WalletResponse> getWallet(@Header("Authorization") String authorization);

    @GET("api/wallet")
    Call<WalletResponse> getWallets(@Header("Authorization") String authorization);

    @GET("api/fiat-withdraw/channels")
    Call<List<ChannelsResponse>> getWithdrawChannels(@Header("Authorization") String authorization);

    @POST("api/fiat-deposit/mobikwik-pg")
    Call<GenericResponseModel> initiateFiatDeposit(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/lending/deposit")
    Call<GenericResponseModel> lendingDeposit(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/lending/withdraw")
    Call<GenericResponseModel> lendingWithdraw(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/logout")
    Call<GenericResponseModel> logout(@Header("Authorization") String authorization);

    @POST("api/lending/preclosure")
    Call<GenericResponseModel> preCloseLoan(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/user/messages/read")
    Call<GenericResponseModel> readMessage(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/wallet/make-recharge")
    Call<GenericResponseModel> recharge(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/flexepin/redeem")
    Call<GenericResponseModel> redeemFlexepin(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/kyc/aadhaar-ekyc-otp")
    Call<ResponseBody> requestAadhaarOtp(@Header("Authorization") String authorization, @Body Map body);

    /**
     * Three methods reach api/request-otp. requestOtp and requestOtpAuthorized send a token, while
     * the overload taking only a body sends none through this interface.
     */
    @POST("api/request-otp")
    Call<GenericResponseModel> requestOtp(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/request-otp")
    Call<GenericResponseModel> requestOtp(@Body Map body);

    @POST("api/request-otp")
    Call<GenericResponseModel> requestOtpAuthorized(@Header("Authorization") String authorization, @Body Map body);

    /**
     * Identical to resendOtp: same path, header and body shape.
     */
    @POST("api/otp-resend")
    Call<GenericResponseModel> requestOtpResend(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/otp-resend")
    Call<GenericResponseModel> resendOtp(@Header("Authorization") String authorization, @Body Map body);

    /**
     * No token parameter, as with signUp, verifyLogin and verifyRecoveryOtp.
     */
    @POST("api/password/reset")
    Call<GenericResponseModel> resetPassword(@Body Map body);

    @POST("api/orders/sbp")
    Call<GenericResponseModel> saveSbpPlan(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/security-answers")
    Call<GenericResponseModel> saveSecurityQuestions(@Header("Authorization") String authorization, @Body Map body);

    /**
     * Identical to withdrawCrypto: both post a Map to api/crypto-withdraw.
     */
    @POST("api/crypto-withdraw")
    Call<GenericResponseModel> sendCoin(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/enable-2fa/otp")
    Call<GenericResponseModel> sendOtp(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/auth/signup")
    Call<GenericResponseModel> signUp(@Body Map body);

    @POST("api/auth/recovery/verify/security-answers")
    Call<GenericResponseModel> submitSecurityAnswers(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/altcoin-converter/coinswitch/swap")
    Call<GenericResponseModel> swapCoins(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/altcoin-converter/changelly/swap")
    Call<GenericResponseModel> swapWithChangelly(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/save-fcm-token")
    Call<GenericResponseModel> updateFcmToken(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/fiat-deposit/mobikwik-pg-complete")
    Call<GenericResponseModel> updateGatewayStatus(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/trading/mobikwik-complete-transaction")
    Call<GenericResponseModel> updateMobikwikStatus(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/user/nominee/add")
    Call<GenericResponseModel> updateNominee(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/user/update-pan")
    Call<GenericResponseModel> updatePanNumber(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/kyc/aadhaar_ekyc")
    Call<GenericResponseModel> verifyAadhaarOtp(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/verify-email")
    Call<GenericResponseModel> verifyEmailOtp(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/auth/login")
    Call<GenericResponseModel> verifyLogin(@Body Map body);

    @POST("api/verify-otp")
    Call<GenericResponseModel> verifyOtp(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/auth/recovery/verify/pan")
    Call<GenericResponseModel> verifyPanForPasswordReset(@Header("Authorization") String authorization, @Body Map body);

    /**
     * Unlike the other recovery steps, the reply is parsed as RecoveryResponseModel rather than
     * GenericResponseModel, and no token is sent.
     */
    @POST("api/auth/recovery/verify/otp")
    Call<RecoveryResponseModel> verifyRecoveryOtp(@Body Map body);

    @POST("api/security-answers/verify")
    Call<GenericResponseModel> verifySecurityAnswers(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/lending/lending-to-wallet")
    Call<GenericResponseModel> withdraw(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/crypto-withdraw")
    Call<GenericResponseModel> withdrawCrypto(@Header("Authorization") String authorization, @Body Map body);

    /**
     * A third lending withdrawal path, separate from withdraw and lendingWithdraw; the Map's
     * contents decide what it acts on.
     */
    @POST("api/lending/withdraw-from-loan")
    Call<GenericResponseModel> withdrawFromLoanAccount(@Header("Authorization") String authorization, @Body Map body);

    @POST("api/airtm/withdraw/otp")
    Call<GenericResponseModel> withdrawOtp(@Header("Authorization") String authorization, @Body Map body);
}
