/*
 * Describes one step of a verification flow: header and description text, a response slug, a
 * completed flag and two image resource ints. All six values come from the constructor, and each
 * can be changed later through a setter.
 */
package com.norvotor.unocoinwallet.pojos;

import java.io.Serializable;

public class VerificationStepsModel implements Serializable {

    String stepHeader;
    String stepDescription;
    String stepResponseSlug;
    /**
     * Fields are package-private, so classes in this package may update them directly without the
     * setters.
     */
    boolean isStepCompleted;
    /**
     * Two image ids are stored side by side; this class never picks between them, so choosing by
     * isStepCompleted is left to the caller.
     */
    int enabledImg;
    int disabledImg;

    /**
     * Arguments are positional: header, description, slug, completed flag, then enabled image
     * before disabled image; swapping the two ints compiles silently.
     */
    public VerificationStepsModel(String stepHeader, String stepDescription, String stepResponseSlug, boolean isStepCompleted, int enabledImg, int disabledImg) {
        this.stepHeader = stepHeader;
        this.stepDescription = stepDescription;
        this.stepResponseSlug = stepResponseSlug;
        this.isStepCompleted = isStepCompleted;
        this.enabledImg = enabledImg;
        this.disabledImg = disabledImg;
    }

    public int getDisabledImg() {
        return disabledImg;
    }

    public int getEnabledImg() {
        return enabledImg;
    }

    public String getStepDescription() {
        return stepDescription;
    }

    public String getStepHeader() {
        return stepHeader;
    }

    public String getStepResponseSlug() {
        return stepResponseSlug;
    }

    public boolean isStepCompleted() {
        return isStepCompleted;
    }

    public void setDisabledImg(int disabledImg) {
        this.disabledImg = disabledImg;
    }

    public void setEnabledImg(int enabledImg) {
        this.enabledImg = enabledImg;
    }

    public void setStepCompleted(boolean stepCompleted) {
        isStepCompleted = stepCompleted;
    }

    public void setStepDescription(String stepDescription) {
        this.stepDescription = stepDescription;
    }

    public void setStepHeader(String stepHeader) {
        this.stepHeader = stepHeader;
    }

    public void setStepResponseSlug(String stepResponseSlug) {
        this.stepResponseSlug = stepResponseSlug;
    }
}
