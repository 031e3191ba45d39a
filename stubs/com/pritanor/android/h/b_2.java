package com.pritanor.android.h;

/** Stand-in for a listener type of the Smartech (Netcore) SDK inbox, named as the app casts to it. */
public interface b_2 {
}
