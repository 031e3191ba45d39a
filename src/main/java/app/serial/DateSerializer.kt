/*
 * Converts Date values to and from strings in a single pattern with seconds but no zone or
 * milliseconds. Both directions use the one formatter held in the companion, so the text written
 * by serialize is what deserialize expects to read.
 */
package app.serial

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateSerializer : KSerializer<Date> {

    companion object {

        @JvmField
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    }

    /**
     * Declaring a primitive string kind makes formats encode each date as a plain string value.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Date) {

        encoder.encodeString(dateFormat.format(value))
    }

    override fun deserialize(decoder: Decoder): Date {

        // Text that does not match the pattern makes parse throw ParseException; both directions
        // use the formatter's default time zone.
        return dateFormat.parse(decoder.decodeString())!!
    }
}
