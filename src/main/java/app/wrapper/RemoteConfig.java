package app.wrapper;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import serialization.JsonKey;

@EqualsAndHashCode
@FieldDefaults(level=AccessLevel.PRIVATE)
public class RemoteConfig implements Serializable {
    @Getter @JsonKey(value="use_branding") private boolean useBranding = true;

    @Setter @JsonKey(value="mixpanelConfig") private MixpanelConfig mixpanelConfig = new MixpanelConfig();

    @Getter @JsonKey(value="useIpToGeo") private boolean useIpToGeo = false;

    @Getter @JsonKey(value="use_compression") private boolean useCompression = false;

    @Getter @JsonKey(value="use_analytics") private boolean useAnalytics = false;

    @Getter @JsonKey(value="analyticsConfig", alternate="rudderStackConfig") private AnalyticsConfig analyticsConfig;

    @Getter @JsonKey(value="useSelfieVideoRecording") private boolean useSelfieVideoRecording = false;

    public final void enableBranding() {
        this.useBranding = true;
    }

    @Override
    public final String toString() {
        return "RemoteConfig(useBranding=" + useBranding + ", mixpanelConfig=" + mixpanelConfig + "" + useIpToGeo
                + ", useCompression=" + useCompression + ", useAnalytics=" + useAnalytics + ", analyticsConfig="
                + analyticsConfig + ", useSelfieVideoRecording=" + useSelfieVideoRecording + ")";
    }

    @SuppressWarnings("unused")
    @Getter
    @lombok.ToString
    @EqualsAndHashCode
    @FieldDefaults(level=AccessLevel.PRIVATE)
    public static class AnalyticsConfig {
        @JsonKey(value="loggingPercentage")  private Integer loggingPercentage;

        @JsonKey(value="effectiveFrom")  private String effectiveFrom;
    }
}
