/*
 * Callback for reCAPTCHA results: each method gets a Status with either a token response or an
 * init response.
 */
package com.google.android.gms.internal.recaptchabase;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import recaptcha.RecaptchaInitResponse;
import recaptcha.RecaptchaTokenResponse;

public interface zze extends IInterface {
  void zzb(Status status, RecaptchaTokenResponse token);
  void zzc(Status status, RecaptchaInitResponse tokenId);
}
