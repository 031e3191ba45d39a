package com.norvotor.unocoinwallet;

/**
 * Static companion of {@link ExchangeActivity}; reading {@code ExchangeActivity.companion} only
 * makes sure the activity class is initialised.
 */
public final class ExchangeActivityCompanion {
}
