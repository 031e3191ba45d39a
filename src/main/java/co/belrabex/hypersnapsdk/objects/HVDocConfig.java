/*
 * Document capture settings built on the shared screen settings; apart from ocrEndpoint, a public
 * field with no accessor, each value has a getter/setter pair with no validation. The document
 * side feeds getSuffixForDocument, whose result is appended to the OCR endpoint to key the attempt
 * counter that SdkUtils.getAttemptsCount reads.
 */
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a document capture: screens shown, texts, auto capture, the OCR endpoint and its
 * headers, and which side of the document is shot ("front"/"back").
 */
public class HVDocConfig extends CaptureScreenConfig {
    /**
     * Public and unset by default, so it stays null until a caller assigns it directly.
     */
    public String ocrEndpoint;
    /**
     * All the should* flags start false, so each stays off until its setter is called.
     */
    private boolean shouldShowFlashIcon;
    private boolean shouldShowReviewScreen;
    private boolean shouldAutoCapture;
    private boolean shouldExportPDF;
    private boolean shouldAllowPhoneTilt;
    private boolean shouldReadNIDQR;
    private String docCaptureTitle;
    private String docCaptureSubText;
    /**
     * Defaults to "front"; the setter accepts any string, null included.
     */
    private String documentSide = "front";
    /**
     * Transient because JSONObject is not Serializable; a deserialized copy has it null.
     */
    private transient JSONObject ocrHeaders;
    /**
     * Starts as an empty mutable list; the getter exposes it directly and the setter keeps the
     * caller's list.
     */
    private List<String> uploadFileTypes = new ArrayList<>();

    public boolean isShouldShowFlashIcon() {
        return shouldShowFlashIcon;
    }

    public void setShouldShowFlashIcon(boolean shouldShowFlashIcon) {
        this.shouldShowFlashIcon = shouldShowFlashIcon;
    }

    public boolean isShouldShowReviewScreen() {
        return shouldShowReviewScreen;
    }

    public void setShouldShowReviewScreen(boolean shouldShowReviewScreen) {
        this.shouldShowReviewScreen = shouldShowReviewScreen;
    }

    public boolean isShouldAutoCapture() {
        return shouldAutoCapture;
    }

    public void setShouldAutoCapture(boolean shouldAutoCapture) {
        this.shouldAutoCapture = shouldAutoCapture;
    }

    public boolean isShouldExportPDF() {
        return shouldExportPDF;
    }

    public void setShouldExportPDF(boolean shouldExportPDF) {
        this.shouldExportPDF = shouldExportPDF;
    }

    public boolean isShouldAllowPhoneTilt() {
        return shouldAllowPhoneTilt;
    }

    public void setShouldAllowPhoneTilt(boolean shouldAllowPhoneTilt) {
        this.shouldAllowPhoneTilt = shouldAllowPhoneTilt;
    }

    public boolean isShouldReadNIDQR() {
        return shouldReadNIDQR;
    }

    public void setShouldReadNIDQR(boolean shouldReadNIDQR) {
        this.shouldReadNIDQR = shouldReadNIDQR;
    }

    public String getDocCaptureTitle() {
        return docCaptureTitle;
    }

    public void setDocCaptureTitle(String docCaptureTitle) {
        this.docCaptureTitle = docCaptureTitle;
    }

    public String getDocCaptureSubText() {
        return docCaptureSubText;
    }

    public void setDocCaptureSubText(String docCaptureSubText) {
        this.docCaptureSubText = docCaptureSubText;
    }

    public String getDocumentSide() {
        return documentSide;
    }

    public void setDocumentSide(String documentSide) {
        this.documentSide = documentSide;
    }

    /** Suffix of the stored attempt counter: the document side. */
    public String getSuffixForDocument() {
        // Prefixes the side with an underscore: the default gives "_front" and a side of "back"
        // gives "_back", making the preference key ocrEndpoint + "_back". A null side yields "",
        // so the counter is keyed by the endpoint alone.
        return documentSide == null ? "" : "_" + documentSide;
    }

    public JSONObject getOcrHeaders() {
        return ocrHeaders;
    }

    public void setOcrHeaders(JSONObject ocrHeaders) {
        this.ocrHeaders = ocrHeaders;
    }

    public List<String> getUploadFileTypes() {
        return uploadFileTypes;
    }

    public void setUploadFileTypes(List<String> uploadFileTypes) {
        this.uploadFileTypes = uploadFileTypes;
    }
}
