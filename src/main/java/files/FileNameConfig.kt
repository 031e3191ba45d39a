package files

/** Names of stored event files: the "event" prefix and a 10-digit counter. */
object FileNameConfig {
    /** Length of the prefix SortComparator's default tag compares: "event" plus the counter. */
    @JvmField
    val prefixLength = "event".length + 10
}
