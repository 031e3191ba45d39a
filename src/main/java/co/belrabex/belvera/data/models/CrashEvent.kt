/*
 * Holds one crash report as an immutable data class and converts it to and from a flat JSON object
 * with a hand-written serializer. `fromThrowable` fills every field from the given thread and
 * exception at the moment of the call. `CrashEventSerializer` works only with kotlinx JSON
 * encoders and decoders. It writes keys in a fixed order and reads them back with defaults for any
 * missing key, so partial records still decode.
 */
package co.belrabex.belvera.data.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * One crash report as stored on the device and posted to the crash collector: an uncaught
 * exception with its thread, stack trace and the reporter's tags. Serialised as a JSON object
 * (see [serializer]).
 */
data class CrashEvent(
    val eventId: String,
    val timestamp: Long,
    val level: String,
    val thread: String?,
    val exceptionType: String?,
    val message: String?,
    val stackTrace: String?,
    val tags: Map<String, String> = emptyMap()
) {
    companion object {
        /** Looked up by kotlinx.serialization (serializer&lt;CrashEvent&gt;()) on this companion. */
        fun serializer(): KSerializer<CrashEvent> = CrashEventSerializer

        @JvmStatic
        fun fromThrowable(thread: Thread?, error: Throwable, tags: Map<String, String>): CrashEvent =
            CrashEvent(
                java.util.UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis(),
                "fatal",
                thread?.name,
                error.javaClass.name,
                error.message,
                error.stackTraceToString(),
                tags
            )
    }
}

/** Writes a [CrashEvent] as a flat JSON object; only JSON formats are supported. */
object CrashEventSerializer : KSerializer<CrashEvent> {
    /**
     * The descriptor is borrowed from `JsonObject`, so formats see a generic JSON object. Non-JSON
     * formats fail at the casts below.
     */
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    override fun serialize(encoder: Encoder, value: CrashEvent) {
        // `LinkedHashMap` keeps insertion order, so the output keys appear in the order they are
        // written.
        val fields = LinkedHashMap<String, kotlinx.serialization.json.JsonElement>()
        fields["event_id"] = JsonPrimitive(value.eventId)
        fields["timestamp"] = JsonPrimitive(value.timestamp)
        fields["level"] = JsonPrimitive(value.level)
        // A null thread, type, message or stack trace is written as JSON null, because
        // `JsonPrimitive` of a null `String` is `JsonNull`.
        fields["thread"] = JsonPrimitive(value.thread)
        fields["exception_type"] = JsonPrimitive(value.exceptionType)
        fields["message"] = JsonPrimitive(value.message)
        fields["stacktrace"] = JsonPrimitive(value.stackTrace)
        fields["tags"] = JsonObject(value.tags.mapValues { JsonPrimitive(it.value) })
        (encoder as JsonEncoder).encodeJsonElement(JsonObject(fields))
    }

    /**
     * The decoder must be a `JsonDecoder`; any other decoder throws `ClassCastException`.
     */
    override fun deserialize(decoder: Decoder): CrashEvent {
        val json = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        // `contentOrNull` turns JSON null back into a Kotlin null, so nulls round-trip. A key
        // holding an object or array throws in `jsonPrimitive`.
        fun text(key: String): String? = json[key]?.jsonPrimitive?.contentOrNull
        // `timestamp` is parsed from its text, so both 123 and "123" give 123, and a non-numeric
        // value gives 0. A missing level becomes "fatal", and a null tag value becomes "".
        return CrashEvent(
            text("event_id") ?: "",
            text("timestamp")?.toLongOrNull() ?: 0L,
            text("level") ?: "fatal",
            text("thread"),
            text("exception_type"),
            text("message"),
            text("stacktrace"),
            json["tags"]?.jsonObject?.mapValues { it.value.jsonPrimitive.contentOrNull ?: "" } ?: emptyMap()
        )
    }
}
