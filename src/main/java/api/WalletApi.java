/*
 * Declares the HTTP endpoints that a wallet and trading client calls, as a Retrofit service
 * interface with no state or logic of its own. The calls cover sign-in and account recovery,
 * identity checks, fiat and crypto deposits and withdrawals, exchange orders, lending, rewards,
 * vouchers and notifications. Each method only builds a Call from its annotations. The caller runs
 * it with execute or enqueue and receives either a typed model, produced by the configured
 * converter, or a raw ResponseBody that the caller must parse and close. Most methods take the
 * credential as an explicit Authorization argument on every call, while the market-data and
 * sign-in calls send none.
 */
package api;

import com.norvotor.unocoinwallet.pojos.CryptoBasketsModel;
import com.norvotor.unocoinwallet.pojos.VendorRequest;
import com.norvotor.unocoinwallet.requests.auth.ForgetPasswordRequestWithOTP;
import com.norvotor.unocoinwallet.requests.auth.LoginRequest;
import com.norvotor.unocoinwallet.requests.auth.LoginRequestWithOTP;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;
import com.norvotor.unocoinwallet.requests.user.CryptoBasketRequest;
import com.norvotor.unocoinwallet.requests.user.OrderRequest;
import com.norvotor.unocoinwallet.requests.user.ReferenceRequest;
import com.norvotor.unocoinwallet.responses.GenericResponse;
import com.norvotor.unocoinwallet.responses.address_book.AddressBookResponseModel;
import com.norvotor.unocoinwallet.responses.auth.ForgotPasswordResponse;
import com.norvotor.unocoinwallet.responses.auth.LoginSignUpResponse;
import com.norvotor.unocoinwallet.responses.coin_change_balance.CoinChangeBalance;
import com.norvotor.unocoinwallet.responses.coin_change_transaction.CoinChangeResponse;
import com.norvotor.unocoinwallet.responses.coupons.CouponDetailResponse;
import com.norvotor.unocoinwallet.responses.coupons.CouponResponseModel;
import com.norvotor.unocoinwallet.responses.deposit_withdraw_channels.ChannelsResponse;
import com.norvotor.unocoinwallet.responses.earn_interest.ActiveEarnInterestResponse;
import com.norvotor.unocoinwallet.responses.earn_interest.EarnInterestDetailsResponse;
import com.norvotor.unocoinwallet.responses.earn_interest.EarnOrderResponse;
import com.norvotor.unocoinwallet.responses.exchange.AOTSettings;
import com.norvotor.unocoinwallet.responses.instant.BuyFeeResponse;
import com.norvotor.unocoinwallet.responses.instant.BuySellResponse;
import com.norvotor.unocoinwallet.responses.instant.SellFeeResponse;
import com.norvotor.unocoinwallet.responses.kyc.StateCityResponse;
import com.norvotor.unocoinwallet.responses.ladder_response.LadderResponse;
import com.norvotor.unocoinwallet.responses.lending.LendingModel;
import com.norvotor.unocoinwallet.responses.lending.my_loans.CollateralResponse;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanData;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailTransactionResponse;
import com.norvotor.unocoinwallet.responses.lending.my_loans.LoanDetailsResponse;
import com.norvotor.unocoinwallet.responses.lending.my_loans.MyLoanResponse;
import com.norvotor.unocoinwallet.responses.message.MessageReadResponse;
import com.norvotor.unocoinwallet.responses.message.MessagesListResponse;
import com.norvotor.unocoinwallet.responses.news.NewsResponse;
import com.norvotor.unocoinwallet.responses.notification.NotificationEnabled;
import com.norvotor.unocoinwallet.responses.pairs.PairsResponse;
import com.norvotor.unocoinwallet.responses.platform.PlatformResponse;
import com.norvotor.unocoinwallet.responses.rewards.EarnedRewardsResponse;
import com.norvotor.unocoinwallet.responses.rewards.RewardsResponse;
import com.norvotor.unocoinwallet.responses.scratch_card.RedeemScratchCardModel;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardModel;
import com.norvotor.unocoinwallet.responses.scratch_card.ScratchCardResponse;
import com.norvotor.unocoinwallet.responses.scratch_card.TotalRewardsResponse;
import com.norvotor.unocoinwallet.responses.security.SecurityAnswersResponse;
import com.norvotor.unocoinwallet.responses.service.Service;
import com.norvotor.unocoinwallet.responses.service_detail.ServiceDetailResponse;
import com.norvotor.unocoinwallet.responses.services.ServiceAvailable;
import com.norvotor.unocoinwallet.responses.shop.CircleResponse;
import com.norvotor.unocoinwallet.responses.shop.ConnectionDetailsResponse;
import com.norvotor.unocoinwallet.responses.shop.OperatorResponse;
import com.norvotor.unocoinwallet.responses.shop.PlanResponse;
import com.norvotor.unocoinwallet.responses.ticker.GraphPlotsResponse;
import com.norvotor.unocoinwallet.responses.ticker.PriceTickerResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherEstimateResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherPurchaseResponse;
import com.norvotor.unocoinwallet.responses.uc_vouchers.UCVoucherResponse;
import com.norvotor.unocoinwallet.responses.uma.UmaLookUpResponse;
import com.norvotor.unocoinwallet.responses.uma.UmaPayReqResponse;
import com.norvotor.unocoinwallet.responses.uma.UmaTransactionResponse;
import com.norvotor.unocoinwallet.responses.user.BuySellLimitResponse;
import com.norvotor.unocoinwallet.responses.user.LoginHistoryResponse;
import com.norvotor.unocoinwallet.responses.user.PendingOrdersCount;
import com.norvotor.unocoinwallet.responses.user.ReferralBenefitsResponse;
import com.norvotor.unocoinwallet.responses.user.declaration_form.DeclarationTransactionResponse;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.OpenOrdersResponse;
import com.norvotor.unocoinwallet.responses.user.exchange_transaction.TransactionOrdersResponse;
import com.norvotor.unocoinwallet.responses.user.price_alert.PriceAlertResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SBPAverage;
import com.norvotor.unocoinwallet.responses.user.sbp.SBPInvestmentResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponse;
import com.norvotor.unocoinwallet.responses.user.sbp.SipDetailsResponseAll;
import com.norvotor.unocoinwallet.responses.user.transaction_response.DepositIntentTransactions;
import com.norvotor.unocoinwallet.responses.user.transaction_response.InvoiceResponse;
import com.norvotor.unocoinwallet.responses.user.transaction_response.TransactionResponse;
import com.norvotor.unocoinwallet.responses.user.user_action.SecAuthResonse;
import com.norvotor.unocoinwallet.responses.user_details.SubBrokerPermissions;
import com.norvotor.unocoinwallet.responses.user_details.UserDetailsResponse;
import com.norvotor.unocoinwallet.responses.vouchers.BrandStoreResponse;
import com.norvotor.unocoinwallet.responses.vouchers.EstimateResponse;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherBrandResponse;
import com.norvotor.unocoinwallet.responses.vouchers.VoucherDetailsResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.CoinFromAPI;
import com.norvotor.unocoinwallet.responses.wallet_response.InstantBankResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.UPIResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.ValidateResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;
import com.norvotor.unocoinwallet.responses.wallet_response.company_bank.CompanyBankResponseModel;
import com.norvotor.unocoinwallet.responses.wallet_response.generate_address.CryptoAddressResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.EditResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.RefOrderPendingCount;
import com.norvotor.unocoinwallet.responses.wallet_response.reference_number.ReferenceResponse;
import com.norvotor.unocoinwallet.responses.wallet_settings.CoinsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds this interface's implementation at run time from the annotations alone, so each
 * endpoint's behaviour is fixed by its verb, relative path, headers and parameters. Every returned
 * Call is single-use: it can be executed or enqueued once, and a retry needs clone(). The paths
 * carry no leading slash and are resolved against the base URL given to the Retrofit builder.
 */
