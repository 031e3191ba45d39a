// Stand-in for the SmsRetrieverClient implementation inside play-services-auth-api-phone (its real
// package, com.google.android.gms.internal.auth-api-phone, cannot be named from Java). Without Play
// services there is no SMS consent service to start: each request completes at once.
package com.google.android.gms.internal.auth_api_phone;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetrieverApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class zzam implements SmsRetrieverApi {
    public zzam(Activity activity) {
    }

    public zzam(Context context) {
    }

    @Override
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        return Tasks.forResult(null);
    }
}
