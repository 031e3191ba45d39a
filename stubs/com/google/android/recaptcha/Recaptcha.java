// Stand-in for reCAPTCHA Enterprise's entry point (com.google.android.recaptcha:recaptcha), which
// the registry does not serve. The client it hands out answers each task with a fresh token made
// locally from the site key, the action and a random nonce; the server stand-in takes it as the
// recaptcha code.
package com.google.android.recaptcha;

import android.app.Application;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        return Tasks.forResult(new LocalClient(siteKey));
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey, long timeout) {
        return getTasksClient(application, siteKey);
    }

    private static final class LocalClient implements RecaptchaTasksClient {
        private final String siteKey;

        LocalClient(String siteKey) {
            this.siteKey = siteKey;
        }

        @Override
        public Task<String> executeTask(RecaptchaAction action) {
            String raw = siteKey + ":" + action.getAction() + ":" + System.currentTimeMillis() + ":" + UUID.randomUUID();
            return Tasks.forResult(Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING));
        }

        @Override
        public Task<String> executeTask(RecaptchaAction action, long timeout) {
            return executeTask(action);
        }
    }
}
