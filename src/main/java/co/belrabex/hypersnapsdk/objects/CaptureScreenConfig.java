/*
 * Plain holder of screen settings that the capture configs extend; every getter returns the stored
 * field as is and every setter replaces it without checks, so a null set here comes back as null.
 */
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings shared by the capture screens: instruction page, the close-alert texts, custom UI
 * strings, and the HTTP codes of the verification API that count as an answer.
 */
public class CaptureScreenConfig implements Serializable {
    private boolean shouldShowInstructionPage;
    private String closeAlertDialogTitle;
    private String closeAlertDialogDesc;
    /**
     * Transient because JSONObject does not implement Serializable; a serialized copy of the
     * config comes back with this field null.
     */
    private transient JSONObject customUIStrings;
    /**
     * Defaults to a mutable list of 200, 422 and 423; the getter hands out this same list, so
     * adding to it changes the config, and the setter keeps the caller's list rather than copying
     * it.
     */
    private List<Integer> allowedStatusCodes = new ArrayList<>(Arrays.asList(200, 422, 423));

    public boolean isShouldShowInstructionPage() {
        return shouldShowInstructionPage;
    }

    public void setShouldShowInstructionPage(boolean shouldShowInstructionPage) {
        this.shouldShowInstructionPage = shouldShowInstructionPage;
    }

    public String getCloseAlertDialogTitle() {
        return closeAlertDialogTitle;
    }

    public void setCloseAlertDialogTitle(String closeAlertDialogTitle) {
        this.closeAlertDialogTitle = closeAlertDialogTitle;
    }

    public String getCloseAlertDialogDesc() {
        return closeAlertDialogDesc;
    }

    public void setCloseAlertDialogDesc(String closeAlertDialogDesc) {
        this.closeAlertDialogDesc = closeAlertDialogDesc;
    }

    public JSONObject getCustomUIStrings() {
        return customUIStrings;
    }

    public void setCustomUIStrings(JSONObject customUIStrings) {
        this.customUIStrings = customUIStrings;
    }

    public List<Integer> getAllowedStatusCodes() {
        return allowedStatusCodes;
    }

    public void setAllowedStatusCodes(List<Integer> allowedStatusCodes) {
        this.allowedStatusCodes = allowedStatusCodes;
    }
}
