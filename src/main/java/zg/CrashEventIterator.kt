package zg

import co.belrabex.belvera.data.models.CrashEvent
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.jvm.internal.Reflection

/**
 * Iterates over stored [CrashEvent]s, decoding each serialized entry read from [chunks].
 */
class CrashEventIterator(
    @JvmField val source: CrashEventSource,
    @JvmField val chunks: ByteArrayIterator
) : MutableIterator<CrashEvent> {
    override fun hasNext(): Boolean = chunks.hasNext()

    override fun next(): CrashEvent {
        // Each chunk must be a ByteArray. It is turned into text with UTF-8 before decoding.
        val bytes = chunks.next() as ByteArray
        val codec: Json = source.codec
        return codec.decodeFromString(
            codec.serializersModule.serializer(Reflection.typeOf(CrashEvent::class.java)),
            String(bytes, Charsets.UTF_8)
        ) as CrashEvent
    }

    /**
     * Removal is delegated to chunks, so chunks decides which entry is removed.
     */
    override fun remove() {
        chunks.remove()
    }
}
