/*
 * Holds one feature's name together with two on/off flags, one for partial and one for verified.
 * All three are set through the only constructor and can be changed later through setters.
 */
package com.norvotor.unocoinwallet.responses.features;

public class EnabledFeaturesModel {

    String featureName;
    boolean isEnabledForPartial;
    boolean isEnabledForVerified;


    /**
     * No no-argument constructor exists, so every instance must be built with all three values
     * given here.
     */
    public EnabledFeaturesModel(String featureName, boolean isEnabledForPartial, boolean isEnabledForVerified) {

        this.featureName = featureName;
        this.isEnabledForPartial = isEnabledForPartial;
        this.isEnabledForVerified = isEnabledForVerified;

    }

    public String getFeatureName() {
        return featureName;
    }

    public boolean isEnabledForPartial() {
        return isEnabledForPartial;
    }

    public boolean isEnabledForVerified() {
        return isEnabledForVerified;
    }

    public void setEnabledForPartial(boolean enabledForPartial) {
        isEnabledForPartial = enabledForPartial;
    }

    public void setEnabledForVerified(boolean enabledForVerified) {
        isEnabledForVerified = enabledForVerified;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }



}
