/*
 * Wraps a list of SBPData under data; the getter hands back the stored list itself, so changes
 * made through it reach this object.
 */
package com.norvotor.unocoinwallet.responses.user.sbp;

import java.io.Serializable;
import java.util.List;

public class SipDetailsResponseAll implements Serializable {
    private List<SBPData> data;

    public List<SBPData> getData() {
        return data;
    }

    public void setData(List<SBPData> data) {
        this.data = data;
    }
}
