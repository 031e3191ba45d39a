package app.json

import okio.Buffer
import retrofit2.Converter
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

/**
 * Implements [Converter] to convert a value to a JSON request body through [TypeAdapter.write].
 *
 * @param T The type of object to serialize through the converter and into a request body
 */
class JsonRequestBodyConverter<T : Any>(
    @JvmField val gson: Gson,
    @JvmField val adapter: TypeAdapter<T>
) : Converter<T, RequestBody> {

    companion object {

        /**
         * Every body built here shares this type, and it declares UTF-8 to match the writer's
         * encoding.
         */
        @JvmField
        val mediaType = "application/json; charset=UTF-8".toMediaType()
    }

    /**
     * Create a [Request Body][RequestBody] from a [TypeAdapter.write].
     *
     * @param value the [T] value passed to the converter that is serialized into a request body
     * @return a [RequestBody] that contains information from [value] that has been serialized into a buffer
     */
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JSON writer also closes the OutputStreamWriter, which flushes its pending
        // characters into the buffer; reading the buffer before this point would miss the end of
        // the JSON.
        jsonWriter.close()
        return buffer.readByteString(buffer.size).toRequestBody(mediaType)
    }
}
