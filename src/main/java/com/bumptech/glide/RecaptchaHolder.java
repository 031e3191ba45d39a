package com.bumptech.glide;

import com.google.android.recaptcha.RecaptchaTasksClient;

/**
 * Holds the app's reCAPTCHA tasks client once it has been fetched at start-up (ConfigCallbacks
 * stores it); sign-up and password reset run their reCAPTCHA tasks on it. Null until then.
 */
public final class RecaptchaHolder {

    public static RecaptchaTasksClient tasksClient;

    private RecaptchaHolder() {
    }
}
