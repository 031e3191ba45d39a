package features;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A switch of the KYC capture SDK (e.g. "camera2", "analytics"): on or off by default, with
 * overrides for device brands (and models) that turn it the other way on those devices.
 */
public class FeatureConfig {
    private final String id;
    private final boolean enable;
    private final List<DeviceOverride> overrides;

    private FeatureConfig(String id, boolean enable, List<DeviceOverride> overrides) {
        this.id = id;
        this.enable = enable;
        this.overrides = overrides;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    /** Whether the feature is on for this device: a matching override wins over the default. */
    public boolean isShouldEnable() {
        for (DeviceOverride override : overrides) {
            if (override != null && override.matches(Build.BRAND, Build.MODEL)) {
                return override.enable;
            }
        }
        return enable;
    }

    public static final class Builder {
        private String id;
        private boolean enable;
        private List<DeviceOverride> overrides = new ArrayList<>();

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder overrides(List<DeviceOverride> overrides) {
            this.overrides = new ArrayList<>(overrides);
            return this;
        }

        public FeatureConfig build() {
            return new FeatureConfig(id, enable, overrides);
        }
    }

    /** The feature's setting on one brand's devices, or only on the listed models of it. */
    public static final class DeviceOverride {
        private final boolean enable;
        private final String brand;
        private final List<String> models;

        private DeviceOverride(boolean enable, String brand, List<String> models) {
            this.enable = enable;
            this.brand = brand;
            this.models = models;
        }

        public static Builder builder() {
            return new Builder();
        }

        /** Brand and model are compared in lower case; no models means every model. */
        boolean matches(String deviceBrand, String deviceModel) {
            if (brand == null || deviceBrand == null || !brand.equalsIgnoreCase(deviceBrand)) {
                return false;
            }
            if (models.isEmpty()) {
                return true;
            }
            if (deviceModel == null) {
                return false;
            }
            for (String model : models) {
                if (deviceModel.toLowerCase(Locale.ROOT).equals(model == null ? null : model.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        }

        public static final class Builder {
            private boolean enable;
            private String brand;
            private List<String> models = new ArrayList<>();

            public Builder enable(boolean enable) {
                this.enable = enable;
                return this;
            }

            public Builder brand(String brand) {
                this.brand = brand;
                return this;
            }

            public Builder models(List<String> models) {
                this.models = new ArrayList<>(models);
                return this;
            }

            public DeviceOverride build() {
                return new DeviceOverride(enable, brand, models);
            }
        }
    }
}
