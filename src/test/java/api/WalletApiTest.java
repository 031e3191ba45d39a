/*
 * Drives sign-up, login, deposit, instant buy and withdrawal through the Retrofit WalletApi
 * against WalletServer. The server starts once on port 0 for the whole class, and each test signs
 * up its own mobile number, so tests share the server but no account. Sign-up and login each take
 * two calls: the first answers with required "OTP", and the second sends the code that
 * WalletServer.lastOtp() reports.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvotor.unocoinwallet.requests.auth.LoginRequest;
import com.norvotor.unocoinwallet.requests.auth.LoginRequestWithOTP;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;
import com.norvotor.unocoinwallet.responses.auth.LoginSignUpResponse;
import com.norvotor.unocoinwallet.responses.wallet_response.WalletV2Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.HashMap;

import retrofit2.Response;
import server.WalletServer;

/** The account and money jobs through the app's own API service, against the server stand-in. */
public class WalletApiTest {

    private static WalletApi api;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's base URL is set before the service is created from ApiClient.
        ApiClient.setBaseUrl(WalletServer.start(0));
        api = ApiClient.create(null);
    }

    @AfterClass
    public static void stopServer() {
        WalletServer.stop();
    }

    /** Signs a new user up with the OTP the server sends, then logs in the same way; returns "Bearer token". */
    private static String signUpAndLogIn(String mobile) throws Exception {
        LoginSignUpResponse asked = api.signUp(new SignUpRequest(mobile, "secret123", "1", null, null, "token")).execute().body();
        assertEquals("OTP", asked.getRequired());
        // lastOtp is read right after the call that asked for the code, so it is that call's code.
        String signUp = api.signUpWithOtp(new SignUpRequestWithOTP(mobile, "secret123", "1", null, null, WalletServer.lastOtp())).execute().body().string();
        assertNotNull(JsonParser.parseString(signUp).getAsJsonObject().get("token"));

        assertEquals("OTP", api.login(new LoginRequest(mobile, "secret123")).execute().body().getRequired());
        JsonObject login = JsonParser.parseString(api.loginWithOtp(new LoginRequestWithOTP(mobile, "secret123", WalletServer.lastOtp()))
                .execute().body().string()).getAsJsonObject();
        // This value goes in as the auth argument of every later call.
        return "Bearer " + login.get("token").getAsString();
    }

    private static BigDecimal balance(String auth, String coin) throws Exception {
        WalletV2Response wallet = api.getWalletV2(auth).execute().body();
        // The balance string becomes a BigDecimal, and the tests compare with signum and compareTo
        // because equals would fail on scale alone ("10000" and "10000.00" are not equal).
        return new BigDecimal(wallet.getWallets().get(coin).getBalance());
    }

    @Test
    public void signUpAndLogInWithOtpWhileWrongPasswordAndTokenAreRefused() throws Exception {
        String auth = signUpAndLogIn("+919800000001");
        assertTrue(api.getWalletV2(auth).execute().isSuccessful());
        // A wrong password must give 422 and an unknown token 401.
        assertEquals(422, api.login(new LoginRequest("+919800000001", "wrong-password")).execute().code());
        assertEquals(401, api.getWalletV2("Bearer stale").execute().code());
    }

    @Test
    public void instantBuyAtItsPriceChangesBothBalances() throws Exception {
        String auth = signUpAndLogIn("+919800000002");
        HashMap<String, String> deposit = new HashMap<>();
        deposit.put("amount", "10000");
        assertTrue(api.submitFiatDeposit(auth, deposit).execute().isSuccessful());
        // The deposit is only submitted, so the INR balance is still zero until WalletServer
        // confirms it.
        assertEquals(0, balance(auth, "INR").signum());
        // Deposits are confirmed by the user's id, looked up in the server's store by mobile
        // number.
        WalletServer.confirmDeposits(WalletServer.store().findUser("+919800000002").id);
        assertEquals(0, new BigDecimal("10000").compareTo(balance(auth, "INR")));

        HashMap<String, String> buy = new HashMap<>();
        buy.put("coin", "BTC");
        buy.put("inr", "5000");
        Response<?> bought = api.placeBuyOrder(auth, buy).execute();
        assertTrue(bought.isSuccessful());
        assertTrue(balance(auth, "BTC").signum() > 0);
        // Strictly below 5000: more than the 5000 ordered must have left the 10000 balance.
        assertTrue(balance(auth, "INR").compareTo(new BigDecimal("5000")) < 0);
    }

    @Test
    public void withdrawalIsRefusedForTooLittleBalance() throws Exception {
        String auth = signUpAndLogIn("+919800000003");
        HashMap<String, String> send = new HashMap<>();
        send.put("coin", "BTC");
        // This user never deposited anything, so sending 1 BTC must be refused with 422 and an
        // error body that contains "Insufficient".
        send.put("volume", "1");
        send.put("address", "bc1qexampleaddress");
        Response<?> refused = api.withdrawCrypto(auth, send).execute();
        assertEquals(422, refused.code());
        assertTrue(refused.errorBody().string().contains("Insufficient"));
    }
}
