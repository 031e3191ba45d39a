/*
 * Holds one flag, readonly, as a boxed Boolean that stays null until set.
 */
package com.norvotor.unocoinwallet.responses.deposit_withdraw_channels;

public class Attributes {

    private Boolean readonly;

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

}
