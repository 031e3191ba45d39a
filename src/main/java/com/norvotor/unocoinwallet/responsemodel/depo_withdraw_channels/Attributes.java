/*
 * Holds one nullable Boolean readonly flag, and unboxing it to boolean while null throws
 * NullPointerException.
 */
package com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels;

public class Attributes {

    private Boolean readonly;

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

}
