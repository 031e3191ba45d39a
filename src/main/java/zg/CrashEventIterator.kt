package zg

import co.belrabex.belvera.data.models.CrashEvent
import hj.TextEncoding
import ud.AnimationFactory
import zj.CrashEventCodec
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
        // Each chunk must be a ByteArray. It is turned into text with TextEncoding.charset before
        // decoding.
        val bytes = chunks.next() as ByteArray
        val codec: CrashEventCodec = source.codec
        return codec.decodeFromString(
            String(bytes, TextEncoding.charset),
            AnimationFactory.serializer(codec.serializersModule, Reflection.typeOf(CrashEvent::class.java))
        ) as CrashEvent
    }

    /**
     * Removal is delegated to chunks, so chunks decides which entry is removed.
     */
    override fun remove() {
        chunks.remove()
    }
}
