/*
 * Describes one entry of the fields list in ChannelsResponse: its attributes, input type, label,
 * name, validation strings and current value, each with a plain getter and setter and no checks.
 */
package com.norvotor.unocoinwallet.responsemodel.depo_withdraw_channels;

import java.util.List;

public class Field {

    /**
     * The attributes object may be null, and its readonly flag may be null as well, so both need
     * checking before use.
     */
    private Attributes attributes;
    private String input_type;
    private String label;
    private String name;
    /**
     * The list starts null, and setValidations keeps the given list itself rather than a copy.
     */
    private List<String> validations = null;
    private String value;

    public Attributes getAttributes() {
        return attributes;
    }

    public String getInput_type() {
        return input_type;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public List<String> getValidations() {
        return validations;
    }

    public String getValue() {
        return value;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setInput_type(String input_type) {
        this.input_type = input_type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidations(List<String> validations) {
        this.validations = validations;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
