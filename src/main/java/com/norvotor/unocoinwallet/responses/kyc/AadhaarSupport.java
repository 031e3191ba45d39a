/*
 * Holds three int flags, digilocker, ekyc_enable and manual, with plain getters and setters.
 */
package com.norvotor.unocoinwallet.responses.kyc;

public class AadhaarSupport {
    /**
     * These are package-private primitives, so each reads 0 until a setter assigns it.
     */
    int digilocker;
    int ekyc_enable;
    int manual;

    public int getDigilocker() {
        return digilocker;
    }

    public int getEkyc_enable() {
        return ekyc_enable;
    }

    public int getManual() {
        return manual;
    }

    public void setDigilocker(int digilocker) {
        this.digilocker = digilocker;
    }

    public void setEkyc_enable(int ekyc_enable) {
        this.ekyc_enable = ekyc_enable;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }
}
