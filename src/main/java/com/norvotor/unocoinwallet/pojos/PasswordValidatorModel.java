package com.norvotor.unocoinwallet.pojos;

/**
 * One password rule shown on the sign-up screen: its id ("length", "upper", "lower", "number",
 * "special"), its label and whether the typed password meets it.
 */
public class PasswordValidatorModel {

    private String id;
    private String text;
    private boolean checked;

    public PasswordValidatorModel(String id, String text, boolean checked) {
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
