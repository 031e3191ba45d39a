/*
 * Sends reCAPTCHA token and init requests over a binder: each call builds a parcel, writes the
 * callback, then the request, and sends it with its own transaction code.
 */
package com.google.android.gms.internal.recaptchabase;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import recaptcha.RecaptchaInitRequest;
import recaptcha.RecaptchaTokenRequest;

public final class zzf extends zza implements IInterface {
  public zzf(IBinder binder) {
    super(binder, "com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService");
  }

  public final void zzd(
      zze callback, RecaptchaTokenRequest request) {
    final Parcel data = zza();
    // The callback goes in before the request, and the receiving side must read them in this
    // order.
    zzc.zzd(data, callback);
    zzc.zzc(data, request);
    zzb(1, data);
  }

  public final void zzc(zze callback, RecaptchaInitRequest request) {
    final Parcel data = zza();
    zzc.zzd(data, callback);
    zzc.zzc(data, request);
    zzb(2, data);
  }
}
