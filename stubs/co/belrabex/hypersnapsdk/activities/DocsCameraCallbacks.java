package co.belrabex.hypersnapsdk.activities;

/**
 * Stand-in for the camera callbacks of the KYC capture SDK's document screen: they act on the
 * screen {@link #activity}. No camera calls them here.
 */
public class DocsCameraCallbacks {
    /** The document screen. */
    public final HVDocsActivity activity;

    public DocsCameraCallbacks(HVDocsActivity activity) {
        this.activity = activity;
    }
}
