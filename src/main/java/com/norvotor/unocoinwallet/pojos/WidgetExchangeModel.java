package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

/**
 * Pairs an ExchangeCoinModel with a checked flag, both set at construction. Serializing this
 * object also serializes the held model, which must itself be Serializable at runtime or Java
 * throws NotSerializableException.
 */
public class WidgetExchangeModel implements Serializable {

    ExchangeCoinModel exchangeCoinModel;
    /**
     * Boxed Boolean, so it can be null; unboxing getChecked() to boolean while null throws
     * NullPointerException.
     */
    Boolean isChecked;

    public WidgetExchangeModel(ExchangeCoinModel exchangeCoinModel, Boolean isChecked) {
        this.exchangeCoinModel = exchangeCoinModel;
        this.isChecked = isChecked;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public ExchangeCoinModel getExchangeCoinModel() {
        return exchangeCoinModel;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public void setExchangeCoinModel(ExchangeCoinModel exchangeCoinModel) {
        this.exchangeCoinModel = exchangeCoinModel;
    }
}
