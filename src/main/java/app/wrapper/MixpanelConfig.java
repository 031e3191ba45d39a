package app.wrapper;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import serialization.JsonKey;

@Deprecated
@SuppressWarnings("unused")
@ToString
@EqualsAndHashCode
@FieldDefaults(level=AccessLevel.PRIVATE)
public class MixpanelConfig implements Serializable {
    @JsonKey(value="events")
    private MixpanelEvents mixpanelEvents = new MixpanelEvents();

    @JsonKey(value="token")
    private String mixpanelToken = "";

    public final void setMixpanelEvents(final MixpanelEvents events) {
        this.mixpanelEvents = events;
    }

    public final void clearToken() {
        this.mixpanelToken = "";
    }
}