public interface WalletApi {

    /**
     * The Authorization value is sent exactly as the caller passes it, because nothing here adds a
     * scheme prefix. The reply is a bare list, so the converter maps it straight to
     * List<SubBrokerPermissions> with no wrapper object.
     */
    @GET("api/sub-broker/permissions")
    Call<List<SubBrokerPermissions>> getSubBrokerPermissions(@Header("Authorization") String authorization);

    /**
     * Uses the same path as getAppPairsLiteWithAuth but declares no Authorization header, so the
     * server receives an anonymous request for the same pairs list.
     */
    @GET("api/exchange/app-pairs/android/lite")
    Call<PairsResponse> getAppPairsLite();

    /**
     * Both path values are percent-encoded before they are put into the template, so a "/" inside
     * one cannot add a path segment. Retrofit rejects a null path value with an
     * IllegalArgumentException when the request is built, so base_coin and coin must both be set.
     */
    @GET("api/exchange/open-orders-with-sort/{base_coin}/{coin}?")
    Call<ResponseBody> getOpenOrdersSorted(@Header("Authorization") String authorization
            , @Path("base_coin") String baseCoin
            , @Path("coin") String coin);

    /**
     * Sends no credential, and the caller receives the undecoded body.
     */
    @GET("api/crypto-basket-data")
    Call<ResponseBody> getCryptoBasketData();

