package com.norvotor.unocoinwallet.responses.shop;

import java.io.Serializable;

/**
 * The value limits of a gift card brand in its own currency. No screen reads its parts, so it
 * declares none.
 */
public class ForeignValueRestrictions implements Serializable {
}
