package com.norvotor.unocoinwallet.responses.wallet_response;

import java.io.Serializable;

/**
 * One input field a crypto network asks for ("fields"). No screen reads its parts, so it declares
 * none.
 */
public class CryptoNetworkFields implements Serializable {
}
