package com.norvotor.unocoinwallet.responses.earn_interest;

/**
 * Reply to placing an earn-interest deposit.
 */
public class EarnOrderResponse extends com.norvotor.unocoinwallet.responses.GenericResponse implements java.io.Serializable {

}
