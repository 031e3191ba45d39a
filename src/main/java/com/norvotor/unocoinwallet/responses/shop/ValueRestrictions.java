package com.norvotor.unocoinwallet.responses.shop;

import java.io.Serializable;

/**
 * The lowest and highest value a gift card of the brand can be bought for.
 */
public class ValueRestrictions implements Serializable {
    private int maxVal;
    private int minVal;

    public int getMaxVal() {
        return maxVal;
    }

    public int getMinVal() {
        return minVal;
    }
}
