/*
 * Describes one input a channel asks for: its name, label, input type, current value, a list of
 * validation strings and an Attributes flag holder, all stored as given.
 */
package com.norvotor.unocoinwallet.responses.deposit_withdraw_channels;

import java.util.List;

public class Field {

    private String label;
    private String value;
    private String input_type;
    /**
     * This may be null, and Attributes.readonly is a boxed Boolean, so unboxing it without a null
     * check throws.
     */
    private Attributes attributes;
    /**
     * Stays null, not empty, until setValidations is called, so iterating over it needs a null
     * check.
     */
    private List<String> validations = null;
    private String name;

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
