package handlers;

import com.norvotor.unocoinwallet.UiUtils;
import com.norvotor.unocoinwallet.app.BaseActivity;

import prefs.PreferenceStore;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply of an authorized wallet request made in the background of a screen. Kind 4 (after a
 * shake reward was earned) stores the fresh wallet under "user_wallet"; errors and failures leave
 * the stored wallet as it was.
 */
public final class AuthResponseHandler implements Callback {
    public final int kind;
    public final BaseActivity activity;
    public final PreferenceStore prefs;

    public AuthResponseHandler(int kind, BaseActivity activity, PreferenceStore prefs) {
        this.kind = kind;
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onResponse(Call call, Response result) {
        int code = result.raw().code();
        if (code == 200 || code == 201) {
            UiUtils.INSTANCE.saveAsJson(result.body(), prefs, "user_wallet");
        }
    }

    @Override
    public void onFailure(Call call, Throwable error) {
    }
}
