package zg

import java.io.File

/**
 * A file-backed first-in first-out queue of byte entries: one file per entry in [directory], named
 * by a rising sequence number, so entries survive a crash and a restart of the app.
 */
class CrashQueueFile(@JvmField val directory: File) {
    init {
        directory.mkdirs()
    }

    private fun entries(): List<File> =
        (directory.listFiles { f -> f.isFile && f.name.endsWith(".entry") } ?: emptyArray())
            .sortedBy { it.name.removeSuffix(".entry").toLongOrNull() ?: Long.MAX_VALUE }

    /** Number of entries stored. */
    val size: Int
        get() = entries().size

    @Synchronized
    fun add(bytes: ByteArray) {
        val next = (entries().lastOrNull()?.name?.removeSuffix(".entry")?.toLongOrNull() ?: 0L) + 1
        val tmp = File(directory, "$next.tmp")
        tmp.writeBytes(bytes)
        tmp.renameTo(File(directory, "$next.entry"))
    }

    fun iterator(): ByteArrayIterator = ByteArrayIterator(entries())
}

/** Walks the entries of a [CrashQueueFile] oldest first; remove() deletes the last one returned. */
class ByteArrayIterator(private val files: List<File>) : MutableIterator<ByteArray> {
    private var index = 0
    private var current: File? = null

    override fun hasNext(): Boolean = index < files.size

    override fun next(): ByteArray {
        if (!hasNext()) throw NoSuchElementException()
        val file = files[index++]
        current = file
        return file.readBytes()
    }

    override fun remove() {
        val file = current ?: throw IllegalStateException()
        file.delete()
        current = null
    }
}

/** The stored crash events: a [CrashQueueFile] of JSON entries written with [codec]. */
class CrashEventSource(
    @JvmField val file: CrashQueueFile,
    @JvmField val codec: kotlinx.serialization.json.Json
) : Iterable<co.belrabex.belvera.data.models.CrashEvent> {

    fun add(event: co.belrabex.belvera.data.models.CrashEvent) {
        file.add(codec.encodeToString(co.belrabex.belvera.data.models.CrashEvent.serializer(), event).toByteArray(Charsets.UTF_8))
    }

    override fun iterator(): CrashEventIterator = CrashEventIterator(this, file.iterator())
}
