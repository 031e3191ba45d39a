package com.pritanor.android.g;

/** Stand-in for an inbox message type of the Smartech (Netcore) SDK, named as the app casts to it. */
public class g_2 {
}
