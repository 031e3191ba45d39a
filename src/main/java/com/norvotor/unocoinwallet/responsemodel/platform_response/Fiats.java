package com.norvotor.unocoinwallet.responsemodel.platform_response;

import java.io.Serializable;

/**
 * One fiat currency of a platform country ("fiats"). No screen reads its parts, so it declares
 * none.
 */
public class Fiats implements Serializable {
}
