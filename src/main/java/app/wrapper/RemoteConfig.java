/*
 * Remote feature switches that Gson reads from JSON into fields with defaults. A key missing from
 * the JSON leaves that field's initializer in place. The nested AnalyticsConfig has no
 * initializer, so it stays null without JSON. Lombok supplies getters for the switches and a
 * setter for mixpanelConfig.
 */
package app.wrapper;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import com.google.gson.annotations.SerializedName;

@EqualsAndHashCode
@FieldDefaults(level=AccessLevel.PRIVATE)
public class RemoteConfig implements Serializable {
    /**
     * Defaults to true, so branding stays on unless the JSON sets "use_branding" to false.
     */
    @Getter @SerializedName(value="use_branding") private boolean useBranding = true;

    @Setter @SerializedName(value="mixpanelConfig") private MixpanelConfig mixpanelConfig = new MixpanelConfig();

    @Getter @SerializedName(value="useIpToGeo") private boolean useIpToGeo = false;

    @Getter @SerializedName(value="use_compression") private boolean useCompression = false;

    @Getter @SerializedName(value="use_analytics") private boolean useAnalytics = false;

    /**
     * Gson accepts either "analyticsConfig" or "rudderStackConfig" for this field. With neither
     * key present it stays null, so callers of the getter must handle null.
     */
    @Getter @SerializedName(value="analyticsConfig", alternate="rudderStackConfig") private AnalyticsConfig analyticsConfig;

    @Getter @SerializedName(value="useSelfieVideoRecording") private boolean useSelfieVideoRecording = false;

    /**
     * This has an effect only after the JSON has set use_branding to false, because the initial
     * value is already true.
     */
    public final void enableBranding() {
        this.useBranding = true;
    }

    @Override
    public final String toString() {
        // mixpanelConfig is printed through the toString that Lombok generates for MixpanelConfig.
        return "RemoteConfig(useBranding=" + useBranding + ", mixpanelConfig=" + mixpanelConfig + "" + useIpToGeo
                + ", useCompression=" + useCompression + ", useAnalytics=" + useAnalytics + ", analyticsConfig="
                + analyticsConfig + ", useSelfieVideoRecording=" + useSelfieVideoRecording + ")";
    }

    /**
     * Read-only analytics settings with Lombok getters; both fields stay null when their keys are
     * absent.
     */
    @SuppressWarnings("unused")
    @Getter
    @lombok.ToString
    @EqualsAndHashCode
    @FieldDefaults(level=AccessLevel.PRIVATE)
    public static class AnalyticsConfig implements Serializable {
        /**
         * Boxed, so a missing key gives null rather than 0; no range is checked here.
         */
        @SerializedName(value="loggingPercentage")  private Integer loggingPercentage;

        @SerializedName(value="effectiveFrom")  private String effectiveFrom;
    }
}
