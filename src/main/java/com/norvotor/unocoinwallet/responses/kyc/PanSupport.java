/*
 * Holds two int flags, digilocker and manual, each 0 until set, with plain accessors.
 */
package com.norvotor.unocoinwallet.responses.kyc;

public class PanSupport  {

    int digilocker;
    int manual;

    public int getDigilocker() {
        return digilocker;
    }

    public int getManual() {
        return manual;
    }

    public void setDigilocker(int digilocker) {
        this.digilocker = digilocker;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }
}
