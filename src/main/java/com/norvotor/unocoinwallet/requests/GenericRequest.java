/*
 * Empty base type extended by several request classes; declares no state.
 */
package com.norvotor.unocoinwallet.requests;

public class GenericRequest {
}
