/*
 * Represents one selectable slab: its value, an info text and whether it is selected. Selection is
 * a per-object flag, so keeping only one slab selected is up to the code that holds the list.
 */
package com.norvotor.unocoinwallet.pojos;

public class TdsSlabModel {


    /**
     * Package-private fields, so code in this package can change them without the setters.
     */
    String slabValue;
    String slabInfo;
    boolean isSelected;

    public TdsSlabModel(String slabValue, String slabInfo, boolean isSelected) {
        this.slabValue = slabValue;
        this.slabInfo = slabInfo;
        this.isSelected = isSelected;
    }

    public String getSlabInfo() {
        return slabInfo;
    }

    public String getSlabValue() {
        return slabValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSlabInfo(String slabInfo) {
        this.slabInfo = slabInfo;
    }

    public void setSlabValue(String slabValue) {
        this.slabValue = slabValue;
    }
}
