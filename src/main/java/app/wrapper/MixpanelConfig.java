/*
 * Holds Mixpanel settings that Gson reads from the JSON keys "events" and "token". When a key is
 * absent, the field keeps its initializer: a fresh MixpanelEvents or an empty token.
 */
package app.wrapper;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import com.google.gson.annotations.SerializedName;

@Deprecated
@SuppressWarnings("unused")
@ToString
@EqualsAndHashCode
@FieldDefaults(level=AccessLevel.PRIVATE)
public class MixpanelConfig implements Serializable {
    @SerializedName(value="events")
    private MixpanelEvents mixpanelEvents = new MixpanelEvents();

    @SerializedName(value="token")
    private String mixpanelToken = "";

    /**
     * Stores the given object itself, not a copy, so later changes to that object show through
     * this config; a null argument is stored as is.
     */
    public final void setMixpanelEvents(final MixpanelEvents events) {
        this.mixpanelEvents = events;
    }

    /**
     * Puts the token back to its initial value, as if "token" had been missing from the JSON.
     */
    public final void clearToken() {
        this.mixpanelToken = "";
    }
}