    /**
     * The whole map becomes the request body through the converter. Keys and values go out as the
     * caller supplied them, and nothing here checks them.
     */
    @POST("api/kyc/digilocker-docs-process")
    Call<ResponseBody> submitDigilockerDocs(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * The fixed "Connection: close" header asks for the connection to be closed after this
     * exchange instead of being kept for reuse. Most of the state-changing POSTs below carry the
     * same header.
     */
    @Headers({"Connection: close"})
    @POST("api/earnInterest/interestDetails")
    Call<EarnInterestDetailsResponse> getEarnInterestDetails(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * One of the lending writes, along with placeLendingOrder, unfillLendingOrder and
     * requestLendingPreclosure. All of them take a string map body and return a GenericResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/fillOrder")
    Call<GenericResponse> fillLendingOrder(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * The page is passed as a String query value. A null page leaves the parameter off the URL
     * rather than sending it empty.
     */
    @GET("api/lending/orders/all/{base_coin}/{coin}")
    Call<MyLoanResponse> getMyLoans(@Header("Authorization") String authorization
            , @Path("base_coin") String baseCoin
            , @Path("coin") String coin
            , @Query("page") String page);

    /**
     * Returns the raw body, so the caller must read it, parse the result fields and close it to
     * release the connection. The matching deposit is depositCoinChange, the balance is
     * getCoinChangeBalance and the history is getCoinChangeHistory.
     */
    @POST("api/earnyield/coinchange/withdraw")
    Call<ResponseBody> withdrawCoinChange(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * Needs only the credential. It is the buy-side counterpart of getSellFeeDetails, with each
     * side decoded into its own response type.
     */
    @GET("api/buy/fee-details")
    Call<BuyFeeResponse> getBuyFeeDetails(@Header("Authorization") String authorization);

    /**
     * Enables the feature with a string map body. The matching disable call below sends no body at
     * all, and editNetki changes the values.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/enable-netki")
    Call<GenericResponse> enableNetki(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * A GET that needs only the credential, decoded into UserDetailsResponse.
     */
    @GET("api/user-details")
    Call<UserDetailsResponse> getUserDetails(@Header("Authorization") String authorization);

    @Headers({"Connection: close"})
    @POST("api/trading/bms-gift-card")
    Call<GenericResponse> purchaseBmsGiftCard(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * The caller supplies the bill lookup fields as map entries and receives the raw reply to
     * parse.
     */
    @Headers({"Connection: close"})
    @POST("api/wallet/get-bill-details")
    Call<ResponseBody> getBillDetails(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    @Headers({"Connection: close"})
    @POST("api/change-mobile-number")
    Call<GenericResponse> changeMobileNumber(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Returns only a count model. The references themselves come from getInrReferences, and they
     * are added and edited with addInrReference and editInrReference.
     */
    @GET("api/inr-deposit/pending-references")
    Call<RefOrderPendingCount> getPendingReferenceCount(@Header("Authorization") String authorization);

    @Headers({"Connection: close"})
    @POST("api/user/auto-sell/disable")
    Call<GenericResponse> disableAutoSell(@Header("Authorization") String authorization);

    /**
     * Sends the credential along with the map. The unauthenticated resend of a code is resendOtp.
     */
    @Headers({"Connection: close"})
    @POST("api/request-otp")
    Call<GenericResponse> requestOtp(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The map's values are typed Object, so nested maps, lists or numbers can be placed in it and
     * are serialized as they are.
     */
    @POST("api/esign/trust/declaration")
    Call<ResponseBody> submitTrustDeclaration(@Header("Authorization") String authorization,
                                                 @Body HashMap<String, Object> body);

    /**
     * A paged GET. A null page omits the query parameter.
     */
    @GET("api/uma/transaction")
    Call<UmaTransactionResponse> getUmaTransactions(@Header("Authorization") String authorization,
                                                       @Query("page") String page);

    /**
     * Sends only the credential and an empty POST body. getImpsBankDetails has the same shape and
     * response type on its own path.
     */
    @Headers({"Connection: close"})
    @POST("api/norvotor/bank-details")
    Call<CompanyBankResponseModel> getCompanyBankDetails(@Header("Authorization") String authorization);

    /**
     * Deposit channels come back as a bare list of ChannelsResponse, the same element type that
     * getWithdrawChannels returns.
     */
    @GET("api/fiat-deposit/channels")
    Call<List<ChannelsResponse>> getDepositChannels(@Header("Authorization") String authorization);

    /**
     * The history filters travel in the POST body rather than in the query string.
     */
    @POST("api/earnyield/coinchange/transaction-history")
    Call<CoinChangeResponse> getCoinChangeHistory(@Header("Authorization") String authorization, @Body HashMap<String, String> requestBody);

    /**
     * The body is a typed CryptoBasketRequest rather than a map, so the object's fields decide
     * what is sent. The reply is left raw.
     */
    @POST("api/crypto-baskets/place_order")
    Call<ResponseBody> placeCryptoBasketOrder(@Header("Authorization") String authorization
            , @Body CryptoBasketRequest bodyRequest);

    /**
     * Returns only the counts. The list itself is fetched page by page with getNotifications, and
     * entries are marked as read through markNotificationsRead.
     */
    @GET("api/user/notifications/counts")
    Call<MessageReadResponse> getNotificationCounts(@Header("Authorization") String authorization);

    @Headers({"Connection: close"})
    @POST("api/trading/edit-netki")
    Call<GenericResponse> editNetki(@Header("Authorization") String authorization, @Body HashMap<String, String> params);

    /**
     * The feature flags come back undecoded, so the caller reads and closes the body.
     */
    @GET("api/feature-status/walletall")
    Call<ResponseBody> getWalletFeatureStatus(@Header("Authorization") String authorization);

    @Headers({"Connection: close"})
    @POST("api/kyc/aadhaar-ekyc-otp")
    Call<ResponseBody> requestAadhaarEkycOtp(@Header("Authorization") String authorization,
                                                @Body HashMap<String, String> body);

    /**
     * The operator list for a recharge category comes back as a bare list. The category to look up
     * is carried in the body map.
     */
    @Headers({"Connection: close"})
    @POST("api/wallet/get-recharge-category-details")
    Call<List<OperatorResponse>> getRechargeOperators(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    /**
     * The same path as getAppPairsLite, sent with the caller's credential.
     */
    @GET("api/exchange/app-pairs/android/lite")
    Call<PairsResponse> getAppPairsLiteWithAuth(@Header("Authorization") String authorization);

    /**
     * Three POST methods share this altcoin-converter template: this one, runAltcoinConverter and
     * submitAltcoinConverterData. They differ only in whether the body is declared as Map or
     * HashMap. The path value picks the sub-endpoint and is percent-encoded, so it must be a
     * single segment.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/altcoin-converter/{path}")
    Call<ResponseBody> runAltcoinConverterMap(@Header("Authorization") String
                                                         authorization
            , @Path("path") String path
            , @Body Map<String, String> body);

    /**
     * Takes a Map body. removeUpi on the sibling path takes the same shape, and the saved entries
     * are listed by getUpiList.
     */
    @POST("api/attestr/validate-upi")
    Call<ResponseBody> validateUpi(@Header("Authorization") String authorization
            , @Body Map<String, String> body);

    /**
     * Buys a voucher. getUcVoucherEstimate prices one beforehand, and reloadUcVoucher,
     * redeemUcVoucher and getUcVoucherInfo act on vouchers afterwards.
     */
    @POST("api/norvotor-vouchers/purchase")
    Call<UCVoucherPurchaseResponse> purchaseUcVoucher(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The edit fields go in a string map, and the reply is decoded into EditResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/inr-deposit/edit-reference")
    Call<EditResponse> editInrReference(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * The reverse transfer is transferWalletToLending. Both take a Map body and return the raw
     * reply.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/lending-to-wallet")
    Call<ResponseBody> transferLendingToWallet(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @Headers({"Connection: close"})
    @POST("api/fiat-deposit")
    Call<ResponseBody> submitFiatDeposit(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * A DELETE that identifies the alert only by its percent-encoded id in the path, so a null id
     * fails when the request is built.
     */
    @DELETE("api/v2/price-alerts/{id}")
    Call<GenericResponse> deletePriceAlert(@Header("Authorization") String authorization, @Path("id") String id);

    @GET("api/posts/app-announcements")
    Call<NewsResponse> getAppAnnouncements();

    /**
     * A GET that the server uses for a state change. The coin is a path value, and a null
     * payment_coin drops that query parameter.
     */
    @GET("api/orders/disable-sbp/{coin}?")
    Call<GenericResponse> disableSbp(@Header("Authorization") String authorization
            , @Path("coin") String coin
            , @Query("payment_coin") String paymentCoin);

    /**
     * The connection lookup fields travel in the body map, and the result is decoded into
     * ConnectionDetailsResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/wallet/get-connection-details")
    Call<ConnectionDetailsResponse> getConnectionDetails(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * Lists the tax declarations as a raw body. getTds reads the current record and editTds
     * changes it.
     */
    @GET("api/tds/declarations")
    Call<ResponseBody> getTdsDeclarations(@Header("Authorization") String authorization);

    /**
     * Sends both a body and a query. The filter map is the request body while the page goes on the
     * URL, and a null page removes only the query part.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/transactions")
    Call<LoanDetailTransactionResponse> getLendingTransactions(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody
            , @Query("page") String page);

    /**
     * The removal counterpart of validateUpi, with the same Map body and raw reply.
     */
    @POST("api/attestr/remove-upi")
    Call<ResponseBody> removeUpi(@Header("Authorization") String authorization
            , @Body Map<String, String> body);

    /**
     * The coins accepted for gift cards come back raw, so the caller parses them.
     */
    @GET("api/gift-cards/get-coins")
    Call<ResponseBody> getGiftCardCoins(@Header("Authorization") String authorization);

    /**
     * The loan figures go in the map, and the required collateral comes back as
     * CollateralResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/calculate-collateral")
    Call<CollateralResponse> calculateCollateral(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The HashMap-bodied variant of the shared altcoin-converter POST. Its behaviour on the wire
     * matches runAltcoinConverterMap for the same entries.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/altcoin-converter/{path}")
    Call<ResponseBody> runAltcoinConverter(@Header("Authorization") String authorization
            , @Path("path") String path
            , @Body HashMap<String, String> body);

    /**
     * A POST with no body and no credential. getCoinTypesAuth calls the same path with an
     * Authorization header and decodes to the same list type.
     */
    @POST("api/coin-type")
    Call<List<CoinFromAPI>> getCoinTypes();

    /**
     * A POST with an empty body that returns a bare list of the saved entries.
     */
    @POST("api/attestr/upi")
    Call<List<UPIResponse>> getUpiList(@Header("Authorization") String authorization);

    /**
     * Uses the same path as getPriceAlertsAll and adds a coin filter. A null coin drops the query,
     * which makes the request identical to getPriceAlertsAll.
     */
    @GET("api/v2/price-alerts")
    Call<List<PriceAlertResponse>> getPriceAlerts(@Header("Authorization") String authorization, @Query("coin") String coin);

    /**
     * start_date and end_date are separate query parameters, and either one is left off when null.
     */
    @GET("api/tds/corner?")
    Call<ResponseBody> getTdsCorner(@Header("Authorization") String authorization, @Query("start_date") String startDate, @Query("end_date") String endDate);

    /**
     * The coin goes into the path and the options go into the body map. The result is decoded into
     * CryptoAddressResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/v2/wallet/address/{coin}")
    Call<CryptoAddressResponse> createCryptoAddress(@Header("Authorization") String authorization
            , @Path("coin") String coinName
            , @Body Map<String, String> body);

    /**
     * The transaction kind and the coin are both required path segments, and the page is an
     * optional query.
     */
    @GET("api/user-transaction-history/{transaction}/{coin}?")
    Call<TransactionResponse> getTransactionHistory(@Header("Authorization") String authorization
            , @Path("transaction") String transaction
            , @Path("coin") String coin
            , @Query("page") String page);

    /**
     * Returns a bare list of Service entries. getEarnYieldServiceInfo then fetches the detail for
     * one of them.
     */
    @GET("api/earnyield/services")
    Call<List<Service>> getEarnYieldServices(@Header("Authorization") String authorization);

    /**
     * Adds a second dynamic header named "agent", filled from userAgent, next to the credential.
     * When userAgent is null, Retrofit sends no agent header.
     */
    @Headers({"Connection: close"})
    @POST("api/rewards")
    Call<RewardsResponse> submitRewards(@Header("Authorization") String authorization, @Header("agent") String userAgent, @Body HashMap<String, String> body);

    /**
     * Creates an invoice from the body map. getLightningFee and createLightningDepositIntent post
     * to sibling paths with the same map shape.
     */
    @Headers({"Connection: close"})
    @POST("api/lightning/invoice")
    Call<ResponseBody> createLightningInvoice(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Sends no credential and returns a bare list of ServiceAvailable.
     */
    @GET("api/org/products-services")
    Call<List<ServiceAvailable>> getProductsServices();

    /**
     * The template fixes alltabs=1 in the query string, and user_level is appended after it. A
     * null user_level leaves only alltabs=1 on the URL.
     */
    @GET("api/v2/kyc/status?alltabs=1")
    Call<ResponseBody> getKycStatus(@Header("Authorization") String authorization
            , @Query("user_level") String userLevel);

    /**
     * Combines a page query with a body map of filters. addAddressBookEntry and
     * removeAddressBookEntry change the same book.
     */
    @Headers({"Connection: close"})
    @POST("api/user/fetch-addressbook?")
    Call<AddressBookResponseModel> fetchAddressBook(@Header("Authorization") String authorization
            , @Query("page") String page
            , @Body HashMap<String, String> body);

    /**
     * Shares the login path with login(), but sends a LoginRequestWithOTP body and leaves the
     * reply raw. Neither login call sends an Authorization header.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/login")
    Call<ResponseBody> loginWithOtp(@Body LoginRequestWithOTP body);

    /**
     * Prices a gift card from the map fields, decoding the result into EstimateResponse.
     */
    @POST("api/gift-cards/get-estimate")
    Call<EstimateResponse> getGiftCardEstimate(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Pending coupon redemptions come back as one CouponResponseModel, and getCouponDetails lists
     * the coupon details.
     */
    @GET("api/coupon-redeem-pending/v2")
    Call<CouponResponseModel> getPendingCouponRedeems(@Header("Authorization") String authorization);

    /**
     * A GET with only the credential whose outcome is reported through GenericResponse.
     */
    @GET("api/validate-user-to-block-login-app")
    Call<GenericResponse> validateLoginAppBlock(@Header("Authorization") String authorization);

    @Headers({"Connection: close"})
    @POST("api/lightning/fee")
    Call<ResponseBody> getLightningFee(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Submits a coupon through a string map body.
     */
    @Headers({"Connection: close"})
    @POST("api/coupons")
    Call<GenericResponse> submitCoupon(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Fetches one declaration by its id in the path. getTrustDeclarationTabs adds a second path
     * segment for the tab type.
     */
    @GET("api/esign/trust/declaration/{id}")
    Call<ResponseBody> getTrustDeclaration(@Header("Authorization") String authorization,
                                              @Path("id") String id);

    /**
     * A paged notifications list. A null page omits the query parameter.
     */
    @GET("api/user/notifications")
    Call<MessagesListResponse> getNotifications(@Header("Authorization") String authorization
            , @Query("page") String page);

    @GET("api/tds/get")
    Call<ResponseBody> getTds(@Header("Authorization") String authorization);

    /**
     * Posts the completion fields of an external payment as a string map and receives a
     * GenericResponse. The trading-side completion call further down has the same shape.
     */
    @Headers({"Connection: close"})
    @POST("api/fiat-deposit/mobikwik-pg-complete")
    Call<GenericResponse> completeMobikwikPayment(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    /**
     * The GET on the same altcoin-converter template, decoded into CoinsList rather than left raw.
     */
    @GET("api/trading/altcoin-converter/{path}")
    Call<CoinsList> getAltcoinConverterCoins(@Header("Authorization") String authorization
            , @Path("path") String path);

    /**
     * Sends no credential, and the market comes back as a bare list of LendingModel.
     */
    @GET("api/lending-market")
    Call<List<LendingModel>> getLendingMarket();

    /**
     * The withdrawal counterpart of getDepositChannels, with the same element type.
     */
    @GET("api/fiat-withdraw/channels")
    Call<List<ChannelsResponse>> getWithdrawChannels(@Header("Authorization") String authorization);

    /**
     * Returns the references as a bare list.
     */
    @GET("api/inr-deposit")
    Call<List<ReferenceResponse>> getInrReferences(@Header("Authorization") String authorization);

    /**
     * Only the market is a parameter. The remaining path segments are fixed in the template, and
     * no credential is sent.
     */
    @GET("api/v1/asset/orderbook/{market}/0/0")
    Call<ResponseBody> getOrderBook(@Path("market") String market);

    /**
     * Returns the rewards still to be revealed. redeemScratchCards claims them, and
     * getRewardHistory pages through the past ones.
     */
    @GET("api/rewards/pending-reward")
    Call<List<ScratchCardModel>> getPendingRewards(@Header("Authorization") String authorization);

    /**
     * The body is a typed ReferenceRequest object rather than a map, unlike editInrReference.
     */
    @Headers({"Connection: close"})
    @POST("api/inr-deposit/add-reference")
    Call<GenericResponse> addInrReference(@Header("Authorization") String authorization
            , @Body ReferenceRequest requestBody);

    @GET("api/earnyield/coinchange/balance")
    Call<List<CoinChangeBalance>> getCoinChangeBalance(@Header("Authorization") String authorization);

    /**
     * Sends user_level as a query parameter and an Object-valued map as the body.
     */
    @Headers({"Connection: close"})
    @POST("api/kyc/aadhaar_ekyc")
    Call<ResponseBody> submitAadhaarEkyc(@Header("Authorization") String authorization
            , @Query("user_level") String userLevel
            , @Body HashMap<String, Object> body);


    /**
     * Both page and search are optional queries, and a null search lists without filtering on the
     * client side.
     */
    @GET("api/gift-cards/get-brands")
    Call<VoucherBrandResponse> getGiftCardBrands(@Header("Authorization") String authorization
            , @Query("page") String page
            , @Query("search") String search);

    /**
     * The nominee fields go in a map with Object values.
     */
    @Headers({"Connection: close"})
    @POST("api/user/nominee/add")
    Call<ResponseBody> addNominee(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    @GET("api/gstin/fetch")
    Call<ResponseBody> fetchGstin(@Header("Authorization") String authorization);

    /**
     * The image reference travels as the kycImage query value, where it is percent-encoded. The
     * raw body holds whatever the server returns for it.
     */
    @GET("api/docs/get-kyc-image")
    Call<ResponseBody> getKycImage(@Header("Authorization") String authorization
            , @Query("kycImage") String imageUrl);

    @GET("api/login-details/100")
    @Headers({"Connection: close"})
    Call<List<LoginHistoryResponse>> getLoginHistory(@Header("Authorization") String authorization);

    /**
     * Opens an earn-interest order from the body map. preCloseEarnInterest ends one early, and
     * getEarnInterestHistory and getEarnInterestDetails read them back.
     */
    @Headers({"Connection: close"})
    @POST("api/earnInterest/create")
    Call<EarnOrderResponse> createEarnInterest(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The typed login: a LoginRequest body, decoded into LoginSignUpResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/login")
    Call<LoginSignUpResponse> login(@Body LoginRequest body);

    /**
     * The deposit counterpart of withdrawCoinChange, with the same HashMap body and raw reply.
     */
    @POST("api/earnyield/coinchange/deposit")
    Call<ResponseBody> depositCoinChange(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    @GET("api/coupon-details/v2")
    Call<List<CouponDetailResponse>> getCouponDetails(@Header("Authorization") String authorization);

    /**
     * Takes the coin as a required path value. getSbpAveragePrice, getSbpDetailsAll and
     * getSipDetails read other views for the same coin.
     */
    @GET("api/orders/get-sbp-details/{coin}")
    Call<SBPInvestmentResponse> getSbpDetails(@Header("Authorization") String authorization
            , @Path("coin") String coin);

    @GET("api/sell/fee-details")
    Call<SellFeeResponse> getSellFeeDetails(@Header("Authorization") String authorization);

    /**
     * A null payment_coin drops that query, as in disableSbp.
     */
    @GET("api/orders/get-sbp-avg-price/{coin}?")
    Call<SBPAverage> getSbpAveragePrice(@Header("Authorization") String authorization
            , @Path("coin") String coin
            , @Query("payment_coin") String paymentCoin);

    /**
     * Sends no credential and returns a bare list.
     */
    @GET("api/norvotor/platforms")
    Call<List<PlatformResponse>> getPlatforms();

    @Headers({"Connection: close"})
    @POST("api/lending/preclosure")
    Call<GenericResponse> requestLendingPreclosure(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Sends no credential. The body map and the optional "all" query travel together.
     */
    @POST("api/crypto-baskets/basket-performance")
    Call<ResponseBody> getBasketPerformance(@Body HashMap<String,Object> bodyRequest
            , @Query("all") String all);

    /**
     * Lists every alert without the coin filter.
     */
    @GET("api/v2/price-alerts")
    Call<List<PriceAlertResponse>> getPriceAlertsAll(@Header("Authorization") String authorization);

    @GET("api/user/notification/default-values")
    Call<List<NotificationEnabled>> getNotificationDefaults(@Header("Authorization") String authorization);

    /**
     * One of the two-factor writes, along with disable2fa. create2fa must come first to produce
     * the secret these confirm, as its SecAuthResonse reply suggests. Both use Object-valued maps.
     */
    @Headers({"Connection: close"})
    @POST("api/enable-2fa")
    Call<ResponseBody> enable2fa(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * Sends no credential, because the typed request body carries what the recovery step needs.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/recovery/verify/otp")
    Call<ResponseBody> verifyRecoveryOtp(@Body ForgetPasswordRequestWithOTP body);

    /**
     * A POST with an empty body that sends only the credential.
     */
    @Headers({"Connection: close"})
    @POST("api/logout")
    Call<GenericResponse> logout(@Header("Authorization") String authorization);

    /**
     * Sends no credential and returns a bare list of baskets with their coins.
     */
    @GET("api/crypto-baskets/list-with-coins")
    Call<List<CryptoBasketsModel>> getCryptoBasketsList();

    @GET("api/wallet/get-circle-list")
    Call<CircleResponse> getCircleList(@Header("Authorization") String authorization);

    /**
     * Authenticates with a header named "token" instead of Authorization, as completePasswordReset
     * does. A null token means no header is sent.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/recovery/verify/security-answers")
    Call<SecurityAnswersResponse> verifyRecoverySecurityAnswers(@Header("token") String token,
                                                                   @Body HashMap<String, Object> body);

    @Headers({"Connection: close"})
    @POST("api/lending/placeorder")
    Call<GenericResponse> placeLendingOrder(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The body is a typed VendorRequest, and the reply is left raw.
     */
    @Headers({"Connection: close"})
    @POST("api/v2/kyc/vendor-detail")
    Call<ResponseBody> submitVendorDetail(@Header("Authorization") String authorization
            , @Body VendorRequest body);

    /**
     * Uses the same path as getSipDetails but decodes into SipDetailsResponseAll. The two calls
     * differ only in the response model.
     */
    @GET("api/orders/get-sbp/{coin}")
    Call<SipDetailsResponseAll> getSbpDetailsAll(@Header("Authorization") String authorization, @Path("coin") String coin);

    @GET("api/total-rewards")
    Call<EarnedRewardsResponse> getTotalRewards(@Header("Authorization") String authorization);

    /**
     * Places a recharge from the map fields. getRechargeHistory lists the past ones.
     */
    @Headers({"Connection: close"})
    @POST("api/wallet/make-recharge")
    Call<GenericResponse> makeRecharge(@Header("Authorization") String authorization, @Body HashMap<String, String> requestBody);

    @Headers({"Connection: close"})
    @POST("api/user/add-addressbook")
    Call<GenericResponse> addAddressBookEntry(@Header("Authorization") String authorization
            , @Body HashMap<String, String> params);

    /**
     * The sell side of placeBuyOrder, with the same string map body and BuySellResponse type.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/sell")
    Call<BuySellResponse> placeSellOrder(@Header("Authorization") String authorization, @Body HashMap<String, String> params);

    /**
     * A GET with only the credential that the server uses to end the other sessions.
     */
    @GET("api/user/terminate-other-sessions")
    Call<GenericResponse> terminateOtherSessions(@Header("Authorization") String authorization);

    /**
     * Sends no body and decodes into InstantBankResponse. createIciciVirtualAccount has the same
     * shape.
     */
    @Headers({"Connection: close"})
    @POST("api/bob/bob-virtual-acc")
    Call<InstantBankResponse> createBobVirtualAccount(@Header("Authorization") String authorization);

    /**
     * Both coins are required path values, and the options come back raw.
     */
    @GET("api/lending/preclose-options/{base_coin}/{coin}")
    Call<ResponseBody> getPreclosureOptions(@Header("Authorization") String authorization
            , @Path("base_coin") String baseCoin
            , @Path("coin") String coin);

    /**
     * The whole path is fixed, so the only input is the credential.
     */
    @GET("api/exchange/open-orders/5/ALL/ALL")
    Call<OpenOrdersResponse> getOpenOrders(@Header("Authorization") String authorization);

    @POST("api/norvotor-vouchers/get-estimate")
    Call<UCVoucherEstimateResponse> getUcVoucherEstimate(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Both coins are required path segments, and the loans come back as a bare list of LoanData.
     */
    @GET("api/get-transaction-history/LENDING/{base_coin}/{coin}")
    Call<List<LoanData>> getLendingHistory(@Header("Authorization") String authorization
            , @Path("base_coin") String baseCoin
            , @Path("coin") String coin);

    /**
     * The intent fields go in the map. getDepositIntents later pages through the intents that were
     * created.
     */
    @Headers({"Connection: close"})
    @POST("api/lightning/deposit-intent")
    Call<ResponseBody> createLightningDepositIntent(@Header("Authorization") String authorization, @Body HashMap<String, String> requestBodyMap);

    /**
     * Sends no credential. getAppPairsAuth hits the same path with one.
     */
    @GET("api/exchange/app-pairs")
    Call<PairsResponse> getAppPairs();

    /**
     * Uses an Object-valued map, so non-string fields can be sent as they are.
     */
    @Headers({"Connection: close"})
    @POST("api/force-reset-password")
    Call<GenericResponse> forceResetPassword(@Header("Authorization") String authorization, @Body HashMap<String, Object> params);

    /**
     * Looks up state and city from the map fields.
     */
    @Headers({"Connection: close"})
    @POST("api/user/fetch-statecity")
    Call<StateCityResponse> fetchStateCity(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    /**
     * Send, withdraw, deposit and the internal-address check all take a plain Map body. Only
     * checkInternalAddress decodes its reply into a type, ValidateResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/send")
    Call<ResponseBody> sendCrypto(@Header("Authorization") String authorization
            , @Body Map<String, String> body);

    /**
     * Each body value is an ArrayList<String>, so every filter key carries a list, while the page
     * travels on the URL.
     */
    @Headers({"Connection: close"})
    @POST("api/wallet/get-recharge-history?")
    Call<TransactionResponse> getRechargeHistory(@Header("Authorization") String authorization
            , @Body HashMap<String, ArrayList<String>> params
            , @Query("page") String page);

    /**
     * The body map holds Integer values.
     */
    @Headers({"Connection: close"})
    @POST("api/wallet/get-plan-details")
    Call<PlanResponse> getPlanDetails(@Header("Authorization") String authorization
            , @Body HashMap<String, Integer> params);

    /**
     * Sends the payment from the map fields. getUmaPayRequest, lookupUma and getUmaTransactions
     * are the related reads.
     */
    @POST("api/uma/send-payment")
    Call<ResponseBody> sendUmaPayment(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBodyMap);

    /**
     * Registers the push token from the map body.
     */
    @Headers({"Connection: close"})
    @POST("api/save-fcm-token")
    Call<GenericResponse> saveFcmToken(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    @Headers({"Connection: close"})
    @POST("api/gift-cards/get-card-details")
    Call<VoucherDetailsResponse> getGiftCardDetails(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Sends no credential. All three path values are required, and each one is percent-encoded on
     * its own.
     */
    @GET("api/exchange/advancesettings/{type}/{coin}/{baseCoin}")
    Call<AOTSettings> getAdvanceSettings(
            @Path("type") String type
            , @Path("coin") String coin
            , @Path("baseCoin") String baseCoin);

    /**
     * An unauthenticated password reset whose map body carries everything needed.
     */
    @Headers({"Connection: close"})
    @POST("api/password/reset")
    Call<GenericResponse> resetPassword(@Body HashMap<String, String> requestBodyMap);

    /**
     * A paged history. A null page omits the query parameter.
     */
    @GET("api/rewards?")
    Call<ScratchCardResponse> getRewardHistory(@Header("Authorization") String authorization
            , @Query("page") String page);

    /**
     * Fetches the detail for one service named in the body map.
     */
    @POST("api/earnyield/service-info")
    Call<ServiceDetailResponse> getEarnYieldServiceInfo(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    @POST("api/norvotor-vouchers/reload")
    Call<GenericResponse> reloadUcVoucher(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Sends the profile fields in an Object-valued map.
     */
    @Headers({"Connection: close"})
    @POST("api/update-profile")
    Call<ResponseBody> updateProfile(@Header("Authorization") String authorization
            , @Body Map<String, Object> body);

    /**
     * Sends user_level as a query and an Object-valued map as the body, as submitAadhaarEkyc does.
     */
    @Headers({"Connection: close"})
    @POST("api/kyc/digilocker-url")
    Call<ResponseBody> getDigilockerUrl(@Header("Authorization") String authorization
            , @Query("user_level") String user_level
            , @Body HashMap<String, Object> map);

    /**
     * The country is a required path value. The segments after it are fixed.
     */
    @GET("api/trades/{country}/all/all")
    Call<PriceTickerResponse> getPriceTicker(@Header("Authorization") String authorization
            , @Path("country") String cty);

    /**
     * Sends the request fields in a string map and leaves the reply raw.
     */
    @POST("api/trading/crypto-request")
    Call<ResponseBody> requestCrypto(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    @Headers({"Connection: close"})
    @POST("api/crypto-withdraw")
    Call<ResponseBody> withdrawCrypto(@Header("Authorization") String authorization
            , @Body Map<String, String> body);

    /**
     * The map names the loan, and the dues come back raw.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/preclosure-dues")
    Call<ResponseBody> getPreclosureDues(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    /**
     * The totals for every coin come back undecoded.
     */
    @GET("api/all-coin-total-rewards")
    Call<ResponseBody> getAllCoinTotalRewards(@Header("Authorization") String authorization);

    @POST("api/wallet-csv")
    @Streaming
    Call<ResponseBody> downloadWalletCsv(@Header("Authorization") String authorization
            , @Body HashMap<String, Object> requestBody);

    /**
     * mobile_number and type are independent queries, and either one is dropped when null.
     */
    @GET("api/sub-broker/retrive")
    Call<ResponseBody> getSubBrokerDetails(@Header("Authorization") String authorization
            , @Query("mobile_number") String mobile_number
            , @Query("type") String type);

    /**
     * Creates the user from a string map before the other coin-change calls.
     */
    @POST("api/earnyield/coinchange/create-user")
    Call<GenericResponse> createCoinChangeUser(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * The callback id goes in the path, and the currency code and amount go in the query. A null
     * currency code or amount drops that parameter.
     */
    @GET("api/uma/umapayreq/{callbackUuid}")
    Call<UmaPayReqResponse> getUmaPayRequest(@Header("Authorization") String authorization
            , @Path("callbackUuid") String cbk
            , @Query("receivingCurrencyCode") String rccode
            , @Query("amount") String amnt);

    /**
     * A POST with an empty body, unlike the enable call, which sends a map.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/disable-netki")
    Call<GenericResponse> disableNetki(@Header("Authorization") String authorization);

    /**
     * Removes an entry named by the map fields.
     */
    @Headers({"Connection: close"})
    @POST("api/user/remove-addressbook")
    Call<GenericResponse> removeAddressBookEntry(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * A buy order built from string fields and decoded into BuySellResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/buy")
    Call<BuySellResponse> placeBuyOrder(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The total earned for that reward type, while getScratchCardHistory pages through the
     * entries.
     */
    @GET("api/rewards/earnings/SCRATCH_CARD")
    Call<TotalRewardsResponse> getScratchCardEarnings(@Header("Authorization") String authorization);

    /**
     * Cancels an order named in the map fields.
     */
    @Headers({"Connection: close"})
    @POST("api/exchange/cancel")
    Call<GenericResponse> cancelOrder(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The image bytes come back in the raw body, and the caller closes it after reading.
     */
    @GET("api/image/profile")
    Call<ResponseBody> getProfileImage(@Header("Authorization") String authorization);

    /**
     * Sends the handles in a string map.
     */
    @Headers({"Connection: close"})
    @POST("api/user/social-media")
    Call<ResponseBody> updateSocialMedia(@Header("Authorization") String authorization
            , @Body HashMap<String, String> map);

    /**
     * A streamed download, like downloadWalletCsv. The caller must consume and close the body.
     */
    @POST("api/esign/trust/download-document")
    @Streaming
    Call<ResponseBody> downloadTrustDocument(@Header("Authorization") String authorization,
                                                @Body HashMap<String, Object> body);

    /**
     * The authenticated form of getCoinTypes on the same path.
     */
    @POST("api/coin-type")
    Call<List<CoinFromAPI>> getCoinTypesAuth(@Header("Authorization") String authorization);

    /**
     * page and paginate are separate optional queries.
     */
    @GET("api/esign/trust/esign-requests")
    Call<DeclarationTransactionResponse> getEsignRequests(@Header("Authorization") String authorization
            , @Query("page") String page
            , @Query("paginate") String paginate);

    @Headers({"Connection: close"})
    @POST("api/disable-2fa")
    Call<ResponseBody> disable2fa(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * Takes a Map body and returns a raw reply.
     */
    @Headers({"Connection: close"})
    @POST("api/fiat-withdraw")
    Call<ResponseBody> submitFiatWithdraw(@Header("Authorization") String authorization,
                                             @Body Map<String, String> body);

    /**
     * A GET with only the credential.
     */
    @GET("api/sub-broker/request-interest")
    Call<ResponseBody> requestSubBrokerInterest(@Header("Authorization") String authorization);

    /**
     * A paged list of deposit intents.
     */
    @GET("api/lightning/fetch-deposit-intent")
    Call<DepositIntentTransactions> getDepositIntents(@Header("Authorization") String authorization, @Query("page") String page);

    /**
     * Updates the record from a string map.
     */
    @POST("api/sub-broker/update")
    Call<ResponseBody> updateSubBroker(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Needs only the credential and decodes into WalletV2Response.
     */
    @GET("api/v2/wallet")
    Call<WalletV2Response> getWalletV2(@Header("Authorization") String authorization);

    /**
     * A POST with an empty body whose reply, SecAuthResonse, feeds the enable and disable calls.
     */
    @Headers({"Connection: close"})
    @POST("api/create-2fa")
    Call<SecAuthResonse> create2fa(@Header("Authorization") String authorization);

    /**
     * Has the same shape as getOrders on the advance path: three required path values and an
     * optional page.
     */
    @GET("api/exchange/orders/advance/{transaction}/{base_coin}/{coin}?")
    Call<TransactionOrdersResponse> getAdvancedOrders(@Header("Authorization") String authorization
            , @Path("transaction") String transaction
            , @Path("base_coin") String baseCoin
            , @Path("coin") String coin
            , @Query("page") String page);

    /**
     * A streamed tax document. The caller reads and closes the body.
     */
    @POST("api/tax/form16")
    @Streaming
    Call<ResponseBody> getForm16(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    /**
     * Shares the sign-up path with signUp(), but sends the OTP request type and leaves the reply
     * raw.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/signup")
    Call<ResponseBody> signUpWithOtp(@Body SignUpRequestWithOTP body);

    /**
     * type and orderId are both required path values.
     */
    @GET("api/trading/tds-details/{type}/{orderId}")
    Call<ResponseBody> getTdsDetails(@Header("Authorization") String authorization
            , @Path("type") String type
            , @Path("orderId") String orderId);

    /**
     * Shares this path with placeOrder. This one sends a string map and leaves the reply raw,
     * while placeOrder sends an OrderRequest and decodes a LadderResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/exchange/placeorder/advance")
    Call<ResponseBody> placeAdvancedOrder(@Header("Authorization") String authorization,
                                     @Body HashMap<String, String> body);

    /**
     * doc_type and support_type are separate queries, and either one is dropped when null.
     */
    @GET("api/v2/kyc/form-detail?")
    Call<ResponseBody> getKycFormDetail(@Header("Authorization") String authorization
            , @Query("doc_type") String docType
            , @Query("support_type") String supportType);

    /**
     * Returns all the limits in one BuySellLimitResponse.
     */
    @GET("api/user/trade-limits/all")
    Call<BuySellLimitResponse> getTradeLimits(@Header("Authorization") String authorization);

    /**
     * Creates an invoice from the map and decodes it into InvoiceResponse.
     */
    @POST("api/trading/invoice")
    Call<InvoiceResponse> createInvoice(@Header("Authorization") String authorization, @Body HashMap<String, String> requestBodyMap);

    /**
     * Registers from the map fields, and getUmaAccount reads the result back.
     */
    @POST("api/uma/register")
    Call<ResponseBody> registerUma(@Header("Authorization") String authorization, @Body HashMap<String, String> requestBodyMap);

    /**
     * Sends the new value in a map. fetchGstin reads it.
     */
    @Headers({"Connection: close"})
    @POST("api/gstin/edit")
    Call<ResponseBody> editGstin(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBodyMap);

    /**
     * The coin is a required path value, and the history comes back as a bare list.
     */
    @GET("api/get-transaction-history/EARN_INTEREST/{coin}")
    Call<List<ActiveEarnInterestResponse>> getEarnInterestHistory(@Header("Authorization") String authorization, @Path("coin") String coin);

    /**
     * Reverses fillLendingOrder through the same string map shape.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/unfillOrder")
    Call<GenericResponse> unfillLendingOrder(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Moves funds from the wallet to lending, the reverse of transferLendingToWallet.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/wallet-to-lending")
    Call<ResponseBody> transferWalletToLending(@Header("Authorization") String authorization, @Body Map<String, String> body);

    @Headers({"Connection: close"})
    @POST("api/crypto-deposit")
    Call<ResponseBody> depositCrypto(@Header("Authorization") String authorization
            , @Body Map<String, String> body);

    /**
     * The authenticated twin of getAppPairs.
     */
    @GET("api/exchange/app-pairs")
    Call<PairsResponse> getAppPairsAuth(@Header("Authorization") String authorization);

    /**
     * Authenticates with the "token" header and ends the recovery sequence that starts at
     * requestRecovery.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/reset")
    Call<GenericResponse> completePasswordReset(@Header("token") String token,
                                           @Body HashMap<String, String> body);

    /**
     * The typed variant of placeAdvancedOrder on the same path.
     */
    @Headers({"Connection: close"})
    @POST("api/exchange/placeorder/advance")
    Call<LadderResponse> placeOrder(@Header("Authorization") String authorization,
                                     @Body OrderRequest orderRequest);

    /**
     * The financial years come back raw, and the caller can use them to build the form request.
     */
    @GET("api/tax/fy")
    Call<ResponseBody> getTaxFinancialYears(@Header("Authorization") String authorization);

    /**
     * Checks an address given in a Map body and decodes the result into ValidateResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/is-internal-address")
    Call<ValidateResponse> checkInternalAddress(@Header("Authorization") String authorization
            , @Body Map<String, String> body);

    /**
     * Marks notifications as read from the map fields.
     */
    @Headers({"Connection: close"})
    @POST("api/user/notifications/mark-as-read")
    Call<GenericResponse> markNotificationsRead(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Sends the old and new values in an Object-valued map.
     */
    @POST("api/change-password")
    Call<ResponseBody> changePassword(@Header("Authorization") String authorization
            , @Body Map<String, Object> body);

    /**
     * The signed-in check of answers, which uses Authorization, unlike
     * verifyRecoverySecurityAnswers, which uses the token header.
     */
    @Headers({"Connection: close"})
    @POST("api/security-answers/verify")
    Call<SecurityAnswersResponse> verifySecurityAnswers(@Header("Authorization") String authorization,
                                                           @Body HashMap<String, Object> body);

    /**
     * Sends no credential. period and coin are optional queries.
     */
    @GET("api/chart-price?")
    Call<GraphPlotsResponse> getChartPrices(@Query("period") String period, @Query("coin") String coin);

    /**
     * The account details come back raw.
     */
    @GET("api/uma")
    Call<ResponseBody> getUmaAccount(@Header("Authorization") String authorization);

    /**
     * Creates an alert from the map fields. deletePriceAlert removes one by id.
     */
    @Headers({"Connection: close"})
    @POST("api/v2/price-alerts")
    Call<GenericResponse> createPriceAlert(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The count for one pair. getAllPendingOrdersCount uses a fixed path for all pairs.
     */
    @GET("api/exchange/open-orders-count/{base_coin}/{coin}")
    Call<PendingOrdersCount> getPendingOrdersCount(@Header("Authorization") String authorization
            , @Path("base_coin") String baseCoin
            , @Path("coin") String coin);

    /**
     * Has the same shape and response type as getCompanyBankDetails.
     */
    @Headers({"Connection: close"})
    @POST("api/norvotor/imps-bank-details")
    Call<CompanyBankResponseModel> getImpsBankDetails(@Header("Authorization") String authorization);

    /**
     * id and tabs_type are both required path values.
     */
    @GET("api/esign/trust/declaration/{id}/{tabs_type}")
    Call<ResponseBody> getTrustDeclarationTabs(@Header("Authorization") String authorization,
                                              @Path("id") String id, @Path("tabs_type") String tabsType);

    /**
     * The redeemed cards come back as a bare list.
     */
    @POST("api/rewards/redeem")
    Call<List<RedeemScratchCardModel>> redeemScratchCards(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Closes an earn-interest order early using the fields in the map.
     */
    @Headers({"Connection: close"})
    @POST("api/earnInterest/preClose")
    Call<GenericResponse> preCloseEarnInterest(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * Uses the same path as getUcVoucherInfoSimple but sends a body map. That method posts an
     * empty body instead.
     */
    @POST("api/norvotor-vouchers/voucher-info")
    Call<UCVoucherResponse> getUcVoucherInfo(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    @POST("api/norvotor-vouchers/voucher-info")
    Call<UCVoucherResponse> getUcVoucherInfoSimple(@Header("Authorization") String authorization);

    /**
     * Sends the changed fields in a string map.
     */
    @Headers({"Connection: close"})
    @POST("api/tds/edit")
    Call<ResponseBody> editTds(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    /**
     * Three required path values and an optional page, as in getAdvancedOrders.
     */
    @GET("api/exchange/orders/{transaction}/{base_coin}/{coin}?")
    Call<TransactionOrdersResponse> getOrders(@Header("Authorization") String authorization
        , @Path("transaction") String transaction
        , @Path("base_coin") String baseCoin
        , @Path("coin") String coin
        , @Query("page") String page);

    /**
     * Sends no credential, and the market data comes back raw.
     */
    @GET("api/v1/asset/marketdatawitharray")
    Call<ResponseBody> getMarketData();

    /**
     * Both coins are required path segments, and the reply is left raw.
     */
    @GET("api/exchange/settings/{base_coin}/{coin}")
    Call<ResponseBody> getExchangeSettings(@Header("Authorization") String authorization
            , @Path("base_coin") String baseCoin
            , @Path("coin") String coin);

    /**
     * Creates the plan order from the map fields.
     */
    @Headers({"Connection: close"})
    @POST("api/orders/sbp")
    Call<GenericResponse> createSbpOrder(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Needs only the credential.
     */
    @GET("api/referal-fee")
    Call<ReferralBenefitsResponse> getReferralFee(@Header("Authorization") String authorization);

    /**
     * A paged history. A null page omits the query parameter.
     */
    @GET("api/rewards/history/SCRATCH_CARD")
    Call<TransactionResponse> getScratchCardHistory(@Header("Authorization") String authorization, @Query("page") String page);

    /**
     * Sends an empty POST body, the same as disableAutoSell.
     */
    @Headers({"Connection: close"})
    @POST("api/user/auto-sell/enable")
    Call<GenericResponse> enableAutoSell(@Header("Authorization") String authorization);

    /**
     * Only the market is a parameter, and no credential is sent.
     */
    @GET("api/v1/asset/trades/{market}/20")
    Call<ResponseBody> getMarketTrades(@Path("market") String market);

    /**
     * The typed sign-up, decoded into LoginSignUpResponse, with no Authorization header.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/signup")
    Call<LoginSignUpResponse> signUp(@Body SignUpRequest body);

    /**
     * The categories come back raw.
     */
    @GET("api/wallet/all-shop-categories")
    Call<ResponseBody> getShopCategories(@Header("Authorization") String authorization);

    /**
     * Uses the same path as getSbpDetailsAll and decodes into SipDetailsResponse.
     */
    @GET("api/orders/get-sbp/{coin}")
    Call<SipDetailsResponse> getSipDetails(@Header("Authorization") String authorization, @Path("coin") String coin);

    /**
     * Takes a Map body and returns the raw status.
     */
    @POST("api/get-order-status")
    Call<ResponseBody> getOrderStatus(@Header("Authorization") String authorization
            , @Body Map<String, String> body);

    /**
     * Sends the new type in a string map.
     */
    @Headers({"Connection: close"})
    @POST("api/account-type")
    Call<GenericResponse> updateAccountType(@Header("Authorization") String authorization
            , @Body HashMap<String, String> requestBody);

    /**
     * Posts the completion fields as a string map and receives a GenericResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/mobikwik-complete-transaction")
    Call<GenericResponse> completeMobikwikTransaction(@Header("Authorization") String authorization
            , @Body HashMap<String, String> body);

    /**
     * Uses a fixed path for every pair, with no coin parameters.
     */
    @GET("api/exchange/open-orders-count/ALL/ALL")
    Call<PendingOrdersCount> getAllPendingOrdersCount(@Header("Authorization") String authorization);

    /**
     * Sends no credential, so the map must identify the request on its own.
     */
    @Headers({"Connection: close"})
    @POST("api/otp-resend")
    Call<GenericResponse> resendOtp(@Body HashMap<String, String> body);

    /**
     * Redeems a voucher named in the map.
     */
    @POST("api/norvotor-vouchers/redeem")
    Call<GenericResponse> redeemUcVoucher(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The body nests a map of Integer maps, one inner map per outer key. getNotificationDefaults
     * supplies the current values.
     */
    @Headers({"Connection: close"})
    @POST("api/user/notification")
    Call<GenericResponse> updateNotificationSettings(@Header("Authorization") String authorization
                                                        , @Body HashMap<String, HashMap<String, Integer>> body);

    @GET
    @Streaming
    Call<ResponseBody> getFileFromUrl(@Url String Url, @Header("Authorization") String Auth);

    /**
     * Retrofit treats the declared Content-type as the body's media type, overriding the one the
     * converter would set. Accept and Connection go out as written.
     */
    @Headers({"Connection: close", "Content-type: application/json", "Accept: */*"})
    @POST("api/v2/kyc/add-document")
    Call<ResponseBody> addKycDocument(@Header("Authorization") String authorization
            , @Body Map<String, Object> body);

    /**
     * The third HashMap-bodied POST on the altcoin-converter template.
     */
    @Headers({"Connection: close"})
    @POST("api/trading/altcoin-converter/{path}")
    Call<ResponseBody> submitAltcoinConverterData(@Header("Authorization") String authorization
            , @Path("path") String path
            , @Body HashMap<String, String> body);

    /**
     * Buys a card from the map fields.
     */
    @Headers({"Connection: close"})
    @POST("api/gift-cards/purchase-card")
    Call<GenericResponse> purchaseGiftCard(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The map names the loan, and the reply is decoded into LoanDetailsResponse.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/loan-payment-details")
    Call<LoanDetailsResponse> getLoanPaymentDetails(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Withdraws from a loan named in the map fields.
     */
    @POST("api/lending/withdraw-from-loan")
    Call<GenericResponse> withdrawLoanAmount(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * brand_code and page are optional queries, and each is dropped when null.
     */
    @GET("api/gift-cards/get-stores")
    Call<BrandStoreResponse> getGiftCardStores(@Header("Authorization") String authorization, @Query("brand_code") String brandCode, @Query("page") String page);

    /**
     * The address goes in the path, where it is percent-encoded, and it must not be null.
     */
    @GET("api/uma/lookup/{umaaddress}")
    Call<UmaLookUpResponse> lookupUma(@Header("Authorization") String authorization,
                                         @Path("umaaddress") String umaAddress);

    /**
     * The first, unauthenticated step of recovery, decoded into ForgotPasswordResponse. The later
     * steps are the token-header calls.
     */
    @Headers({"Connection: close"})
    @POST("api/auth/recovery")
    Call<ForgotPasswordResponse> requestRecovery(@Body HashMap<String, String> body);

    /**
     * Sends an empty body and decodes into InstantBankResponse, the same as
     * createBobVirtualAccount.
     */
    @Headers({"Connection: close"})
    @POST("api/icici/virtual-acc")
    Call<InstantBankResponse> createIciciVirtualAccount(@Header("Authorization") String authorization);

    /**
     * Countries whose gift cards can be bought; the voucher search takes one of them.
     */
    @GET("api/gift-cards/get-countries")
    Call<List<String>> getVoucherCountries(@Header("Authorization") String authorization);

    /**
     * Checks a Lightning invoice or address before a withdrawal; the reply's "amount" is the
     * amount the invoice fixes, 0 when it fixes none.
     */
    @Headers({"Connection: close"})
    @POST("api/lightning/check-address")
    Call<ResponseBody> checkLightningAddress(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * Pays an instalment of the loan "id" with "amount" in the loan coin.
     */
    @Headers({"Connection: close"})
    @POST("api/lending/pay-installment")
    Call<GenericResponse> payInstallment(@Header("Authorization") String authorization, @Body HashMap<String, String> body);

    /**
     * The questions a user picks answers for, on the first set-up of security questions.
     */
    @GET("api/security-questions")
    Call<List<com.norvotor.unocoinwallet.responses.security.SecurityQuestion>> getSecurityQuestions(@Header("Authorization") String authorization);

    /**
     * The questions the user answered before, to be answered again before a forced password reset.
     */
    @GET("api/security-questions/user")
    Call<List<com.norvotor.unocoinwallet.responses.security.SecurityQuestion>> getForceResetQuestions(@Header("Authorization") String authorization);

    /**
     * Saves the first answers: "qa" maps each question id to its answer.
     */
    @Headers({"Connection: close"})
    @POST("api/security-answers")
    Call<SecurityAnswersResponse> saveSecurityAnswers(@Header("Authorization") String authorization, @Body HashMap<String, Object> body);

    /**
     * Older voucher shop: one page of the brands of a country whose name matches the search.
     */
    @GET("api/shop/vouchers/search")
    Call<com.norvotor.unocoinwallet.responses.shop.VoucherBrandResponse> searchVouchers(@Header("Authorization") String authorization, @Query("country") String country, @Query("search") String search, @Query("page") String page);

    /**
     * Older voucher shop: one brand with its value range and product details.
     */
    @GET("api/shop/vouchers/{id}")
    Call<com.norvotor.unocoinwallet.responses.shop.BrandItem> getBrandDetails(@Header("Authorization") String authorization, @Path("id") String brandId);

    /**
     * Older voucher shop: what a voucher of "price" costs in "crypto".
     */
    @Headers({"Connection: close"})
    @POST("api/shop/vouchers/{id}/estimate")
    Call<com.norvotor.unocoinwallet.responses.shop.EstimateResponse> getVoucherEstimate(@Header("Authorization") String authorization, @Path("id") String brandId, @Body HashMap<String, String> body);

    /**
     * Older voucher shop: buys a voucher of "price", paid with "crypto_price" of "crypto".
     */
    @Headers({"Connection: close"})
    @POST("api/shop/vouchers/{id}/order")
    Call<GenericResponse> placeVoucherOrder(@Header("Authorization") String authorization, @Path("id") String brandId, @Body HashMap<String, String> body);
}
