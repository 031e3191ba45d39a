/*
 * Holds the filters and tags that shape each crash report.
 */
package crashreport

data class CrashReportConfig(
        var filters: ArrayList<String?>,
        var tags: HashMap<String?, String?>
) {
    override fun toString(): String = "Config(filters=$filters, tags=$tags)"
}
