/*
 * Checks that the login history screen lists the sessions the server recorded. An account is
 * created through the API, and its token is stored encrypted, as the app keeps it. The server's
 * first login record is taken as the expected data. The screen must show one row whose IP and
 * agent texts equal that record's login_ip and browser values.
 */
package com.norvotor.unocoinwallet;

import static com.norvotor.unocoinwallet.FlowSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotor.unocoinwallet.requests.auth.SignUpRequest;
import com.norvotor.unocoinwallet.requests.auth.SignUpRequestWithOTP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import api.ApiClient;
import api.WalletApi;
import crypto.cipher.util.CipherUtil;
import prefs.PreferenceStore;
import server.Store;
import server.WalletServer;

/** Login history: the sessions the server recorded are listed, one row each with IP and agent. */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryFlowTest extends WithServer {

    @Test
    public void theServersSessionsAreListed() throws Exception {
        // signed up through the app's API: the server records that session
        WalletApi api = ApiClient.create(null);
        api.signUp(new SignUpRequest("+919800000090", "secret123", "1", null, null, "token")).execute();
        api.signUpWithOtp(new SignUpRequestWithOTP("+919800000090", "secret123", "1", null, null, WalletServer.lastOtp())).execute();
        Store store = WalletServer.store();
        Store.User user = store.findUser("+919800000090");
        // The token comes from the store's token keys, where the sign-up above placed its session
        // token.
        String token = store.tokens.keySet().iterator().next();
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("authorized_oauth_token",
                CipherUtil.encrypt("YOUR_AES_KEY_PASSPHRASE", token));
        Map<String, Object> session = user.list("logins").get(0);

        // the security menu's "Login history" entry
        LoginHistory history = Robolectric.buildActivity(LoginHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginHistory.class)).setup().get();
        // The sessions load asynchronously, and exactly one is expected because the account was
        // only signed up.
        waitFor(() -> history.sessions.size() == 1);
        RecyclerView list = history.findViewById(R.id.sessions_recycler);
        // Exact 1080 by 1920 specs give the list a real size, so row 0 is bound and its view
        // holder can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(session.get("login_ip"), ((TextView) row.findViewById(R.id.lh_ip)).getText().toString());
        assertEquals(session.get("browser"), ((TextView) row.findViewById(R.id.lh_agent)).getText().toString());
    }
}
