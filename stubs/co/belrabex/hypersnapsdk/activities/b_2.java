package co.belrabex.hypersnapsdk.activities;

/**
 * Stand-in for the camera callbacks of the KYC capture SDK's document screen: they act on the
 * screen {@link #a}. No camera calls them here.
 */
public class b_2 {
    /** The document screen. */
    public final HVDocsActivity a;

    public b_2(HVDocsActivity a) {
        this.a = a;
    }
}
