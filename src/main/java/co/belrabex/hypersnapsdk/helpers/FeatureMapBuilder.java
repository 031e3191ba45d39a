package co.belrabex.hypersnapsdk.helpers;

import java.util.HashMap;
import java.util.List;

import features.FeatureConfig;

/** Builds the SDK's feature map (feature id to its config). */
public final class FeatureMapBuilder {
    private FeatureMapBuilder() {
    }

    /** The features by id; a feature of the second list replaces one of the first with its id. */
    public static HashMap<String, Object> build(List<FeatureConfig> features, List<FeatureConfig> more) {
        HashMap<String, Object> byId = new HashMap<>();
        for (FeatureConfig feature : features) {
            byId.put(feature.getId(), feature);
        }
        for (FeatureConfig feature : more) {
            byId.put(feature.getId(), feature);
        }
        return byId;
    }
}
