package com.norvotor.unocoinwallet.pojo;

/**
 * One denomination value with a checked flag. Until the setters run, it holds 0 and unchecked.
 */
public class DenominationModel {
    private int denomination;
    private boolean isChecked;

    public int getDenomination() {
        return denomination;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter takes checked while the field and getter use isChecked.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }
}
